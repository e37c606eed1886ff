/*
 * Computes a one-character index letter from a name's first non-blank character. A–Z and "☆" are
 * returned as they are, and a–z is uppercased. A character that takes more than one UTF-8 byte
 * goes through pinyin4j, and the first letter of its first lowercase, toneless reading is
 * uppercased. Anything else gives '#'. The singleton is created lazily without synchronization,
 * and its constructor sets the static output format.
 */
package cn.com.zenratix.www.doctor.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanyupinyinUtils {

    private static HanyupinyinUtils singleInstance;

    public static HanyupinyinUtils getInstance() {
        if (singleInstance == null) {
            singleInstance = new HanyupinyinUtils();
        }
        return singleInstance;
    }
    private static HanyuPinyinOutputFormat defaultFormat;

    private HanyupinyinUtils() {
        defaultFormat = new HanyuPinyinOutputFormat();
        // 设置大小写
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 设置音调
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 获取首字母
     */
    public char getFirstChar(String name) {
        // Null, empty and whitespace-only names all give '#'.
        if (TextUtils.isEmpty(name))
            return "#".charAt(0);
        String headChar = name.trim();
        if (TextUtils.isEmpty(headChar))
            return "#".charAt(0);
        headChar = "" + headChar.charAt(0);
        // 输入的是大写字母
        if (headChar.matches("[A-Z]")) {
            return headChar.charAt(0);
        }
        if (headChar.matches("☆")) {
            return headChar.charAt(0);
        }
        // 是小写字母
        if (headChar.matches("[a-z]")) {
            return headChar.toUpperCase().charAt(0);
        }
        // 是中文的时候
        if (isChineseStringStatic(headChar)) {
            char head = headChar.charAt(0);// char类型的数据
            String[] pinyinArray = null;
            try {
                pinyinArray = PinyinHelper.toHanyuPinyinStringArray(head,
                        defaultFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyinArray == null || pinyinArray.length == 0) {
                return "#".charAt(0);
            }
            String headUp = pinyinArray[0];

            if (TextUtils.isEmpty(headUp))
                return "#".charAt(0);
            return headUp.toUpperCase().charAt(0);
        }

        return "#".charAt(0);

    }
    /**
     * A single character counts as Chinese when its UTF-8 encoding is longer than one byte. ASCII
     * is one byte, while accented letters and other symbols also qualify.
     */
    private boolean isChineseStringStatic(String fieldName) {
        Boolean isChinese = false;
        try {
            int bl = fieldName.getBytes("UTF-8").length;
            if (bl > 1) {
                isChinese = true;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return isChinese;
    }
}
