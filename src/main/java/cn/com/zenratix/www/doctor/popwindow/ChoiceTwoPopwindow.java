/*
 * Full-width popup pinned to the bottom of the screen, offering two text options and a cancel
 * item. The caller passes both option labels to setTextAndShow, which writes them into the two
 * TextViews and then shows the window at bottom center. Tapping an option reports that option's
 * current text to the OnChoiceListener, and every tap, cancel included, closes the popup. The
 * listener can be given in the constructor or replaced later.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

/**
 * 二选一弹窗
 */

public class ChoiceTwoPopwindow extends BasePopwindow {


    private TextView tv_choice1;
    private TextView tv_choice2;
    /**
     * Optional: click checks it for null, so a popup built with a null listener still closes on
     * tap but reports nothing.
     */
    private OnChoiceListener onChoiceListener;

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 两个选择的回调接口
     */
    public interface OnChoiceListener {
        void choice(String str);
    }


    /**
     * @param activity
     * @param onChoiceListener 选择回调接口
     */
    public ChoiceTwoPopwindow(Activity activity, OnChoiceListener onChoiceListener) {
        super(activity);
        this.onChoiceListener = onChoiceListener;
        // This runs after super and uses ppw at once, so the base constructor has already built
        // the PopupWindow. The slide-from-bottom style then applies to every later show.
        ppw.setAnimationStyle(R.style.PopupDownAnimationFromBottom200);
    }

    @Override
    protected PopupWindow createPop(View popview) {
        //该popwindow占满屏幕宽度
        return new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initPopwindowView() {
        tv_choice1 = (TextView) findViewById(R.id.tv_choice1);
        tv_choice2 = (TextView) findViewById(R.id.tv_choice2);
        View tv_cancel = findViewById(R.id.tv_cancel);
        addClickListeners(tv_choice1, tv_choice2, tv_cancel);
    }

    /**
     * The listener gets the label read back from the view at click time, so it matches whatever
     * setTextAndShow last wrote. The cancel id falls to default and only dismisses.
     */
    @Override
    protected void click(int id) {
        switch (id) {
            case R.id.tv_choice1:
                if (null != onChoiceListener)
                    onChoiceListener.choice(tv_choice1.getText().toString());
                break;
            case R.id.tv_choice2:
                if (null != onChoiceListener)
                    onChoiceListener.choice(tv_choice2.getText().toString());
                break;
            default:
                break;
        }

        // This sits outside the switch, so every registered view, cancel included, closes the
        // popup.
        dismissPop();
    }

    /**
     * 设置弹出的选择的文字并显示
     *
     * @param showOutView 相对的显示view
     * @param str1        选项1的文字
     * @param str2        选项2的文字
     */
    public void setTextAndShow(View showOutView, String str1, String str2) {
        tv_choice1.setText(str1);
        tv_choice2.setText(str2);
        showPop(showOutView);
    }

    /**
     * 在底部居中显示
     *
     * @param showOutView
     */
    public void showPop(View showOutView) {
        showPopwindow(showOutView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Replaces the constructor's listener. Passing null stops choices from being reported, but
     * taps still dismiss.
     */
    public void SetOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.dialog_two_choice;
    }
}
