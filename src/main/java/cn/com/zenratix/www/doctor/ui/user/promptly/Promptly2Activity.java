/*
 * Shows the internet-hospital record checklist: it loads each required item's status from the
 * server, shows it in its row, and enables the submit button only when every item is complete.
 * Tapping a row opens that item's editor for a result. Request code 10086 is used for document
 * editors and 10 for the two profile text editors. When an editor returns RESULT_OK,
 * onActivityResult fetches the statuses again, so the rows and the button are always set from the
 * latest server data. The agreement link uses a cached URL table and fetches it first if empty. A
 * successful submit updates local state and moves to the record status screen.
 */
package cn.com.zenratix.www.doctor.ui.user.promptly;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.DoctorCertificaActivity;
import cn.com.zenratix.www.doctor.ui.certify.DoctorIdCardActivity;
import cn.com.zenratix.www.doctor.ui.certify.DoctorPhotoActivity;
import cn.com.zenratix.www.doctor.ui.certify.SelectNewOrOldActivity;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.user.mine.DoctorStateActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.GoodAtActivity;
import cn.com.zenratix.www.doctor.ui.user.promptly.bean.PromptlyBean;
import cn.com.zenratix.www.doctor.ui.user.sign.MySignActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 互联网医院备案
 */
public class Promptly2Activity extends BaseActivity implements View.OnClickListener{

    /**
     * Status labels for each checklist row; mTv_promptly_submin is the submit button whose enabled
     * state is decided in hospiTalRecordData.
     */
    private TextView mTv_idcard_dec;
    private TextView mTv_professor_dec;
    private TextView mTv_dictate_dec;
    private TextView mTv_certified_dec;
    private TextView mTv_promptly_submin;
    private TextView tv_sign;
    private TextView tv_user_photo;
    private TextView tv_jianli;
    private TextView tv_shanchang;

    /**
     * Per-item records from the last successful fetch. Each stays null until loaded or when the
     * server omits that section, and is passed to its editor as the "data" extra.
     */
    private PromptlyBean.IdCardBean mIdCard;
    private PromptlyBean.PracticeBean mPractice;
    private PromptlyBean.ProfessionalBean mProfessional;
    private PromptlyBean.QualificationBean mQualification;
    private PromptlyBean.ManualSignBean mManualSignBean;
    private PromptlyBean.DoctorPhotoBean mPhotoBean;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_promptly2;
    }
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        setPublicTitleText("互联网医院备案");
        mTv_idcard_dec = (TextView) findViewById(R.id.tv_idcard_dec);
        mTv_professor_dec = (TextView) findViewById(R.id.tv_professor_dec);
        mTv_dictate_dec = (TextView) findViewById(R.id.tv_dictate_dec);
        mTv_certified_dec = (TextView) findViewById(R.id.tv_certified_dec);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_user_photo = (TextView) findViewById(R.id.tv_user_photo);
        tv_jianli = (TextView) findViewById(R.id.tv_jianli);
        tv_shanchang = (TextView) findViewById(R.id.tv_shanchang);
        mTv_promptly_submin = (TextView) findViewById(R.id.tv_promptly_submin);
        // Starts disabled so it cannot be pressed before the status fetch has decided whether
        // everything is complete.
        mTv_promptly_submin.setEnabled(false);
        initListener();
    }

    private void initListener() {
        findViewById(R.id.llt_idcard).setOnClickListener(this);
        findViewById(R.id.llt_professor).setOnClickListener(this);
        findViewById(R.id.llt_dictate).setOnClickListener(this);
        findViewById(R.id.llt_certified).setOnClickListener(this);
        findViewById(R.id.tv_promptly_xie).setOnClickListener(this);
        findViewById(R.id.llt_sign).setOnClickListener(this);
        findViewById(R.id.llt_user_photo).setOnClickListener(this);
        findViewById(R.id.llt_jianli).setOnClickListener(this);
        findViewById(R.id.llt_shanchang).setOnClickListener(this);
        mTv_promptly_submin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Cached texts are shown first so those rows are filled while the request is pending; the
        // fetch result then overwrites them with the server's prefix values.
        setSpeAndDes();
        hospiTalRecordData();
    }

    private void hospiTalRecordData() {
        // Request runs on the io scheduler and callbacks run on the main thread, which the
        // TextView updates below need.
        mDataManager.hospiTalRecordData("HOSPITAL_RECORD_DATA").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PromptlyBean>(this,true) {
                    @Override
                    protected void onSuccees(PromptlyBean bean) throws Exception {
                        // A null body leaves every label and the button as they were.
                        if (bean == null){
                            return;
                        }
                        // isOK stays true only if all six sections are non-null. It is tested
                        // first in the final check so the getStatus calls there never touch a null
                        // section.
                        boolean isOK = true;
                        mIdCard = bean.getIdCard();
                        mPractice = bean.getPractice();
                        mProfessional = bean.getProfessional();
                        mQualification = bean.getQualification();
                        mManualSignBean = bean.getManualSign();
                        mPhotoBean = bean.getPhoto();

                        if (mIdCard != null){
                            // An ID card that is uploaded but not yet verified is shown as not
                            // real-name verified; any other status is shown as the server sent it.
                            if (mIdCard.getStatus().equals("已上传")){
                                mTv_idcard_dec.setText("未实名");
                            }else {
                                mTv_idcard_dec.setText(mIdCard.getStatus());
                            }
                        }else {
                            isOK = false;
                        }
                        if (mPractice != null){
                            mTv_professor_dec.setText(mPractice.getStatus());
                        }else {
                            isOK = false;
                        }

                        if (mQualification != null){
                            mTv_dictate_dec.setText(mQualification.getStatus());
                        }else {
                            isOK = false;
                        }

                        if (mProfessional != null){
                            mTv_certified_dec.setText(mProfessional.getStatus());
                        }else {
                            isOK = false;
                        }
                        if (mManualSignBean != null) {
                            tv_sign.setText(mManualSignBean.getStatus());
                        }else {
                            isOK = false;
                        }
                        if (mPhotoBean != null) {
                            tv_user_photo.setText(mPhotoBean.getStatus());
                        }else {
                            isOK = false;
                        }

                        // Server values replace the cached ones that setSpeAndDes put in these
                        // fields, so the final check uses what the server reports.
                        mDescription = bean.getDoctorDescriptionPrefix();
                        mSpecialties = bean.getDoctorSpecialtiesPrefix();

                        if (!TextUtils.isEmpty(mSpecialties)){
                            tv_shanchang.setText(mSpecialties);
                        }else {
                            tv_shanchang.setText("必填");
                        }
                        if (!TextUtils.isEmpty(mDescription)){
                            tv_jianli.setText(mDescription);
                        }else {
                            tv_jianli.setText("必填");
                        }

                        // Enabled only if the ID is verified, practice, professional,
                        // qualification and photo all report uploaded, the sign reports signed,
                        // and both texts are non-empty. For example, all items complete but an
                        // empty description leaves the button disabled.
                        if (isOK && mIdCard.getStatus().equals("已实名") && mPractice.getStatus().equals("已上传")
                        && mProfessional.getStatus().equals("已上传") && mQualification.getStatus().equals("已上传") && mManualSignBean.getStatus().equals("已签署")
                        && mPhotoBean.getStatus().equals("已上传") && !TextUtils.isEmpty(mDescription) && !TextUtils.isEmpty(mSpecialties)){
                            mTv_promptly_submin.setEnabled(true);
                        }else {
                            mTv_promptly_submin.setEnabled(false);
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean errorinfo) throws Exception {
                        // Only the four certificate rows fall back to required; the sign, photo
                        // and text rows keep their text, and the button keeps its current state.
                        mTv_idcard_dec.setText("必填");
                        mTv_certified_dec.setText("必填");
                        mTv_dictate_dec.setText("必填");
                        mTv_professor_dec.setText("必填");
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // A new bundle per click; each item case adds its loaded record under "data" when present,
        // so the editor opens with existing content or empty.
        Bundle bundle = new Bundle();
        switch (view.getId()){
            case R.id.tv_promptly_xie://备案协议
                // With no cached agreement URL, the URL table is fetched and saved, then the page
                // opens from the saved value. The return stops the page from also opening with an
                // empty URL.
                if(TextUtils.isEmpty(DoctorInfoManager.getInstance().getHospitalRecord())){
                    LogUtil.d(tag, "获取全局URL发起请求");
                    mDataManager.getAppAllUrl("PROJECT_URL_ALL").subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<AppAllUrlBean>(this,true) {
                                @Override
                                protected void onSuccees(AppAllUrlBean bean) throws Exception {
                                    LogUtil.d(tag, "appUrls请求成功结果=" );
                                    DoctorInfoManager.getInstance().saveAppAllUrl(bean);
                                    CommonTools.getInstance().skipWebView(Promptly2Activity.this, "互联网医院备案协议", DoctorInfoManager.getInstance().getHospitalRecord(), false);
                                }

                                @Override
                                protected void onFailure(Throwable e, boolean errorinfo) throws Exception {
                                    LogUtil.d(tag, "appUrls请求失败结果=" + e);
                                    toast(e.getLocalizedMessage());
                                }
                            });
                    return;
                }
                CommonTools.getInstance().skipWebView(Promptly2Activity.this, "互联网医院备案协议", DoctorInfoManager.getInstance().getHospitalRecord(), false);
                break;
            case R.id.llt_idcard://身份证
                // A verified ID card cannot be reopened; unloaded or unverified cards go to the
                // editor.
                if (mIdCard != null && mIdCard.getStatus().equals("已实名")){
                    toast("身份证已实名");
                    return;
                }
                if (mIdCard != null){
                    bundle.putSerializable("data", mIdCard);
                }
                bundle.putInt("come_from", 2);
                bundle.putBoolean("isShowBeian", false);
                // Document editors share request code 10086, which makes onActivityResult refetch
                // the statuses.
                CommonTools.getInstance().startActivityForResult(this, DoctorIdCardActivity.class,bundle,10086);
                break;
            case R.id.llt_professor://执业
                if (mPractice != null){
                    bundle.putSerializable("data", mPractice);
                }
                bundle.putBoolean("isCertify", false);
                CommonTools.getInstance().startActivityForResult(this, DoctorCertificaActivity.class,bundle,10086);
                break;
            case R.id.llt_certified:
                if (mProfessional != null){
                    bundle.putSerializable("data", mProfessional);
                }
                bundle.putBoolean("isCertify", false);
                // Professional and qualification rows open the same selector; type 1 selects the
                // professional item and type 0 the qualification item.
                bundle.putInt("type", 1);
                CommonTools.getInstance().startActivityForResult(this, SelectNewOrOldActivity.class,bundle,10086);
                break;
            case R.id.llt_dictate:
                if (mQualification != null){
                    bundle.putSerializable("data", mQualification);
                }
                bundle.putInt("type", 0);
                bundle.putBoolean("isCertify", false);
                CommonTools.getInstance().startActivityForResult(this, SelectNewOrOldActivity.class,bundle,10086);
                break;
            case R.id.llt_sign:
                // Signing is blocked only when an ID record is loaded and not verified; if mIdCard
                // is null this check is skipped.
                if (mIdCard != null && !mIdCard.getStatus().equals("已实名")){
                    toast("请先上传身份证进行实名制认证！");
                    return;
                }
                if (mManualSignBean != null) {
                    bundle.putSerializable("data", mManualSignBean);
                }
                CommonTools.getInstance().startActivityForResult(this, MySignActivity.class, bundle, 10086);
                break;
            case R.id.llt_user_photo:
                if (mPhotoBean != null) {
                    bundle.putSerializable("data", mPhotoBean);
                }
                bundle.putBoolean("isCertify", false);
                CommonTools.getInstance().startActivityForResult(this, DoctorPhotoActivity.class, bundle, 10086);
                break;
            case R.id.llt_jianli:
                editJianjie();
                break;
            case R.id.llt_shanchang:
                editShanchang();
                break;
            case R.id.tv_promptly_submin:
                submitHospitalRecord();
                break;
            default:
                break;
        }
    }

    /**
     * 修改简历
     */
    private void editJianjie() {
        // Request code 10 marks a profile text edit, so the cached texts are reloaded before the
        // refetch.
        CommonTools.getInstance().startActivityForResult(this, DoctorStateActivity.class, null,10);
    }

    /**
     * 修改擅长
     */
    private void editShanchang() {
        CommonTools.getInstance().startActivityForResult(this, GoodAtActivity.class, null,10);
    }

    /**
     * Description and specialties shown in their rows. They are filled from the local cache and
     * then from the server, and both must be non-empty for submit.
     */
    private String mDescription;
    private String mSpecialties;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits trigger no refresh, so rows keep their last values.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "onActivityResult  resultCode != RESULT_OK");
            return;
        }
        LogUtil.d(tag, ""+CommonTools.getInstance().getmCapturePath());
        // Code 10 reloads the cached texts and then refetches; code 10086 only refetches.
        if (requestCode == 10) {
            LogUtil.d(tag,"介绍 简介更新了");
            setSpeAndDes();
            hospiTalRecordData();
        }else if (requestCode == 10086){
            hospiTalRecordData();
        }
    }

    private void setSpeAndDes() {
        // Reads from the DoctorInfoManager cache and shows the required placeholder for an empty
        // or null value, so a row is never left blank.
        mSpecialties = DoctorInfoManager.getInstance().getDoctorSpecialties();

        if (!TextUtils.isEmpty(mSpecialties)){
            tv_shanchang.setText(mSpecialties);
        }else {
            tv_shanchang.setText("必填");
        }
        mDescription = DoctorInfoManager.getInstance().getDoctorDescription();
        if (!TextUtils.isEmpty(mDescription)){
            tv_jianli.setText(mDescription);
        }else {
            tv_jianli.setText("必填");
        }
    }

    private void submitHospitalRecord() {
        // On success it flags the tab-three doctor info as changed, sets the local internet audit
        // status to "0", opens the status screen and finishes this one. Back then skips the
        // checklist.
        mDataManager.submitHospitalRecord("HOSPITAL_RECORD_SUBMIT").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object bean) throws Exception {
                        LogUtil.d(tag, "网络备案确认提交 成功>" + bean );
                        UserCenterUtils.getInstance().isDoctorInfoStatusChanged4TabThree = true;
                        DoctorInfoManager.getInstance().setInternetAuitStatus("0");
                        CommonTools.getInstance().startActivity(Promptly2Activity.this,BeiAnStateActivity.class, null);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean errorinfo) throws Exception {
                        LogUtil.d(tag, "网络备案确认提交 失败>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
