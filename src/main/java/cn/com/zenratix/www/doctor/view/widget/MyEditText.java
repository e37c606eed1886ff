/*
 * EditText that turns off long-click and rejects the paste and paste-as-plain-text menu actions by
 * returning false, so text can only be typed; all other menu actions behave normally.
 */
package cn.com.zenratix.www.doctor.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 金额输入框：不弹出复制粘贴菜单（金额只能手输，格式由 MoneyEditUtils 限制）
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
        // Long-click is turned off in both constructors, so neither creation path brings the copy
        // and paste menu back.
        setLongClickable(false);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
