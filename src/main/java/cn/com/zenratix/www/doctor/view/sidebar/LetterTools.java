/*
 * Derives an uppercase initial for a name, using the pinyin of a leading Chinese character, then
 * sorts items by that initial and builds the side bar's jump table from the sorted list. A single
 * shared instance is reached through getInstance. Callers set each item's initial first, then call
 * sortFirstLetter, then getBarPosition, because the jump table only groups neighbouring items with
 * the same initial.
 */
package cn.com.zenratix.www.doctor.view.sidebar;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 用来获取名字的首字母  是拼音的首字母 不是名称首个字符
 */
public final class LetterTools {

    /**
     * volatile so a thread that sees the instance non-null outside the lock also sees it fully
     * built.
     */
    private static volatile LetterTools instance;
    /**
     * 当字符为字母或汉字之外的字符时候，首字母用以代替的字符
     */
    private final char placeholderChar = '#';

    private LetterTools() {
        if (instance != null) {
            throw new IllegalStateException("instance has existed");
        }
    }

    /**
     * Checks without locking first and only takes the lock in createInstance while no instance
     * exists.
     */
    public static LetterTools getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private synchronized static void createInstance() {
        // Checked again under the lock because two threads can both pass the unlocked check in
        // getInstance.
        if (instance == null) {
            instance = new LetterTools();
        }
    }

    /**
     * 获取首字母 汉字按拼音
     *
     * @param name 字符串
     */
    public char getFirstLetter(String name, HanyuPinyinOutputFormat format) {
        if (TextUtils.isEmpty(name)) {
            return placeholderChar;
        }
        // Leading spaces are trimmed, so "  zhang" gives 'Z' and a name of only spaces gives the
        // placeholder.
        name = name.trim();
        if (TextUtils.isEmpty(name))
            return placeholderChar;
        String word = name.charAt(0) + "";
        // ASCII letters are returned directly, lowercase ones uppercased; digits and other
        // single-byte symbols fall through to '#'.
        if (word.matches("[A-Z]")) {
            return word.charAt(0);
        } else if (word.matches("[a-z]")) {
            return word.toUpperCase().charAt(0);
        } else if (isChineseString(word)) {
            String[] values = null;
            try {
                // If the format is rejected, the error is printed and values stays null, which
                // ends in the placeholder.
                values = PinyinHelper.toHanyuPinyinStringArray(word.charAt(0), format);
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }

            if (values != null && values.length != 0) {
                // Several readings can come back; only the first reading's first letter is used,
                // uppercased, so the format's case setting does not change the result.
                String firstLetter = values[0];
                if (TextUtils.isEmpty(firstLetter)) {
                    return placeholderChar;
                }
                return firstLetter.toUpperCase().charAt(0);
            }
        }

        return placeholderChar;
    }

    /**
     * Treats any character whose UTF-8 encoding is longer than one byte as a candidate for pinyin
     * lookup; when no pinyin comes back, the caller uses '#'.
     */
    private boolean isChineseString(String word) {
        try {
            byte[] bytes = word.getBytes("UTF-8");
            if (bytes.length > 1) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 首字母排序
     */
    public void sortFirstLetter(List<? extends DKLetter> list) {
        // 启用传统的MergeSort
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(list, new Comparator<DKLetter>() {
            @Override
            public int compare(DKLetter lhs, DKLetter rhs) {
                final char prefixLhs = lhs.getFirstLetter();
                final char prefixRhs = rhs.getFirstLetter();
                // Items are grouped by initial, with '#' items after all lettered items. Within a
                // group, '#' items keep their order and the others are ordered by full name.
                if (prefixLhs == prefixRhs) {
                    return placeholderChar == prefixLhs ? 0 : lhs.getPersonName().compareTo(rhs.getPersonName());
                }
                if (placeholderChar == prefixLhs) {
                    return 1;
                }
                if (placeholderChar == prefixRhs) {
                    return -1;
                }
                // Plain char difference, so 'A' against 'C' gives -2 and the groups come out in
                // alphabetical order.
                return prefixLhs - prefixRhs;
            }
        });
    }

    /**
     * 获取首字母所在List中的position 用于快速定位
     */
    public ArrayList<SideBarPosition> getBarPosition(List<? extends DKLetter> infoList) {
        ArrayList<SideBarPosition> barPostionList = new ArrayList<>();
        if (infoList == null || infoList.isEmpty()) {
            return barPostionList;
        }

        // Starts at the NUL char, so the first item opens a group unless its own initial is NUL.
        char currentPrefix = 0;

        for (int i = 0; i < infoList.size(); i++) {
            DKLetter locationInfo = infoList.get(i);
            char prefix = locationInfo.getFirstLetter();

            // For sorted initials A, A, B, # this records ("A",0), ("B",2), ("#",3) and marks
            // items 0, 2 and 3 as first; unsorted input gives one entry per run of equal initials.
            if (prefix != currentPrefix) {
                currentPrefix = prefix;
                barPostionList.add(new SideBarPosition(currentPrefix + "", i));
                locationInfo.setIsFirst(true);
            }else {
                locationInfo.setIsFirst(false);
            }

        }

        return barPostionList;

    }
}
