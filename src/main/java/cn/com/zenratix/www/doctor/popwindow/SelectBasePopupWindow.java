/*
 * Full-width PopupWindow base that slides in from the top or the bottom of the screen. Callers
 * construct it with the direction, then call init with the content view. init sets the size,
 * animation and touch behaviour and returns this for chaining. The direction must be chosen in the
 * constructor because init reads it.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.zenratix.www.doctor.R;

/**
 * 带动画的弹出框
 */
public class SelectBasePopupWindow extends PopupWindow {

    /**
     * Defaults to false, so the one-argument constructor slides in from the bottom.
     */
    private boolean isFromTopStyle = false;

    public SelectBasePopupWindow(Activity context) {
        super(context);
    }

    /**
     * @param fromTopStyle true:则弹出效果动画是从顶部，false:则弹出效果动画是从底部
     */
    public SelectBasePopupWindow(Activity context, boolean fromTopStyle) {
        super(context);
        this.isFromTopStyle = fromTopStyle;
    }

    /**
     * @param fromTopStyle true:则弹出效果动画是从顶部，false:则弹出效果动画是从底部
     * @param dividerHeightDp 未使用
     */
    public SelectBasePopupWindow(Activity context, boolean fromTopStyle, int dividerHeightDp) {
        super(context);
        isFromTopStyle = fromTopStyle;
    }

    public SelectBasePopupWindow init(View view) {
        setContentView(view);
        // 宽度铺满
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 高度由内容而定
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果
        if (isFromTopStyle) {
            setAnimationStyle(R.style.PopupDownAnimationFromTop);
        } else {
            setAnimationStyle(R.style.PopupDownAnimationFromBottom);
        }

        // 设置透明背景
        setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        // 设置弹出窗体可点击
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        return this;
    }
}
