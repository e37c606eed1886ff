/*
 * Full-screen themed dialog with a title, a message and up to two bottom buttons, created only
 * through the static buildAlert factories because the constructor is private. Each overload turns
 * string resources into text and funnels into one of three CharSequence builders, which set the
 * message and then configure the left button, the right button or both. A button keeps its
 * DialogInterface.OnClickListener in its view tag. The shared onClick reads that tag, calls the
 * listener with the button's index in mButtons, and dismisses unless setDismissFalse was called.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CommonDialog extends Dialog implements android.view.View.OnClickListener {
    public final static String TAG = "CommonDialog";
    public final static int BUTTON_NEGATIVE = 0;
    public final static int BUTTON_POSITIVE = 1;


    private TextView mTvTitle;//标题文本
    private TextView mTvMessage;//信息
    private TextView mTvLeft;//左按钮
    private TextView mTvRight;//右按钮
    private View line;//左右按钮中间的线，垂直竖线

    /**
     * Index 0 is the left button and 1 the right, matching BUTTON_NEGATIVE and BUTTON_POSITIVE.
     * setBottomTextView and getViewLocation both rely on this order.
     */
    private List<TextView> mButtons;

    private boolean mDismiss = true;//标记点击按钮后是否直接取消掉dialog
    private boolean mCancelable = true;
    /**
     * The false initializer is overwritten: initView calls the overridden
     * setCanceledOnTouchOutside(true) during construction, so a new dialog starts with both flags
     * true.
     */
    private boolean mCanceledOnTouchOutside = false;

    /**
     * Private so that instances come only from the builders. The content view must be set before
     * initView looks up its child views.
     */
    private CommonDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        super.setContentView(R.layout.common_dialog);
        initView();
    }

    private void initView() {
        mButtons = new ArrayList<TextView>();


        // Stretches the window over the whole screen, so touches beside the dialog content still
        // land on this window.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wl);

        mTvTitle = (TextView) findViewById(R.id.dialog_tv_title);
        mTvMessage = (TextView) findViewById(R.id.dialog_tv_message);
        mTvLeft = (TextView) findViewById(R.id.dialog_tv_left);
        mTvRight = (TextView) findViewById(R.id.dialog_tv_right);
        line = findViewById(R.id.line);

        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);

        mButtons.add(mTvLeft);
        mButtons.add(mTvRight);

        // Both calls go through the overrides below, which also record the flags that onTouchEvent
        // checks.
        setCancelable(true);// 设置按Back键会关闭对话框
        setCanceledOnTouchOutside(true); // 设置点击边框外Dialog消失
    }

    /**
     * 设置左右按钮的信息，包括显示的文字、点击显示本视图
     *
     * @param btnIndex 左按钮为0；右按钮为1
     * @param strId    按钮上显示的
     * @param listener
     * @return
     */
    private TextView setBottomTextView(int btnIndex, int strId, OnClickListener listener) {
        return setBottomTextView(btnIndex, getContext().getString(strId), listener);
    }

    /**
     * 设置左右按钮的信息，包括显示的文字、点击显示本视图
     *
     * @param btnIndex 左按钮为0；右按钮为1
     * @param str      按钮上显示的
     * @param listener
     * @return
     */
    private TextView setBottomTextView(int btnIndex, CharSequence str, OnClickListener listener) {
        if (btnIndex == BUTTON_NEGATIVE) {
            line.setVisibility(View.VISIBLE);//如果是左边，则需要显示分隔线
        }
        TextView mTv = mButtons.get(btnIndex);
        mTv.setText(str);
        mTv.setVisibility(View.VISIBLE);
        // The listener travels in the tag and onClick reads it back. A null listener is stored
        // too, so that button only dismisses.
        setBottomTextViewTag(btnIndex, listener);

        return mTv;
    }

    /**
     * 设置按钮的点击监听，存放在按钮的tag中
     *
     * @param btnIndex 左按钮为0；右按钮为1
     * @param listener
     * @return
     */
    private CommonDialog setBottomTextViewTag(int btnIndex, OnClickListener listener) {
        mButtons.get(btnIndex).setTag(listener);

        return this;
    }


    /**
     * 设置Dialog本文
     *
     * @param resId
     */
    private void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    private void setMessage(CharSequence message) {
        if (TextUtils.isEmpty(message)) {//为空则不显示文本
            mTvMessage.setText("");
            return;
        }
        mTvMessage.setText(message);
    }

    /**
     * Same empty-text rule as setMessage, but non-empty text is parsed as HTML; for example
     * "a<b>b</b>" shows the second b in bold. The class-level deprecation suppression covers this
     * Html.fromHtml form.
     */
    private void setMessageForHtmlMesage(CharSequence message) {
        if (TextUtils.isEmpty(message)) {//为空则不显示文本
            mTvMessage.setText("");
            return;
        }
        mTvMessage.setText(Html.fromHtml(String.valueOf(message)));
    }


    /**
     * Example: tapping the right button calls listener.onClick(this, 1). If setDismissFalse was
     * called beforehand, the dialog stays open after the listener returns.
     */
    @Override
    public void onClick(View v) {
        OnClickListener listener = (OnClickListener) v.getTag();
        if (listener != null) {
            listener.onClick(this, getViewLocation(v));
        }
        if (mDismiss) {
            dismiss();
        }
    }

    /**
     * With both flags true, which is the state after construction, any ACTION_DOWN that no child
     * view consumed calls cancel() rather than plain dismiss().
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当触摸在外部的时候，点击消失
        if (mCancelable && mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Identity search that returns 0 for the left button, 1 for the right and -1 for any other
     * view; the listener receives this value as its which argument.
     */
    private int getViewLocation(View v) {
        int count = mButtons.size();
        for (int i = 0; i < count; i++) {
            TextView btn = mButtons.get(i);
            if (btn == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 只是一条信息，继承Dialog的方法
     *
     * @param context
     * @param message
     * @param rightListener
     * @return
     */
    public static CommonDialog buildAlert(Context context, int message, int rightText, OnClickListener rightListener) {
        return buildAlert(context, context.getString(message), context.getString(rightText), rightListener);
    }


    /**
     * 自定义右按钮信息，带左按钮。
     *
     * @param context
     * @param message
     * @param rightListener
     * @return
     */
    public static CommonDialog buildAlert(Context context, int message, OnClickListener rightListener) {
        return buildAlert(context, message, R.string.cancel, R.string.confirm, null, rightListener);
    }

    /**
     * 带左右按钮
     */
    public static CommonDialog buildAlert(Context context, int leftMsgId, OnClickListener leftListener, OnClickListener rightListener) {
        return buildAlert(context, context.getString(leftMsgId), context.getString(R.string.cancel), context.getString(R.string.confirm), leftListener, rightListener);
    }

    /**
     * 只是一条信息，继承Dialog的方法
     *
     * @param context
     * @param message
     * @param rightListener
     * @return
     */
    public static CommonDialog buildAlert(Context context, CharSequence message, OnClickListener rightListener) {
        return buildAlert(context, message, context.getString(R.string.cancel), context.getString(R.string.confirm), null, rightListener);
    }

    /**
     * 带左右按钮的，继承Dialog
     *
     * @param context
     * @param message
     * @return
     */
    public static CommonDialog buildAlert(Context context, CharSequence message, OnClickListener leftListener, OnClickListener rightListener) {
        return buildAlert(context, message, context.getString(R.string.cancel), context.getString(R.string.confirm), leftListener, rightListener);
    }

    /**
     * 建造Dialog方法，带左右按钮，并且左右按钮的字符串可以指定
     *
     * @param context
     * @param message
     * @param leftText
     * @param rightText
     * @return
     */
    public static CommonDialog buildAlert(Context context, int message, int leftText, int rightText, OnClickListener leftListener, OnClickListener rightListener) {
        return buildAlert(context, context.getString(message), context.getString(leftText), context.getString(rightText), leftListener, rightListener);
    }

    /**
     * 建造Dialog方法，带左右按钮，并且左右按钮的字符串可以指定
     *
     * @param context
     * @param message
     * @param leftText
     * @param rightText
     * @return
     */
    public static CommonDialog buildAlert(Context context, CharSequence message, CharSequence leftText, CharSequence rightText, OnClickListener leftListener, OnClickListener rightListener) {

        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessage(message);
        commonDialog.setBottomTextView(BUTTON_NEGATIVE, leftText, leftListener);//左按钮;数字0为BUTTON_NEGATIVE
        commonDialog.setBottomTextView(BUTTON_POSITIVE, rightText, rightListener);//右按钮1为BUTTON_POSITIVE
        return commonDialog;
    }

    /**
     * 建造Dialog方法，带左右按钮，并且左右按钮的字符串可以指定
     *
     * @param context
     * @param message
     * @param leftText
     * @param rightText
     * @return
     */
    public static CommonDialog buildAlertForHtmlMessage(Context context, CharSequence message, CharSequence leftText, CharSequence rightText, OnClickListener leftListener, OnClickListener rightListener) {

        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessageForHtmlMesage(message);
        commonDialog.setBottomTextView(BUTTON_NEGATIVE, leftText, leftListener);//左按钮;数字0为BUTTON_NEGATIVE
        commonDialog.setBottomTextView(BUTTON_POSITIVE, rightText, rightListener);//右按钮1为BUTTON_POSITIVE
        return commonDialog;
    }

    /**
     * 带右边按钮，并且可以指定右边按钮的字符串
     *
     * @param context
     * @param message
     * @param rightText
     * @param rightListener
     * @return
     */
    public static CommonDialog buildAlert(Context context, CharSequence message, CharSequence rightText, OnClickListener rightListener) {

        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessage(message);
        commonDialog.setBottomTextView(BUTTON_POSITIVE, rightText, rightListener);//右按钮1为BUTTON_POSITIVE
        return commonDialog;
    }

    /**
     * 上边的标题，Dialog的标题
     */
    @Override
    @Deprecated
    public void setTitle(CharSequence mTitle) {
        if (TextUtils.isEmpty(mTitle)) {//为空则不显示文本
            mTvTitle.setVisibility(View.GONE);
            return;
        }
        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    @Deprecated
    @Override
    public void setTitle(int resId) {

        setTitle(getContext().getString(resId));
    }

    public CommonDialog setTitleDialog(int resId) {
        return setTitleDialog(getContext().getString(resId));
    }

    /**
     * The title is recolored before its text is set, so the color stays even when the text is
     * empty and the title is hidden.
     */
    public CommonDialog setTitleDialog2(int resId) {
        mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        return setTitleDialog(getContext().getString(resId));
    }

    /**
     * Returns this so the call can be chained onto a builder result, for example
     * buildAlert(...).setTitleDialog("x").show().
     */
    public CommonDialog setTitleDialog(CharSequence mTitle) {
        if (TextUtils.isEmpty(mTitle)) {//为空则不显示文本
            mTvTitle.setVisibility(View.GONE);
            return this;
        }
        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Copies the flag into mCancelable because onTouchEvent checks the field rather than asking
     * Dialog.
     */
    @Override
    public void setCancelable(boolean flag) {

        super.setCancelable(flag);
        mCancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {

        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }


    /**
     * One-way: no method turns dismiss-on-click back on.
     */
    public void setDismissFalse() {
        mDismiss = false;
    }

}
