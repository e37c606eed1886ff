/*
 * Assigns pinyin-based index letters and search keywords to LetterBean lists, sorts them, and
 * works out side-bar section positions, using pinyin4j for Chinese characters. A list passed to
 * getFirstLetter has each bean filled through setFirstLetterAndPinYin, whose letter comes from the
 * string getFirstLetter and whose keyword comes from getPinYin, and is then sorted by
 * sortFirstLetter. The sorted list can go to getBarPosition to get the index of each letter's
 * first item. The only shared state is the lazily created singleton; the '#' default marks names
 * with no usable letter and always sorts last.
 */
package cn.com.zenratix.www.doctor.view.customsidebar.util;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.view.customsidebar.bean.SideBarPosition;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 功能: 拼音工具类
 */

public final class LetterTools {
    //单例模式
    private static volatile LetterTools instance;

    //默认值
    private final char defaultLetter = '#';

    //私有化构造方法
    private LetterTools() {
        // Throws if a second instance is constructed once the singleton field is already set, so
        // only the instance made by createInstance exists.
        if (instance != null) {
            throw new IllegalStateException("LetterTools instance has existed");
        }
    }

    public static LetterTools getInstance() {
        // Double-checked lazy creation: this unsynchronised check skips locking once the instance
        // exists, and the volatile field makes the published instance visible to other threads.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Synchronised and re-checks null, so two threads that both passed the first check in
     * getInstance still build only one instance.
     */
    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new LetterTools();
        }
    }

    /**
     * 进行首字母的拼音字符以及拼音搜索字符串的赋值
     * 同时，进行整个list的首字母赋值，并对list进行排序
     * 最终返回一个排好序的列表
     *
     * @param list   待排序的列表
     * @param format 拼音格式
     * @return
     */
    public List<? extends LetterBean> getFirstLetter(List<? extends LetterBean> list, HanyuPinyinOutputFormat format) {
        // A null list yields a new empty list, not the argument; otherwise the given list is
        // changed and returned, so it must support remove and sort.
        if (list == null) {
            return new ArrayList<>();
        }
        //进行首字母赋值，移除空元素后不前进下标
        int i = 0;
        while (i < list.size()) {
            LetterBean letterBean = list.get(i);
            if (letterBean == null) {
                // Nulls are removed in place and i is not advanced, because the next element has
                // shifted into slot i. Example: [a, null, b] becomes [a, b] after three passes.
                list.remove(i);
                continue;
            }
            setFirstLetterAndPinYin(letterBean, format);
            i++;
        }

        //对整个列表进行首字母排序
        LetterTools.getInstance().sortFirstLetter(list);
        // Returns the same list object, now without nulls, each bean carrying its letter and
        // keyword, sorted by letter.
        return list;

    }

    /**
     * 进行一个首字母赋值
     *
     * @param letterBean
     * @param format
     */
    public void setFirstLetterAndPinYin(LetterBean letterBean, HanyuPinyinOutputFormat format) {
        // A null bean or format leaves the bean untouched.
        if (letterBean == null || format == null) {
            return;
        }

        String designation = letterBean.getDesignation();
        char firstLetter = getFirstLetter(designation, format);
        // Both come from the untrimmed designation; a null or empty designation gives '#' and an
        // empty pinyin string.
        String pinyin = getPinYin(designation, format);

        //首字母赋值
        letterBean.setFirstLetter(firstLetter);

        //设置搜索字符
        String searchKeyWord = designation + pinyin.toLowerCase() + pinyin;
        // The keyword joins the name, its pinyin lower-cased and its pinyin as produced, so a
        // search can match any of them. Example: designation "Li" has pinyin "Li", since
        // non-Chinese characters pass through, and keyword "LiliLi".
        letterBean.setSearchKeyword(searchKeyWord);

    }

    /**
     * 利用 pinyin4j 转换出汉字字符串的拼音字符串
     */
    public String getPinYin(String content, HanyuPinyinOutputFormat mFormat) {
        // Null or empty content gives an empty string.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        StringBuilder pinyin = new StringBuilder();
        char[] array = content.toCharArray();
        for (int i = 0; i < array.length; i++) {
            char item = array[i];
            //如果是中文字符的话就处理的到它所对应的拼音
            if (isChineseString(item + "")) {
                String[] arrayPinyin = null;
                try {
                    // For a character with several readings, pinyin4j returns each one, and all
                    // are appended back to back; if the format raises
                    // BadHanyuPinyinOutputFormatCombination, the array stays null.
                    arrayPinyin = PinyinHelper.toHanyuPinyinStringArray(item, mFormat);
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
                // No readings, or a failed conversion, keeps the original character in the output.
                if (arrayPinyin == null || arrayPinyin.length == 0) {
                    pinyin.append(item);
                    continue;
                }
                for (int j = 0; j < arrayPinyin.length; j++) {
                    pinyin.append(arrayPinyin[j]);
                }
            } else {
                // Characters that encode to one UTF-8 byte are copied unchanged.
                pinyin.append(item);
            }
        }
        return pinyin.toString();
    }

    /**
     * 根据传入的字符串，来设置首字母
     *
     * @param str    目标字符串
     * @param format pinyin4j的取数据格式
     * @return 首字母
     */
    public char getFirstLetter(String str, HanyuPinyinOutputFormat format) {
        // Upper-case ASCII letters and '☆' are returned as they are, lower-case ASCII letters are
        // upper-cased, multi-byte characters go through pinyin4j, and anything else, such as
        // digits or punctuation, maps to '#'.
        if (TextUtils.isEmpty(str)) {
            return defaultLetter;
        }
        // Trimming lets leading spaces be skipped, and a blank string falls back to '#' on the
        // second check.
        str = str.trim();

        if (TextUtils.isEmpty(str)) {
            return defaultLetter;
        }
        String firstStr = str.charAt(0) + "";

        //首先判断是否为大写字母
        if (firstStr.matches("[A-Z]")) {
            return firstStr.charAt(0);
        }

        //特殊字符收（☆为喜欢的显示）
        String par = "☆";
        // The pattern is the literal star, so a name starting with '☆' keeps it as its letter and
        // gets its own section.
        if (firstStr.matches(par)) {
            return firstStr.charAt(0);
        }

        //在对小写字母进行判断
        if (firstStr.matches("[a-z]")) {
            firstStr = firstStr.toUpperCase();
            return firstStr.charAt(0);
        }

        //如果为中文的话就进行处理
        if (isChineseString(firstStr)) {
            String[] pinyin = null;
            try {
                // str was trimmed, so charAt(0) is the same character tested as firstStr.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(str.charAt(0), format);
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
            //如果没找到拼音的话就返回设定的字符
            if (pinyin == null || pinyin.length == 0) {
                // A multi-byte character with no reading, such as an accented Latin letter, ends
                // here.
                return defaultLetter;
            }

            //返回具体的字符
            String firstPinYin = pinyin[0];
            if (TextUtils.isEmpty(firstPinYin)) {
                return defaultLetter;
            }
            // Only the first of possibly several readings is used, upper-cased: a reading starting
            // with 'z' gives 'Z'.
            return firstPinYin.toUpperCase().charAt(0);
        }
        return defaultLetter;
    }


    /**
     * 根据传入的字符串，来设置首字母
     *
     * @param str    目标字符串
     * @param format pinyin4j的取数据格式
     * @return 首字母
     */
    public static char getFirstLetterStatic(String str, HanyuPinyinOutputFormat format) {
        // Same rules as the instance getFirstLetter but usable without the singleton; '#' is
        // written as a literal because the default field is not static.
        if (TextUtils.isEmpty(str)) {
            return "#".charAt(0);
        }
        str = str.trim();

        if (TextUtils.isEmpty(str)) {
            return "#".charAt(0);
        }
        String firstStr = str.charAt(0) + "";

        //首先判断是否为大写字母
        if (firstStr.matches("[A-Z]")) {
            return firstStr.charAt(0);
        }

        //特殊字符收（☆为喜欢的显示）
        String par = "☆";
        if (firstStr.matches(par)) {
            return firstStr.charAt(0);
        }

        //在对小写字母进行判断
        if (firstStr.matches("[a-z]")) {
            firstStr = firstStr.toUpperCase();
            return firstStr.charAt(0);
        }

        //如果为中文的话就进行处理
        if (isChineseStringStatic(firstStr)) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(str.charAt(0), format);
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
            //如果没找到拼音的话就返回设定的字符
            if (pinyin == null || pinyin.length == 0) {
                return "#".charAt(0);
            }

            //返回具体的字符
            String firstPinYin = pinyin[0];
            if (TextUtils.isEmpty(firstPinYin)) {
                return "#".charAt(0);
            }
            return firstPinYin.toUpperCase().charAt(0);
        }
        return "#".charAt(0);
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
            // Any character taking more than one UTF-8 byte counts as Chinese, so 'é' (2 bytes)
            // and '☆' (3 bytes) also return true, while ASCII returns false.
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
     * 判断排序是否中文排序
     *
     * @param characterString
     * @return
     */
    private static boolean isChineseStringStatic(String characterString) {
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
    private void sortFirstLetter(List<? extends LetterBean> datas) {
        // Collections.sort is stable, so beans with the same letter keep their incoming order.
        Collections.sort(datas, new Comparator<LetterBean>() {
            @Override
            public int compare(LetterBean t1, LetterBean t2) {
                char letter1 = t1.getFirstLetter();
                char letter2 = t2.getFirstLetter();
                if (letter1 == letter2) {
                    return 0;
                } else if (letter1 == defaultLetter) {
                    // '#' sorts after every other letter; the remaining pairs fall through to
                    // plain char-code order.
                    return 1;
                } else if (letter2 == defaultLetter) {
                    return -1;
                }

                // Char-code order puts 'A' to 'Z' alphabetically and '☆', whose code is larger,
                // after 'Z'.
                if (letter1 > letter2) {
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
        // Expects the list already sorted by letter; each run of equal letters becomes one entry
        // holding the letter and the index of the run's first item.
        ArrayList<SideBarPosition> barPositions = new ArrayList<>();
        if (datas == null || datas.isEmpty()) {
            return barPositions;
        }
        // Starts at '5', which no result of getFirstLetter equals, so index 0 opens the first
        // section whenever the letters came from this class.
        char precedingLetter = '5';
        for (int i = 0; i < datas.size(); i++) {
            char firstLetter = datas.get(i).getFirstLetter();
            if (precedingLetter != firstLetter) {
                // Example: letters [A, A, B, #] give (A,0), (B,2), (#,3).
                SideBarPosition sideBarPosition = new SideBarPosition(firstLetter + "", i);
                barPositions.add(sideBarPosition);
                precedingLetter = firstLetter;
            }
        }
        return barPositions;
    }

}
