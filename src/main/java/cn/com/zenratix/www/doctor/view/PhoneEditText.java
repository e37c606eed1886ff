/*
 * Formats a phone number while it is typed. A key listener allows only digits and the divider. A
 * length filter caps the text at mLength digits plus one slot per divider. A TextWatcher inserts
 * or removes the divider whenever the text length reaches a stored divider position. The caret is
 * kept at the end, so every edit happens at the tail and the watcher can work from the total
 * length alone; pasting exactly 11 characters is split at all positions at once, and each setter
 * clears the text so old content never mixes with a new format.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入电话号码
 * 用法：setMaxLength（限制最大长度），setDivide（设置分割的字符）
 */
public class PhoneEditText extends EditText {

    private final String DIGITS = "0123456789";
    private final String SPACE = " ";   //分割后加的分割符
    private final String EMPTY = "";

    private String mDivide = SPACE;     //分割符
    private int mLength = 11;
    private String accetpedChars = DIGITS + mDivide;
    /**
     * Text lengths, dividers included, at which a divider goes in; {4, 9} gives a 3-4-4 layout
     * such as "138 1234 5678".
     */
    private int[] divPosition = {4, 9};

    // 限制最大长度（数字位数加上分割符个数）
    private InputFilter MyLengthFileter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Room left is the digit count plus the divider count, minus the text that stays
            // outside the replaced range; with the defaults and 12 characters present, typing one
            // more gives 13 - 12 = 1, so it is kept, and a further one gets 0 and is dropped.
            int keep = mLength + divPosition.length
                    - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return EMPTY;
            } else if (keep >= end - start) {
                return null; // keep original
            } else {

                keep += start;
                // Cutting here would split a surrogate pair, so its high half is dropped as well;
                // if nothing remains the insert is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return EMPTY;
                    }
                }
                return source.subSequence(start, keep);
            }
        }

    };

    //设置edittext的输入和右边光标的位置
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Keeps the caret at the end, which the watcher relies on when it inserts or deletes at
        // length - 1.
        setSelection(getText().length());
    }

    private NumberKeyListener myKeyListener = new NumberKeyListener() {

        @SuppressWarnings("deprecation")
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }

        @Override
        protected char[] getAcceptedChars() {
            // Read on each call, so a divider changed by setDivide is accepted at once.
            return accetpedChars.toCharArray();
        }
    };

    private void init() {
        addTextChangedListener(watch);
        setFilters(new InputFilter[]{MyLengthFileter});
        setKeyListener(myKeyListener);
    }

    /**
     * 调用销毁，防止内存泄漏
     */
    public void destory() {
        removeTextChangedListener(watch);
        watch = null;
        myKeyListener = null;
        MyLengthFileter = null;
    }

    private TextWatcher watch = new TextWatcher() {

        private final int DELETE = -10;
        private final int INPUT = -11;
        private final int OTHER = -12;
        private final int OTHERIN = -13;
        private int lable;
        private Editable editable;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The edit is classed by how many characters replace the old range: 0 is a deletion, 1
            // a keystroke, 11 is taken as a pasted mobile number, and anything else is left
            // unformatted.
            if (after == 0) {
                //删除
                lable = DELETE;
            } else if (after == 1) {
                //输入
                lable = INPUT;
            } else if (after == 11) {
                //选中输入，这里判定为选中输入11位手机号码，自动按照指定格式输入
                lable = OTHERIN;
            } else {
                //其他
                lable = OTHER;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int index = s.length();
            // Formats only when the whole field is the 11 pasted characters; each position minus
            // one is the index where its divider belongs once the earlier ones are in, so
            // "13812345678" becomes "138 12345678" and then "138 1234 5678".
            if (lable == OTHERIN && index == 11) {
                // Pasted numbers are split at the configured divider positions.
                editable = getText();
                for (int pos : divPosition) {
                    if (pos - 1 <= editable.length()) {
                        editable.insert(pos - 1, mDivide);
                    }
                }
                setText(editable);
                setSelection(editable.length());
                return;
            }

            for (int i = 0; i < divPosition.length; i++) {
                if (index != divPosition[i]) {
                    continue;
                }
                // Typing a 4th digit gives "1381", length 4, so a divider goes before that digit
                // to make "138 1"; deleting back from "138 1" leaves "138 " at length 4, so the
                // trailing divider is removed too, giving "138".
                switch (lable) {
                    case DELETE:
                        editable = getText().delete(index - 1, index);
                        setText(editable);
                        setSelection(editable.length());
                        break;
                    case INPUT:
                        editable = getText().insert(index - 1, mDivide);
                        setText(editable);
                        setSelection(editable.length());
                        break;
                    default:
                        break;
                }
                break;
            }
        }
    };


    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置分割位置
     *
     * @param position 输入位置
     */
    public void setDivPosition(int... position) {
        final int length = position.length;
        if (position == null || length == 0 || position[0] == 0) {
            return;
        }
        divPosition = new int[length];
        for (int i = 0; i < length; i++) {
            // Turns digit counts into text lengths by adding the i earlier dividers plus the digit
            // just typed, so setDivPosition(3, 7) yields {4, 9}.
            divPosition[i] = position[i] + i + 1;
        }
        setText(EMPTY);
    }

    /**
     * 设置最大长度
     *
     * @param length 最大长度（不包含分割字符）
     */
    public void setMaxLength(int length) {
        if (length < 1) {
            return;
        }
        mLength = length;
        setText(EMPTY);
    }

    /**
     * 设置分割符
     *
     * @param divide 分割符
     */
    public void setDivide(String divide) {
        if (TextUtils.isEmpty(divide)) {
            return;
        }
        // Only the first character is kept, matching the watcher deleting one character per
        // divider and the filter allowing one slot for each.
        mDivide = divide.length() == 1 ? divide : EMPTY + divide.charAt(0);
        accetpedChars = DIGITS + mDivide;
        setText(EMPTY);
    }

    /**
     * 获取输入电话号码（去掉分割符）
     */
    public String getNum() {
        // Removes every divider occurrence, so with a space divider "138 1234 5678" returns
        // "13812345678".
        return getText().toString().replace(mDivide, EMPTY);
    }
}
