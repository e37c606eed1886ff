/*
 * A PopupWindow that adds a translucent ColorDrawable to the anchor's root view overlay just
 * before it shows. It removes that drawable in its own dismiss listener and then forwards the
 * dismiss to a PopDismissListener. The dark layer starts at the top of the root, or just under a
 * chosen view, and its size is fixed at show time. The dark layer is drawn only when the dark
 * style is positive.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

import cn.com.zenratix.www.doctor.listener.PopDismissListener;

/**
 * 显示时给背后的界面盖一层暗色的 PopupWindow。暗层默认盖满整个窗口，
 * darkBelow(view) 后只盖住 view 下方的部分；关闭时移除暗层并回调 PopDismissListener。
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    /**
     * ARGB color of the dark layer.
     */
    private int mDarkColor = Color.parseColor("#66000000");
    /**
     * The default -1 means no dark layer until setDarkStyle is called with a value greater than 0.
     */
    private int mDarkStyle = -1;
    private View mBelowView;
    private ColorDrawable mDarkDrawable;
    private ViewGroup mDarkRoot;
    private PopDismissListener mPopDismissListener;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        // Set on super in the constructor. If a caller later calls setOnDismissListener, this
        // listener is replaced and the dark layer is no longer removed, so callers use
        // setPopDismissListener instead.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                removeDark();
                if (mPopDismissListener != null) {
                    mPopDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * 暗层的样式：大于 0 时暗层随弹框一起出现
     */
    public void setDarkStyle(int style) {
        mDarkStyle = style;
    }

    public void setDarkColor(int color) {
        mDarkColor = color;
    }

    /**
     * 暗层回到盖满整个窗口
     */
    public void resetDarkPosition() {
        mBelowView = null;
    }

    /**
     * 暗层只盖住 view 下方
     */
    public void darkBelow(View view) {
        mBelowView = view;
    }

    public void setPopDismissListener(PopDismissListener listener) {
        mPopDismissListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The dark layer is added before the window shows, while isShowing is still false.
        // Otherwise showDark would return early.
        showDark(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor) {
        showDark(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void showDark(View anchor) {
        // Skips drawing when the style is 0 or less, when there is no anchor, or when the window
        // is already showing, so a repeated show does not stack layers.
        if (mDarkStyle <= 0 || anchor == null || isShowing()) {
            return;
        }
        // Clears a layer left from an earlier show before adding a new one.
        removeDark();
        View root = anchor.getRootView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        mDarkRoot = (ViewGroup) root;
        int top = 0;
        if (mBelowView != null) {
            int[] rootLoc = new int[2];
            int[] belowLoc = new int[2];
            mDarkRoot.getLocationInWindow(rootLoc);
            mBelowView.getLocationInWindow(belowLoc);
            // For example, with the root at window y 0 and the below view at y 200 with a height
            // of 100, the layer covers from y 300 down.
            top = belowLoc[1] - rootLoc[1] + mBelowView.getHeight();
        }
        mDarkDrawable = new ColorDrawable(mDarkColor);
        // Uses the root's width and height at this moment. Later size changes do not resize the
        // layer.
        mDarkDrawable.setBounds(0, top, mDarkRoot.getWidth(), mDarkRoot.getHeight());
        ViewGroupOverlay overlay = mDarkRoot.getOverlay();
        overlay.add(mDarkDrawable);
    }

    private void removeDark() {
        if (mDarkRoot != null && mDarkDrawable != null) {
            mDarkRoot.getOverlay().remove(mDarkDrawable);
        }
        // The references are cleared even when nothing was removed, so the next showDark starts
        // clean.
        mDarkRoot = null;
        mDarkDrawable = null;
    }
}
