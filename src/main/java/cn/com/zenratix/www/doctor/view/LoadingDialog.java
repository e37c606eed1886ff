/*
 * Dialog themed with LoadingDialogStyle whose content is built by the nested Builder. The setters
 * record a message and cancelability, and create inflates the loading layout, fills or hides the
 * text and applies the settings.
 */
package cn.com.zenratix.www.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

/**
 * 加载中对话框（转圈 + 提示文字）
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Defaults to true: unless setCancelable(false) is called, the dialog closes on back or on
         * an outside touch.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            TextView tvMsg = view.findViewById(R.id.tv_loading_msg);
            // A null or empty message hides the text view entirely instead of showing empty text.
            if (TextUtils.isEmpty(message)) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setText(message);
            }
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            // The one flag drives both back-key cancel and outside-touch cancel, so the two cannot
            // be set apart through this builder.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
