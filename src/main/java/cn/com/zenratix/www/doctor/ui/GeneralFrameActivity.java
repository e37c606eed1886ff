/*
 * Hosts the main screen with three tabs (home, patient list, personal page) in a pager that cannot
 * be swiped, and routes lifecycle, click, push, network-change and activity-result signals to the
 * fragment of the matching tab. initView builds the fragment list once, removes fragments the
 * system restored by tag, and selects the home tab through updateCurrentTab, which keeps
 * mCurrentTab, the bottom tab highlight and the pager in step. Push codes arrive through
 * handlePushMessage and toggle red-dot views. A patient reload event goes through a handler that
 * fetches the patient list, replaces the local database rows and posts refresh events.
 */
package cn.com.zenratix.www.doctor.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.ServiceFailedPop;
import cn.com.zenratix.www.doctor.popwindow.SpecialServicePop;
import cn.com.zenratix.www.doctor.receiver.NetworkChangeReceiver;
import cn.com.zenratix.www.doctor.receiver.bean.MyReceiverBean;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadPatientsEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadPatientsOverEvent;
import cn.com.zenratix.www.doctor.ui.home.NewHomeFragment;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.MyPatientAdapter;
import cn.com.zenratix.www.doctor.ui.model.DoctorScheduledBean;
import cn.com.zenratix.www.doctor.ui.patient.PatientFragment;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.user.MainFragment;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.BadgeUtil;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.ErrorSend;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.SystemNotifyManager;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.NoScrollViewPager;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for tab clicks, messaging-connection callbacks and network state changes; onConnected
 * and onDisconnected are left empty.
 */
public class GeneralFrameActivity extends BaseActivity
        implements View.OnClickListener, EMConnectionListener, NetworkChangeReceiver.NetStateChangeObserver {
    /**
     * Indexed by the TAB_ constants, so the order in which initView adds fragments must match
     * them; every fragmentList.get(TAB_X) cast below depends on that order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The tab indices serve as pager page positions and as tabList indices.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_PATIENT = 1;
    private static final int TAB_MINE = 2;
    /**
     * Bottom tab views in TAB_ order; recycle clears and nulls the list.
     */
    private ArrayList<View> tabList;
    /**
     * Red dots for the home, patient and personal tabs; handlePushMessage, onResume and onClick
     * show and hide them.
     */
    private View iv_new_msg_red_point;
    private View iv_new_patient;
    private View iv_mine_red_point;
    private NoScrollViewPager viewPager;
    /**
     * Time of the last back press that showed the exit notice; 0 means none yet.
     */
    private long exitTime = 0; //整个应用程序退出
    private SpecialServicePop serviceSucceedPop;
    private ServiceFailedPop serviceFailedPop;

    /**
     * Sends a points request with a daily-login task key; both outcomes are only logged, so a
     * failure never reaches the user.
     */
    private void isTodayFstLaunch() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "LOGIN_APP_ADD_INTEGRAL");
        mDataManager.getMyPoint(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        LogUtil.d(tag, "isTodayFstLaunch==onSuccees=每日登录app积分 成功>" + o);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
                        LogUtil.d(tag, "isTodayFstLaunch==onFailure=每日登录app积分 失败>" + e.getLocalizedMessage());
                    }
                });
        // Logged right after subscribing and before any response, because the request runs on the
        // io scheduler.
        LogUtil.d(tag, "每日登录app积分请求已发送");
    }

    @Override
    protected void netRequestFirst(int what) {
    }

    @Override
    protected void recycle() {
        if (tabList != null) {
            tabList.clear();
            tabList = null;
        }
        iv_new_msg_red_point = null;
        iv_new_patient = null;
        iv_mine_red_point = null;
        int newAddPatientCount = UserCenterUtils.getInstance().newAddPatientCountForPatientTab;
        // The count is written back only when it is nonzero, so a zero leaves the stored value as
        // it was.
        if (newAddPatientCount != 0) {
            UserCenterUtils.getInstance().setNewAddPatientCount(newAddPatientCount);
        }
        SendMessageToServer.getInstance().destory();
        CommonTools.getInstance().destory();
        ImageLoaderManager.getInstance().destory();
        // Set back to false in onResume, so the flag is true only between teardown and the next
        // resume.
        SystemNotifyManager.getInstance().setAppIsDestory(true);
        ErrorSend.getInstance().destory();
        if (serviceSucceedPop != null) {
            serviceSucceedPop.destroy();
            serviceSucceedPop = null;
        }
        if (serviceFailedPop != null) {
            serviceFailedPop.destroy();
            serviceFailedPop = null;
        }
        LogUtil.d("TestMain", "销毁了");
        PreferenceUtils.getInstance().setPreferences("outTime", "");
        if (handler != null) {
            handler.removeAllMessage();
            handler = null;
        }
    }

    /**
     * -1 means no tab is selected yet, so the first updateCurrentTab(TAB_HOME) call gets past its
     * same-tab guard.
     */
    private int mCurrentTab = -1;

    @Override
    protected void initView() {
        isTodayFstLaunch();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        // Only on API levels above TIRAMISU with a visible navigation bar, the bottom tab bar's
        // margin is set to the bottom inset height so the bar sits above the navigation bar; the
        // layout params object is changed in place.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.TIRAMISU &&isNavigationBarVisible(this)) {
            View view = findViewById(R.id.ll_bottom);
            int bottomHeight = DisplayUtil.getInstance().getBottomHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = bottomHeight;
        }
        viewPager = (NoScrollViewPager) findViewById(R.id.fgt_container);
        viewPager.setNoScroll(true);
        // With three pages, a limit of 3 keeps every fragment alive, so the fragmentList entries
        // stay the pages being shown.
        viewPager.setOffscreenPageLimit(3);
        fragmentList.add(new NewHomeFragment());
        fragmentList.add(new PatientFragment());
        fragmentList.add(new MainFragment());
        MyPatientAdapter adapter = new MyPatientAdapter(getSupportFragmentManager(), fragmentList, null);
        viewPager.setAdapter(adapter);
        // Called only to create the singleton early; recycle destroys it.
        SendMessageToServer.getInstance();
        iv_new_msg_red_point = findViewById(R.id.iv_new_msg_red_point);
        iv_new_patient = findViewById(R.id.iv_new_patient);
        iv_mine_red_point = findViewById(R.id.iv_mine_red_point);
        initTab();
        //移除系统恢复的旧Fragment
        getFragmentFromMemoryByTag();
        updateCurrentTab(TAB_HOME);
        loadDoctorTable();
        // Both popups treat action 10022 as a plain dismiss; the failure popup also handles 10023
        // by starting the service call and then dismissing.
        serviceSucceedPop = new SpecialServicePop(this);
        serviceSucceedPop.setAction((what, obj) -> {
            if (what == 10022) {//返回首页
                LogUtil.d(tag, "返回了首页");
                serviceSucceedPop.dismissPop();
            }
        });
        serviceFailedPop = new ServiceFailedPop(this);
        serviceFailedPop.setAction((what, obj) -> {
            if (what == 10022) {//返回首页
                serviceFailedPop.dismissPop();
            }else if(what==10023) {//客服中心
                CommonTools.getInstance().startServiceCall(GeneralFrameActivity.this);
                serviceFailedPop.dismissPop();
            }
        });
        // The message passed here is the text used if an update is interrupted.
        checkUpdate("更新异常中断，请移步到我的设置重试！");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super writes the fragment state first; the support-fragment key is then removed so
        // fragments are not rebuilt from the bundle, matching the tag-based removal in initView.
        super.onSaveInstanceState(outState);
        LogUtil.e("save","GeneralFrameActivity====onSaveInstanceState()===>>>>");
        if(outState!=null) {
            outState.remove("android:support:fragments");
            // Saves the current tab index; -1 is saved if no tab was ever selected, and
            // onRestoreInstanceState ignores that value.
            outState.putInt("currentTab", mCurrentTab);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.e("save","GeneralFrameActivity====onRestoreInstanceState()===>>>>");
        if(savedInstanceState!=null){
            // getInt yields 0 when the key is absent, so a bundle without it selects the home
            // index.
            int currentTabPos = savedInstanceState.getInt("currentTab");
            LogUtil.i(tag, "mCurrentTab===>" + currentTabPos);
            if(currentTabPos>=0) {
                mCurrentTab = currentTabPos;
                // Only mCurrentTab and the bottom highlight are set here; updateCurrentTab is not
                // called, so no fragment gets onTabSelect.
                initTabBottomByPos(mCurrentTab);
            }
        }

    }

    @Override
    protected void initData() {
        appAppDefaultUrlRequest();
        // Start time for the 1500 ms window in which onMobileConnect and onWifiConnect ignore
        // callbacks.
        currentRegisterTime = System.currentTimeMillis();
        // The observer is registered before the receiver; onDestroy unregisters them in the same
        // order.
        NetworkChangeReceiver.registerObserver(this);
        NetworkChangeReceiver.registerReceiver(this);
    }

    private void initTab() {
        // Tabs are added in TAB_ order so that index i in tabList lines up with pager page i in
        // initTabBottomByPos.
        tabList = new ArrayList<>(3);
        View tab1 = findViewById(R.id.v_home);
        View tab2 = findViewById(R.id.v_patient);
        View tab3 = findViewById(R.id.v_mine);
        tabList.add(tab1);
        tabList.add(tab2);
        tabList.add(tab3);
        for (int i = 0; i < tabList.size(); i++) {
            tabList.get(i).setOnClickListener(this);
        }
    }

    private void loadDoctorTable() {
        // Also called from onNewIntent, so the schedule setting is fetched again each time the
        // activity is reused.
        requestTable();
    }

    /**
     * 请求医生排期设置
     */
    private void requestTable() {
        // A status of 0 marks the doctor as having no schedule table; any other value sets the
        // flag and stores the schedule kind. On failure, only gateway errors are shown as a toast;
        // everything else is just logged.
        mDataManager.doctorScheduled("DOCTOR_SCHEDULED")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorScheduledBean>() {
                    @Override
                    protected void onSuccees(DoctorScheduledBean bean) throws Exception {
                        if (bean.getSchedeuledStatus() == 0) {
                            DoctorInfoManager.getInstance().setDoctorTableT(false);
                        } else {
                            DoctorInfoManager.getInstance().setDoctorTableT(true);
                            DoctorInfoManager.getInstance().setDoctorTableType(bean.getScheduleKind());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
                        LogUtil.d(tag, e.getMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "开始请求医生排期设置");
    }

    /**
     * 刷新页面
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ReLoadPatientsEvent reLoadPatientsEvent) {
        // Runs on a background thread (ThreadMode.ASYNC), so it only posts a message to the
        // handler and leaves the request and UI work to the handler's callback.
        LogUtil.e("logdddddd", "GeneralFragment onEvent ReLoadPatientsEvent====>" + reLoadPatientsEvent.isReload()
                + " " + sdf.format(System.currentTimeMillis()));
        // An event with isReload() false is only logged.
        if (reLoadPatientsEvent.isReload()) {
            handler.sendEmptyMessage(Load_Patients);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The badge count is refreshed on both pause and destroy, so the launcher badge reflects
        // the last state.
        BadgeUtil.setBadgeCount(LYZXApplication.getInstance());
        NetworkChangeReceiver.unRegisterObserver(this);
        NetworkChangeReceiver.unRegisterReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("noReadNum", "GeneralFrame629");
        BadgeUtil.setBadgeCount(LYZXApplication.getInstance());
        // Only the home fragment gets the unselect call, and only while home is the current tab.
        if (mCurrentTab == TAB_HOME) {
            Fragment fragment = fragmentList.get(TAB_HOME);
            NewHomeFragment fg = (NewHomeFragment) fragment;
            if (fragment != null) {
                fg.onTabUnSelect();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Red dots are rebuilt from UserCenterUtils flags by feeding the same codes through
        // handlePushMessage that pushes use.
        handleCertify();
        if (UserCenterUtils.getInstance().isShowRedPoint) {
            handlePushMessage("1", null);
        } else {
            // When no new patient is flagged, the patient dot is hidden even if a push showed it
            // earlier.
            iv_new_patient.setVisibility(View.GONE);
        }

        // Code "2" makes handlePushMessage reload the doctor info.
        if (UserCenterUtils.getInstance().isDoctorInfoStatusChanged4TabOne) {
            handlePushMessage("2", null);
        }

        if (UserCenterUtils.getInstance().getNewServiceMoneyCount()) {
            //显示服务金有更新
            handlePushMessage("5", null);
        } else {
            iv_mine_red_point.setVisibility(View.GONE);
        }
        // Code "3" has no branch in this class's handlePushMessage, so only the base class handles
        // it.
        if (!UserCenterUtils.getInstance().getOverAccountSuccess() && UserCenterUtils.getInstance().isCertifyStatusChanged) {
            handlePushMessage("3", null);
        }
        // Resuming while home is current tells the home fragment it is selected, matching
        // onPause's unselect.
        if (mCurrentTab == TAB_HOME) {
            Fragment fragment = fragmentList.get(TAB_HOME);
            NewHomeFragment fg = (NewHomeFragment) fragment;
            if (fragment != null) {
                fg.onTabSelect();
            }
        }
        SystemNotifyManager.getInstance().setAppIsDestory(false);
        // Runs the update check again only when a forced update is pending and the stored
        // checkUpdateVersion differs from the version string written here.
        if (!"5.9.13".equals(PreferenceUtils.getInstance().getPreferences("checkUpdateVersion", "")) && PreferenceUtils.getInstance().getPreferences("isNeedForceUpdate", false)) {
            checkUpdate("更新异常中断，请移步到我的设置重试！");
        }

    }

    @Override
    protected void onRequestSuccess(int what, String url) {
        LogUtil.e("logdddddd", "GeneralFragment onRequestSuccess==1==>" + sdf.format(System.currentTimeMillis()) + "what===" + what);
        // Only the doctor-info request is handled; the personal page rebinds the doctor info with
        // false.
        if (what == GET_DOCTOR_INFO) {//医生详情信息
            LogUtil.d(tag, "获取医生详情信息成功");
            Fragment fragment = fragmentList.get(TAB_MINE);
            if (fragment != null) {
                MainFragment fg = (MainFragment) fragment;
                fg.bindDoctorInfo(false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCertify();
        LogUtil.d(tag, "onNewIntent");
        // Stores the new intent so later getIntent calls return it instead of the launch intent.
        setIntent(intent);
        // Returns to the home tab; if home is already current, updateCurrentTab returns early and
        // the home fragment is not notified again.
        updateCurrentTab(TAB_HOME);
        intent.getBooleanExtra("is_star_drug", false);
        loadDoctorTable();
    }

    @Override
    public void onClick(View view) {
        // Each tab sets the status bar text colour (true for home and patient, false for the
        // personal tab), records an analytics event and switches tabs.
        switch (view.getId()) {
            case R.id.v_home:
                StatusBarUtil.changeStatusBarTextColor(this, true);
                MobclickAgent.onEvent(this, "doctor003");
                updateCurrentTab(TAB_HOME);
                if (iv_new_msg_red_point.getVisibility() == View.VISIBLE) {
                    iv_new_msg_red_point.setVisibility(View.GONE);
                }
                break;
            case R.id.v_patient:
                StatusBarUtil.changeStatusBarTextColor(this, true);
                MobclickAgent.onEvent(this, "doctor039");
                updateCurrentTab(TAB_PATIENT);
                // Clearing the shared flag stops onResume from showing the patient dot again.
                if (UserCenterUtils.getInstance().isShowRedPoint) {
                    UserCenterUtils.getInstance().isShowRedPoint = false;
                    iv_new_patient.setVisibility(View.GONE);
                }
                break;
            case R.id.v_mine:
                StatusBarUtil.changeStatusBarTextColor(this, false);
                MobclickAgent.onEvent(this, "doctor046");
                updateCurrentTab(TAB_MINE);
                break;
        }
    }

    /**
     * Used only to timestamp log lines.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Message id the handler treats as "reload the patient list".
     */
    private final int Load_Patients = 3212;
    private CustomHandler handler = new CustomHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Messages with any other what value are ignored but still reported as handled.
            if (message.what == Load_Patients) {
                mDataManager.queryPitentListV2("DOCTOR_PATIENT_LIST_V2")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<List<User>>() {
                            @Override
                            protected void onSuccees(List<User> users) throws Exception {
                                // The reload-over event is posted first in both success and
                                // failure, so listeners learn that the request ended whatever its
                                // outcome.
                                EventBus.getDefault().post(new ReLoadPatientsOverEvent(true));
                                LogUtil.e("logdddddd", "onResponse=start===>" + sdf.format(System.currentTimeMillis()));
                                // A null list leaves the database untouched and posts a refresh
                                // event whose second flag is false.
                                if (users == null) {
                                    EventBus.getDefault().post(new PatientsRefreshEvent(true, false));
                                    LogUtil.d(tag, "users == null");
                                    return;
                                }
                                int size = users.size();
                                // Null entries are skipped; each User is added to a List of
                                // Patient, so User is a Patient subtype. For example, 5 users with
                                // one null give 4 patients.
                                List<Patient> list = new ArrayList<>(size);
                                for (int i = 0; i < size; i++) {
                                    User user = users.get(i);
                                    if (user != null) {
                                        list.add(user);
                                    }
                                }
                                LogUtil.e("logdddddd", "GeneralFragment 患者列表 == 清空数据库==>" + sdf.format(System.currentTimeMillis()));
                                // All patient rows are deleted before the insert, so the table
                                // ends up holding exactly this response; an empty response leaves
                                // it empty.
                                GreenDaoManager.getInstance(GeneralFrameActivity.this).deleteAllPatient();
                                LogUtil.e("logdddddd", "GeneralFragment 患者列表 == 开始插入数据库==>" + sdf.format(System.currentTimeMillis()));
                                GreenDaoManager.getInstance(GeneralFrameActivity.this).insertPatients(list);
                                LogUtil.e("logdddddd", "GeneralFragment 患者列表 == 数据库插入完成==>" + sdf.format(System.currentTimeMillis()));
                                // The second flag is true only here, after the insert has
                                // finished.
                                EventBus.getDefault().post(new PatientsRefreshEvent(true, true));
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
                                EventBus.getDefault().post(new ReLoadPatientsOverEvent(true));
                                LogUtil.e("logdddddd", "onFailure=start===>" + sdf.format(System.currentTimeMillis()));
                                EventBus.getDefault().post(new PatientsRefreshEvent(true, false));
                                // Gateway errors show their own message, network errors show a
                                // generic notice, and any other failure shows nothing.
                                if (e instanceof GateWayErrorException){
                                    toast(e.getLocalizedMessage());
                                }else {
                                    if (isNetworkError) {
                                        toast("网络异常，请检查网络连接！");
                                    }
                                }
                            }
                        });
            }
            // Returning true marks every message as handled, so no further callback runs for it.
            return true;
        }
    }, this);


    public void updateCurrentTab(int position) {
        // Selecting the tab that is already current does nothing, so repeated taps do not call
        // onTabSelect again.
        if (mCurrentTab == position) {
            return;
        }
        // Steps run in order: certification check, the target fragment's onTabSelect, bottom
        // highlight, then the page switch without animation. mCurrentTab is updated last, and the
        // tab being left gets no unselect call here.
        handleCertify();
        if (position == TAB_HOME) {
            Fragment fragment = fragmentList.get(TAB_HOME);
            NewHomeFragment fg = (NewHomeFragment) fragment;
            if (fragment != null) {
                fg.onTabSelect();
            }
        } else if (position == TAB_PATIENT) {
            Fragment fragment = fragmentList.get(position);
            PatientFragment fg = (PatientFragment) fragment;
            if (fragment != null) {
                fg.onTabSelect();
            }
        } else if (position == TAB_MINE) {
            Fragment fragment = fragmentList.get(position);
            MainFragment fg = (MainFragment) fragment;
            if (fragment != null) {
                fg.onTabSelect();
            }
        }
        initTabBottomByPos(position);

        viewPager.setCurrentItem(position, false);

        mCurrentTab = position;
    }

    private void initTabBottomByPos(int position){
        for (int i = 0; i < tabList.size(); i++) {
            // Exactly one tab is selected for an index from 0 to 2; any other index, such as -1,
            // deselects every tab.
            tabList.get(i).setSelected(i == position);
        }
    }

    /**
     * 通过tag查找已存在的Fragment并移除
     */
    private void getFragmentFromMemoryByTag() {
        // The tags are the three fragment class names; any fragment the manager holds under one of
        // them is removed.
        String[] tags = new String[]{NewHomeFragment.class.getName(), PatientFragment.class.getName(), MainFragment.class.getName()};
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < tags.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
            if (fragment != null) {
                deleteFragment(fragment, fragmentManager);
            }
        }
    }

    private void deleteFragment(Fragment fragment, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        // commitNow runs the removal synchronously, so it is done before the next step of
        // initView.
        fragmentTransaction.commitNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("general====>", "onActivityResult==requestCode=>" + requestCode);
        // Results that are not RESULT_OK return here, including those meant for the home fragment.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "onActivityResult    resultCode != RESULT_OK");
            return;
        }
        LogUtil.d(tag, "requestCode : " + requestCode);
        // Code 100 calls statusVerifying only when result data is present.
        if (requestCode == 100) {
            if (data != null) {
                statusVerifying();
            }
        } else if (requestCode == 10) {//修改了头像
            LogUtil.d(tag, "头像刷新啦！");
            Fragment fragment = fragmentList.get(TAB_MINE);
            if (fragment != null) {
                MainFragment fg = (MainFragment) fragment;
                // The avatar is reloaded from the URL held in DoctorInfoManager, not from the
                // returned intent.
                fg.setDoctorImg(DoctorInfoManager.getInstance().getPhotoUrl(), true);
            }
        } else if (requestCode == 112) {
            LogUtil.d(tag, "getDoctorInfo();");
            getDoctorInfo();
        } else if(321 == requestCode
                ||322 == requestCode
                ||13 == requestCode){
            // These three codes are passed on unchanged to the personal page fragment.
            Fragment fragment = fragmentList.get(TAB_MINE);
            if (fragment != null) {
                MainFragment fg = (MainFragment) fragment;
                fg.onActivityResult(requestCode, resultCode, data);
            }
        }
        // This is a separate if, so the home request codes are checked after the chain above; they
        // reach the home fragment only while home is the current tab.
        if(requestCode == NewHomeFragment.REQUEST_SYSTEM
                ||requestCode == NewHomeFragment.REQUEST_DYNAMIC
                ||requestCode == NewHomeFragment.REQUEST_LEARN
                ||requestCode == NewHomeFragment.REQUEST_ASSESS
                ||requestCode == NewHomeFragment.REQUEST_REPORT){
            Fragment fragment = fragmentList.get(TAB_HOME);
            if(mCurrentTab == TAB_HOME && fragment!=null){
                NewHomeFragment fg = (NewHomeFragment) fragment;
                fg.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press, or one more than 2000 ms after the last notice, shows the notice
            // and records the time. For example, presses at 0 and 1500 ms exit; presses at 0 and
            // 2500 ms show the notice twice.
            if (System.currentTimeMillis() - exitTime > 2000) {
                this.toast(getString(R.string.exit_notice));
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
                // After finishing, every activity in the shared queue is cleared so the whole app
                // closes.
                ActivityQueue.getInstance().clearAll();
            }
            // Returning true consumes the back key, so the default back handling never finishes
            // the activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected int getMainViewResourceId() {
        return R.layout.general_frame;
    }

    /**
     * Set in initData; 0 until then.
     */
    private long currentRegisterTime = 0;

    @Override
    protected void handlePushMessage(String msg, MyReceiverBean myReceiverBean) {
        LogUtil.d(tag, "GeneralFragmentActivity==handlePushMessage======>" + msg);
        // super runs for every code, including empty ones, before this class's branches.
        super.handlePushMessage(msg, myReceiverBean);
        LogUtil.e(tag, msg);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.equals("1")) {//患者调整
            // The patient dot is shown only when the patient tab is not in view, while the
            // fragment's own dot is shown either way.
            if (mCurrentTab != TAB_PATIENT) {
                iv_new_patient.setVisibility(View.VISIBLE);
            }

            Fragment fragment = fragmentList.get(TAB_PATIENT);
            if (fragment != null) {
                PatientFragment fg = (PatientFragment) fragment;
                fg.showPoint();
            }
        } else if (msg.equals("2")) {//资质认证
            LogUtil.d(tag, "getDoctorInfo()1105");
            getDoctorInfo();
        } else if (msg.equals("99")) {  //刷新学术
            LogUtil.d(tag, "刷新学术 首页数据");
            Fragment fragment = fragmentList.get(TAB_HOME);
            if (fragment != null) {
                NewHomeFragment fg = (NewHomeFragment) fragment;
                fg.getAppUnionInterfaceApi();
            }
        } else if (msg.equals("100")) {  //刷新处方通知
            LogUtil.d(tag, "刷新处方通知 首页数据");
            Fragment fragment = fragmentList.get(TAB_HOME);
            if (fragment != null) {
                NewHomeFragment fg = (NewHomeFragment) fragment;
                fg.getAppUnionInterfaceApi();
            }
        } else if (msg.equals("103")) {//刷新服务报告
            LogUtil.d(tag, "刷新服务报告 首页数据");
            Fragment fragment = fragmentList.get(TAB_HOME);
            if (fragment != null) {
                NewHomeFragment fg = (NewHomeFragment) fragment;
                fg.getAppUnionInterfaceApi();
            }
        } else if (msg.equals("104")) {//刷新评估报告
            LogUtil.d(tag, "刷新评估报告 首页数据");
            Fragment fragment = fragmentList.get(TAB_HOME);
            if (fragment != null) {
                NewHomeFragment fg = (NewHomeFragment) fragment;
                fg.getAppUnionInterfaceApi();
            }
        }
        //处理我的页面的红点提示
        else if (msg.equals("5")) {//刷新显示服务金金额红点
            // Codes "5" and "101" both show the personal tab dot, then light a different dot
            // inside the personal page.
            iv_mine_red_point.setVisibility(View.VISIBLE);
            Fragment fragment = fragmentList.get(TAB_MINE);
            if (fragment != null) {
                MainFragment fg = (MainFragment) fragment;
                fg.showServiceReceiverMoneyRedPoint();
            }
        } else if (msg.equals("101")) {
            iv_mine_red_point.setVisibility(View.VISIBLE);
            Fragment fragment = fragmentList.get(TAB_MINE);
            if (fragment != null) {
                MainFragment fg = (MainFragment) fragment;
                fg.showQingdanRedPoint();
            }
        } else if(msg.equals("edit_announce")){
            Fragment fragment = fragmentList.get(TAB_MINE);
            if (fragment != null) {
                MainFragment fg = (MainFragment) fragment;
                fg.onTabSelect();
            }
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(int error) {

    }

    @Override
    public void onDisconnect() {
        LogUtil.e("网络监听===>>>onDisconnect()=====>");
    }

    @Override
    public void onMobileConnect() {
        Fragment fragment = fragmentList.get(TAB_HOME);
        // Callbacks within 1500 ms of registration are ignored. For example, registering at 10000
        // ms, a callback at 10800 ms is dropped and one at 12000 ms reaches the home fragment.
        if (fragment != null && (System.currentTimeMillis() - currentRegisterTime) > 1500) {
            LogUtil.e("网络监听===>>>onMobileConnect()=====>yes");
            NewHomeFragment fg = (NewHomeFragment) fragment;
            fg.onMobileConnect();
        } else {
            LogUtil.e("网络监听===>>>onMobileConnect()=====>no");
        }
    }

    @Override
    public void onWifiConnect() {
        Fragment fragment = fragmentList.get(TAB_HOME);
        // Same 1500 ms guard as onMobileConnect, but it calls the home fragment's onWifiConnect.
        if (fragment != null && (System.currentTimeMillis() - currentRegisterTime) > 1500) {
            LogUtil.e("网络监听===>>>onMobileConnect()=====>yes");
            NewHomeFragment fg = (NewHomeFragment) fragment;
            fg.onWifiConnect();
        } else {
            LogUtil.e("网络监听===>>>onMobileConnect()=====>no");
        }
    }
}
