/*
 * Builds a fixed two-button alert from the collect_popwindow layout, with an optional title, a
 * message, and a divider between the buttons. The constructor inflates the layout, looks up the
 * views once and wires each button to dismiss the dialog and then notify its own listener. The
 * setters change text, colour and visibility on those cached views at any time. Both listener
 * fields are read at click time, so they can be set before or after the dialog is shown, and a
 * null listener is skipped.
 */
package com.hyphenate.helpdesk.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.helpdesk.R;

/**
 * 自定义Dialog
 */
public class IosDialog extends Dialog {
    /**
     * Left button, which hideLeft and showLeft hide and show.
     */
    private TextView tv_sureback_popwindow_back;
    private TextView tv_sureback_popwindow_countermand;
    private TextView tv_alert_title;
    private TextView tv_alert_message;
    /**
     * Divider between the buttons, always toggled together with the left button.
     */
    private View line_vertical;

    /**
     * Notified by the left button; may stay null.
     */
    private OnDialogDismiListener mOnDialogDismiListener;
    private OnDialogClickListener mListener;

    public IosDialog(Context context) {
        super(context, R.style.alert_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.collect_popwindow, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        tv_sureback_popwindow_back = (TextView) view.findViewById(R.id.tv_sureback_popwindow_back);
        tv_sureback_popwindow_countermand = (TextView) view.findViewById(R.id.tv_sureback_popwindow_countermand);
        tv_alert_title = (TextView) view.findViewById(R.id.tv_alert_title);
        tv_alert_message = (TextView) view.findViewById(R.id.tv_alert_message);
        line_vertical = view.findViewById(R.id.line_vertical);


        // The dialog is dismissed first, then the dismiss listener gets the clicked view.
        tv_sureback_popwindow_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnDialogDismiListener != null) {
                    mOnDialogDismiListener.onDialogdismiss(v);
                }
            }
        });

        // Dismisses the dialog, then hands the clicked view to the click listener.
        tv_sureback_popwindow_countermand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onDialogClick(v);
                }
            }
        });
    }

    /**
     * 取消按钮文字
     *
     * @param str
     */
    public void setTvSurebackPopwindowBack(String str, int color) {
        tv_sureback_popwindow_back.setText(str);
        tv_sureback_popwindow_back.setTextColor(color);
    }

    /**
     * 确认按钮文字
     *
     * @param str
     */
    public void setTv_sureback_popwindow_countermand(String str) {
        tv_sureback_popwindow_countermand.setText(str);
    }

    /**
     * 确认按钮文字
     *
     * @param str
     */
    public void setTv_sureback_popwindow_countermand(String str, int color) {
        tv_sureback_popwindow_countermand.setText(str);
        tv_sureback_popwindow_countermand.setTextColor(color);
    }


    /**
     * 展示Dialog的标题
     *
     * @param title
     */
    public void setTvAlertTitle(String title) {
        // A null or empty title hides the title view and leaves its old text unchanged, so
        // setTvAlertTitle("") gives a dialog with only a message and buttons.
        if (!TextUtils.isEmpty(title)) {
            tv_alert_title.setText(title);
            tv_alert_title.setVisibility(View.VISIBLE);
        } else {
            tv_alert_title.setVisibility(View.GONE);
        }
    }

    /**
     * 提醒消息内容
     *
     * @param str
     */
    public void setTv_alert_message(String str) {
        // No empty check, unlike the title, so an empty string leaves a visible but blank message.
        tv_alert_message.setText(str);
    }

    /**
     * 提醒消息内容
     *
     * @param str
     */
    public void setTv_alert_message(String str, int color) {
        tv_alert_message.setText(str);
        tv_alert_message.setTextColor(color);
    }

    /**
     * 隐藏左侧按钮
     */
    public void hideLeft() {
        // The divider is hidden too, so no stray line sits beside the remaining button.
        tv_sureback_popwindow_back.setVisibility(View.GONE);
        line_vertical.setVisibility(View.GONE);
    }

    /**
     * 显示左侧按钮
     */
    public void showLeft() {
        tv_sureback_popwindow_back.setVisibility(View.VISIBLE);
        line_vertical.setVisibility(View.VISIBLE);
    }

    /**
     * 添加点击事件
     *
     * @param listener
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        // Replaces any earlier listener; passing null stops the right button's callback.
        mListener = listener;
    }

    public void setOnDialogDismiListener(OnDialogDismiListener listener) {
        mOnDialogDismiListener = listener;
    }

    public interface OnDialogClickListener {
        void onDialogClick(View v);
    }

    public interface OnDialogDismiListener {
        void onDialogdismiss(View v);
    }

}
