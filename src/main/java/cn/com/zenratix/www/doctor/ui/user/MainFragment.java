/*
 * Shows a doctor's own profile card, earnings, points, value-added service fee, filing status and
 * platform certification status, and opens the related screens from a menu. Profile text comes
 * from the DoctorInfoManager singleton through bindDoctorInfo, which runs once from initData,
 * again from onResume only when UserCenterUtils flags a change, and on every onTabSelect. Earnings
 * come from mDataManager in getEarning and are rendered by setAmount, which also caches the values
 * that onClick later reads. Every menu tap except settings and phone service first needs verify
 * status "1". Screens started for a result come back through onActivityResult, where request codes
 * 13, 321 and 322 choose what to refresh.
 */
package cn.com.zenratix.www.doctor.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnTabSelectListener;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.PhoneServerPopwindow;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.DoctorIdCardActivity;
import cn.com.zenratix.www.doctor.ui.user.bean.DoctorInfo;
import cn.com.zenratix.www.doctor.ui.user.mine.EditActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.NoticeActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.Setting_activity;
import cn.com.zenratix.www.doctor.ui.user.myearning.MyEarning;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.Earning;
import cn.com.zenratix.www.doctor.ui.user.point.MyPointActivity;
import cn.com.zenratix.www.doctor.ui.user.point.MyPointsDetailsActivity;
import cn.com.zenratix.www.doctor.ui.user.prescription.PrescriptionNotesActivity;
import cn.com.zenratix.www.doctor.ui.user.promptly.BeiAnStateActivity;
import cn.com.zenratix.www.doctor.ui.user.promptly.Promptly2Activity;
import cn.com.zenratix.www.doctor.ui.user.promptly.PromptlyActivity;
import cn.com.zenratix.www.doctor.ui.user.recipel.MyRecipelActivity;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.ServiceManager;
import cn.com.zenratix.www.doctor.ui.user.totorial.UsingTotorialActivity;
import cn.com.zenratix.www.doctor.ui.user.valueadd.ValueAddActivity;
import cn.com.zenratix.www.doctor.utils.CardManager;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面fragment
 */

public class MainFragment extends BaseFragment implements View.OnClickListener, OnTabSelectListener {

    private ImageView iv_dpctorHead;

    private TextView tv_gonggao;
    private TextView tv_hospital;
    private TextView tv_name;
    private TextView tv_office_title;
    private TextView tv_level;
    private TextView tv_point;
    private View ll_point;
    private View ll_zzfw;
    private TextView tv_zzfw;
    private View ll_record;
    private View ll_notes;
    /**
     * Created in initView and destroyed and set to null in recycle, so phoneserver relies on
     * recycle not having run yet.
     */
    private PhoneServerPopwindow phoneServerPopwindow;
    private View iv_mine_money_red_point;
    private View iv_qingdan_red_point;
    /**
     * Copied from the earnings response by setAmount; it is an empty string until the first
     * response arrives, and in onClick "1" opens the points details screen and "2" opens the
     * points screen.
     */
    private String isShowIntegral = "";
    /**
     * Local snapshot built only on the first bindDoctorInfo call; afterwards only its filing
     * status and photo URL change, and setDoctorImg compares against that URL to skip reloading
     * the same avatar.
     */
    private DoctorInfo doctorInfo;

    @Override
    protected void recycle() {
        // Releases the popup and drops the reference so it is not used after the view is torn
        // down.
        super.recycle();
        if (phoneServerPopwindow != null) {
            phoneServerPopwindow.destroy();
            phoneServerPopwindow = null;
        }
    }

    private TextView tv_earning;
    /**
     * True while an earnings request is in flight, so repeated triggers such as a tab select plus
     * a result code 321 send only one request; both callbacks reset it.
     */
    private boolean ifLoadingGetEarning = false;

    //备案信息
    private TextView mTv_beian_state;
    /**
     * Filing status read in bindDoctorInfo; onClick uses empty to mean not yet filed and any other
     * value to open the status screen.
     */
    private String mInternetAuitStatus;

    //平台信息
    private TextView tv_pingtai_state;
    /**
     * Written both by bindDoctorInfo and by the ll_pingtai click, which re-reads it from
     * DoctorInfoManager instead of trusting the cached value.
     */
    private String realNameStatus;
    private String platformStatus;

    private TextView mTv_dianzan;

    @Override
    protected void initView() {

        // The popup is built before the views are bound, and bindDoctorInfo calls initView again
        // when tv_gonggao is still null, which builds a fresh popup.
        phoneServerPopwindow = new PhoneServerPopwindow(getFragmentActivity());

        iv_dpctorHead = findViewById(R.id.iv_dpctorHead);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_name = findViewById(R.id.tv_name);
        tv_office_title = findViewById(R.id.tv_office_title);
        tv_level = findViewById(R.id.tv_level);
        tv_earning = findViewById(R.id.tv_earning);
        ll_point = findViewById(R.id.ll_my_point);
        ll_zzfw = findViewById(R.id.ll_zzfw);
        ll_zzfw.setOnClickListener(this);
        tv_zzfw = findViewById(R.id.tv_zzfw);
        tv_point = findViewById(R.id.tv_point);
        mTv_beian_state = findViewById(R.id.tv_beian_state);
        tv_pingtai_state = findViewById(R.id.tv_pingtai_state);
        mTv_dianzan = findViewById(R.id.tv_dianzan);
        iv_mine_money_red_point = findViewById(R.id.iv_mine_money_red_point);
        iv_qingdan_red_point = findViewById(R.id.iv_qingdan_red_point);

        tv_gonggao = findViewById(R.id.tv_gonggao);
        findViewById(R.id.img_head_bg).setOnClickListener(this);
        findViewById(R.id.ll_mine_gonggao).setOnClickListener(this);
        findViewById(R.id.ll_my_earning).setOnClickListener(this);
        findViewById(R.id.ll_my_point).setOnClickListener(this);
        findViewById(R.id.ll_beian).setOnClickListener(this);
        findViewById(R.id.ll_pingtai).setOnClickListener(this);
        ll_record = findViewById(R.id.ll_record);
        ll_record.setOnClickListener(this);
        findViewById(R.id.service_manager).setOnClickListener(this);
        ll_notes = findViewById(R.id.ll_notes);
        ll_notes.setOnClickListener(this);
        findViewById(R.id.ll_server).setOnClickListener(this);
        findViewById(R.id.help_video).setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);

        // Shows the available amount cached by an earlier setAmount call so the field is not blank
        // before a fresh response; an empty cache leaves the layout's own text.
        String amount = CardManager.getInstance().getAmount();
        if (!TextUtils.isEmpty(amount)) {
            tv_earning.setText(amount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared at the end of bindDoctorInfo, so returning to this screen rebinds
        // only once per change reported through UserCenterUtils.
        if (UserCenterUtils.getInstance().isDoctorInfoStatusChanged4TabThree) {
            bindDoctorInfo(false);
        }
        // The list red point is shown when any one of the three unread list counters is above
        // zero, and hidden only when all three are zero.
        iv_mine_money_red_point.setVisibility(UserCenterUtils.getInstance().getNewServiceMoneyCount() ? View.VISIBLE : View.GONE);
        iv_qingdan_red_point.setVisibility(
                (UserCenterUtils.getInstance().getQingdanPingtaiCount() > 0 || UserCenterUtils.getInstance().getQingdanZhanwaiCount() > 0 ||
                        UserCenterUtils.getInstance().getQingdanXianxiaCount() > 0) ? View.VISIBLE : View.GONE
        );
    }

    @Override
    protected void initData() {
        // Passing true forces the avatar to load even if its URL matches the snapshot.
        bindDoctorInfo(true);
    }

    /**
     * The shown total is the available amount plus the frozen amount, rounded half-up to two
     * places: "12.345" plus "0.5" gives 12.845, shown as "12.85". A null or non-numeric amount
     * string makes the BigDecimal constructor throw.
     */
    private void setAmount(Earning earning) {
        if (earning == null) {
            LogUtil.d(tag, "earning = null");
            return;
        }
        String availableAmount = earning.getEarning();
        String freezeAmount = earning.getEarning_freeze();
        BigDecimal sumEarning = new BigDecimal(availableAmount).add(new BigDecimal(freezeAmount)).setScale(2, RoundingMode.HALF_UP);
        String integral = earning.getIntegral();
        // Caches only the available part, not the summed total, for initView to show next time;
        // the points value is stored in preferences under "integral".
        CardManager.getInstance().setAmount(availableAmount);
        PreferenceUtils.getInstance().setPreferences("integral", integral);
        tv_earning.setText(sumEarning.toString());
        isShowIntegral = earning.getIsShowIntegral();
        // Values "1" and "2" show the points row with the points value; empty or any other value
        // hides it, which also hides the only way to reach the points screens.
        if (!TextUtils.isEmpty(isShowIntegral)) {
            if (isShowIntegral.equals("1") || isShowIntegral.equals("2")) {//显示积分
                tv_point.setText(integral);
                ll_point.setVisibility(View.VISIBLE);
            } else {//不显示积分
                ll_point.setVisibility(View.GONE);
            }
        } else {//不显示积分
            ll_point.setVisibility(View.GONE);
        }
        String isShowZzServiceFee = earning.getIsShowZzServiceFee();
        // The fee row shows only for "1", and its value is the fee minus the frozen fee, rounded
        // half-up to two places: "100.00" minus "30.5" gives "69.50".
        if (!TextUtils.isEmpty(isShowZzServiceFee) && isShowZzServiceFee.equals("1")) {//显示增值服务费
            String zzServiceFee = earning.getZzServiceFee();
            String zzServiceFeeFreeze = earning.getZzServiceFeeFreeze();
            BigDecimal availableZzServiceFee = new BigDecimal(zzServiceFee).subtract(new BigDecimal(zzServiceFeeFreeze)).setScale(2, RoundingMode.HALF_UP);
            tv_zzfw.setText(availableZzServiceFee.toString());
            ll_zzfw.setVisibility(View.VISIBLE);
        } else {//不显示增值服务费
            ll_zzfw.setVisibility(View.GONE);
        }
        LogUtil.d(tag, "医生收入 积分 设置成功");
    }

    @Override
    public void onClick(View v) {
        // Settings and phone service are handled first and work whatever the verify status is;
        // every other id falls into the gated branch.
        int id = v.getId();
        if (id == R.id.ll_setting) {
            MobclickAgent.onEvent(getContext(), "doctor052");
            settingMain();
        } else if (id == R.id.ll_server) {
            MobclickAgent.onEvent(getContext(), "doctor051");
            phoneserver();
        } else {//权限部分
            // Only the exact status "1" unlocks the menu; null, empty or any other value asks the
            // host activity to lock the fragment, and the cast requires the host to be a
            // GeneralFrameActivity.
            String ifAuthentication = DoctorInfoManager.getInstance().getVerifyStatus();
            if (TextUtils.isEmpty(ifAuthentication) || !"1".equals(ifAuthentication)) {
                ((GeneralFrameActivity) getActivity()).lockFragment(); //锁住界面
            } else {
                if (id == R.id.ll_mine_gonggao) {
                    // Request code 13 makes onActivityResult re-read the announcement text after
                    // editing.
                    CommonTools.getInstance().startActivityForResult(getActivity(), NoticeActivity.class, null, 13);
                } else if (id == R.id.img_head_bg) {
                    adept();
                } else if (id == R.id.ll_beian) {
                    MobclickAgent.onEvent(getContext(), "doctor047");
                    // Not filed yet: the "firstBeian" preference defaults to true, so a doctor
                    // with no stored value gets the first-time screen.
                    if (TextUtils.isEmpty(mInternetAuitStatus)) {//未备案
                        boolean firstBeian = PreferenceUtils.getInstance().getPreferences("firstBeian", true);
                        if (firstBeian) {//第一次备案
                            CommonTools.getInstance().startActivity(getActivity(), PromptlyActivity.class, null);
                        } else {//第二次备案
                            CommonTools.getInstance().startActivity(getActivity(), Promptly2Activity.class, null);
                        }
                    } else {//审核中,备案失败，备案成功
                        CommonTools.getInstance().startActivity(getActivity(), BeiAnStateActivity.class, null);
                    }
                } else if (id == R.id.ll_pingtai) {//平台实名认证
                    // "1" only shows a toast; empty or any other status opens the ID card screen
                    // with the same bundle and request code 112 in both branches.
                    if (!TextUtils.isEmpty((realNameStatus = DoctorInfoManager.getInstance().getRealNameStatus()))) {
                        if (realNameStatus.equals("1")) {
                            toast("已实名");
                        } else {
                            //跳转到实名认证页面
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("show_yhzs_button", false);
                            bundle.putBoolean("isShowBeian", true);
                            bundle.putInt("come_from", 3);
                            CommonTools.getInstance().startActivityForResult(getActivity(), DoctorIdCardActivity.class, bundle, 112);
                        }
                    } else {//未实名
                        //跳转到实名认证页面
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("show_yhzs_button", false);
                        bundle.putBoolean("isShowBeian", true);
                        bundle.putInt("come_from", 3);
                        CommonTools.getInstance().startActivityForResult(getActivity(), DoctorIdCardActivity.class, bundle, 112);
                    }
                } else if (id == R.id.ll_my_earning) {//我的收益
                    // Clears the new-income flag and its red point before opening the earnings
                    // screen; request code 321 refreshes earnings when it returns OK.
                    UserCenterUtils.getInstance().setNewServiceMoneyCount(false);
                    iv_mine_money_red_point.setVisibility(View.GONE);
                    CommonTools.getInstance().startActivityForResult(getActivity(), MyEarning.class, null, 321);
                } else if (id == R.id.ll_my_point) {//我的积分
                    // Tapping before the first earnings response does nothing, and values other
                    // than "1" and "2" also fall through without action.
                    if (TextUtils.isEmpty(isShowIntegral)) {
                        return;
                    }
                    if (isShowIntegral.equals("1")) {//跳转到积分明细
                        CommonTools.getInstance().startActivity(getActivity(), MyPointsDetailsActivity.class, null);
                    } else if (isShowIntegral.equals("2")) {
                        CommonTools.getInstance().startActivityForResult(getActivity(), MyPointActivity.class, null, 321);
                    }

                } else if (id == R.id.ll_record) {//开药记录
                    MobclickAgent.onEvent(getContext(), "doctor048");
                    // Request code 322 lets onActivityResult read which list sources were viewed
                    // and mark them read on the server.
                    CommonTools.getInstance().startActivityForResult(getActivity(), MyRecipelActivity.class, null, 322);
                } else if (id == R.id.service_manager) {//服务管理
                    MobclickAgent.onEvent(getContext(), "doctor049");
                    serviceManager();
                } else if (id == R.id.ll_notes) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromHome", false);
                    CommonTools.getInstance().startActivity(getActivity(), PrescriptionNotesActivity.class, bundle);
                } else if (id == R.id.ll_zzfw) {
                    // Uses code 321 like the earnings and points screens so the fee shown here is
                    // refreshed on return.
                    CommonTools.getInstance().startActivityForResult(getActivity(), ValueAddActivity.class, null, 321);
                } else if (id == R.id.ll_server) {//电话客服
                    MobclickAgent.onEvent(getContext(), "doctor051");
                    phoneserver();

                } else if (id == R.id.help_video) {
                    MobclickAgent.onEvent(getContext(), "doctor050");
                    // Also uses code 321, so an OK result from the tutorial screen triggers an
                    // earnings refresh as well.
                    CommonTools.getInstance().startActivityForResult(getActivity(), UsingTotorialActivity.class, null, 321);

                }
            }
        }

    }

    /**
     * 服务管理
     */
    private void serviceManager() {
        // Started without a result, so nothing on this screen refreshes when it closes.
        CommonTools.getInstance().startActivity(getActivity(), ServiceManager.class, null);
    }


    private void settingMain() {
        // Settings is opened through the base fragment's helper rather than CommonTools, and no
        // result is expected.
        startNewActivity(Setting_activity.class);
    }

    /**
     * 编辑
     */
    private void adept() {
        // Request code 10 has no branch in this class's onActivityResult, so profile changes show
        // up through bindDoctorInfo on a later resume or tab select.
        CommonTools.getInstance().startActivityForResult(getActivity(), EditActivity.class, null, 10);
    }

    private void phoneserver() {
        // Shown centered on screen; it needs initView to have run and recycle not yet to have run.
        phoneServerPopwindow.showPopInScreenMiddle();
    }


    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_main;
    }


    /**
     * 绑定医生信息
     */
    public void bindDoctorInfo(boolean isInit) {
        // Every call re-reads all fields from DoctorInfoManager, so the shown text always follows
        // the manager's current values rather than the local snapshot.
        LogUtil.d(tag, "bindDoctorInfo()====>>>");

        final String departmentName = DoctorInfoManager.getInstance().getDepartmentName();
        final String doctorName = DoctorInfoManager.getInstance().getDoctorName();
        final String level = DoctorInfoManager.getInstance().getLevel();
        final String hospitalName = DoctorInfoManager.getInstance().getHospitalName();
        String doctorTitle = DoctorInfoManager.getInstance().getDoctorTitle();
        int likeNum = DoctorInfoManager.getInstance().getLikeNum();    //点赞数
        String photoUrl = DoctorInfoManager.getInstance().getPhotoUrl();//获取头像地址
        String doctorSex = DoctorInfoManager.getInstance().getDoctorSex();//男1
        String doctorAnnounce = DoctorInfoManager.getInstance().getDoctorAnnounce();

        // The snapshot's name, level and other fields are set only here, once; later calls leave
        // them as they were.
        if (doctorInfo == null) {
            doctorInfo = new DoctorInfo();
            doctorInfo.setDepartmentName(departmentName);
            doctorInfo.setDoctorName(doctorName);
            doctorInfo.setLevel(level);
            doctorInfo.setHospitalName(hospitalName);
            doctorInfo.setDoctorTitle(doctorTitle);
            doctorInfo.setLikeNum(likeNum);
            doctorInfo.setDoctorSex(doctorSex);
        }
        // A value of "0" hides the record or notes row; empty or any other value, or no stored
        // info object at all, shows it.
        if (DoctorInfoManager.getInstance().getDoctorInfo() != null) {
            String showDoctorOrder = DoctorInfoManager.getInstance().getDoctorInfo().getShowDoctorOrder();
            if (!TextUtils.isEmpty(showDoctorOrder)) {
                if (showDoctorOrder.equals("0")) {
                    ll_record.setVisibility(View.GONE);
                } else {
                    ll_record.setVisibility(View.VISIBLE);
                }
            } else {
                ll_record.setVisibility(View.VISIBLE);
            }

            String showDrugUsageLog = DoctorInfoManager.getInstance().getDoctorInfo().getShowDrugUsageLog();
            if (!TextUtils.isEmpty(showDrugUsageLog)) {
                if (showDrugUsageLog.equals("0")) {
                    ll_notes.setVisibility(View.GONE);
                } else {
                    ll_notes.setVisibility(View.VISIBLE);
                }
            } else {
                ll_notes.setVisibility(View.VISIBLE);
            }
        } else {
            ll_record.setVisibility(View.VISIBLE);
            ll_notes.setVisibility(View.VISIBLE);
        }

        // Binds the views first if this runs before initView, since the text updates below
        // dereference them.
        if (tv_gonggao == null) initView();

        if (!TextUtils.isEmpty(doctorAnnounce)) {
            tv_gonggao.setText(doctorAnnounce);
        } else {
            tv_gonggao.setText("点击编辑");
        }

        // A null URL skips the avatar entirely and leaves the old image, while an empty URL goes
        // on to load the default image.
        if (photoUrl != null) {
            setDoctorImg(photoUrl, isInit);
        }

        if (mTv_dianzan != null) {
            mTv_dianzan.setText(likeNum + "");
        }

        // Each field is written only when it has a value, so an empty value keeps whatever text
        // the view already shows.
        if (hospitalName != null && !TextUtils.isEmpty(hospitalName) && tv_hospital != null) {
            CommonTools.getInstance().setText(tv_hospital, hospitalName);
        }

        if (doctorName != null && !TextUtils.isEmpty(doctorName) && tv_name != null) {
            CommonTools.getInstance().setText(tv_name, doctorName);
        }

        if (departmentName != null && doctorTitle != null && !TextUtils.isEmpty(departmentName)
                && !TextUtils.isEmpty(doctorTitle) && tv_office_title != null) {
            // Department and title are joined with " | ": department "A" and title "B" give "A |
            // B"; if either is empty neither is shown.
            CommonTools.getInstance().setText(tv_office_title, departmentName.concat(" | ".concat(doctorTitle)));
        }

        if (level != null && !TextUtils.isEmpty(level) && tv_level != null) {
            CommonTools.getInstance().setText(tv_level, level);
        }

        // 备案信息
        mInternetAuitStatus = DoctorInfoManager.getInstance().getInternetAuitStatus();
        doctorInfo.setInternetAuitStatus(mInternetAuitStatus);
        // Empty shows the prompt to file; "1", "2" and "0" each map to a fixed label, and any
        // other value leaves the previous label in place.
        if (TextUtils.isEmpty(mInternetAuitStatus)) {
            mTv_beian_state.setText("去备案");
        } else {
            switch (mInternetAuitStatus) {
                case "1":
                    mTv_beian_state.setText("备案成功");
                    break;
                case "2":
                    mTv_beian_state.setText("备案失败");
                    break;
                case "0":
                    mTv_beian_state.setText("审核中");
                    break;
            }
        }

        //平台信息
        platformStatus = DoctorInfoManager.getInstance().getPlatformStatus();
        // No real-name status clears the label; "1" lets the platform status pick text and colour,
        // with an empty platform status shown like "0"; any other real-name value shows the red
        // not-verified label.
        if (TextUtils.isEmpty((realNameStatus = DoctorInfoManager.getInstance().getRealNameStatus()))) {
            tv_pingtai_state.setText("");
        } else {
            if (realNameStatus.equals("1")) {
                if (!TextUtils.isEmpty(platformStatus)) {
                    switch (platformStatus) {
                        case "1":
                            tv_pingtai_state.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_zhu_460));
                            tv_pingtai_state.setText("已实名，平台审核中");
                            break;
                        case "3":
                            tv_pingtai_state.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_FF4444));
                            tv_pingtai_state.setText("已实名，平台审核不通过");
                            break;
                        case "2":
                            tv_pingtai_state.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_999999));
                            tv_pingtai_state.setText("已实名，平台审核已通过");
                            break;
                        case "0":
                            tv_pingtai_state.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_zhu_460));
                            tv_pingtai_state.setText("已实名，待平台审核");
                            break;
                    }
                } else {
                    tv_pingtai_state.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_zhu_460));
                    tv_pingtai_state.setText("已实名，待平台审核");
                }
            } else {
                tv_pingtai_state.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_FF4444));
                tv_pingtai_state.setText("未实名，待平台审核");
            }
        }
        // Cleared only after every field is bound, so onResume skips rebinding until
        // UserCenterUtils flags a new change.
        UserCenterUtils.getInstance().isDoctorInfoStatusChanged4TabThree = false;
    }

    /**
     * @param url    头像地址
     * @param isInit true-重新加载头像
     */
    public void setDoctorImg(String url, boolean isInit) {
        LogUtil.d("setDoctorImg", "photoUrl : " + url);
        LogUtil.d("setDoctorImg", "doctorInfo : " + (doctorInfo != null ? doctorInfo.getPhotoUrl() : ""));
        // With no URL, the default head image comes from DoctorInfoManager, drawn as a circle with
        // the woman placeholder as fallback.
        if (TextUtils.isEmpty(url)) {
            int defaultImg = DoctorInfoManager.getInstance().getDefaultHeadImg();
            if (iv_dpctorHead != null) {
                ImageLoaderManager.getInstance().
                        loadLocalCircleForColor(getFragmentActivity(), defaultImg, iv_dpctorHead, R.drawable.default_woman, "#FFDDDDDD");
            }
        } else {
            // Reloads when isInit is true or the URL differs from the snapshot's, then stores the
            // URL so the next call with the same URL is skipped; the snapshot is always built by
            // bindDoctorInfo before this point.
            if (isInit || (doctorInfo != null && !url.equals(doctorInfo.getPhotoUrl()))) {//加载新头像
                doctorInfo.setPhotoUrl(url);
                // Sex "1" picks the man placeholder; any other value picks the woman placeholder.
                if (DoctorInfoManager.getInstance().getDoctorSex().equals("1")) {//默认头像 男1
                    ImageLoaderManager.getInstance().loadCircleForColor(getFragmentActivity(), url, iv_dpctorHead, R.drawable.default_man, "#FFDDDDDD");
                } else {
                    ImageLoaderManager.getInstance().loadCircleForColor(getFragmentActivity(), url, iv_dpctorHead, R.drawable.default_woman, "#FFDDDDDD");
                }
            }
        }
    }


    @Override
    public void onTabSelect() {
        //请求网络数据
        bindDoctorInfo(false);
        // Each tab select refreshes the profile from the manager and asks the server for earnings,
        // subject to the in-flight guard.
        LogUtil.e("getEarning===>>", "fetchData()=========>>>>>>>>>>>");
        getEarning();
    }

    //有新的服务收益后会调用此方法
    public void showServiceReceiverMoneyRedPoint() {
        // A null view means the layout is not bound yet, so neither the red point nor the earnings
        // refresh happens.
        if (iv_mine_money_red_point != null) {
            iv_mine_money_red_point.setVisibility(View.VISIBLE);
            getEarning();//有了新的收益要刷新页面上的收益
        }
    }

    //用户有新清单后会调用此方法
    public void showQingdanRedPoint() {
        if (iv_qingdan_red_point != null) {
            iv_qingdan_red_point.setVisibility(View.VISIBLE);
        }
    }

    // 请求收益
    private void getEarning() {
        // A second call while a request is pending returns at once; the pending response updates
        // the view instead.
        if (ifLoadingGetEarning) {
            return;
        }
        ifLoadingGetEarning = true;
        // The request runs on the IO scheduler and both callbacks run on the main thread, which
        // lets them touch the views directly.
        mDataManager
                .getAmount("EARNING")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Earning>() {
                    @Override
                    protected void onSuccees(Earning earning) throws Exception {
                        // The flag is cleared before rendering, so an exception in setAmount still
                        // leaves later refreshes free to run.
                        ifLoadingGetEarning = false;
                        LogUtil.d(tag, "获取医生的收入成功");
                        setAmount(earning);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        ifLoadingGetEarning = false;
                        LogUtil.d(tag, "getEarning()==>" + e.getLocalizedMessage());
                        // Only gateway errors reach the user as a toast; network and other
                        // failures are only logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "获取医生的收入 积分请求已发送");
    }

    //重置清单已读状态
    private void reSetQingdanNoRead(final String orderSource) {
        // Sends the task name with one list source; the call is fire-and-forget, and success or
        // failure is only logged.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "ORDER_MARK_READ");
        map.put("orderSource", orderSource);
        mDataManager
                .orderMarkRead(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        LogUtil.d(tag, "我的清单设置已读 orderSource=onSuccees()=" + orderSource);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "我的清单设置已读 orderSource=onFailure()=" + orderSource);
                    }
                });
        LogUtil.d(tag, "我的清单设置已读 orderSource==" + orderSource);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("mine===>>", "onActivityResult()=======>>>>>>>>>>>" + requestCode);

        // Any result other than OK, including a cancel, is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.d(tag, "onActivityResult  resultCode != RESULT_OK");
            return;
        }

        if (requestCode == 13) {

            // Re-reads the announcement from the manager, where the notice screen is expected to
            // have stored it, and falls back to the edit prompt when empty.
            String announce = DoctorInfoManager.getInstance().getDoctorAnnounce();
            LogUtil.d("announce", announce);
            if (!TextUtils.isEmpty(announce)) {
                tv_gonggao.setText(announce);
            } else {
                tv_gonggao.setText("点击编辑");
            }
        } else if (requestCode == 321) {
            LogUtil.e("getEarning===>>", "onActivityResult()==getEarning()=======>>>>>>>>>>>");
            // Shared by the earnings, points, value-added and tutorial screens, so returning from
            // any of them refreshes the amounts.
            getEarning();
        } else if (requestCode == 322) {
            LogUtil.e("mine===>>", "onActivityResult()==resetQingdan noRead=======>>>>>>>>>>>");
            // Each extra that is true sends its own mark-read request, with "resetPingtai" sent as
            // source "0", "resetZhanwai" as "1" and "resetXianxia" as "3"; missing extras default
            // to false.
            if (data != null) {
                boolean resetPingtai = data.getBooleanExtra("resetPingtai", false);
                boolean resetZhanwai = data.getBooleanExtra("resetZhanwai", false);
                boolean resetxianxia = data.getBooleanExtra("resetXianxia", false);
                if (resetPingtai) {
                    reSetQingdanNoRead("0");
                    LogUtil.e("mine===>>", "onActivityResult()==resetPingtai noRead=======>>>>>>>>>>>" + "true");
                }
                if (resetZhanwai) {
                    reSetQingdanNoRead("1");
                    LogUtil.e("mine===>>", "onActivityResult()==resetZhanwai noRead=======>>>>>>>>>>>" + "true");
                }
                if (resetxianxia) {
                    reSetQingdanNoRead("3");
                    LogUtil.e("mine===>>", "onActivityResult()==resetZhanwai noRead=======>>>>>>>>>>>" + "true");
                }
            }

        }
    }
}
