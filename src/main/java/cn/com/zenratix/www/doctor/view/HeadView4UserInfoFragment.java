/*
 * Builds the header card for a patient screen. It inflates its layout into itself, caches the
 * child views and routes every clickable area through one shared listener. setInfo fills the card
 * from a PatientInfo and switches between a growth-patient layout (userType "0") and an ordinary
 * one, storing the info and that flag. The click handler later reads that stored state to turn the
 * tapped view into an integer type code for the registered WTypeOnclickListener, so setInfo should
 * run before clicks are expected to report the right codes.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.WTypeOnclickListener;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.roundimageview.RoundedImageView;

public class HeadView4UserInfoFragment extends RelativeLayout {

    private Context mContext;
    private RoundedImageView ivHead;
    private TextView tvName;
    private ImageView ivSex;
    private TextView tvAge;
    private TextView tvPhone;
    private TextView tvNickname;
    private TextView tvAddress;
    /**
     * Kept from the last setInfo call, which may be null, so the click handler can re-check
     * hasBaby.
     */
    private PatientInfo mInfo;
    private TextView tvSecondName;
    private TextView tv_group_name;
    private WTypeOnclickListener mWTypeOnclickListener;
    private View tv_no_data;
    private View ll_jilu;
    private View ll_history;
    private View ll_table;
    private View ll_medical_record;
    private View ll_view5;
    private View ll_view6;
    private View view_1;
    private ImageView iv_view5;
    private ImageView iv_view6;
    private TextView tv_view5;
    private TextView tv_view6;
    private View ll_remind_layout;
    /**
     * True after setInfo sees userType "0"; it decides whether a tap on ll_view5 reports 7 or 6.
     */
    private boolean isChengzhang = false;


    public HeadView4UserInfoFragment(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.head_userinfo_fragment, this, true);

        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        ivSex = findViewById(R.id.iv_sex);
        tvAge = findViewById(R.id.tv_age);
        tvPhone = findViewById(R.id.tv_phone);
        tvNickname = findViewById(R.id.tv_nickname);
        tvAddress = findViewById(R.id.tv_address);
        tvSecondName = findViewById(R.id.tv_second_name);
        tv_group_name = findViewById(R.id.tv_group_name);
        tv_no_data = findViewById(R.id.tv_no_data);
        // mOnClickListener is a field initializer, which runs before this constructor body, so it
        // is already non-null when it is registered here.
        findViewById(R.id.ll_group_layout).setOnClickListener(mOnClickListener);
        findViewById(R.id.rl_user_info).setOnClickListener(mOnClickListener);
        ll_jilu = findViewById(R.id.ll_jilu);
        ll_jilu.setOnClickListener(mOnClickListener);
        ll_history = findViewById(R.id.ll_history);
        ll_history.setOnClickListener(mOnClickListener);
        ll_table = findViewById(R.id.ll_table);
        ll_table.setOnClickListener(mOnClickListener);
        ll_medical_record = findViewById(R.id.ll_medical_record);
        ll_medical_record.setOnClickListener(mOnClickListener);
        ll_view5 = findViewById(R.id.ll_view5);
        ll_view5.setOnClickListener(mOnClickListener);
        ll_view6 = findViewById(R.id.ll_view6);
        ll_view6.setOnClickListener(mOnClickListener);
        view_1 =findViewById(R.id.view_1);
        view_1.setOnClickListener(mOnClickListener);
        iv_view5 = findViewById(R.id.iv_view5);
        iv_view6 = findViewById(R.id.iv_view6);
        tv_view5 = findViewById(R.id.tv_view5);
        tv_view6 = findViewById(R.id.tv_view6);
        ll_remind_layout = findViewById(R.id.ll_remind_layout);
        findViewById(R.id.close11).setOnClickListener(mOnClickListener);


    }

    /**
     * A null patientInfo is stored but leaves every view as it was.
     */
    public void setInfo(final PatientInfo patientInfo) {
        this.mInfo = patientInfo;
        if (patientInfo != null) {

            // A null or empty name becomes "" before CommonTools.maxLength is applied with a limit
            // of 10.
            tvName.setText(CommonTools.getInstance().maxLength(TextUtils.isEmpty(patientInfo.patient_name) ? "" : patientInfo.patient_name, 10));
            tvNickname.setText("昵称：".concat(TextUtils.isEmpty(patientInfo.patient_nickname) ? "" : patientInfo.patient_nickname));
            tvAge.setText(TextUtils.isEmpty(patientInfo.patient_age) ? "" : patientInfo.patient_age);
            tvPhone.setText("电话：".concat(TextUtils.isEmpty(patientInfo.patient_tel) ? "" : patientInfo.patient_tel));

            // The literal "null-null" hides the address row, just as an empty value does.
            if (TextUtils.isEmpty(patientInfo.patient_add)
                    || patientInfo.patient_add.equals("null-null")) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText("地区：".concat(patientInfo.patient_add));
            }

            // The growth name row appears only when getCgrowthName returns non-empty text.
            String growthName = patientInfo.getCgrowthName();
            if (!TextUtils.isEmpty(growthName)) {
                tvSecondName.setVisibility(View.VISIBLE);
                tvSecondName.setText(growthName);
            } else {
                tvSecondName.setVisibility(View.GONE);
            }

            String entence = patientInfo.patient_pic;
            ImageLoaderManager.getInstance().loadCircle2(mContext, entence, ivHead, R.drawable.icon_patient_default);
            String sex = patientInfo.patient_sex;
            LogUtil.d("HeadView4UserInfoFragment","患者性别："+sex);
            // An empty sex hides the icon, and so does any value other than "1" or "2".
            if (TextUtils.isEmpty(sex)) {
                ivSex.setVisibility(View.GONE);
            } else {
                // 性别，1-男 2-女
                switch (sex) {
                    case "1":
                        ivSex.setVisibility(View.VISIBLE);
                        ivSex.setImageResource(R.drawable.tab_man);
                        break;
                    case "2":
                        ivSex.setVisibility(View.VISIBLE);
                        ivSex.setImageResource(R.drawable.tab_wuman);
                        break;
                    default:
                        ivSex.setVisibility(View.GONE);
                        break;
                }
            }

            // Example: groupName "A" shows "(A)"; an empty groupName shows "(未分组)".
            String groupName = patientInfo.groupName;
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(groupName)) {
                builder.append("(").append(groupName).append(")");
            } else {
                builder.append("(未分组)");
            }
            tv_group_name.setText(builder.toString());
            // Only the exact string "0" picks the growth layout; null, empty or any other userType
            // falls through to the ordinary one.
            if(!TextUtils.isEmpty(patientInfo.getUserType())&&patientInfo.getUserType().equals("0")){
                //成长患者
               isChengzhang = true;
                ll_jilu.setVisibility(GONE);
                ll_history.setVisibility(GONE);
                ll_table.setVisibility(GONE);
                ll_medical_record.setVisibility(GONE);
                // INVISIBLE keeps ll_view6's space in the row, unlike the GONE entries above.
                ll_view6.setVisibility(View.INVISIBLE);
                tv_view5.setText(getResources().getString(R.string.growth_portfolio_text));
                iv_view5.setImageResource(R.drawable.icon_growth_portfolio);
                view_1.setVisibility(View.INVISIBLE);
            }else{
                //普通患者
                isChengzhang = false;
                ll_jilu.setVisibility(View.VISIBLE);
                ll_history.setVisibility(View.VISIBLE);
                ll_table.setVisibility(View.VISIBLE);
                ll_medical_record.setVisibility(View.VISIBLE);
                tv_view5.setText(getResources().getString(R.string.health_records_text));
                iv_view5.setImageResource(R.drawable.icon_health_record);
                // hasBaby must be exactly "1" to take this branch.
                if(!TextUtils.isEmpty(patientInfo.hasBaby)&&patientInfo.hasBaby.equals("1")){
                    ll_view6.setVisibility(View.VISIBLE);
                    view_1.setVisibility(View.VISIBLE);
                }else{
                    // Without a baby, the sixth entry is relabelled as the reminder setting, and
                    // the click handler then reports 14 for it.
                    ll_view6.setVisibility(View.VISIBLE);
                    iv_view6.setImageResource(R.drawable.icon_visit_remind2);
                    tv_view6.setText("提醒设置");
                    view_1.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The value goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or GONE.
     */
    public void setEmptyZhenliao(int visibility) {
        tv_no_data.setVisibility(visibility);
    }

    /**
     * true shows the reminder bar; false removes it from the layout with GONE.
     */
    public void showVisitRemindTips(boolean isVisit) {
        LogUtil.e("showVisitRemindTips==>"+isVisit);
        ll_remind_layout.setVisibility(isVisit?VISIBLE:GONE);
    }

    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Codes: 0 group, 3 user info, 4 jilu, 1 history, 2 table, 5 medical record, 6 or 7
            // for ll_view5, 7 or 14 for ll_view6, 14 for view_1.
            int type = -1;
            switch (v.getId()) {
                case R.id.ll_group_layout:
                    type = 0;
                    break;
                case R.id.rl_user_info:
                    type = 3;
                    break;
                case R.id.ll_jilu:
                    type = 4;
                    break;
                case R.id.ll_history:
                    type = 1;
                    break;
                case R.id.ll_table:
                    type = 2;
                    break;
                case R.id.ll_medical_record:
                    type = 5;
                    break;
                case R.id.ll_view5:
                    // Growth patients get 7 here, the same code ll_view6 gives for a patient with
                    // a baby.
                    if (isChengzhang) {
                        type = 7;
                    } else {
                        type = 6;
                    }
                    break;
                case R.id.ll_view6:
                    // This reads mInfo; a null info gives 14. The hasBaby test must match the
                    // one in setInfo.
                    if (mInfo != null && !TextUtils.isEmpty(mInfo.hasBaby) && mInfo.hasBaby.equals("1")) {
                        type = 7;
                    } else {
                        type = 14;
                    }
                    break;


                case R.id.view_1:
                    type = 14;
                    break;



                //关闭随访提示
                case R.id.close11:
                    // Closing the reminder bar leaves type at -1, and that -1 is still passed to
                    // the listener below.
                    ll_remind_layout.setVisibility(GONE);
                    break;
            }
            // The listener receives null as its second argument for every tap.
            if (mWTypeOnclickListener != null) {
                mWTypeOnclickListener.typeOnclick(type, null);
            }
        }
    };

    /**
     * After this, taps reach no listener because of the null check in onClick.
     */
    public void destory() {
        mWTypeOnclickListener = null;
        mContext = null;
    }


    public void setWTypeOnclickListener(WTypeOnclickListener mWTypeOnclickListener) {
        this.mWTypeOnclickListener = mWTypeOnclickListener;
    }

}
