/*
 * A base class for popups. Subclasses supply a layout and a click handler. The constructor
 * inflates the layout and builds the window through createPop, which can be overridden. It then
 * runs initPopwindowView, init and initPopwindowData, in that order. Clicks on views passed to
 * addClickListener come back as click(id), and results go to the PopAction set by the caller.
 * showPopwindow hides the keyboard, can dim the activity window through its alpha, and every
 * dismiss restores the alpha to full.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

/**
 * 弹框基类。构造时加载 getPopwindowViewId() 的布局，经 createPop 建出 PopupWindow，
 * 再依次调用 initPopwindowView、init、initPopwindowData；每次显示前调用 initDataBeforeShow。
 * 点击经 addClickListener 注册的 view 时回调 click(id)；结果经 transportAction 交给 PopAction。
 */
public abstract class BasePopwindow implements View.OnClickListener {

    /**
     * The runtime subclass's simple name.
     */
    protected String tag = getClass().getSimpleName();
    protected Activity context;
    protected PopupWindow ppw;
    /**
     * 显示时是否让背后的窗口变暗
     */
    protected boolean flag = true;
    /**
     * 随动作一起交给 PopAction 的数据
     */
    protected Object object;
    /**
     * Set from the display metrics, or from the width passed to the second constructor.
     */
    protected int screen_width;
    private View popView;
    private PopAction action;

    public BasePopwindow(Activity activity) {
        this.context = activity;
        this.screen_width = activity.getResources().getDisplayMetrics().widthPixels;
        // Runs from the base constructor, so the subclass's field initializers and constructor
        // body have not run yet when initPopwindowView, init and initPopwindowData are called.
        // Those fields are still at their defaults there.
        initPop();
    }

    /**
     * @param width 屏幕宽度，供 createPop 计算弹框宽度
     */
    public BasePopwindow(int width, Activity activity) {
        this.context = activity;
        this.screen_width = width;
        initPop();
    }

    private void initPop() {
        // Inflated with no parent, so the layout's root layout parameters are not applied. The
        // size comes from createPop.
        popView = LayoutInflater.from(context).inflate(getPopwindowViewId(), null);
        ppw = createPop(popView);
        ppw.setFocusable(true);
        ppw.setOutsideTouchable(true);
        ppw.setBackgroundDrawable(new ColorDrawable(0x00000000));
        ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on every dismiss, even when flag was false.
                backgroundAlpha(1.0f);
            }
        });
        initPopwindowView();
        init();
        initPopwindowData();
    }

    /**
     * 弹框布局
     */
    protected abstract int getPopwindowViewId();

    /**
     * 找控件、注册点击
     */
    protected abstract void initPopwindowView();

    /**
     * 点击了经 addClickListener 注册的控件
     */
    protected abstract void click(int viewId);

    protected void init() {
    }

    protected void initPopwindowData() {
    }

    /**
     * 每次显示前调用
     */
    protected void initDataBeforeShow() {
    }

    /**
     * 默认宽高随内容
     */
    protected PopupWindow createPop(View view) {
        return new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // The cast is unchecked. Asking for the wrong view type fails with a ClassCastException at
        // the caller's assignment, not here.
        return (T) popView.findViewById(id);
    }

    protected void addClickListener(View view) {
        if (view != null) {
            // The popup itself is the listener, so every registered view goes through onClick and
            // then click.
            view.setOnClickListener(this);
        }
    }

    protected void addClickListeners(View... views) {
        for (View view : views) {
            addClickListener(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by id, so views sharing an id, or having none, cannot be told apart in click.
        click(v.getId());
    }

    /**
     * 把动作交给调用方
     */
    protected void transportAction(int actionCode, Object data) {
        if (action != null) {
            // Dropped silently when no PopAction is set or after destroy.
            action.onAction(actionCode, data);
        }
    }

    public void setAction(PopAction action) {
        this.action = action;
    }

    public void dismissPop() {
        if (ppw != null && ppw.isShowing()) {
            ppw.dismiss();
        }
    }

    public boolean popIsShowing() {
        return ppw != null && ppw.isShowing();
    }

    /**
     * 在屏幕中间显示
     */
    public void showPopInScreenMiddle() {
        // Uses the activity's content view as the parent, so this only works after setContentView
        // and while that view is attached.
        showPopwindow(context.findViewById(android.R.id.content), Gravity.CENTER);
    }

    public void showPopwindow(View parent, int gravity) {
        showPopwindow(parent, gravity, 0, 0);
    }

    public void showPopwindow(View parent, int gravity, int x, int y) {
        // Does nothing for a finishing activity or a parent not yet attached to a window. Showing
        // without a window token would fail.
        if (ppw == null || context.isFinishing() || parent == null || parent.getWindowToken() == null) {
            return;
        }
        // Runs before the isShowing check, so calling show on an already visible popup still
        // refreshes its data.
        initDataBeforeShow();
        if (ppw.isShowing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the soft keyboard of the activity window before the popup takes focus.
            imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
        }
        if (flag) {
            // Dims the whole activity window to half opacity. The dismiss listener sets it back to
            // 1.0.
            backgroundAlpha(0.5f);
        }
        ppw.showAtLocation(parent, gravity, x, y);
    }

    protected void backgroundAlpha(float alpha) {
        Window window = context.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * 关闭并释放，之后不再使用
     */
    public void destroy() {
        // Dismisses first, so the alpha is restored, and then drops the callback and data. Later
        // actions then go nowhere.
        dismissPop();
        action = null;
        object = null;
    }

    /**
     * 弹框动作回调：10022 确认，10023 取消，10025 发送/关闭
     */
    public interface PopAction {
        void onAction(int actionCode, Object data);
    }
}
