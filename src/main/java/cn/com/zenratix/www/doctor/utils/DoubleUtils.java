/*
 * Trims trailing zeros from numeric strings for amount display, and returns input that is not a
 * number untouched.
 */
package cn.com.zenratix.www.doctor.utils;

import android.text.TextUtils;

/**
 * 金额显示：去掉小数末尾多余的 0（19.0 → 19，19.50 → 19.5）
 */
public class DoubleUtils {

    private DoubleUtils() {
    }

    /**
     * 去掉数字字符串小数部分末尾的 0 和多余的小数点；不是数字的原样返回（如 "null"）
     */
    public static String replace(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String s = value.trim();
        try {
            // The parse only validates and its result is discarded; input that is not a number,
            // such as "null", comes back exactly as passed, untrimmed.
            Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return value;
        }
        // Only plain decimals with a dot after the first character are trimmed: "19.50" becomes
        // "19.5", "19.0" becomes "19." and then "19", while "100", ".50" and exponent forms are
        // left alone.
        if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }
}
