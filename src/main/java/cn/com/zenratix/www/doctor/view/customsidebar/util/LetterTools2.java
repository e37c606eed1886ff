/*
 * Letter tools for User lists that read each user's stored pinyin and focus flag instead of
 * computing pinyin. The name alone serves as the search keyword, and sorting puts starred entries
 * first and '#' last. getFirstLetter drops nulls, fills each user through setFirstLetterAndPinYin,
 * then sorts the list in place; getBarPosition turns a sorted list into section start indexes.
 * State is limited to the lazily created singleton.
 */
package cn.com.zenratix.www.doctor.view.customsidebar.util;

import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.view.customsidebar.bean.SideBarPosition;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能: 拼音工具类
 */

public final class LetterTools2 {
    //单例模式
    private static volatile LetterTools2 instance;

    //默认值
    private final char defaultLetter = '#';

    //私有化构造方法
    private LetterTools2() {
        // Throws if a second instance is constructed after the singleton field is set.
        if (instance != null) {
            throw new IllegalStateException("LetterTools instance has existed");
        }
    }

    public static LetterTools2 getInstance() {
        // Double-checked lazy creation over the volatile field; createInstance re-checks under the
        // lock.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new LetterTools2();
        }
    }

    /**
     * 进行首字母的拼音字符以及拼音搜索字符串的赋值
     * 同时，进行整个list的首字母赋值，并对list进行排序
     * 最终返回一个排好序的列表
     *
     * @param list 待排序的列表
     * @return
     */
    public List<User> getFirstLetter(List<User> list) {
        // A null list yields a new empty list; otherwise the argument itself is changed, so it
        // must support remove and sort.
        if (list == null) {
            return new ArrayList<>();
        }
        //进行首字母赋值，移除空元素后不前进下标
        int i = 0;
        while (i < list.size()) {
            User user = list.get(i);
            if (user == null) {
                // i stays put after a removal because the next user has shifted into slot i.
                list.remove(i);
                continue;
            }
            setFirstLetterAndPinYin(user);
            i++;
        }

        //对整个列表进行首字母排序
        LetterTools2.getInstance().sortFirstLetter(list);
        return list;

    }

    /**
     * 进行一个首字母赋值
     *
     * @param user
     */
    public void setFirstLetterAndPinYin(User user) {
        if (user == null) {
            return;
        }

        // A null designation is treated as empty, so the startsWith test and the keyword below
        // never see null.
        String designation = "";
        if (user.getDesignation() == null) {
            designation = "";
        } else {
            designation = user.getDesignation();
        }
        // '☆' only when focus equals "1" and the name already starts with '☆'; otherwise the
        // stored pinyin's first character as it is (not upper-cased), or '#' when pinyin is null.
        // A non-null but empty pinyin makes charAt(0) throw StringIndexOutOfBoundsException.
        // Example: focus "1", name "☆Wang", pinyin "wang" gives '☆'; focus "0" gives 'w'.
        char firstLetter = (user.getFocus() != null) && user.getFocus().equals("1") && designation.startsWith("☆") ? '☆'
                :user.getPinyin() != null ? user.getPinyin().charAt(0) : defaultLetter;

        //首字母赋值
        user.setFirstLetter(firstLetter);

        //设置搜索字符
        String searchKeyWord = designation;
        // The keyword is just the name, empty when the name is null, with no pinyin appended as
        // LetterTools does.
        user.setSearchKeyword(searchKeyWord);

    }
    /**
     * 判断排序是否中文排序
     *
     * @param characterString
     * @return
     */
    private boolean isChineseString(String characterString) {
        try {
            int num = characterString.getBytes("UTF-8").length;
            if (num > 1) {
                return true;
            } else {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 对字母进行排序试图，依照a-z的顺序进行排序
     *
     * @param datas 需要排序的列表
     */
    private void sortFirstLetter(List<User> datas) {
        // Collections.sort is stable, so users with the same letter keep their incoming order.
        Collections.sort(datas, new Comparator<User>() {
            @Override
            public int compare(User t1, User t2) {
                char letter1 = t1.getFirstLetter();
                char letter2 = t2.getFirstLetter();
                if (letter1 == letter2) {
                    return 0;
                } else if (letter1 == '☆') {
                    return -1;
                } else if (letter2 == '☆') {
                    return 1;
                } else if (letter1 == defaultLetter) {
                    return 1;
                } else if (letter2 == defaultLetter) {
                    return -1;
                }else if (letter1 > letter2) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

    }

    /**
     * 获取侧边栏具体的位置以及内容
     *
     * @param datas 排序之后的数据
     * @return 返回有位置以及字符的位置
     */
    public ArrayList<SideBarPosition> getBarPosition(List<? extends LetterBean> datas) {
        // Expects a list sorted by letter; each run of equal letters becomes one entry with the
        // letter and the index of its first item, e.g. [☆, A, A, #] gives (☆,0), (A,1), (#,3).
        ArrayList<SideBarPosition> barPositions = new ArrayList<>();
        if (datas == null || datas.isEmpty()) {
            return barPositions;
        }
        // '5' only needs to differ from the first item's letter for index 0 to open a section.
        char precedingLetter = '5';
        for (int i = 0; i < datas.size(); i++) {
            char firstLetter = datas.get(i).getFirstLetter();
            if (precedingLetter != firstLetter) {
                SideBarPosition sideBarPosition = new SideBarPosition(firstLetter + "", i);
                barPositions.add(sideBarPosition);
                precedingLetter = firstLetter;
            }
        }
        return barPositions;
    }

}
