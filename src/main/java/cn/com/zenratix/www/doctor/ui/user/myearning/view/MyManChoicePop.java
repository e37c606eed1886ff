/*
 * Shows a full-width bottom popup from layout pop_select_man with three choices: the user
 * themself, another person, or cancel. Taps on the first two are forwarded to an optional
 * OnMyChoiceManClickListener, and the popup closes after any handled tap.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;

public class MyManChoicePop extends BasePopwindow {
    OnMyChoiceManClickListener onMyChoiceManClickListener;

    @Override
    public void destroy() {
        super.destroy();
    }

    public MyManChoicePop(Activity context) {
        super(context);
        // The animation is set after super(context), which means the base constructor has already
        // created ppw by calling createPop.
        ppw.setAnimationStyle(R.style.PopupDownAnimationFromBottom);
    }

    @Override
    protected PopupWindow createPop(View view) {
        // Full screen width but only as tall as the layout content, so the popup sits as a strip
        // at the bottom of the screen.
        return new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initPopwindowView() {
        View tv_mine = findViewById(R.id.tv_mine);
        View tv_other_man = findViewById(R.id.tv_other_man);
        View tv_cancel = findViewById(R.id.tv_cancel);
        // The three views are registered with the base class, and click below switches on their
        // ids.
        addClickListeners(tv_mine, tv_other_man, tv_cancel);
    }

    @Override
    protected void click(int i) {
        switch (i) {
            case R.id.tv_mine:
                if (onMyChoiceManClickListener != null)
                    onMyChoiceManClickListener.choiceMine();
                break;
            case R.id.tv_other_man:
                if (onMyChoiceManClickListener != null)
                    onMyChoiceManClickListener.choiceOtherMan();
                break;
            default:
                break;
        }
        // Dismissal runs for every id, including cancel and taps made while no listener is set.
        dismissPop();
    }

    public void showPop() {
        // The popup is anchored to the activity's content root and aligned bottom-center.
        showPopwindow(context.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void SetOnMyChoiceManClickListener(OnMyChoiceManClickListener onMyChoiceManClickListener) {
        this.onMyChoiceManClickListener = onMyChoiceManClickListener;
    }

    public interface OnMyChoiceManClickListener {
        void choiceOtherMan();
        void choiceMine();
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.pop_select_man;
    }
}
