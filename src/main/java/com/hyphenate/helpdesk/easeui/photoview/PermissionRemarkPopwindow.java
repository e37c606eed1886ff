/*
 * Shows a centered popup with an optional title, a message and two buttons, using layout
 * R.layout.pop_permission_remark. Each setContentAndShow overload stores an int tag in the
 * inherited object field, sets the title visibility, message and button texts, then shows the
 * popup. A click on either button passes action code 10023 (left) or 10022 (right), together with
 * that tag, to transportAction and then dismisses the popup.
 */
package com.hyphenate.helpdesk.easeui.photoview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.helpdesk.R;

public class PermissionRemarkPopwindow extends BasePopwindow {

    private TextView tv_pop_title;
    private TextView tv_pop_message;
    private TextView tv_cancel;
    private TextView tv_sure;

    public PermissionRemarkPopwindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.pop_permission_remark;
    }

    @Override
    protected void initPopwindowView() {
        // initPopwindowView must run before any setContentAndShow call, because those methods use
        // these four views without a null check.
        tv_pop_title = (TextView) findViewById(R.id.tv_pop_title);
        tv_pop_message = (TextView) findViewById(R.id.tv_pop_message);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        // 设置监听
        tv_cancel.setOnClickListener(v -> {
            // The tag sent here is the one stored by the latest setContentAndShow, so showing
            // again before a click replaces it.
            transportAction(10023, object);
            dismissPop();
        });
        tv_sure.setOnClickListener(v -> {
            transportAction(10022, object);
            dismissPop();
        });
    }

    /**
     * @param showTitle  是否显示标题
     * @param setMessage 提示语句
     * @param textLeft   左侧选项文字
     * @param textRight  右侧选项文字
     * @param object     用于标记的object
     */
    public void setContentAndShow(boolean showTitle, String setMessage, String textLeft, String textRight, int object) {
        // The tag is stored before the popup shows, so a click reports the tag of this call.
        this.object = object;
        tv_pop_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        tv_pop_message.setText(setMessage);
        tv_cancel.setText(textLeft);
        tv_sure.setText(textRight);

        // The popup is attached to the activity's content root, which centers it over the whole
        // window.
        showPopwindow(context.findViewById(android.R.id.content), Gravity.CENTER);
    }

    /**
     * @param showTitle  是否显示标题
     * @param setMessage 提示语句
     * @param textRight  右侧选项文字
     * @param object     用于标记的object
     */
    public void setContentAndShow(boolean showTitle, String setMessage, String textRight, int object) {
        this.object = object;
        tv_pop_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        tv_pop_message.setText(setMessage);
        // This overload always sets the left button to the fixed text "取消".
        tv_cancel.setText("取消");
        tv_sure.setText(textRight);

        showPopwindow(context.findViewById(android.R.id.content), Gravity.CENTER);
    }

    /**
     * @param content    弹窗依附的View
     * @param showTitle  是否显示标题
     * @param setMessage 提示语句
     * @param textRight  右侧选项文字
     * @param object     用于标记的object
     */
    public void setContentAndShow(View content, boolean showTitle, String setMessage, String textRight, int object) {
        this.object = object;
        tv_pop_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        tv_pop_message.setText(setMessage);
        tv_cancel.setText("取消");
        tv_sure.setText(textRight);

        // Unlike the other overloads, this one lets the caller choose the view the popup is
        // attached to.
        showPopwindow(content, Gravity.CENTER);
    }
}
