/*
 * Keeps amount text in shape: limit rewrites a string, and afterDotTwo attaches a watcher that
 * runs limit on each change and writes back only text that changed.
 */
package cn.com.zenratix.www.doctor.view.widget;

import android.text.Editable;
import android.widget.EditText;

import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;

/**
 * 金额输入限制
 */
public class MoneyEditUtils {

    private MoneyEditUtils() {
    }

    /**
     * 最多两位小数；以"."开头补成"0."；不允许"0"后再跟数字（如"05"改为"5"）
     */
    public static void afterDotTwo(final EditText editText) {
        editText.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String fixed = limit(text);
                // setText fires afterTextChanged again, but the corrected text maps to itself, so
                // that second pass stops here; the cursor then moves to the end.
                if (!fixed.equals(text)) {
                    editText.setText(fixed);
                    editText.setSelection(fixed.length());
                }
            }
        });
    }

    /**
     * 按上述规则改正后的金额文字
     */
    public static String limit(String text) {
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        int dot = text.indexOf('.');
        // For example, "12.345" has the dot at index 2 with three decimals, so it becomes "12.34".
        if (dot >= 0 && text.length() - dot - 1 > 2) {
            text = text.substring(0, dot + 3);
        }
        // Leading zeros not followed by a dot are dropped one at a time: "005" becomes "05" and
        // then "5", while "0", "0." and "0.5" stay unchanged.
        while (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
            text = text.substring(1);
        }
        return text;
    }
}
