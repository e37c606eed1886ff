/*
 * Shows one patient's details from a JSON string passed in the intent extra "userJson".
 * getDoctorInfoJson parses it into a User and finishes the page when the extra is empty or cannot
 * be parsed. bindDataDoctorInfo then fills the avatar, sex icon and name from that parsed user.
 * The send button opens chat, the remark row opens SettingRemark_activity, and the title's right
 * image opens PatientData_activity. Their results, matched by request codes 100 and 101, update
 * both the shown name and the cached userJson, so later launches forward the edited data.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class PatientDetails_activity extends BaseActivity {
    private TextView tv_patientand__details_name;
    private LinearLayout ll_patientand_details_settingRemark;
    private Button bu_patientand_details_send;
    private ImageView iv_patientand_details_head, iv_patientand_details_sex;
    /**
     * Parsed form of userJson; click handlers and result handling read and replace it.
     */
    private User user;//用户信息
    /**
     * Raw JSON kept alongside user so it can be forwarded unchanged to the child pages, and
     * rewritten when they report edits.
     */
    private String userJson;//用户信息

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_patientand_details;
    }

    @Override
    protected void initView() {
        ll_patientand_details_settingRemark = (LinearLayout) findViewById(R.id.ll_patientand_details_settingRemark);
        iv_patientand_details_head = (ImageView) findViewById(R.id.iv_patientand_details_head);
        bu_patientand_details_send = (Button) findViewById(R.id.bu_patientand_details_send);
        iv_patientand_details_sex = (ImageView) findViewById(R.id.iv_patientand_details_sex);
        tv_patientand__details_name = (TextView) findViewById(R.id.tv_patientand__details_name);
        getDoctorInfoJson();
        toChatPage();
    }

    /**
     * 跳转到聊天页
     */
    private void toChatPage() {
        // The listener reads user when it is clicked, not when it is set, so a chat started after
        // a rename uses the updated User.
        bu_patientand_details_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EaseUtiles.getInstance().toChatActivity(user, PatientDetails_activity.this);
            }
        });
    }

    /**
     * 获取传过来的json
     */
    private void getDoctorInfoJson() {
        userJson = getIntent().getStringExtra("userJson");
        // A missing extra also counts as empty here, so both cases log and close the page; the
        // return skips the parse.
        if (TextUtils.isEmpty(userJson)) {
            LogUtil.d(tag, "userJson == null");
            finish();
            return;
        }
        // A parse exception is only printed; user stays null and the check below closes the page.
        try {
            user = JsonMananger.jsonToBean(userJson, User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both a thrown parse error and a parser that returns null: the user sees an error
        // toast and the page closes.
        if (user == null) {
            toast(getString(R.string.message_error));
            finish();
        }
    }

    @Override
    protected void initData() {
        toSettingRemark();
        getPublicTitle();
        bindDataDoctorInfo();
    }

    @Override
    protected void onRequestSuccess(int requestId, String result) {

    }

    @Override
    protected void onRequestFail(int requestId, int result, String msg) {

    }

    /**
     * 绑定数据
     */
    private void bindDataDoctorInfo() {
        ImageLoaderManager.getInstance()
                          .loadRound(this,
                                     user.getPatientIconUrl(),
                                     iv_patientand_details_head,
                                     R.drawable.head_default);
        getSex();
        tv_patientand__details_name.setText(user.getPatientName());
    }

    /**
     * 获取性别
     */
    private void getSex() {
        String sex = user.getPatientSex();
        // An empty sex hides the icon. "1" shows the man icon and "2" the woman icon; any other
        // value leaves the image as the layout set it.
        if (TextUtils.isEmpty(sex)) {
            iv_patientand_details_sex.setVisibility(View.GONE);
        } else {
            if ("1".equals(sex)) {
                iv_patientand_details_sex.setImageResource(R.drawable.tab_man);
            } else if ("2".equals(sex)) {
                iv_patientand_details_sex.setImageResource(R.drawable.tab_wuman);
            }
        }
    }

    /**
     * 标题栏信息
     */
    private void getPublicTitle() {
        setPublicTitleText(getString(R.string.patient_message));
        // The right image is the entry point to PatientData_activity; its click is handled in
        // rightImageListening.
        setImageRight(R.drawable.three_dian);
        setRightWhichShow(false);
        setLeftShow(true);
    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }

    @Override
    protected void rightImageListening() {
        super.rightImageListening();
        Bundle bundle = new Bundle();
        // Passes the current userJson, which may already include a remark or name changed by an
        // earlier result.
        bundle.putString("userJson", userJson);
        CommonTools.getInstance()
                   .startActivityForResult(PatientDetails_activity.this,
                                           PatientData_activity.class,
                                           bundle,
                                           101);
    }

    /**
     * 设置备注别名
     */
    private void toSettingRemark() {
        ll_patientand_details_settingRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Request code 100 is matched in onActivityResult together with result code 200.
                bundle.putString("userJson", userJson);
                CommonTools.getInstance()
                           .startActivityForResult(PatientDetails_activity.this,
                                                   SettingRemark_activity.class,
                                                   bundle,
                                                   100);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent or bad JSON throws inside this block; the catch only prints it, so
        // the page keeps its old values.
        try {
            if (requestCode == 100 && resultCode == 200) {
                // Both fields are replaced so that later launches of either child page forward the
                // new remark data.
                userJson = data.getStringExtra("userJson");
                user = JsonMananger.jsonToBean(userJson, User.class);
                tv_patientand__details_name.setText(user.getPatientName());
            } else if (requestCode == 101 && resultCode == 201) {
                String type = data.getStringExtra("type");
                // A "delete" result closes this page; the name update below still runs, because
                // finish does not return.
                if ("delete".equals(type)) {
                    finish();
                }
                getIntentToPatientList(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 PatientData_activity 修改返回的结果
     *
     * @param data
     */
    private void getIntentToPatientList(Intent data) {
        // Only a returned "username" changes anything. The user is re-serialised so userJson
        // matches the new name for the next child launch.
        if (data.getStringExtra("username") != null) {
            String username = data.getStringExtra("username");
            user.setPatientName(username);
            LogUtil.d(tag, "username" + username);
            userJson = JsonMananger.beanToJson(user);
            tv_patientand__details_name.setText(username);
        }
    }

    @Override
    protected void recycle() {
        // Drops both references when the base class recycles the page.
        user = null;
        userJson = null;
    }
}
