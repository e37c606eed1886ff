/*
 * Centered alert with a message, an optional tips line, and either one acknowledge button or a
 * left/right pair. Each set...AndShow variant stores an int in object, fills the message, switches
 * between the one- and two-button forms, and shows the alert. A button tap hands that int to
 * transportAction, with 10023 for the left button and 10022 for the right, and always dismisses.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

public class RemarkPopwindow extends BasePopwindow {

    private TextView tv_left, tv_right, tv_message, tv_tips;
    private View line_vertical;

    public RemarkPopwindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.pop_remark;
    }

    @Override
    protected void initPopwindowView() {
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_message = (TextView) findViewById(R.id.tv_alert_message);

        tv_left = (TextView) findViewById(R.id.tv_button_left);

        line_vertical = findViewById(R.id.line_vertical);

        tv_right = (TextView) findViewById(R.id.tv_button_right);

        addClickListener(tv_left);
        addClickListener(tv_right);
    }

    @Override
    protected void click(int viewId) {
        // Both buttons return the value saved by the most recent set...AndShow call, so the caller
        // can tell which request an answer belongs to.
        switch (viewId) {
            case R.id.tv_button_left:
                transportAction(10023, object);
                break;
            case R.id.tv_button_right:
                transportAction(10022, object);
                break;
        }
        dismissPop();
    }

    /**
     * 设置弹出信息<br>
     * 并提示信息为已知晓
     *
     * @param message 中心信息提示
     * @param value   传递参数
     */
    public void setOneContentAndShow(String message, int value) {
        // Each variant sets only the views it uses and leaves the rest as the previous call set
        // them. Only the tips variant touches tv_tips, and only the textSize variants change the
        // message size. A later call without them therefore keeps the earlier tips visibility and
        // text size.
        object = value;
        tv_message.setText(message);

        tv_left.setVisibility(View.GONE);

        line_vertical.setVisibility(View.GONE);

        // In the one-button form the left button and divider are hidden, so the right button uses
        // the bottom drawable. The two-button forms use the right-bottom one instead.
        tv_right.setText("知道了");
        tv_right.setBackgroundResource(R.drawable.btn_selector_white_r10_bottom_yuan_460);

        showPopInScreenMiddle();
    }

    public void setOneContentAndShow(String message, int value, String tips) {
        object = value;
        tv_message.setText(message);
        // An empty or null tips string hides the tips line instead of showing a blank one.
        if (!TextUtils.isEmpty(tips)) {
            tv_tips.setText(tips);
            tv_tips.setVisibility(View.VISIBLE);
        } else {
            tv_tips.setVisibility(View.GONE);
        }

        tv_left.setVisibility(View.GONE);

        line_vertical.setVisibility(View.GONE);

        tv_right.setText("知道了");
        tv_right.setBackgroundResource(R.drawable.btn_selector_white_r10_bottom_yuan_460);

        showPopInScreenMiddle();
    }

    /**
     * 设置弹出信息<br>
     * 并提示信息为二选一  包括是否选择
     *
     * @param message 中心信息提示
     * @param value   传递参数
     */
    public void setTwoContentAndShow(String message, int value) {
        object = value;
        tv_message.setText(message);

        tv_left.setVisibility(View.VISIBLE);

        line_vertical.setVisibility(View.VISIBLE);

        // Making the left button and divider visible undoes the one-button variants, so a single
        // instance can switch between both forms.
        tv_right.setText("确认");
        tv_right.setBackgroundResource(R.drawable.btn_selector_white_r10_right_bottom_yuan_460);

        showPopInScreenMiddle();
    }

    public void setTwoHtmlContentAndShow(String message, int value) {
        object = value;
        // The message is parsed as HTML, so tags in it are rendered rather than shown. This
        // Html.fromHtml overload with a flags argument needs API 24.
        tv_message.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));

        tv_left.setVisibility(View.VISIBLE);

        line_vertical.setVisibility(View.VISIBLE);

        tv_right.setText("确认");
        tv_right.setBackgroundResource(R.drawable.btn_selector_white_r10_right_bottom_yuan_460);

        showPopInScreenMiddle();
    }


    /**
     * 设置弹出信息并修改字号<br>
     * 只有一个选择
     *
     * @param message 中心信息提示
     * @param value   传递参数
     */
    public void setOneContentAndShow(String message, int value, float textSize) {
        object = value;
        tv_message.setText(message);
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        tv_left.setVisibility(View.GONE);

        line_vertical.setVisibility(View.GONE);

        tv_right.setText("知道了");
        tv_right.setBackgroundResource(R.drawable.btn_selector_white_r10_bottom_yuan_460);

        showPopInScreenMiddle();
    }

    /**
     * 设置弹出信息并修改字号<br>
     * 显示两个选项
     *
     * @param message 中心信息提示
     * @param value   传递参数
     * @param textSize 字号
     */
    public void setTwoContentAndShow(String message, int value, float textSize) {
        object = value;
        tv_message.setText(message);
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        tv_left.setVisibility(View.VISIBLE);

        line_vertical.setVisibility(View.VISIBLE);

        tv_right.setText("确认");
        tv_right.setBackgroundResource(R.drawable.btn_selector_white_r10_right_bottom_yuan_460);

        showPopInScreenMiddle();
    }
}
