/*
 * Introduces the internet-hospital record. Opening it writes false to the firstBeian preference.
 * The start button moves on to the checklist screen and closes this one. Both the decline button
 * and the title's left action open a confirm dialog instead of leaving directly. In that dialog,
 * "later" closes the dialog and this screen, and "continue" only closes the dialog.
 */
package cn.com.zenratix.www.doctor.ui.user.promptly;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

/**
 * 互联网医院备案
 */
public class PromptlyActivity extends BaseActivity {

    /**
     * Built in initPopwindow and shown by the decline button and leftTextListening; it is null
     * until initPopwindow has run.
     */
    private Dialog commonDialog;
    private TextView mTv_bottom_ok;
    private TextView mTv_bottom_no;

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        View mView = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        commonDialog = new Dialog(this, R.style.Theme_Light_FullScreenDialogAct);
        commonDialog.setContentView(mView);

        TextView title = mView.findViewById(R.id.dialog_tv_title);
        TextView message = mView.findViewById(R.id.dialog_tv_message);
        TextView positive = mView.findViewById(R.id.dialog_tv_left);
        TextView negative = mView.findViewById(R.id.dialog_tv_right);
        LinearLayout mLinearLayout = mView.findViewById(R.id.dialog_layout_root);
        View line = mView.findViewById(R.id.line);

        mLinearLayout.setBackgroundResource(R.color.transprent);
        line.setVisibility(View.VISIBLE);
        positive.setVisibility(View.VISIBLE);
        /*主标题*/
        title.setVisibility(View.VISIBLE);
        /*提示消息*/
        title.setText("根据卫健委要求");
        message.setText("网上行医建议您进行互联网医院备案");
        /*取消按钮*/
        positive.setText("以后再说");
        /*确认按钮*/
        negative.setText("继续备案");
        /*字体颜色*/
        title.setTextColor(ContextCompat.getColor(this,R.color.color_333333));
        positive.setTextColor(ContextCompat.getColor(this,R.color.color_999999));
        negative.setTextColor(ContextCompat.getColor(this,R.color.color_4C97FF));
        message.setTextColor(ContextCompat.getColor(this,R.color.color_666666));

        // The "later" choice closes both the dialog and this screen.
        positive.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                finish();
            }
        });

        // The "continue" choice only dismisses the dialog, leaving the user on this screen to
        // start the record.
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        setPublicTitleText("互联网医院备案");
        // Set on every view setup, so showing this screen once stores firstBeian as false.
        PreferenceUtils.getInstance().setPreferences("firstBeian", false);
        mTv_bottom_ok = (TextView) findViewById(R.id.tv_bottom_ok);
        mTv_bottom_no = (TextView) findViewById(R.id.tv_bottom_no);
        //开始备案
        mTv_bottom_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means back from the checklist does not return to this screen.
                CommonTools.getInstance().startActivity(PromptlyActivity.this, Promptly2Activity.class, null);
                finish();
            }
        });
        mTv_bottom_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.show();
            }
        });
    }

    /**
     * Left empty; this screen makes no requests through the base class request hooks.
     */
    @Override
    protected void netRequestFirst(int requestId) {

    }

    @Override
    protected void onRequestSuccess(int tag, String response) {

    }

    @Override
    protected void onRequestFail(int tag, int code, String errorInfo) {

    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_promptly;
    }

    @Override
    protected void leftTextListening() {
        // The title's left action shows the confirm dialog rather than closing the screen.
        commonDialog.show();
    }
}
