/*
 * Provides a single text-entry page whose title and input field depend on the "type" extra. Types
 * 0 to 3 use the large mEtMedicalMessage field, while types 4 and 5 use edit_message inside
 * llt_message, with a clear button and a grey background. Confirm returns the trimmed text under
 * "msg" through CommonTools.backForResult. Cancel compares the field against the incoming "msg"
 * and, when they differ, asks through IosDialog whether to save. The keyboard is requested on open
 * through the window's soft input mode and hidden before leaving.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

/**
 * 填写病历信息页面
 */
public class EditMedicalMessageActivity extends BaseActivity {

    private TextView mTvLeftTv;
    private TextView mTvPublicTitle;
    private TextView mTvRightTv;
    private EditText mEtMedicalMessage;
    private LinearLayout llt_message;
    private LinearLayout llt_root;
    private TextView tv_top_message;
    private EditText edit_message;
    private ImageView img_message;
    /**
     * Built in initPopwindow; the cancel button shows it, so initPopwindow must have run before
     * that button is tapped.
     */
    private IosDialog iosDialog;
    /**
     * The text passed in by the caller, used both to prefill mEtMedicalMessage and as the baseline
     * the cancel button compares against.
     */
    private String msg;
    private InputMethodManager inputManager;

    @Override
    protected void netRequestFirst(int what) {

    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_edit_medical_message;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The -1 default matches no case in the switch below, so the title and field visibility
        // then stay as the layout defines them.
        int type = getIntent().getIntExtra("type", -1);
        msg = getIntent().getStringExtra("msg");


        llt_root = (LinearLayout) findViewById(R.id.llt_root);
        mTvLeftTv = (TextView) findViewById(R.id.tv_left_tv);
        mTvPublicTitle = (TextView) findViewById(R.id.tv_public_title_back);
        mTvRightTv = (TextView) findViewById(R.id.tv_right_tv);
        mEtMedicalMessage = (EditText) findViewById(R.id.et_medical_message);
        llt_message = (LinearLayout) findViewById(R.id.llt_message);
        tv_top_message = (TextView) findViewById(R.id.tv_top_message);
        edit_message = (EditText) findViewById(R.id.edit_message);
        img_message = (ImageView) findViewById(R.id.img_message);
        switch (type) {
            case 0:
                mEtMedicalMessage.setVisibility(View.VISIBLE);
                llt_message.setVisibility(View.GONE);
                mTvPublicTitle.setText("\u586b\u5199\u4e3b\u8bc9");
                showSoftInputFromWindow(mEtMedicalMessage);
                break;
            case 1:
                mEtMedicalMessage.setVisibility(View.VISIBLE);
                llt_message.setVisibility(View.GONE);
                mTvPublicTitle.setText("\u586b\u5199\u8f85\u52a9\u68c0\u67e5\u7ed3\u679c");
                showSoftInputFromWindow(mEtMedicalMessage);
                break;
            case 2:
                mEtMedicalMessage.setVisibility(View.VISIBLE);
                llt_message.setVisibility(View.GONE);
                mTvPublicTitle.setText("\u586b\u5199\u75c5\u53f2");
                showSoftInputFromWindow(mEtMedicalMessage);
                break;
            case 3:
                mEtMedicalMessage.setVisibility(View.VISIBLE);
                llt_message.setVisibility(View.GONE);
                mTvPublicTitle.setText("\u586b\u5199\u5907\u6ce8");
                showSoftInputFromWindow(mEtMedicalMessage);
                break;
            // Cases 4 and 5 differ only in the title and label text. Both switch to edit_message
            // and the light grey background.
            case 4:
                llt_message.setVisibility(View.VISIBLE);
                mEtMedicalMessage.setVisibility(View.GONE);
                mTvPublicTitle.setText("\u81ea\u5b9a\u4e49\u7528\u91cf");
                tv_top_message.setText("\u8f93\u5165\u7528\u91cf");
                llt_root.setBackgroundResource(R.color.color_fafafa);
                showSoftInputFromWindow(edit_message);
                break;
            case 5:
                llt_message.setVisibility(View.VISIBLE);
                mEtMedicalMessage.setVisibility(View.GONE);
                mTvPublicTitle.setText("\u81ea\u5b9a\u4e49\u7528\u6cd5");
                tv_top_message.setText("\u8f93\u5165\u7528\u6cd5");
                llt_root.setBackgroundResource(R.color.color_fafafa);
                showSoftInputFromWindow(edit_message);
                break;
        }

        // The prefill goes only into mEtMedicalMessage; edit_message always starts empty.
        if (!TextUtils.isEmpty(msg)) {
            mEtMedicalMessage.setText(msg);
            mEtMedicalMessage.setSelection(msg.length());
        }
        initListener();
    }

    private void initListener() {
        //取消
        mTvLeftTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null msg is treated as "". The trimmed field text is compared, so msg "abc"
                // against field "abc " counts as unchanged and the page closes without the dialog.
                if (!(msg == null ? "" : msg).equals(mEtMedicalMessage.getText().toString().trim())) {
                    iosDialog.show();
                } else {
                    hideKeyboard();
                    finish();
                }
            }
        });
        //确定
        mTvRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm reads mEtMedicalMessage when it is shown (types 0 to 3), else
                // edit_message. Empty input only shows a toast and stays on the page.
                hideKeyboard();
                //获取内容
                String trim = (mEtMedicalMessage.getVisibility() == View.VISIBLE
                        ? mEtMedicalMessage : edit_message).getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    toast("\u8bf7\u8f93\u5165\u76f8\u5173\u5185\u5bb9");
                } else {
                    // The result key is "msg" for every type; the caller tells the results apart
                    // by which request it made.
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", trim);
                    CommonTools.getInstance().backForResult(EditMedicalMessageActivity.this, bundle);
                }
            }
        });

        img_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the watcher below, which hides this clear icon again.
                edit_message.setText("");
            }
        });

        edit_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while edit_message holds at least one character.
                if (s.length() != 0) {
                    img_message.setVisibility(View.VISIBLE);
                } else {
                    img_message.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        iosDialog = new IosDialog(this);
        iosDialog.setTv_alert_message("\u662f\u5426\u4fdd\u5b58?");
        iosDialog.setTv_sureback_popwindow_countermand("\u4fdd\u5b58");
        iosDialog.setTvSurebackPopwindowBack("\u4e0d\u4fdd\u5b58", ContextCompat.getColor(this, R.color.color_999999));
        // Finishes the page without putting any result into a bundle from this listener.
        iosDialog.setOnDialogDismiListener(new IosDialog.OnDialogDismiListener() {
            @Override
            public void onDialogdismiss(View v) {
                finish();
            }
        });
        iosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View v) {
                iosDialog.dismiss();
                // The save path always reads mEtMedicalMessage, whichever field the type made
                // visible.
                String trim = mEtMedicalMessage.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("msg", trim);
                CommonTools.getInstance().backForResult(EditMedicalMessageActivity.this, bundle);
            }
        });
    }

    private void hideKeyboard() {
        //隐藏键盘
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftInputFromWindow(EditText editText) {
        //显示键盘
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Focus is requested first, so that when the window shows the keyboard under
        // ALWAYS_VISIBLE, typing goes into the chosen field.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Left empty; the shown code of this page makes no network request.
     */
    @Override
    protected void onRequestSuccess(int what, String result) {

    }

    @Override
    protected void onRequestFail(int what, int code, String err) {

    }
}
