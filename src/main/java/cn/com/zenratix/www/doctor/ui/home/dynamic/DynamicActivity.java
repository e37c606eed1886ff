/*
 * Lists patient dynamics for one date and an optional type, one page at a time, in a
 * pull-to-refresh layout. initView wires the views, installs the listeners and sets mDate to
 * today. initData then loads page 1. Refresh, load-more, a date pick, a type pick and an OK result
 * from a detail screen all set pageNo and then call getDynamics, which sends mType, mDate, pageNo
 * and pageSize and passes the reply to setData. Tapping a dynamic either opens its URL in a web
 * view or opens a chat with the patient. If the patient is not in the local database, it is first
 * fetched from the server and stored.
 */
package cn.com.zenratix.www.doctor.ui.home.dynamic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.HomeReloadChatMsgEvent;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.home.bean.DynamicItemBean;
import cn.com.zenratix.www.doctor.ui.home.dynamic.adapter.DynamicAdapter;
import cn.com.zenratix.www.doctor.ui.home.dynamic.adapter.SelectDynamicTypeAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.FenleiItemBean;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.timepicker.MyTimepickerView;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.hyphenate.easeui.database.UserMsg;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 患者动态
 */

public class DynamicActivity extends BaseActivity{

    private SmartRefreshLayout my_refresh;
    /**
     * Page numbers start at 1. Refresh, first load and detail return reset it to 1, load-more
     * raises it before the request, and a failed load-more lowers it back.
     */
    private int pageNo = 1;
    /**
     * setData treats a reply with fewer than 10 items as the last page. This value and that
     * literal must stay equal.
     */
    private final int pageSize = 10;

    private DynamicAdapter mAdapter;

    private RecyclerView my_recycler;
    private TextView tv_time;
    private MyTimepickerView timepickerView;
    /**
     * Date filter in yyyy-MM-dd form. It is empty only until initView sets it to today.
     */
    private String mDate = "";

    private View ll_no_drug;
    private TextView tv_type;

    private BackgroundDarkPopupWindow dynamicPopupWindow;
    private SelectDynamicTypeAdapter dynamicTypeAdapter;

    /**
     * An empty string means no type has been chosen. After a choice in the type popup it holds
     * that type's id.
     */
    private String mType = "";
    /**
     * Null until loadDynamicTypes receives a non-empty list. After that, tapping the type label
     * opens the picker without a request.
     */
    private List<FenleiItemBean> mTypeList;

    /**
     * Request code that onActivityResult checks before reloading page 1.
     */
    private static final int OPENDETAIL = 2321;


    @Override
    protected void recycle() {
        super.recycle();
        // Drops the adapter reference after the base class has done its own cleanup.
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void initView() {
        setPublicTitleText("患者动态");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        my_refresh = findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60);

        tv_time = findViewById(R.id.tv_time);
        tv_time.setOnClickListener(view->showTimePicker());

        tv_type = findViewById(R.id.tv_type);
        // Types are fetched only on the first tap; loadDynamicTypes opens the picker itself once
        // the fetch succeeds.
        tv_type.setOnClickListener(view->{
            if (mTypeList != null && mTypeList.size() > 0) {
                showTypePicker(view);
            } else {
                loadDynamicTypes(view);
            }
        });

        my_recycler = findViewById(R.id.my_recycler);
        ll_no_drug = findViewById(R.id.ll_no_drug);

        // Both callbacks set pageNo before requesting. onRefresh also clears the no-more-data
        // flag, so load-more works again after an earlier last page. Both pass false as
        // getDynamics' showProgress argument.
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo += 1;
                getDynamics(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                my_refresh.setNoMoreData(false);
                getDynamics(false);
            }
        });

        //设置 Adapter
        mAdapter = new DynamicAdapter(this);
        //给RecyclerView添加ItemClick监听
        mAdapter.setItemClickListener((position, bean, openWebView) -> {
            if (bean != null) {
                // The adapter's openWebView flag decides between showing the click URL and opening
                // a chat.
                if (openWebView) {
                    CommonTools.getInstance().skipNewWebView(this, bean.getPatientName(), bean.getClickUrl());
                } else {
                    // The local patient is matched on both patient id and user type.
                    Patient patient = GreenDaoManager.getInstance(LYZXApplication.getInstance()).selectPatient(
                            bean.getPatientId(), bean.getUserType());
                    if (patient == null) {
                        LogUtil.e("getPatientInfo", "initListener===584==>>>>");
                        Map<String, Object> map = new HashMap<>();
                        map.put("task", "DOCTOR_PATIENT_INFO_V2");
                        map.put("patientId", bean.getPatientId());
                        map.put("userType", bean.getUserType());
                        // Fetches the patient on the io scheduler and handles the reply on the
                        // main thread. setMessage stores the patient and then opens the chat. On
                        // failure nothing is shown and no chat opens.
                        mDataManager.getPatientMsg2(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<PatientInfo>(this, true) {
                                    @Override
                                    protected void onSuccees(PatientInfo patientInfo) throws Exception {
                                        setMessage(patientInfo);
                                    }

                                    @Override
                                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                                    }
                                });

                        // Returning here keeps openChat from receiving a null patient; when the
                        // fetch succeeds the chat opens from setMessage instead.
                        return;
                    }
                    openChat(patient);
                }
            }
        });

        //配置RecyclerView
        my_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler.setAdapter(mAdapter);

        // Today's date becomes both the label and the first filter, so the initial request asks
        // for today. initData uses my_refresh, which is assigned here, so initView must run before
        // it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mDate = simpleDateFormat.format(System.currentTimeMillis());
        tv_time.setText(mDate);
    }

    /**
     * Copies the server fields into a new Patient, inserts it locally, posts the two refresh
     * events and opens the chat. A null body does nothing. The id goes through Long.parseLong, so
     * a non-numeric patientId throws NumberFormatException. An empty identity is stored as "0".
     */
    private void setMessage(PatientInfo body) {
        if (body != null) {
            LogUtil.d("DemoHelper", "新患者关注===>>" + body.toString());
            UserMsg userMsg = GreenDaoManager.getInstance(this);
            Patient patient = new Patient();
            patient.setPatientId(Long.parseLong("" + body.patientId));
            patient.setPatientName(body.patientName);
            patient.setPatientSex(body.patientSex);
            patient.setPatientPhone(body.patientPhone);
            patient.setPatientIconUrl(body.patientIconUrl);
            patient.setSource(body.source);
            patient.setConsultPriceV2(body.consultPriceV2);
            patient.setFocus(body.focus);
            patient.setIdentity(TextUtils.isEmpty(body.identity) ? "0" : body.identity);
            patient.setGroupId(body.groupId);
            patient.setPinyin(body.pinyin);
            patient.setAddTime(body.addTime);
            patient.setFirstFouceStatus(body.firstFouceStatus);
            patient.setUserType(body.getUserType());
            patient.setPatientType(body.getPatientType());
            patient.setHasGrowthReport(body.getHasGrowthReport());
            patient.setGrowthReportTimes(body.getGrowthReportTimes());
            patient.setCgrowthName(body.getCgrowthName());
            userMsg.insertPatient(patient);
            // The events are posted after the insert, so their subscribers can already read the
            // new patient.
            EventBus.getDefault().post(new HomeReloadChatMsgEvent(true));
            EventBus.getDefault().post(new PatientsRefreshEvent(true, true));
            openChat(patient);
        }
    }

    /**
     * Builds a User from the stored patient's fields and opens ChatActivity on its TAB_INFO tab.
     */
    private void openChat(Patient patient) {
        User user = new User();
        user.setPatientId(patient.getPatientId());
        user.setPatientName(patient.getPatientName());
        user.setPatientIconUrl(patient.getPatientIconUrl());
        user.setPatientSex(patient.getPatientSex());
        user.setIdentity(patient.getIdentity());
        user.setSource(patient.getSource());
        user.setUserType(patient.getUserType());
        LogUtil.e("home===>", "onItemClick===openDetailIndex==>>>>" + patient.getPatientId());
        EaseUtiles.getInstance().toChatActivity(user, DynamicActivity.this, ChatActivity.TAB_INFO);
    }

    //显示时间选择器
    private void showTimePicker() {

        // The picker is built once and reused. A chosen date updates mDate and the label, then
        // autoRefresh runs onRefresh, which reloads page 1 for that date.
        if (timepickerView == null) {
            timepickerView = new MyTimepickerView(this);
            timepickerView.setEvent(date -> {
                LogUtil.d(tag, "选择：" + date);
                mDate = date;
                tv_time.setText(date);
                my_refresh.autoRefresh();
            });
        }
        timepickerView.showMyPickerView();
    }

    //显示类型选择框
    private void showTypePicker(View mView) {

        // The popup and its adapter are built only on the first call, so the adapter receives
        // mTypeList at that moment and is not given a new list afterwards.
        if (dynamicPopupWindow == null) {

            View popView = LayoutInflater.from(this).inflate(R.layout.view_patient_dynamic_type, null);
            dynamicPopupWindow = new BackgroundDarkPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dynamicPopupWindow.setDarkStyle(1);
            dynamicPopupWindow.setDarkColor(ContextCompat.getColor(this, R.color.color_66000000));
            dynamicPopupWindow.resetDarkPosition();

            dynamicPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);

            final RecyclerView popRecycler = popView.findViewById(R.id.pop_recycler);
            dynamicTypeAdapter = new SelectDynamicTypeAdapter(this);
            // The type choices are laid out four to a row.
            popRecycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
            popRecycler.setAdapter(dynamicTypeAdapter);
            dynamicTypeAdapter.setmData(mTypeList);

            popView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dynamicPopupWindow.dismiss());
            // Only a confirmed selection changes mType and the label and reloads page 1 through
            // autoRefresh. With nothing selected, the popup stays open and a prompt is shown.
            popView.findViewById(R.id.tv_sure).setOnClickListener(v -> {
                FenleiItemBean typeBean = dynamicTypeAdapter.getSelect();
                if (typeBean != null) {
                    tv_type.setText(typeBean.getName());
                    mType = typeBean.getId();
                    my_refresh.autoRefresh();
                    dynamicPopupWindow.dismiss();
                } else {
                    toast("请选择类型");
                }
            });
        }

        // Later calls skip the setup above and only show the existing popup again at the bottom.
        dynamicPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void initData() {
        // The first load shows the progress indicator, unlike refresh and load-more.
        pageNo = 1;
        my_refresh.setNoMoreData(false);
        getDynamics(true);
    }

    /**
     * A non-empty reply is appended when pageNo > 1 and replaces the list on page 1. For example,
     * 7 items on page 2 are appended and then mark no more data. A null or empty reply only ends
     * the load-more animation on later pages, leaving pageNo raised. On page 1 it shows the empty
     * view.
     */
    private void setData(List<DynamicItemBean> value) {
        if (value != null && value.size() != 0) {
            if (pageNo > 1) {
                my_refresh.finishLoadMore(true);
                mAdapter.addList(value);
            } else {
                my_refresh.finishRefresh(true);
                mAdapter.setmData(value);
            }

            if (value.size() < 10) {
                my_refresh.setNoMoreData(true);
            }

            showNotify();

        } else {
            if (pageNo > 1) {
                my_refresh.finishLoadMore(true);
            } else {
                my_refresh.finishRefresh(true);
                noDataPage();
            }
        }

    }

    /**
     * showNotify and noDataPage toggle between the list and the empty view, so only one of them is
     * visible.
     */
    private void showNotify() {
        my_recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }

    private void noDataPage() {
        my_recycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }


    /**
     * 请求 患者动态分类
     */
    private void loadDynamicTypes(View view) {
        // A non-empty reply is cached in mTypeList and opens the picker. An empty reply or a
        // failure only shows a toast, so mTypeList stays null and the next tap requests again.
        Observable<BaseResponse<List<FenleiItemBean>>> musicOb = mDataManager.getPatientDynamicType("PATIENT_DYNAMICS_TYPE");
        musicOb.subscribeOn(Schedulers.io())  //切换到 RxJava 的线程池进行 IO 操作，获取资源。
                .observeOn(AndroidSchedulers.mainThread())  //当获取到资源后，切换到 Android 的 UI 线程更新 UI
                .subscribe(new BaseObserver<List<FenleiItemBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<FenleiItemBean> list) throws Exception {
                        if (list != null && list.size() > 0) {
                            mTypeList = list;
                            showTypePicker(view);
                        } else {
                            toast("患者动态类型为空");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Builds the request from the current filter and page state. showProgress is passed to
     * BaseObserver together with this activity.
     */
    private void getDynamics(boolean showProgress) {

        Map<String, Object> para = new HashMap<>();
        para.put("task", "PATIENT_DYNAMICS");
        para.put("type", mType);
        para.put("date", mDate);
        para.put("pageIndex", pageNo);
        para.put("pageSize", pageSize);

        Observable<BaseResponse<List<DynamicItemBean>>> overDrugOB = mDataManager.getPatientDynamics(para);
        overDrugOB.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DynamicItemBean>>(this, showProgress) {
                    @Override
                    protected void onSuccees(List<DynamicItemBean> list) throws Exception {
                        setData(list);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors show their message; other failures just roll back
                        // the paging state below.
                        if (e instanceof GateWayErrorException) {/*网关错误*/
                            toast(e.getLocalizedMessage());
                        }

                        // Lowering pageNo after a failed load-more makes the next load-more ask
                        // for the same page again. A failed first page shows the empty view.
                        if (pageNo > 1) {
                            pageNo--;
                            my_refresh.finishLoadMore(true);
                        } else {
                            my_refresh.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //这里判断一下返回码
        if (resultCode == RESULT_OK && requestCode == OPENDETAIL) {
            // Passes RESULT_OK on to this activity's own caller, then reloads page 1 with the
            // no-more-data flag cleared.
            setResult(RESULT_OK);
            pageNo = 1;
            my_refresh.setNoMoreData(false);
            getDynamics(true);
        }
    }
}
