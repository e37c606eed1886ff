/*
 * Adds no behaviour of its own: each of the three constructors forwards its arguments unchanged to
 * custom_view.MoveTextView.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可拖动的悬浮文字按钮（拖动逻辑在 custom_view.MoveTextView）
 */
public class MoveTextView extends cn.com.zenratix.www.doctor.view.custom_view.MoveTextView {

    public MoveTextView(Context context) {
        super(context);
    }

    public MoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
