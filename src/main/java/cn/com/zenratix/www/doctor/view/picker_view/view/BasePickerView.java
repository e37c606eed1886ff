/*
 * Shared dialog shell for the pickers. The constructor inflates the default layout or
 * options.layoutRes, finds the LinearLayout timepicker that subclasses fill with wheels, and wraps
 * the view in a Dialog placed at the bottom or center. Subclasses call this constructor first,
 * then add wheels to wheelContainer and override returnData to report the selection. With the
 * default layout, submit calls returnData and then dismiss. With a custom layout, only the
 * customListener callback is made. The back-key and dismiss handlers read fields that can still
 * change after construction.
 */
package cn.com.zenratix.www.doctor.view.picker_view.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.view.picker_view.listener.CustomListener;
import cn.com.zenratix.www.doctor.view.picker_view.listener.OnDismissListener;

/**
 * 选择器的外壳：底部（isDialog 时居中）弹出的窗口，装着默认布局（取消/标题/确定 + 滚轮区 timepicker）
 * 或调用方的自定义布局（布局里须有 LinearLayout @id/timepicker，滚轮加在里面）。
 */
public class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected final View contentView;
    protected final LinearLayout wheelContainer;
    protected final Options options;
    /**
     * Read on every key event, so changing it after show takes effect.
     */
    private boolean keyBackCancelable = true;
    private OnDismissListener onDismissListener;

    /**
     * 各选择器 Builder 共用的设置
     */
    public static class Options {
        public int layoutRes;
        public CustomListener customListener;
        public boolean isDialog;
        public boolean outSideCancelable = true;
        public boolean cyclic;
        public String textTitle;
        public int titleBgColor;
        public int submitColor;
        public int cancelColor;
        public int subCalSize;
        public int contentSize;
        public int dividerColor;
        public int textColorCenter;
        /**
         * Only the value 0 changes behavior here: it turns off window dimming.
         */
        public int backgroundId = -1;
        public OnDismissListener dismissListener;
    }

    protected BasePickerView(Context context, Options options) {
        this.context = context;
        this.options = options;
        int layout = options.layoutRes != 0 ? options.layoutRes : R.layout.pickerview_views_time;
        contentView = LayoutInflater.from(context).inflate(layout, null);
        // The layout must contain a LinearLayout with this id; otherwise the next call fails on
        // null.
        wheelContainer = contentView.findViewById(R.id.timepicker);
        // 滚轮横排
        wheelContainer.setOrientation(LinearLayout.HORIZONTAL);
        dialog = new Dialog(context, R.style.PickerViewDialogStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(options.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            if (options.backgroundId == 0) {
                window.setDimAmount(0f);
            }
        }
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        // Returning true consumes the back key. It is consumed only when keyBackCancelable is
        // false, and other keys pass through.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !keyBackCancelable);
        onDismissListener = options.dismissListener;
        // The listener is read at dismiss time, so setOnDismissListener replaces the one from
        // options even after construction.
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(BasePickerView.this);
            }
        });
        // Custom layouts skip initTopBar, so they need not contain the default button and title
        // ids.
        if (options.layoutRes == 0) {
            initTopBar(options);
        } else if (options.customListener != null) {
            options.customListener.customLayout(contentView);
        }
    }

    /**
     * Null titles and zero colors or sizes keep the layout's defaults. Submit runs returnData
     * before dismiss, so the wheels are read before the dialog closes.
     */
    private void initTopBar(Options options) {
        TextView btnCancel = contentView.findViewById(R.id.btnCancel);
        TextView btnSubmit = contentView.findViewById(R.id.btnSubmit);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        View topBar = contentView.findViewById(R.id.rv_topbar);
        btnCancel.setOnClickListener(v -> dismiss());
        btnSubmit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        if (options.textTitle != null) {
            tvTitle.setText(options.textTitle);
        }
        if (options.submitColor != 0) {
            btnSubmit.setTextColor(options.submitColor);
        }
        if (options.cancelColor != 0) {
            btnCancel.setTextColor(options.cancelColor);
        }
        if (options.titleBgColor != 0) {
            topBar.setBackgroundColor(options.titleBgColor);
        }
        if (options.subCalSize != 0) {
            btnSubmit.setTextSize(options.subCalSize);
            btnCancel.setTextSize(options.subCalSize);
        }
    }

    /**
     * 把当前选择交给回调（确定按钮也走这里）
     */
    public void returnData() {
    }

    public void show() {
        dialog.show();
    }

    public void show(boolean withAnim) {
        show();
    }

    public void dismiss() {
        // On a dialog that is not showing, this does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * @param cancelable false：返回键不关闭
     */
    public BasePickerView setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
        return this;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        // Replaces the listener taken from Options.dismissListener.
        onDismissListener = listener;
    }
}
