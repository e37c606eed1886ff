/*
 * Dialog that shows the doctor's phone number with its middle digits masked and offers two
 * buttons. The left button notifies the optional PopDismissListener and closes the dialog. The
 * right button passes the unmasked number from DoctorInfoManager to the DialogClickListener and
 * leaves the dialog open.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.PopDismissListener;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;

public class DrugNoticePopwindow extends Dialog {

    public TextView tv_phone_num;

    private DialogClickListener mDialogClickListener;
    private PopDismissListener mPopDismissListener;

    public DrugNoticePopwindow(final Activity activity) {
        super(activity, R.style.alert_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.view_drug_notice, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        tv_phone_num = (TextView)findViewById(R.id.tv_phone_num);
        TextView tv_button_left = (TextView) findViewById(R.id.tv_button_left);
        TextView tv_button_right = (TextView) findViewById(R.id.tv_button_right);
        tv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopDismissListener != null) mPopDismissListener.onDismiss();
                dismiss();
            }
        });

        tv_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again at click time, so the listener gets the full number,
                // not the masked text.
                if (mDialogClickListener != null)
                    mDialogClickListener.sendMsg(DoctorInfoManager.getInstance().getDoctorTele());
            }
        });

        // 中间四位号码用*遮盖
        String num = DoctorInfoManager.getInstance().getDoctorTele();
        // Example: "12345678901" becomes "123****8901". replace clamps the end index to the
        // length, so a 5-character number has its last two characters replaced by four stars. The
        // number needs at least 3 characters for the start index. When the number is empty, the
        // label keeps its layout text.
        if (!TextUtils.isEmpty(num)) {
            StringBuilder stringBuilder = new StringBuilder(num);
            stringBuilder.replace(3, 7, "****");
            tv_phone_num.setText(stringBuilder.toString());
        }
    }

    /**
     * The constructor does not set this, so the right button does nothing until it is called.
     */
    public void setDialogClickListener(DialogClickListener l) {
        mDialogClickListener = l;
    }

    public interface DialogClickListener {
        public void sendMsg(String phone);
    }

    public void setPopDismissListener(PopDismissListener listener) {
        mPopDismissListener = listener;
    }
}
