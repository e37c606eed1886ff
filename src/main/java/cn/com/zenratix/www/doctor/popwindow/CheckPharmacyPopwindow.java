/*
 * Modal dialog that asks whether to replace or cancel a drug, with a message that can be set in
 * the middle. Each of its two buttons closes the dialog and then calls the matching method of an
 * optional OnCheckClickListener.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

public class CheckPharmacyPopwindow extends Dialog implements View.OnClickListener {

    private OnCheckClickListener listener;
    private final TextView tv_center_msg;

    public CheckPharmacyPopwindow(Activity activity) {
        super(activity, R.style.alert_dialog);
        // 让对话框加载我们自定义
        setContentView(LayoutInflater.from(activity).inflate(
                R.layout.check_pharmacy_popwindow, null));
        setCanceledOnTouchOutside(true);
        // Called after setCanceledOnTouchOutside, which would otherwise turn cancelable back on.
        // As a result, the back key and outside taps do not close the dialog, and only the two
        // buttons do.
        setCancelable(false);
        findViewById(R.id.tv_sureback_popwindow_back).setOnClickListener(this);
        findViewById(R.id.tv_sureback_popwindow_countermand).setOnClickListener(this);
        tv_center_msg = (TextView) findViewById(R.id.tv_center_msg);
    }

    public void setCenterText(String text){
        tv_center_msg.setText(text);
    }
    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the callback runs. With no listener set, a tap only
        // closes the dialog.
        switch (view.getId()) {
            case R.id.tv_sureback_popwindow_back:
                dismiss();
                if (listener != null) {
                    listener.replaceDrug();
                }
                break;
            case R.id.tv_sureback_popwindow_countermand:       //取消
                dismiss();
                if (listener != null) {
                    listener.canleDrug();
                }
                break;
            default:
                break;
        }
    }
    public void setOnCheckClickListener(OnCheckClickListener listener){
        this.listener = listener;
    }
    public interface OnCheckClickListener{
        void replaceDrug();
        void canleDrug();
    }
}
