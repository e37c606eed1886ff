/*
 * Builds the home tab from five independent requests that loadAll starts together: notification
 * cards, value-added service status, knowledge tools, helper entries and recent chats. Each
 * callback binds only its own views on the main thread, so the requests may finish in any order
 * and one failing leaves the others alone. Tab selection, network recovery, returning results and
 * EventBus events each reload only part of the page. mValueAddStatus caches the last status for
 * openValueAdd, and countText formats the badges on the cards and the chat rows alike.
 */
package cn.com.zenratix.www.doctor.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnSwipeStatusListener;
import cn.com.zenratix.www.doctor.listener.OnTabSelectListener;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.event.HomePatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.event.HomeReloadChatMsgEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadPatientsOverEvent;
import cn.com.zenratix.www.doctor.ui.event.RefreshHomeChatEvent;
import cn.com.zenratix.www.doctor.ui.home.assess.AssessBaogaoActivity;
import cn.com.zenratix.www.doctor.ui.home.bean.HomeUnionInterfaceBean;
import cn.com.zenratix.www.doctor.ui.home.bean.LastServiceReportData;
import cn.com.zenratix.www.doctor.ui.home.bean.NotReadRemindCountData;
import cn.com.zenratix.www.doctor.ui.home.bean.ValueAddStatusBean;
import cn.com.zenratix.www.doctor.ui.home.doctorhelper.adapter.DoctorHelperAdapter;
import cn.com.zenratix.www.doctor.ui.home.dynamic.DynamicActivity;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.NewInvitePatient;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.LearnNotifyActivity;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewAssessNotifyBeanV580;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewChufangNotifyBeanV520;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewLearnNotifyBeanV520;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewMyPharmacyActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PatientEducationCenter;
import cn.com.zenratix.www.doctor.ui.home.repository.adapter.RepositoryAdapter;
import cn.com.zenratix.www.doctor.ui.home.repository.bean.QualityBean;
import cn.com.zenratix.www.doctor.ui.home.serverreport.ServerReportsActivity;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.SystemNotifyActivity;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.bean.SystemMsgBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.ValueAddListActivity;
import cn.com.zenratix.www.doctor.ui.home.valueadd.ValueAddPackageListActivity;
import cn.com.zenratix.www.doctor.ui.model.HomeChatBean;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.kefuchat.KfChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.remind.VisitRemindActivity;
import cn.com.zenratix.www.doctor.ui.user.prescription.PrescriptionNotesActivity;
import cn.com.zenratix.www.doctor.ui.user.readreward.ReadRewardActivity;
import cn.com.zenratix.www.doctor.ui.user.totorial.UsingTotorialActivity;
import cn.com.zenratix.www.doctor.ui.user.totorial.bean.HelpItemBean;
import cn.com.zenratix.www.doctor.ui.user.totorial.bean.UserHelpPageBean;
import cn.com.zenratix.www.doctor.ui.web.Web4TongyishuActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.ConfigConstant;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：通知卡片（服务报告、回访提醒、学术推荐、处方通知、评估报告、系统消息，来自getAppUnionApi）、
 * 功能入口、知识库工具、医生助手（在线咨询进入客服会话）和最近会话。
 * 从这里打开的页面请求码为15~18与33420，结果经GeneralFrameActivity转回本页，OK时刷新卡片。
 */
public class NewHomeFragment extends BaseFragment implements View.OnClickListener, OnTabSelectListener, OnSwipeStatusListener {
    /**
     * onActivityResult does not check which of these codes came back; any RESULT_OK reloads the
     * cards.
     */
    public static final int REQUEST_DYNAMIC = 15;
    public static final int REQUEST_REPORT = 16;
    public static final int REQUEST_LEARN = 17;
    public static final int REQUEST_ASSESS = 18;
    public static final int REQUEST_SYSTEM = 33420;
    /**
     * 首页只展示医生助手的前几条，其余在“使用教程”里看
     */
    private static final int HELPER_SIZE = 3;

    /**
     * Its spinner is cleared only by the union request's callbacks and by onTabUnSelect.
     */
    private SwipeRefreshLayout home_refresh;
    private TextView tv_home_report_content, tv_home_report_count;
    private TextView tv_home_follow_count;
    private TextView tv_home_learn_content, tv_home_learn_count;
    private TextView tv_home_prescription_content, tv_home_prescription_count;
    private TextView tv_home_assess_content, tv_home_assess_count;
    private TextView tv_home_system_content, tv_home_system_count;
    /**
     * The two value-added entries stay hidden unless the status has isShow "1"; the empty label
     * shows when the chat list comes back empty.
     */
    private TextView tv_home_value_add, tv_home_value_add_package, tv_home_chat_empty;
    private RepositoryAdapter mRepositoryAdapter;
    private DoctorHelperAdapter mHelperAdapter;
    private HomeChatAdapter mChatAdapter;
    /**
     * Null until the first successful status call; while it is null, taps on either value-added
     * entry do nothing.
     */
    private ValueAddStatusBean mValueAddStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the @Subscribe handlers below
        // receive events only during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_new_home;
    }

    @Override
    protected void initView() {
        home_refresh = (SwipeRefreshLayout) findViewById(R.id.home_refresh);
        // Pull-to-refresh reloads everything, but only the union request stops the spinner, so it
        // keeps spinning until that one call returns, whatever the others do.
        home_refresh.setOnRefreshListener(this::loadAll);
        tv_home_report_content = (TextView) findViewById(R.id.tv_home_report_content);
        tv_home_report_count = (TextView) findViewById(R.id.tv_home_report_count);
        tv_home_follow_count = (TextView) findViewById(R.id.tv_home_follow_count);
        tv_home_learn_content = (TextView) findViewById(R.id.tv_home_learn_content);
        tv_home_learn_count = (TextView) findViewById(R.id.tv_home_learn_count);
        tv_home_prescription_content = (TextView) findViewById(R.id.tv_home_prescription_content);
        tv_home_prescription_count = (TextView) findViewById(R.id.tv_home_prescription_count);
        tv_home_assess_content = (TextView) findViewById(R.id.tv_home_assess_content);
        tv_home_assess_count = (TextView) findViewById(R.id.tv_home_assess_count);
        tv_home_system_content = (TextView) findViewById(R.id.tv_home_system_content);
        tv_home_system_count = (TextView) findViewById(R.id.tv_home_system_count);
        tv_home_value_add = (TextView) findViewById(R.id.tv_home_value_add);
        tv_home_value_add_package = (TextView) findViewById(R.id.tv_home_value_add_package);
        tv_home_chat_empty = (TextView) findViewById(R.id.tv_home_chat_empty);
        // Every id here is routed to onClick, which needs a matching branch for each; an id
        // without one is silently ignored.
        int[] clickIds = {R.id.ll_home_report, R.id.ll_home_follow, R.id.ll_home_learn, R.id.ll_home_prescription,
                R.id.ll_home_assess, R.id.ll_home_system, R.id.tv_home_invite, R.id.tv_home_pharmacy,
                R.id.tv_home_education, R.id.tv_home_dynamic, R.id.tv_home_value_add, R.id.tv_home_value_add_package, R.id.tv_home_helper_more,
                R.id.tv_home_helper_chat};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }

        RecyclerView rv_home_tools = (RecyclerView) findViewById(R.id.rv_home_tools);
        // The tools grid has four columns.
        rv_home_tools.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRepositoryAdapter = new RepositoryAdapter(getActivity());
        rv_home_tools.setAdapter(mRepositoryAdapter);

        RecyclerView rv_home_helper = (RecyclerView) findViewById(R.id.rv_home_helper);
        rv_home_helper.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHelperAdapter = new DoctorHelperAdapter(getActivity());
        // The cast gives the lambda DoctorHelperAdapter.OnItemClickListener as its target type.
        mHelperAdapter.setItemClickListener((DoctorHelperAdapter.OnItemClickListener) (position, bean) -> openHelp(bean));
        rv_home_helper.setAdapter(mHelperAdapter);

        RecyclerView rv_home_chat = (RecyclerView) findViewById(R.id.rv_home_chat);
        rv_home_chat.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each row's tap calls this fragment's onItemClick.
        mChatAdapter = new HomeChatAdapter();
        rv_home_chat.setAdapter(mChatAdapter);
    }

    @Override
    protected void initData() {
        loadAll();
    }

    /**
     * The five calls are not chained: each subscribes on its own, and none waits for another.
     */
    private void loadAll() {
        getAppUnionInterfaceApi();
        getValueAddStatus();
        getKnowledgeTools();
        getDoctorHelper();
        getHomeChat();
    }

    /**
     * 切到首页（或首页在前台时页面恢复）刷新通知卡片、会话和增值服务状态（从知情同意书等页面回来后按新状态进入）
     */
    @Override
    public void onTabSelect() {
        LogUtil.d(tag, "NewHomeFragment===>>onTabSelect！");
        // Like the other refresh entry points, this waits for the views to exist, and it skips the
        // knowledge tools and helper list that loadAll also fetches.
        if (isViewInitiated) {
            getAppUnionInterfaceApi();
            getValueAddStatus();
            getHomeChat();
        }
    }

    public void onTabUnSelect() {
        LogUtil.d(tag, "NewHomeFragment===>>onTabUnSelect！");
        // Clears a spinner left running by a pull-to-refresh whose union call has not returned
        // yet.
        if (home_refresh != null) {
            home_refresh.setRefreshing(false);
        }
    }

    /**
     * 网络恢复后重新加载首页
     */
    public void onMobileConnect() {
        // Mobile and Wi-Fi reconnects both do a full reload, once the views exist.
        if (isViewInitiated) {
            loadAll();
        }
    }

    public void onWifiConnect() {
        if (isViewInitiated) {
            loadAll();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cards are reloaded, not the chats or the value-added status.
        if (resultCode == Activity.RESULT_OK && isViewInitiated) {
            getAppUnionInterfaceApi();
        }
    }

    /**
     * 首页聚合接口：各通知卡片的最新一条与未读数
     */
    public void getAppUnionInterfaceApi() {
        // Returns quietly if mDataManager is not set yet.
        if (mDataManager == null) {
            return;
        }
        mDataManager.getAppUnionApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeUnionInterfaceBean>() {
                    @Override
                    protected void onSuccees(HomeUnionInterfaceBean bean) throws Exception {
                        // The spinner stops on success and on failure alike.
                        home_refresh.setRefreshing(false);
                        bindUnion(bean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        home_refresh.setRefreshing(false);
                        LogUtil.e(tag, "getAppUnionApi==>" + e.getLocalizedMessage());
                        // Only gateway errors reach the user as a toast; every other failure is
                        // just logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    private void bindUnion(HomeUnionInterfaceBean bean) {
        // A null text view means the views are not bound yet, so the response is dropped.
        if (bean == null || tv_home_report_content == null) {
            return;
        }
        LastServiceReportData report = bean.getLastDocreports();
        if (report != null) {
            // Only isShow "0" hides the report card; any other value, null included, shows it.
            findViewById(R.id.ll_home_report).setVisibility("0".equals(report.getIsShow()) ? View.GONE : View.VISIBLE);
            tv_home_report_content.setText(joinTitleTime(report.getTitle(), report.getTime(), "暂无服务报告"));
            // The report badge is read back from UserCenterUtils instead of the response, so when
            // the report is missing the badge keeps the last stored count; with "4" stored earlier
            // and no report now, it still shows 4.
            UserCenterUtils.getInstance().setServiceReportCount(report.getNoReadCount(), false);
        }
        showCount(tv_home_report_count, String.valueOf(UserCenterUtils.getInstance().getServiceReportCount()));
        NotReadRemindCountData follow = bean.getFollowNum();
        // A missing follow block turns into "", which hides the badge.
        showCount(tv_home_follow_count, follow == null ? "" : follow.getNoReadCount());
        NewLearnNotifyBeanV520 learn = bean.getLastAcademicMsg();
        // When a block is missing, its card keeps the text and badge from the previous load.
        if (learn != null) {
            tv_home_learn_content.setText(joinTitleTime(learn.getTitle(), learn.getTime(), "暂无学术推荐"));
            showCount(tv_home_learn_count, learn.getNoReadCount());
        }
        NewChufangNotifyBeanV520 prescription = bean.getLastPrescriptionNotify();
        if (prescription != null) {
            tv_home_prescription_content.setText(joinTitleTime(prescription.getTitle(), prescription.getTime(), "暂无处方通知"));
            showCount(tv_home_prescription_count, prescription.getNoReadCount());
        }
        NewAssessNotifyBeanV580 assess = bean.getEportsNum();
        if (assess != null) {
            tv_home_assess_content.setText(joinTitleTime(assess.getTitle(), assess.getTime(), "暂无评估报告"));
            // Stored and then read back, the same way as the report count.
            UserCenterUtils.getInstance().setAssessNotifyCount(assess.getNoReadCount(), false);
        }
        showCount(tv_home_assess_count, String.valueOf(UserCenterUtils.getInstance().getAssessNotifyCount()));
        SystemMsgBean system = bean.getLastSystemMsg();
        if (system != null) {
            tv_home_system_content.setText(joinTitleTime(system.getTitle(), system.getTime(), "暂无系统消息"));
            showCount(tv_home_system_count, system.getNoReadCount());
        }
    }

    /**
     * An empty title gives the placeholder and an empty time gives the title alone; otherwise two
     * spaces join them, e.g. "Title" and "10:00" give "Title  10:00".
     */
    private String joinTitleTime(String title, String time, String empty) {
        if (TextUtils.isEmpty(title)) {
            return empty;
        }
        return TextUtils.isEmpty(time) ? title : title.concat("  ").concat(time);
    }

    /**
     * 未读数为空、0或无法识别时隐藏角标，超过99显示99+
     */
    static String countText(String count) {
        // Null becomes "", which fails to parse and hides the badge, and surrounding spaces are
        // trimmed first. Examples: " 5 " gives "5", "0" or "-3" gives null, "abc" gives null, and
        // "120" gives "99+". The chat rows use it as well, which is why it is static and
        // package-visible.
        int num;
        try {
            num = Integer.parseInt(count == null ? "" : count.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (num <= 0) {
            return null;
        }
        return num > 99 ? "99+" : String.valueOf(num);
    }

    private void showCount(TextView tv, String count) {
        String text = countText(count);
        // Null text hides the view and also clears its text, so a hidden badge never shows a stale
        // number when it reappears.
        tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
        tv.setText(text);
    }

    /**
     * 增值服务包是否开启；isShow为"1"时显示入口，showNew为"1"时标“新”
     */
    private void getValueAddStatus() {
        mDataManager.getValueAddStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ValueAddStatusBean>() {
                    @Override
                    protected void onSuccees(ValueAddStatusBean bean) throws Exception {
                        // Cached even when null, so a null response also stops openValueAdd from
                        // doing anything.
                        mValueAddStatus = bean;
                        // A null response or any isShow other than "1" hides both entries.
                        boolean show = bean != null && "1".equals(bean.getIsShow());
                        tv_home_value_add.setVisibility(show ? View.VISIBLE : View.GONE);
                        tv_home_value_add_package.setVisibility(show ? View.VISIBLE : View.GONE);
                        if (show) {
                            // The "new" label is set only while the entries are visible.
                            tv_home_value_add.setText("1".equals(bean.getShowNew()) ? "增值服务(新)" : "增值服务");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "getValueAddStatus==>" + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Uses a raw DisposableObserver instead of BaseObserver, so errors reach onError directly and
     * are only logged, and the grid keeps whatever tools it already had.
     */
    private void getKnowledgeTools() {
        mDataManager.knowedgeReposoityList("KNOWLEDGE_REPOSITORY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<QualityBean>() {
                    @Override
                    public void onNext(QualityBean bean) {
                        // 接口不经BaseResponse包装，ret为200时才有数据
                        if (bean != null && bean.getRet() == 200 && bean.getData() != null) {
                            // A ret other than 200, or missing data, leaves the previous tools in
                            // place.
                            mRepositoryAdapter.setmData(bean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(tag, "knowedgeReposoityList==>" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches only page 1 of the help list with HELPER_SIZE rows; the rest is reached through the
     * "more" entry.
     */
    private void getDoctorHelper() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "USER_HELP_LIST");
        map.put("current", 1);
        map.put("size", HELPER_SIZE);
        mDataManager.getUserHelpPage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserHelpPageBean>() {
                    @Override
                    protected void onSuccees(UserHelpPageBean bean) throws Exception {
                        // Copied into a new list, so a null response or null records still
                        // replaces the old rows with an empty list.
                        List<HelpItemBean> list = new ArrayList<>();
                        if (bean != null && bean.getRecords() != null) {
                            list.addAll(bean.getRecords());
                        }
                        mHelperAdapter.setmData(list);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "getUserHelpPage==>" + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 与使用教程相同：类型"3"播放视频，"1"/"2"打开阅读奖励
     */
    private void openHelp(HelpItemBean bean) {
        // A null bean or type is ignored, and unknown types fall through to default and do
        // nothing.
        if (bean == null || bean.getType() == null) {
            return;
        }
        switch (bean.getType()) {
            case "3":
                // A video entry with an empty address does nothing.
                if (!TextUtils.isEmpty(bean.getHelpUrl())) {
                    CommonTools.getInstance().skipWebViewForVideo(getActivity(), bean.getTitle(), bean.getHelpUrl(), false);
                }
                break;
            case "1":
            case "2":
                Bundle bundle = new Bundle();
                bundle.putSerializable("title", bean.getTitle());
                // The title goes under "title" and the whole bean under "data".
                bundle.putSerializable("data", bean);
                CommonTools.getInstance().startActivity(getActivity(), ReadRewardActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Reloaded on its own by each of the four chat events below, as well as by loadAll and
     * onTabSelect.
     */
    private void getHomeChat() {
        mDataManager.getHomeChat("HOME_CHAT")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<HomeChatBean>>() {
                    @Override
                    protected void onSuccees(List<HomeChatBean> list) throws Exception {
                        // A null list counts as empty, which clears the rows and shows the empty
                        // label.
                        List<HomeChatBean> data = list == null ? new ArrayList<>() : list;
                        mChatAdapter.setmData(data);
                        tv_home_chat_empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "getHomeChat==>" + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 点击最近会话：按患者编号在本地患者表里找到患者后进入聊天
     */
    @Override
    public void onItemClick(HomeChatBean msgBean, int position) {
        // The patient is looked up in the local table by patient id and user type; with no match
        // the user gets a toast and no chat opens.
        Patient patient = GreenDaoManager.getInstance(getActivity()).selectPatient(msgBean.getPatientId(), msgBean.getUserType());
        if (patient == null) {
            toast("未找到该患者");
            return;
        }
        // The stored patient's fields are copied into a User, which is the form the chat launcher
        // takes.
        User user = new User();
        user.setPatientId(patient.getPatientId());
        user.setPatientName(patient.getPatientName());
        user.setPatientIconUrl(patient.getPatientIconUrl());
        user.setPatientSex(patient.getPatientSex());
        user.setIdentity(patient.getIdentity());
        user.setSource(patient.getSource());
        user.setUserType(patient.getUserType());
        EaseUtiles.getInstance().toChatActivity(user, getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeReloadChatMsgEvent event) {
        // Each chat event reloads only the chat list, and only when its own flag is set and the
        // views exist.
        if (event.isReload() && isViewInitiated) {
            getHomeChat();
        }
    }

    /**
     * 刚发出一条消息：重新取会话列表，使该会话的最后一条消息更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshHomeChatEvent event) {
        if (isViewInitiated) {
            getHomeChat();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomePatientsRefreshEvent event) {
        // Reloads the chats only when the event reports a change.
        if (event.isChange() && isViewInitiated) {
            getHomeChat();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReLoadPatientsOverEvent event) {
        if (event.isOver() && isViewInitiated) {
            getHomeChat();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Report, learn, assess, system and dynamic open for a result, so coming back with
        // RESULT_OK refreshes the cards; follow, prescription, invite, pharmacy, education,
        // value-added, helper and chat pages open without one.
        if (id == R.id.ll_home_report) {
            CommonTools.getInstance().startActivityForResult(getActivity(), ServerReportsActivity.class, null, REQUEST_REPORT);
        } else if (id == R.id.ll_home_follow) {
            CommonTools.getInstance().startActivity(getActivity(), VisitRemindActivity.class, null);
        } else if (id == R.id.ll_home_learn) {
            CommonTools.getInstance().startActivityForResult(getActivity(), LearnNotifyActivity.class, null, REQUEST_LEARN);
        } else if (id == R.id.ll_home_prescription) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromHome", true);
            CommonTools.getInstance().startActivity(getActivity(), PrescriptionNotesActivity.class, bundle);
        } else if (id == R.id.ll_home_assess) {
            CommonTools.getInstance().startActivityForResult(getActivity(), AssessBaogaoActivity.class, null, REQUEST_ASSESS);
        } else if (id == R.id.ll_home_system) {
            CommonTools.getInstance().startActivityForResult(getActivity(), SystemNotifyActivity.class, null, REQUEST_SYSTEM);
        } else if (id == R.id.tv_home_invite) {
            startNewActivity(NewInvitePatient.class);
        } else if (id == R.id.tv_home_pharmacy) {
            startNewActivity(NewMyPharmacyActivity.class);
        } else if (id == R.id.tv_home_education) {
            // 从首页进入没有患者：文章的分享按钮走分享弹窗（chat 1）
            Bundle bundle = new Bundle();
            bundle.putInt("chat", 1);
            CommonTools.getInstance().startActivity(getActivity(), PatientEducationCenter.class, bundle);
        } else if (id == R.id.tv_home_dynamic) {
            CommonTools.getInstance().startActivityForResult(getActivity(), DynamicActivity.class, null, REQUEST_DYNAMIC);
        } else if (id == R.id.tv_home_value_add) {
            openValueAdd(ValueAddListActivity.class);
        } else if (id == R.id.tv_home_value_add_package) {
            openValueAdd(ValueAddPackageListActivity.class);
        } else if (id == R.id.tv_home_helper_more) {
            startNewActivity(UsingTotorialActivity.class);
        } else if (id == R.id.tv_home_helper_chat) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_service_im_number", ConfigConstant.KEFU_IM_NUMBER);
            CommonTools.getInstance().startActivity(getActivity(), KfChatActivity.class, bundle);
        }
    }

    /**
     * 增值服务：未读知情同意书时先看同意书（看完后同意书页再引导实名、签名），否则进入增值服务收入或服务包
     */
    private void openValueAdd(Class<?> target) {
        // Ignores the tap until getValueAddStatus has succeeded at least once.
        if (mValueAddStatus == null) {
            return;
        }
        // The chosen target opens only when isReadInformed is "1"; any other value, null included,
        // opens the consent page, with the real-name and signature flags taken from the same "1"
        // checks.
        if (!"1".equals(mValueAddStatus.getIsReadInformed())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "增值服务包知情同意书");
            bundle.putString("url", DoctorInfoManager.getInstance().getInformedConsent());
            bundle.putBoolean("hasReadName", "1".equals(mValueAddStatus.getRealNameStatus()));
            bundle.putBoolean("hasSign", "1".equals(mValueAddStatus.getIsManualSign()));
            CommonTools.getInstance().startActivity(getActivity(), Web4TongyishuActivity.class, bundle);
        } else {
            startNewActivity(target);
        }
    }

    /**
     * 最近会话列表
     */
    private class HomeChatAdapter extends BaseRecyclerAdapter<HomeChatBean> {

        /**
         * Takes its context from the enclosing fragment's activity.
         */
        HomeChatAdapter() {
            super(NewHomeFragment.this.getActivity());
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_home_chat;
        }

        @Override
        public void bindData(BaseRecyclerViewHolder holder, int position, HomeChatBean item) {
            holder.setText(R.id.tv_home_chat_name, item.getPatientName());
            holder.setText(R.id.tv_home_chat_content, item.getMsgContent());
            holder.setText(R.id.tv_home_chat_time, item.getSendTime());
            // The unread badge follows the same rules as the cards: hidden when empty, zero or
            // unreadable, and capped at "99+".
            String count = countText(item.getUnReadCount());
            holder.setVisibility(R.id.tv_home_chat_count, count == null ? View.GONE : View.VISIBLE);
            holder.setText(R.id.tv_home_chat_count, count);
            // Passes the item and the position captured when the row was bound.
            holder.itemView.setOnClickListener(v -> onItemClick(item, position));
        }
    }
}
