/*
 * afterDotTwo sets a decimal keyboard and replaces any existing filters on the EditText with
 * MoneyFilter. MoneyFilter rebuilds the text as it would read after each edit and rejects the edit
 * if isMoney fails.
 */
package cn.com.zenratix.www.doctor.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 金额输入框：只能输入数字和一个小数点，小数点后最多两位，不能以多个 0 开头
 */
public class MoneyEditUtils {

    private MoneyEditUtils() {
    }

    public static void afterDotTwo(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{new MoneyFilter()});
    }

    /**
     * 判断插入后的文字是否是合法金额（可为空，可以小数点结尾）
     */
    static boolean isMoney(String text) {
        // Accepts "0", "12", "12.", "0.5" and "12.34"; rejects "00", "01", ".5" and "1.234".
        return text.isEmpty() || text.matches("(0|[1-9]\\d*)(\\.\\d{0,2})?");
    }

    private static class MoneyFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // A lone "." typed into an empty field becomes "0." instead of being rejected.
            if (source.toString().equals(".") && dstart == 0 && dest.length() == 0) {
                return "0.";
            }
            // null keeps the edit as typed; "" drops the inserted text.
            return isMoney(result) ? null : "";
        }
    }
}
