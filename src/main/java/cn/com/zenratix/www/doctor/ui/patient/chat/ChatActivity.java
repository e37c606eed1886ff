/*
 * Shows one patient's conversation as three pager pages (info, chat, service) built from the
 * launching intent's extras, then loads the patient's details and chat fee from the server.
 * initView reads the extras and wires the fragments, pager and tab bar, and initData sends the
 * first patient-info request. Each reply is checked against the open patient, written to the local
 * Patient table on a background thread, merged with that row on the main thread and broadcast to
 * the fragments through EventBus. The static fields activity, currentPage, userId and userType are
 * shared with other classes, and activity results are handled here or passed on to the fragment
 * that owns the request code.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.listener.AppRovePopListener;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.NetConnectingPopwindow;
import cn.com.zenratix.www.doctor.popwindow.RemarkPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ChatRefreshPatientInfo;
import cn.com.zenratix.www.doctor.ui.event.HomeReloadChatMsgEvent;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.event.RefreshPatientServer;
import cn.com.zenratix.www.doctor.ui.event.VisitRemindTipsEvent;
import cn.com.zenratix.www.doctor.ui.patient.PatientData_activity;
import cn.com.zenratix.www.doctor.ui.patient.chat.adapter.MyPagerAdapter;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.DoctorInternetCERBean;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.chat.fragment.ChatFragment;
import cn.com.zenratix.www.doctor.ui.patient.chat.fragment.UserInfoFragment;
import cn.com.zenratix.www.doctor.ui.patient.chat.fragment.UserServiceFragment;
import cn.com.zenratix.www.doctor.ui.user.promptly.BeiAnStateActivity;
import cn.com.zenratix.www.doctor.ui.user.promptly.Promptly2Activity;
import cn.com.zenratix.www.doctor.ui.user.promptly.PromptlyActivity;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.PayConsultData;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.HtmlTagHandler;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.AppRovePopWindow;
import cn.com.zenratix.www.doctor.view.NoScrollViewPager;
import cn.com.zenratix.www.doctor.view.tabLayout.TabLayout;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.hyphenate.easeui.database.UserMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page indexes into the pager; they only hold while initView adds the fragments to
     * mFragmentList in this same order, because the adapter takes its positions from that list.
     */
    public static final int TAB_INFO = 0;
    public static final int TAB_CHAT = 1;
    public static final int TAB_SERVICE = 2;


    /**
     * Static handle on the live screen, set in initView and cleared in recycle, so it is null
     * whenever no instance is running.
     */
    public static ChatActivity activity;
    /**
     * Index of the visible page, kept current by the page-change listener, setItem and
     * onActivityResult; a fresh class starts on the chat tab.
     */
    public static int currentPage = TAB_CHAT;


    private NoScrollViewPager pager;
    private List<Fragment> mFragmentList;

    private MyPagerAdapter adapter;
    private TabLayout tableLayout;


    private UserInfoFragment mUserInfoFragment;
    private ChatFragment mChatFragment;
    private UserServiceFragment mUserServiceFragment;


    /**
     * Id of the open patient, taken from the "userWkId" extra; server replies whose patient id
     * differs from it are dropped by sendPatientInfoRequest and setMessage2.
     */
    public static String userId = "";

    private TextView tv_name;
    /**
     * Passed to ChatFragment in initView so the chat page can change the title line itself.
     */
    protected TextView tv_type;


    /**
     * Finishes with an error toast when the intent or its extras are missing or empty, because
     * every fragment and request below depends on the extras.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        activity = this;

        Intent mIntent = getIntent();

        if (mIntent == null) {
            toast(getString(R.string.message_error));
            finish();
            return;
        }

        Bundle mBundle = mIntent.getExtras();

        if (mBundle == null || mBundle.isEmpty()) {
            toast(getString(R.string.message_error));
            finish();
            return;
        }

        // Log tag used by the LogUtil calls in this class.
        tag = getClass().getSimpleName();

        tv_name = findViewById(R.id.tv_name);
        tv_type = findViewById(R.id.tv_type);
        tv_type.setTextColor(getResources().getColor(R.color.color_zhu_460));


        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);

        // Bundle.getString returns null for an absent key, so a launch without "userWkId" leaves
        // userId null; initData then finishes the screen, because TextUtils.isEmpty(null) is true.
        userId = mBundle.getString("userWkId");
        userType = mBundle.getString("userType");
        mPatientName = mBundle.getString("userName");
        mCgrowthName = mBundle.getString("cgrowthName");

        // Must come after tv_name is found, since setPatientName writes straight into it.
        setPatientName();


        pager = findViewById(R.id.pager);


        // All three fragments get the same Bundle as arguments, so each one reads the same patient
        // keys the activity just read.
        mUserInfoFragment = new UserInfoFragment();
        mUserInfoFragment.setArguments(mBundle);


        mChatFragment = new ChatFragment();
        mChatFragment.setArguments(mBundle);

        // The chat page's back button does not close the screen; it switches to the service tab.
        mChatFragment.setOnBackButtonListener(() -> setItem(TAB_SERVICE));

        mUserServiceFragment = new UserServiceFragment();//患者服务界面
        mUserServiceFragment.setArguments(mBundle);

        mFragmentList = new ArrayList<>();

        mFragmentList.add(mUserInfoFragment);
        mFragmentList.add(mChatFragment);
        mFragmentList.add(mUserServiceFragment);


        adapter = new MyPagerAdapter(this, getSupportFragmentManager(), mFragmentList);

        pager.setAdapter(adapter);
        // Keeps currentPage in step with swipes and tab taps and hides the soft keyboard whenever
        // the page changes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {


                currentPage = position;
                hideInput();


            }
        });
        // The start page comes from the "pageIndex" extra (chat if absent) and is read before
        // setCurrentItem so the pager opens on it.
        currentPage = mBundle.getInt("pageIndex", TAB_CHAT);//0:信息界面  1：医患聊天界面  2：健康管理界面
        // With three pages, a limit of 2 keeps every fragment alive next to any visible page, so
        // the fragment fields here stay attached while the user switches tabs.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(currentPage);

        LogUtil.e("currentPage====>"+currentPage);

        tableLayout = findViewById(R.id.tab_layout);

        tableLayout.setTabMode(TabLayout.MODE_FIXED);

        // Tab titles come from the pager's adapter, so this has to run after setAdapter.
        tableLayout.setupWithViewPager(pager);
        tableLayout.destroyDrawingCache();

        mChatFragment.setTitleType(tv_type);//用于聊天界面改变标题
        // Launches from a push carry this flag; a non-empty "pushRecordId" then triggers the
        // filing check, and an empty one skips it.
        neeLoadShowDialog = mBundle.getBoolean("neeLoadShowDialog");
        if (neeLoadShowDialog) {
            String pushRecordId = mBundle.getString("pushRecordId");
            if (!TextUtils.isEmpty(pushRecordId)) {
                loadDoctorInternetCER(pushRecordId);
            }
        }


    }


    /**
     * Drops the saved fragment state after the superclass writes it, so a recreated screen has no
     * old fragments to restore and initView builds fresh ones that the fields refer to.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        LogUtil.e("save", "ChatActivity====onSaveInstanceState()===>>>>");

        if (outState != null) {

            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {


        super.onRestoreInstanceState(savedInstanceState);

        LogUtil.e("save", "ChatActivity====onRestoreInstanceState()===>>>>");


    }

    /**
     * The photo picker reports a missing camera or album permission back here; each case opens the
     * permission explanation popup with its own request code, and requestPermissions shows the
     * camera text only for request code 1 and the album text for any other code.
     */
    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        selectPhotoPop = PhotoPickerDialog.buildAlert(ChatActivity.this, new PhotoPickerDialog.OnPermissionRequestListener() {


            @Override
            public void onNoCameraPermission() {

                permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机拍照的权限，用于上传您的诊疗照片。", "开启", 711);

            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册的权限，用于上传您的诊疗照片。", "开启", 710);

            }

            @Override
            public void requestPermissions(String[] permissions, int requestCode) {

                if (requestCode == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机拍照的权限，用于上传您的诊疗照片。", "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册所有照片的权限，用于上传您的诊疗照片。", "开启", 110);

                }

            }
        });


        // Builds permissionRemarkPopwindow, which the picker callbacks above rely on when they
        // fire.
        initPermissionRemarkPopwindow();

    }


    /**
     * Clears the static handle and the fragment references, so a finished screen is not reachable
     * through ChatActivity.activity or the list.
     */
    @Override
    protected void recycle() {
        super.recycle();

        activity = null;
        adapter = null;

        if (mFragmentList != null && !mFragmentList.isEmpty()) {

            mFragmentList.clear();
        }

        mUserServiceFragment = null;
        mUserInfoFragment = null;
        mChatFragment = null;
        mFragmentList = null;

        mPatientInfo = null;

    }

    /**
     * First load is sent without a loading dialog and with isNeedLoading false, so setMessage does
     * not post PatientsRefreshEvent for it; an empty or null userId closes the screen.
     */
    @Override
    protected void initData() {

        if (!TextUtils.isEmpty(userId)) {

            sendPatientInfoRequest(userId, false);
        } else {
            toast(getString(R.string.message_error));
            finish();
        }

    }

    /**
     * Name shown in the title and the optional second label after it; both are re-set from
     * activity results and server replies, and setPatientName reads them.
     */
    private String mPatientName = "",mCgrowthName="";

    private PatientInfo mPatientInfo;
    private PayConsultData mPayConsultData;

    /**
     * Fetches the chat fee for userId. The isLoadingPayConsultData flag makes a call that arrives
     * while a request is in flight return at once without queuing it; success and failure both
     * clear the flag, so the next call goes through.
     */
    public void getPayState(String userId, boolean isNeedLoading) {
        if (!isLoadingPayConsultData) {

            isLoadingPayConsultData = true;
            LogUtil.d("getPayState()===>" + userId);
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", userId);
            paramsMap.put("task", "GET_USER_CHAT_FEE");
            mDataManager.getuserchatfee(paramsMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<PayConsultData>(this, isNeedLoading) {


                @Override
                protected void onSuccees(PayConsultData payConsultDta) throws Exception {


                    // Cached for getPayConsultData and pushed to both fragments that show the fee.
                    mPayConsultData = payConsultDta;


                    if (mChatFragment != null) {
                        mChatFragment.setPayConsultData(payConsultDta);
                    }
                    if (mUserServiceFragment != null) {
                        mUserServiceFragment.setPayConsultData(payConsultDta);
                    }


                    isLoadingPayConsultData = false;


                    // The database write and the event are skipped once the screen is finishing or
                    // destroyed. They run on a new thread to keep the database off the main
                    // thread. The local row is looked up with user type "1"; if none exists, only
                    // the price update is skipped and the event is still posted.
                    if (!(ChatActivity.this.isDestroyed() || ChatActivity.this.isFinishing())) {
                        new Thread(() -> {


                            UserMsg userMsg1 = GreenDaoManager.getInstance(ChatActivity.this);
                            Patient patient1 = userMsg1.selectPatient(userId, "1");
                            if (patient1 != null) {
                                patient1.setConsultPriceV2(String.valueOf(payConsultDta.getChatFee()));
                                userMsg1.updataPatient(patient1);
                            }

                            // Posted from the background thread, so subscribers with EventBus's
                            // default posting mode receive it on that thread.
                            EventBus.getDefault().post(new RefreshPatientServer(payConsultDta, userId, ChatActivity.userType));

                        }).start();


                    }


                }

                @Override
                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    // Only gateway errors reach the user as a toast; other failures only reset the
                    // flag.
                    if (e instanceof GateWayErrorException) {
                        toast(e.getLocalizedMessage());
                    }

                    isLoadingPayConsultData = false;

                }
            });
        }

    }


    /**
     * Guard flag for getPayState, also exposed through ifIsLoadingPayConsultData.
     */
    private boolean isLoadingPayConsultData = false;
    /**
     * Type of the open patient from the "userType" extra; it is sent with the patient-info request
     * and decides in setMessage whether chat is allowed ("0" locks the info tab).
     */
    public static String userType = "";

    /**
     * Requests PATIENT_INFO for the static userId and userType; patient_id only appears in the
     * log. isNeedLoading both shows BaseObserver's loading dialog and, in setMessage, makes it
     * post PatientsRefreshEvent.
     */
    private void sendPatientInfoRequest(final String patient_id, boolean isNeedLoading) {

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("task", "PATIENT_INFO");
        paramsMap.put("patientid", userId);
        paramsMap.put("userType", userType);
        mDataManager.getPatientInfo(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<PatientInfo>(ChatActivity.this, isNeedLoading) {


            @Override
            protected void onSuccees(PatientInfo patientInfo) throws Exception {

                LogUtil.d(tag, "患者详情请求成功==>" + userId + "==request==>" + patient_id);

                // Null replies and replies for a patient other than the one now open are ignored
                // entirely: no database write, no event, no UI change.
                if (patientInfo == null || !patientInfo.getPatient_id().equals(userId)) {
                    return;
                }


                // Updates the cached Patient row off the main thread. Name, phone, sex, group id
                // and name, and icon are only overwritten by non-empty server values, while type,
                // growth-report fields and the second label are always overwritten. If there is no
                // row, nothing is written here; setMessage handles fetching full details for
                // incomplete rows.
                new Thread(() -> {


                    UserMsg userMsg = GreenDaoManager.getInstance(ChatActivity.this);
                    Patient patient = userMsg.selectPatient(patientInfo.getPatient_id(), patientInfo.getUserType());
                    if (patient == null) {
                        return;
                    }

                    patient.setPatientId(Long.parseLong(patientInfo.getPatient_id()));

                    if (!TextUtils.isEmpty(patientInfo.getpatient_name())) {
                        patient.setPatientName(patientInfo.getpatient_name());
                    }
                    if (!TextUtils.isEmpty(patientInfo.patient_tel)) {
                        patient.setPatientPhone(patientInfo.patient_tel);
                    }
                    if (!TextUtils.isEmpty(patientInfo.patient_sex)) {
                        patient.setPatientSex(patientInfo.patient_sex);
                    }
                    if (!TextUtils.isEmpty(patientInfo.groupId)) {
                        patient.setGroupId(patientInfo.groupId);
                    }

                    if (!TextUtils.isEmpty(patientInfo.patient_pic)) {
                        patient.setPatientIconUrl(patientInfo.patient_pic);
                    }
                    if (!TextUtils.isEmpty(patientInfo.groupName)) {
                        patient.setGroupName(patientInfo.groupName);
                    }
                    patient.setUserType(patientInfo.getUserType());
                    patient.setPatientType(patientInfo.getPatientType());

                    patient.setHasGrowthReport(patientInfo.getHasGrowthReport());
                    patient.setGrowthReportTimes(patientInfo.getGrowthReportTimes());

                    patient.setCgrowthName(patientInfo.getCgrowthName());

                    userMsg.updataPatient(patient);

                }).start();


                LogUtil.e("isFirstSendShowVisitRemind==" + isFirstSendShowVisitRemind);
                LogUtil.e("patientInfo.getIsShow()==" + patientInfo.getIsShow());

                //是否初次发送
                if (isFirstSendShowVisitRemind && !TextUtils.isEmpty(patientInfo.getIsShow()) && patientInfo.getIsShow().equals("1")) {

                    // The flag is cleared before posting, so the visit-reminder event goes out at
                    // most once per screen. For example, a first reply with isShow "1" posts it,
                    // and a later refresh that also says "1" posts nothing.
                    isFirstSendShowVisitRemind = false;
                    EventBus.getDefault().post(new VisitRemindTipsEvent(true));


                }
                // Runs on the main thread right away; it does not wait for the background row
                // update above.
                setMessage(patientInfo, isNeedLoading);


            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                if (e instanceof GateWayErrorException) {
                    toast(e.getLocalizedMessage());
                }
            }

        });

        LogUtil.d(tag, "患者详情请求开始");
    }

    // 是否初次发送 随访
    private boolean isFirstSendShowVisitRemind = true;

    /**
     * Stores the reply, fills identity, source and first-follow status from the local row
     * (identity and source default to "0"), and fetches full details when that row has no add
     * time. It then applies the chat lock for user type "0" and broadcasts the merged info.
     */
    private void setMessage(PatientInfo mPatientInfo, boolean isNeedLoading) {
        this.mPatientInfo = mPatientInfo;


        if (this.mPatientInfo == null) {
            toastErrorMessage();
            return;
        }
        LogUtil.d(tag, this.mPatientInfo.toString());


        // The server's second label always replaces the current one, but the title is only redrawn
        // when it is non-empty, so an empty value leaves the old text on screen.
        mCgrowthName = this.mPatientInfo.getCgrowthName();

            if(!TextUtils.isEmpty(mCgrowthName)){

                setPatientName();
            }


        UserMsg userMsg = GreenDaoManager.getInstance(this);

        Patient patient = userMsg.selectPatient(this.mPatientInfo.patient_id + "", this.mPatientInfo.getUserType());
        if (patient != null) {


            if (patient.getIdentity() != null) {

                this.mPatientInfo.setIdentity(patient.getIdentity());
            } else {

                this.mPatientInfo.setIdentity("0");
            }


            if (patient.getSource() != null) {
                this.mPatientInfo.setSource(patient.getSource());
            } else {

                this.mPatientInfo.setSource("0");
            }


            if (patient.getFirstFouceStatus() != null) {
                this.mPatientInfo.firstFouceStatus = patient.getFirstFouceStatus();
            }

            // Concatenating a null add time yields the text "null", which is why that string is
            // tested. A row without an add time triggers the DOCTOR_PATIENT_INFO_V2 request, and
            // setMessage2 inserts a full row from its reply; with no local row at all, this fetch
            // is skipped.
            String addTime = patient.getAddTime() + "";
            if (TextUtils.isEmpty(addTime) || addTime.equals("null")) {

                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("task", "DOCTOR_PATIENT_INFO_V2");
                paramsMap.put("patientId", this.mPatientInfo.patient_id + "");
                paramsMap.put("userType", this.mPatientInfo.userType + "");
                new DataManager(this).getPatientMsg2(paramsMap).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<PatientInfo>() {
                            @Override
                            protected void onSuccees(PatientInfo patientInfo) throws Exception {
                                setMessage2(patientInfo);
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                if (e instanceof GateWayErrorException) {
                                    toast(e.getLocalizedMessage());
                                }
                            }
                        });
                LogUtil.d("DemoHelper", "患者详情请求开始");
            }


        }
        // For user type "0", swiping is turned off, the info tab is forced, and tapping any later
        // tab shows a hint popup instead of switching. Any other type turns both back on, so a
        // later refresh with another type lifts the lock.
        if (!TextUtils.isEmpty(this.mPatientInfo.getUserType()) && this.mPatientInfo.getUserType().equals("0")) {

            LogUtil.e("pager.setNoScroll(true);===>");
            pager.setNoScroll(true);
            setItem(TAB_INFO);
            tableLayout.setClcikChangeAble(false, position -> {

                if (position > 0) {
                    showRemarkText2("该用户暂不支持聊天服务", "提示");
                }


            });
        } else {
            LogUtil.e("pager.setNoScroll(false);===>");

            pager.setNoScroll(false);
            tableLayout.setClcikChangeAble(true, null);


        }

        // Fragments get the merged info. The patient-list refresh is only posted for calls made
        // with isNeedLoading, which are the reloads after returning from another screen.
        EventBus.getDefault().post(new ChatRefreshPatientInfo(mPatientInfo));


        if (isNeedLoading) {
            EventBus.getDefault().post(new PatientsRefreshEvent(true, true));

        }
    }

    /**
     * Cuts the name to MAX_NAME_LENGTH characters. When a second label exists, it is appended in a
     * custom myfont tag, grey and sized 12dp converted to pixels, which HtmlTagHandler renders.
     * For example, name "Li" and label "A" become "Li <myfont color='#999999'
     * size='…px'>A</myfont>"; without a label, the plain text is set.
     */
    private void setPatientName() {

        String text = CommonTools.getInstance().maxLength(mPatientName, MAX_NAME_LENGTH);

        if (!TextUtils.isEmpty(mCgrowthName)) {

            int size = DisplayUtil.getInstance().dip2px(12);
            text = text + " <myfont color='#999999' size='" + size + "px'>" + mCgrowthName + "</myfont>";

            LogUtil.e("text=====>" + text);
            tv_name.setText(Html.fromHtml(text, null, new HtmlTagHandler("myfont")));
        } else {


            tv_name.setText(text);
        }
    }

    /**
     * Limit passed to maxLength for the title name.
     */
    private final int MAX_NAME_LENGTH = 15;

    /**
     * "More" opens the patient details screen with request code 58 and the loaded info, and marks
     * this screen's result OK for its own caller. Before the first patient-info reply arrives, it
     * only shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                if (mPatientInfo != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("patient_info", mPatientInfo);
                    CommonTools.getInstance().startActivityForResult(this, PatientData_activity.class, mBundle, 58);
                    setResult(RESULT_OK);
                } else {
                    toast("请不要点击过快");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Result code 59 closes the screen whatever the request was; the log marks it as the patient
     * being removed. Other non-OK results are ignored. Results for requests started from this
     * activity arrive here, so codes owned by the fragments are passed on to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag, "有信息返了回来");
        LogUtil.d(tag, "requestCode : " + requestCode + " ===== resultCode : " + resultCode);
        if (resultCode == 59) {
            LogUtil.d(tag, "医生删除了患者");
            finish();
            return;
        }

        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
            return;
        }
        // Request 7 returns to the chat tab and reloads patient info with the loading dialog, but
        // only once info has loaded and has a patient id.
        if (requestCode == 7) {
            LogUtil.d(tag, "需要刷新患者信息");
            if (pager != null) {
                currentPage = TAB_CHAT;
                pager.setCurrentItem(TAB_CHAT);

            }
            if (mPatientInfo != null) {

                if (TextUtils.isEmpty(mPatientInfo.patient_id)) {
                    return;
                }
                sendPatientInfoRequest(userId, true);


                if (TextUtils.isEmpty(mPatientInfo.Patient_name)) {
                    return;
                }

            }
        } else if (requestCode == 58) {
            LogUtil.d(tag, "修改了患者信息");

            // The details screen sends back the edited info; the title is redrawn only when the
            // returned name is non-empty, and a fresh server reload follows in any case.
            PatientInfo info = data.getParcelableExtra("patient_info");
            if (info != null) {
                mPatientName = info.getPatient_name();
                mCgrowthName = info.getCgrowthName();

                LogUtil.d(tag, "修改了信息===>" + mPatientName);
                if (!TextUtils.isEmpty(mPatientName)) {


                    setPatientName();
                }

            }
            if (!TextUtils.isEmpty(userId)) {
                sendPatientInfoRequest(userId, true);
            }
        } else if (requestCode == ChatFragment.REQUEST_SHORT_REPLY) {
            if (mChatFragment != null) {
                mChatFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == ChatFragment.REQUEST_CODE_SELECT_FILE) {
            if (mChatFragment != null) {
                mChatFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == ChatFragment.REQUEST_CODE_SELECT_VIDEO) {
            if (mChatFragment != null) {
                mChatFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 10) {
            if (mUserInfoFragment != null) {
                mUserInfoFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 14) {
            if (mUserServiceFragment != null) {
                mUserServiceFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Moves the pager and currentPage together and reloads the chat list when the chat tab is
     * chosen; it does nothing before initView has set up the pager.
     */
    public void setItem(int index) {
        if (pager != null) {
            currentPage = index;
            pager.setCurrentItem(index);
            if (index == TAB_CHAT) {

                mChatFragment.refreshChatList();
            }
        }
    }

    //***********************医生申请备案处理**********************************


    private AppRovePopWindow rezhenPop;
    /**
     * Set from the launch extras in initView and from each new intent in onNewIntent.
     */
    private boolean neeLoadShowDialog = false;


    /**
     * Asks the server whether a filing prompt belongs with this push record. The popup appears
     * only when isPopover is "1" and the content is non-empty; failures are only logged.
     */
    private void loadDoctorInternetCER(String pushRecordId) {
        LogUtil.d(tag, "推送成功处方后-判断医生是否已进行备案弹窗提示语");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("task", "DOCTOR_INTENET_CER");
        paramsMap.put("pushRecordId", pushRecordId);
        paramsMap.put("userId", userId == null ? "" : userId);

        mDataManager.getDoctorInternetCer(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorInternetCERBean>() {
                    @Override
                    protected void onSuccees(DoctorInternetCERBean bean) throws Exception {
                        if (bean != null) {
                            if (bean.getIsPopover().equals("1") && !TextUtils.isEmpty(bean.getContent())) {

                                initRenzhengPop();
                                rezhenPop.setContentData("去备案", bean.getContent(), R.drawable.icon_apply_no, true, true);

                            }
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, e.getLocalizedMessage());

                    }
                });

    }

    /**
     * Creates the popup once and reuses it. Its action opens the filing-status screen when an
     * audit status is stored; otherwise the "firstBeian" preference, true by default, picks
     * between the two apply screens.
     */
    private void initRenzhengPop() {
        if (rezhenPop == null) {
            rezhenPop = new AppRovePopWindow(this, "推送成功");
            rezhenPop.setPopDismissListener(new AppRovePopListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onGoRenzheng() {
                    if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getInternetAuitStatus())) {
                        CommonTools.getInstance().startActivity(ChatActivity.this, BeiAnStateActivity.class, null);
                    } else {
                        if (PreferenceUtils.getInstance().getPreferences("firstBeian", true)) {
                            CommonTools.getInstance().startActivity(ChatActivity.this, PromptlyActivity.class, null);
                        } else {
                            CommonTools.getInstance().startActivity(ChatActivity.this, Promptly2Activity.class, null);
                        }

                    }
                }
            });
        }
    }


    //***********************医生申请备案处理**********************************


    @Override
    protected void onNewIntent(Intent intent) {
        // When this screen is brought back with a new intent, only the push flag and record id are
        // read again, so the open patient does not change. A missing flag reads as false and turns
        // the check off.
        super.onNewIntent(intent);


        if (intent != null) {
            neeLoadShowDialog = intent.getBooleanExtra("neeLoadShowDialog", false);
            if (neeLoadShowDialog) {
                String pushRecordId = intent.getStringExtra("pushRecordId");
                if (!TextUtils.isEmpty(pushRecordId)) {
                    loadDoctorInternetCER(pushRecordId);
                }

            }
        }
    }

    /**
     * Builds a new Patient from the V2 reply and inserts it on the main thread, where observeOn
     * delivered the reply; an empty identity becomes "0". Three events then refresh the chat
     * header, the home message list and the patient list. Replies for another patient are ignored.
     */
    private void setMessage2(PatientInfo patientInfo) {
        if (patientInfo == null || !patientInfo.getPatient_id().equals(userId)) {

            return;
        }
        LogUtil.d("DemoHelper", "新患者关注===>>" + patientInfo.toString());
        UserMsg userMsg = GreenDaoManager.getInstance(this);

        Patient patient = new Patient();
        patient.setPatientId(Long.parseLong(patientInfo.patientId + ""));
        patient.setPatientName(patientInfo.patientName);
        patient.setPatientSex(patientInfo.patientSex);
        patient.setPatientPhone(patientInfo.patientPhone);
        patient.setPatientIconUrl(patientInfo.patientIconUrl);
        patient.setSource(patientInfo.source);
        patient.setConsultPriceV2(patientInfo.consultPriceV2);
        patient.setFocus(patientInfo.focus);
        patient.setIdentity(TextUtils.isEmpty(patientInfo.identity) ? "0" : patientInfo.identity);
        patient.setGroupId(patientInfo.groupId);
        patient.setGroupName(patientInfo.getGroupName());
        patient.setPinyin(patientInfo.pinyin);
        patient.setAddTime(patientInfo.addTime);
        patient.setFirstFouceStatus(patientInfo.firstFouceStatus);
        patient.setUserType(patientInfo.getUserType());
        patient.setPatientType(patientInfo.getPatientType());

        patient.setHasGrowthReport(patientInfo.getHasGrowthReport());
        patient.setGrowthReportTimes(patientInfo.getGrowthReportTimes());
        patient.setCgrowthName(patientInfo.getCgrowthName());
        userMsg.insertPatient(patient);

        EventBus.getDefault().post(new ChatRefreshPatientInfo(patientInfo));
        EventBus.getDefault().post(new HomeReloadChatMsgEvent(true));
        EventBus.getDefault().post(new PatientsRefreshEvent(true, true));
    }

    /**
     * One popup serves both show methods; each call replaces its action, so the last caller
     * decides what confirming does.
     */
    RemarkPopwindow mRemarkPop;

    /**
     * Confirming this message closes the screen.
     */
    public void showRemarkText(final String text) {
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(this);
        }
        mRemarkPop.setOneContentAndShow(text, 0);

        mRemarkPop.setAction((position, id) -> finish());
    }

    /**
     * Sets an empty action, which also replaces any closing action an earlier showRemarkText call
     * installed.
     */
    private void showRemarkText2(final String text, String title) {
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(this);
        }
        mRemarkPop.setOneContentAndShow(text, 0, title);

        mRemarkPop.setAction((position, id) -> {

        });
    }


    /**
     * Null until the first patient-info reply reaches setMessage.
     */
    public PatientInfo getPatientInfo() {
        return mPatientInfo;
    }


    /**
     * Null until getPayState succeeds once.
     */
    public PayConsultData getPayConsultData() {
        return mPayConsultData;
    }

    /**
     * Lets callers see whether a fee request is in flight before calling getPayState, which
     * otherwise returns without doing anything.
     */
    public boolean ifIsLoadingPayConsultData() {

        return isLoadingPayConsultData;
    }

    /**
     * 聊天页压缩视频时显示的等待弹窗
     */
    public NetConnectingPopwindow getConnectPop() {
        return connectingPopwindow;
    }


    @Override
    protected int getMainViewResourceId() {
        // The layout has to contain every view id looked up in initView and onClick.
        return R.layout.activity_chat;
    }

}
