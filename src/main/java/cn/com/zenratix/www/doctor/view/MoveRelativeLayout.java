/*
 * Adds no behaviour of its own: each of the three constructors forwards its arguments unchanged to
 * custom_view.MoveRelativeLayout.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可拖动的悬浮按钮布局（拖动逻辑在 custom_view.MoveRelativeLayout）
 */
public class MoveRelativeLayout extends cn.com.zenratix.www.doctor.view.custom_view.MoveRelativeLayout {

    public MoveRelativeLayout(Context context) {
        super(context);
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
