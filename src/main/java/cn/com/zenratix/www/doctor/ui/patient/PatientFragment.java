/*
 * Shows the doctor's patients in two indexed lists, one with every patient and one with search
 * results, both filled from the local patient database. initData either asks for a reload through
 * EventBus or queues Load_Patients on the handler; initList then builds User rows, where each
 * followed patient (focus "1") also gets a copy whose name starts with "☆", and each adapter's
 * temp-list count records how many such copies exist. Every list handed to SideBarLayout2 gets a
 * null placeholder at both ends, so row positions such as tappedPosition count the leading null.
 * Follow and unfollow taps go to the server first; on success a handler message edits both lists
 * in memory, saves the focus flag and sets the data again.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.EMBack;
import cn.com.zenratix.www.doctor.listener.OnItemClick;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.base.type.NoAlblumType;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadPatientsEvent;
import cn.com.zenratix.www.doctor.ui.event.RefreshPatientServer;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.MobilePhoneContact;
import cn.com.zenratix.www.doctor.ui.patient.adapter.PatientAdapter;
import cn.com.zenratix.www.doctor.ui.patient.bean.ResultBeanForSearch2;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.GroupManager;
import cn.com.zenratix.www.doctor.ui.patient.remind.VisitRemindActivity;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.GroupSendChoosePatient;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.NewCreateSendActivity;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean.SendGroupBean;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.PayConsultData;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.ErrorSend;
import cn.com.zenratix.www.doctor.utils.HanyupinyinUtils;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.SwipeItemLayout;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout2;
import cn.com.zenratix.www.doctor.view.customsidebar.port.DataCallBack2;
import cn.com.zenratix.www.doctor.view.customsidebar.port.ItemClick;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.hyphenate.easeui.database.UserMsg;
import com.hyphenate.helpdesk.easeui.photoview.PermissionRemarkPopwindow;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionUtils;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientFragment extends BaseFragment {
    /**
     * When true, a tap on the follow control only shows a too-fast toast; the request failure
     * callbacks, the mass-message success callback and noNetConnect set it back to false.
     */
    private boolean isSend;
    private SmartRefreshLayout refresh_view;
    private LinearLayout loading_layout;
    private TextView bu_patientand_fragment_foundCilck;
    private EditText ed_patientand_fragment_found;
    private ImageView iv_search_delete;
    /**
     * barLayout1 shows every patient and barLayout2 shows search results; only one is visible at a
     * time, and the follow callbacks use that visibility to decide which list the tap came from.
     */
    private SideBarLayout2 barLayout1, barLayout2;
    /**
     * adapter1 and adapter2 back barLayout1 and barLayout2; adapter1 is also the source that
     * searchPatient searches through search2.
     */
    private PatientAdapter adapter1, adapter2;
    private final int POS_DEFAULT = -1;
    /**
     * Cleared by pull-to-refresh so the next list rebuild skips loading_layout; disposeStart sets
     * it back to true after reading it.
     */
    private boolean showLoading = true;
    /**
     * Adapter position of the last tapped follow control, counting the leading null placeholder;
     * the handler cases read the row at this position before stripping the placeholders.
     */
    private int tappedPosition = POS_DEFAULT;
    /**
     * Created on first need by initPermissionRemarkPop and reused for every contacts permission
     * prompt after that.
     */
    protected PermissionRemarkPopwindow permissionRemarkPopwindow;

    @Override
    protected void recycle() {
        super.recycle();
        if (adapter1 != null) {
            adapter1.destory();
            adapter1 = null;
        }
        if (adapter2 != null) {
            adapter2.destory();
            adapter2 = null;
        }
        bu_patientand_fragment_foundCilck = null;
        ed_patientand_fragment_found = null;

        // The popup may never have been created, since it is built only when a contacts prompt is
        // first needed.
        if (permissionRemarkPopwindow != null) {
            permissionRemarkPopwindow.destroy();
            permissionRemarkPopwindow = null;
        }
    }

    @Override
    protected void initView() {

        // Every touch that reaches the fragment's root view checks the verify status: any value
        // other than "1", including an empty one, locks the fragment through the host activity and
        // returns true to consume the touch; with "1" the touch is left unhandled.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cast requires the host activity to be a GeneralFrameActivity.
                GeneralFrameActivity activity = (GeneralFrameActivity) getActivity();
                String vs = DoctorInfoManager.getInstance().getVerifyStatus();
                if (TextUtils.isEmpty(vs) || !vs.equals("1")) {
                    activity.lockFragment();
                    return true;
                }
                return false;
            }
        });
        iniFoundView();
        refresh_view = (SmartRefreshLayout) findViewById(R.id.refresh_view);
        // The refresh header is pull-to-refresh only; load-more is turned off because the whole
        // list is always rebuilt at once.
        refresh_view.setRefreshHeader(new ClassicsHeader(getContext()));
        refresh_view.setHeaderHeight(60);
        refresh_view.setEnableLoadMore(false);
        // Pull-to-refresh asks for a fresh load through ReLoadPatientsEvent and clears
        // showLoading, so the rebuild that follows does not show loading_layout.
        refresh_view.setOnRefreshListener(refreshLayout -> {
            showLoading = false;
            EventBus.getDefault().post(new ReLoadPatientsEvent(true));
        });
        barLayout1 = (SideBarLayout2) findViewById(R.id.show_all_patient);
        barLayout1.setSideBarOffset(1);
        // Swipe-to-reveal rows need this touch listener on each RecyclerView; refreshList later
        // closes any row left open.
        barLayout1.getmRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        barLayout1.getmRecyclerView().setHasFixedSize(true);
        barLayout2 = (SideBarLayout2) findViewById(R.id.show_search_patient);
        barLayout2.setSideBarOffset(1);
        barLayout2.getmRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        barLayout2.getmRecyclerView().setHasFixedSize(true);
        // Both RecyclerViews share one view pool, so switching between the full list and the
        // search results can reuse row views already inflated by the other list.
        RecyclerView.RecycledViewPool pool = barLayout1.getmRecyclerView().getRecycledViewPool();
        barLayout2.getmRecyclerView().setRecycledViewPool(pool);
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        loading_layout.setOnClickListener(onClickListener);
        // Both adapters are attached with no data and the same two click handlers; rows arrive
        // later through the setData calls that pass lists.
        adapter1 = new PatientAdapter(getActivity());
        adapter1.setItemClick(itemClick);
        barLayout1.setData(getActivity(), adapter1, null);
        adapter1.setOnItemClick(onItemClick);
        adapter2 = new PatientAdapter(getActivity());
        adapter2.setItemClick(itemClick);
        barLayout2.setData(getActivity(), adapter2, null);
        adapter2.setOnItemClick(onItemClick);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.patient_fragment;
    }

    @Override
    protected void startFirstNetRequest(int requestnum) {
    }

    /**
     * Guards initData so the first-load decision runs once per fragment instance, even if initData
     * is called again.
     */
    private boolean ifFirstLoadPatients = true;

    @Override
    protected void initData() {
        // A stored reload_patient_list flag forces one network reload and is cleared first so it
        // fires only once; otherwise a non-empty local table is shown straight away through the
        // handler, and an empty table also triggers a reload.
        if (ifFirstLoadPatients) {
            ifFirstLoadPatients = false;
            boolean reLoadPatient = PreferenceUtils.getInstance().getPreferences("reload_patient_list", false);
            if (reLoadPatient) {
                PreferenceUtils.getInstance().setPreferences("reload_patient_list", false);
                EventBus.getDefault().post(new ReLoadPatientsEvent(true));
            } else {
                long patientCount = GreenDaoManager.getInstance(getActivity()).count();
                if (patientCount > 0) {
                    // Goes through the handler so initList runs on the handler's looper, the same
                    // path the async refresh event uses.
                    handler.sendEmptyMessage(Load_Patients);
                    LogUtil.e("logdddddd", "PatientFragment count > 0" + sdf.format(System.currentTimeMillis()));
                } else {
                    EventBus.getDefault().post(new ReLoadPatientsEvent(true));
                    LogUtil.e("logdddddd", "PatientFragment count < 0" + sdf.format(System.currentTimeMillis()));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the search box fires the text watcher with an empty text, which switches back
        // to the full list and hides the clear icon.
        showPoint();
        ed_patientand_fragment_found.setText("");
    }

    private void iniFoundView() {
        // The search button, the text box and the clear icon share one click listener and one text
        // watcher defined below.
        bu_patientand_fragment_foundCilck = (TextView) findViewById(R.id.tv_my_pharmac);
        ed_patientand_fragment_found = (EditText) findViewById(R.id.ed_patientand_fragment_found);
        iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
        ed_patientand_fragment_found.setHint("输入患者姓名/患者id");
        bu_patientand_fragment_foundCilck.setOnClickListener(onClickListener);
        ed_patientand_fragment_found.addTextChangedListener(textWatchAdapter);
        iv_search_delete.setOnClickListener(onClickListener);
    }

    /**
     * Searches on every edit: a non-empty text runs searchPatient and shows the clear icon, while
     * an empty text returns to the full list and hides the icon.
     */
    private TextWatchAdapter textWatchAdapter = new TextWatchAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                showAllPatient();
                iv_search_delete.setVisibility(View.GONE);
            } else {
                iv_search_delete.setVisibility(View.VISIBLE);
                String keywords = s.toString();
                searchPatient(keywords);
            }
        }
    };

    private void initPermissionRemarkPop() {
        if (permissionRemarkPopwindow == null) {
            permissionRemarkPopwindow = new PermissionRemarkPopwindow(getActivity());
            // Action 10022 comes from the popup's button; the tag is parsed as an integer, where
            // 15 requests READ_CONTACTS again with request code 15 and any other value opens the
            // app's system settings.
            permissionRemarkPopwindow.setAction((int ActionType, Object tag) -> {
                if (ActionType == 10022) {// 去设置
                    int pamrChoose = Integer.parseInt("" + tag);
                    if (pamrChoose != 15) {
                        PermissionUtils.getInstance().GoToSetting(getActivity());
                    } else {//去开启
                        String[] permArray = {Manifest.permission.READ_CONTACTS};
                        // Uses the fragment's own requestPermissions, so the result arrives in
                        // this fragment's onRequestPermissionsResult rather than only in the
                        // activity.
                        requestPermissions(permArray, 15);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 15) {
            boolean isGrantedAlbum = PermissionUtils.getInstance().isAllGranted(grantResults);
            LogUtil.e("isGrantedAlbum===>" + isGrantedAlbum);
            // When denied and a rationale may still be shown, the popup returns with tag 15 so its
            // button asks again; otherwise it carries tag 115, which the popup action treats as
            // open settings because it is not 15.
            if (!isGrantedAlbum) {
                boolean isShouldShowRequestAlbum = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_CONTACTS);
                if (isShouldShowRequestAlbum) {
                    permissionRemarkPopwindow.setContentAndShow(true, "您没有访问手机通讯录的权限，请去开启", "确定", 15);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问手机通讯录的权限，以正常使用良医在线", "设置", 115);
                }
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clear icon only empties the text and lets the text watcher restore the full
            // list. The search button answers an empty box with a toast, and otherwise hides the
            // keyboard and searches the current text again, which the watcher already searched on
            // the last edit.
            int i = v.getId();
            if (i == R.id.iv_search_delete) {
                ed_patientand_fragment_found.setText("");
            } else if (i == R.id.tv_my_pharmac) {
                String string = ed_patientand_fragment_found.getText().toString();
                if (TextUtils.isEmpty(string)) {
                    toast(R.string.search_empty);
                } else {
                    CommonTools.getInstance().hideKeyboard(ed_patientand_fragment_found);
                    searchPatient(string);
                }
            }
        }
    };

    private void searchPatient(String constraint) {
        // Records an analytics event through MobclickAgent before each search, including each
        // search made by typing.
        MobclickAgent.onEvent(getContext(), "doctor040");
        // The search runs over adapter1's data, the full list, not over the previous search
        // results; the result carries both the matched rows and the count to store as adapter2's
        // temp-list size.
        ResultBeanForSearch2 super_search = adapter1.search2(constraint);
        // Stops before touching adapter2 when the search RecyclerView has no adapter attached.
        if (barLayout2.getmRecyclerView().getAdapter() == null) {
            return;
        }
        // The temp-list count has to be set before setData so the adapter knows how many rows of
        // the new data are starred copies.
        adapter2.setTempList(super_search.getCountTempListSize());
        barLayout2.setData(getActivity(), super_search.getSearchList(), new DataCallBack2() {
            @Override
            public void disposeStart() {

            }

            @Override
            public void disposeEnd(List<User> mdata) {
                // Pads the result with a null row at each end, like every list in this class, so
                // tappedPosition in the follow handlers counts the leading null here too.
                mdata.add(null);
                mdata.add(0, null);
            }
        });
        // Switches visibility last, after the search data is in place.
        showSearchPatient();
    }

    private OnItemClick onItemClick = new OnItemClick() {
        @Override
        public void onClick(int pos, int type) {
            // pos is ignored; only the type code picks the action.
            if (type == 0) {//群發消息
                getMassMsgList();
            } else if (type == 1) {//手机通讯录
                // Without contacts permission the popup explains the need and offers to request it
                // with tag 15; with permission, the contact list opens with is_doctor set to
                // false.
                boolean lacksContacts = PermissionsManager.getInstance().lacksPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                if (lacksContacts) {
                    initPermissionRemarkPop();
                    permissionRemarkPopwindow.setContentAndShow(true,
                            "良医在线需要开启您手机通讯录的权限，用于分享良医在线给您身边的人。", "开启", 15);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_doctor", false);
                    CommonTools.getInstance().startActivity(getActivity(), MobilePhoneContact.class, bundle);
                }
            } else if (type == 2) {//分组管理
                // Started for a result with request code 11 through the host activity, so the
                // result is delivered to that activity.
                CommonTools.getInstance().startActivityForResult(getActivity(), GroupManager.class, null, 11);
            } else if (type == 3) {//新增患者
                // Opening the new-patient screen also clears the new-patient marker in both lists.
                hidePoint();
                CommonTools.getInstance().startActivity(getActivity(), NewPatient_activity.class, null);
            } else if (type == 4) {//隨訪提醒設置
                CommonTools.getInstance().startActivity(getActivity(), VisitRemindActivity.class, null);
            }
        }

        @Override
        public void onNoAblumPermission(NoAlblumType alblumPermisstionType, boolean checkCamera) {

        }
    };

    private ItemClick itemClick = new ItemClick() {
        @Override
        public void clickItem(LetterBean b, int pos, int mType) {
            // A null item is one of the placeholder rows; tapping it clears the new-patient
            // marker.
            if (b == null) {
                hidePoint();
            } else {
                // Follow taps are blocked with a toast while isSend is set; otherwise the position
                // is remembered for the handler and the row's current focus value chooses between
                // unfollow and follow.
                if (mType == ItemClick.ATTENTION) {
                    if (isSend) {
                        toast(R.string.too_fast);
                        return;
                    }
                    User user = (User) b;
                    tappedPosition = pos;
                    // Only "1" counts as followed; any other value, including null, sends a follow
                    // request.
                    if ("1".equals(user.getFocus())) {
                        questCancelAttention(user);
                    } else {
                        questAttention(user);
                    }
                } else if (mType == ItemClick.CLICK) {
                    // A tap on the row body opens the chat with that patient.
                    User u = (User) b;
                    skipTalk(u);
                }
            }
        }
    };

    private void getMassMsgList() {
        // Asks for the first page of ten mass messages only to learn whether any exist: none opens
        // patient selection with an empty extras string, any opens the new-send screen.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_MASS_MSG_LIST");
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        mDataManager.getMassMsgList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<SendGroupBean>>(getActivity(), true) {
                    @Override
                    protected void onSuccees(List<SendGroupBean> data) throws Exception {
                        LogUtil.d(tag, "getMassMsgList()==onSuccees()=====>");
                        // The request was made with the BaseObserver flag set to true; the overlay
                        // is hidden here in case it is still showing.
                        loading_layout.setVisibility(View.GONE);
                        isSend = false;
                        if (data == null || data.size() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extras", "");
                            CommonTools.getInstance().startActivity(getActivity(), GroupSendChoosePatient.class, bundle);
                        } else {
                            CommonTools.getInstance().startActivity(getActivity(), NewCreateSendActivity.class, null);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netWork) throws Exception {
                        LogUtil.d(tag, "getMassMsgList()==onFailure()=====>" + e.getLocalizedMessage());
                        isSend = false;
                        // Gateway errors are shown to the user; a ResultException with code 601,
                        // or any other exception whose message is exactly "601", clears the
                        // patient list instead of only being logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else if (e instanceof ResultException) {
                            int errCode = ((ResultException) e).getCode();
                            if (errCode != 601) {
                                LogUtil.e(tag, e.getLocalizedMessage());
                            } else {
                                clearContent();
                            }
                        } else {
                            // The message is compared with "601", so an exception without a
                            // message is only logged.
                            if (!"601".equals(e.getMessage())) {
                                LogUtil.e(tag, e.getLocalizedMessage());
                            } else {
                                clearContent();
                            }
                        }
                    }
                });
    }

    private void questAttention(User user) {
        // The patient id is sent as a string; the request runs only with a network connection, and
        // otherwise noNetConnect resets isSend.
        String number = "" + user.getPatientId();
        if (isNetConnect()) {
            Map<String, Object> map = new HashMap<>();
            map.put("task", "FOCUS");
            map.put("patientid", number);
            map.put("userType", user.getUserType());
            mDataManager.actionFocus(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(getFragmentActivity(), true) {
                        @Override
                        protected void onSuccees(Object data) throws Exception {
                            toast("关注成功");
                            // The visible list picks the in-memory edit: reload_list_action when
                            // the search list is showing, reload_list_action2 for the full list.
                            // sendEmptyMessage only queues the edit, and refreshList then closes
                            // any swiped-open rows in both lists.
                            if (barLayout2.getVisibility() == View.VISIBLE) {
                                handler.sendEmptyMessage(reload_list_action);
                            } else {
                                handler.sendEmptyMessage(reload_list_action2);
                            }
                            refreshList();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean netWork) throws Exception {
                            // On failure the lists and the database are left untouched; isSend is
                            // cleared, the error is shown and open swipe rows are closed.
                            isSend = false;
                            toast(e.getLocalizedMessage());
                            refreshList();
                        }
                    });
        } else {
            noNetConnect();
        }
    }

    private void questCancelAttention(User user) {
        String number = "" + user.getPatientId();
        LogUtil.d(tag, "取消关注患者已发送 患者id : " + number);
        if (isNetConnect()) {
            Map<String, Object> map = new HashMap<>();
            // Same request as questAttention but with the CACLE_FOCUS task; on success the cancel
            // handler case is chosen by the same visibility check.
            map.put("task", "CACLE_FOCUS");
            map.put("patientid", number);
            map.put("userType", user.getUserType());
            mDataManager.actionFocus(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(getFragmentActivity(), true) {
                        @Override
                        protected void onSuccees(Object data) throws Exception {
                            toast("取消关注成功");
                            if (barLayout2.getVisibility() == View.VISIBLE) {
                                handler.sendEmptyMessage(reload_list_cancel_action);
                            } else {
                                handler.sendEmptyMessage(reload_list_cancel_action2);
                            }
                            refreshList();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean netWork) throws Exception {
                            isSend = false;
                            toast(e.getLocalizedMessage());
                            refreshList();
                        }
                    });
        } else {
            noNetConnect();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the event handlers stay active for the
        // whole life of the fragment instance.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on an EventBus background thread, so the rebuild is posted to the handler instead
     * of being done here; events whose isChange is false are only logged.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(PatientsRefreshEvent event) {
        LogUtil.e("logdddddd", "PatientFragment onEvent==start==>" + event.isHasData() + "==" + event.isChange() + "==" + sdf.format(System.currentTimeMillis()));
        if (event.isChange()) {
            handler.sendEmptyMessage(Load_Patients);
        }
    }

    /**
     * Updates the shown consult price of one patient after a price change, matching rows on both
     * patient id and user type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPatientServer event) {
        PayConsultData payConsultData = event.getPayConsultData();
        String patientId = event.getPatientId();
        String userType = event.getUserType();
        LogUtil.e("logdddddd", "PatientFragment onEvent=RefreshPatientServer===>" + patientId);
        List<User> list = adapter1.getList();
        for (int i = 0; i < list.size(); i++) {
            User u = list.get(i);
            // Null placeholders are skipped. A followed patient has a starred row and a plain row;
            // the loop stops at the first match whose name is non-empty and not starred, so a
            // starred row reached before it gets the new price too.
            if (u == null || !String.valueOf(u.getPatientId()).equals(patientId)||!u.getUserType().equals(userType)) {
                continue;
            }
            LogUtil.e("logdddddd", "PatientFragment onEvent=RefreshPatientServer==匹配=>" + u.getPatientId() + "==>" + (String.valueOf(u.getPatientId()).equals(patientId)));
            // The chat fee is stored as text in consultPriceV2, and only the changed row is
            // rebound.
            u.setConsultPriceV2(String.valueOf(payConsultData.getChatFee()));
            adapter1.notifyItemChanged(i);
            if (u != null && !TextUtils.isEmpty(u.getPatientName()) && !u.getPatientName().startsWith("☆")) {
                break;
            }
        }
        // The search list is updated only while visible; a hidden search list is built again from
        // adapter1 on the next search.
        if (barLayout2.getVisibility() == View.VISIBLE) {
            List<User> list2 = adapter2.getList();
            for (int i = 0; i < list2.size(); i++) {
                User u = list2.get(i);
                if (u == null || !String.valueOf(u.getPatientId()).equals(patientId)||!u.getUserType().equals(userType)) {
                    continue;
                }
                u.setConsultPriceV2(String.valueOf(payConsultData.getChatFee()));
                adapter2.notifyItemChanged(i);
                if (u != null && !TextUtils.isEmpty(u.getPatientName()) && !u.getPatientName().startsWith("☆")) {
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void noNetConnect() {
        // Besides the base handling, clears isSend so follow taps are accepted again.
        super.noNetConnect();
        isSend = false;
    }

    private void refreshList() {
        // Closes swiped-open rows in both lists, whichever of them is visible.
        SwipeItemLayout.closeAllItems(barLayout1.getmRecyclerView());
        SwipeItemLayout.closeAllItems(barLayout2.getmRecyclerView());
    }

    private void initList() {
        LogUtil.e("logdddddd", "PatientFragment strat what == initList==start==>" + sdf.format(System.currentTimeMillis()));
        // Hides the overlay before reading the table; disposeStart may show it again for the
        // rebuild.
        loading_layout.setVisibility(View.GONE);
        UserMsg mPatient = GreenDaoManager.getInstance(getContext());
        mPatients = mPatient.selectAllPatientForPinyin();
        LogUtil.e("logdddddd", "" + mPatients.size());
        List<User> mDatas = new ArrayList<>();
        List<User> mDatas2 = new ArrayList<>();
        if (mPatients != null && !mPatients.isEmpty()) {
            // The number of stored patients, starred copies not included, becomes the shared
            // patient count.
            UserCenterUtils.getInstance().patientCount = mPatients.size();
            for (int i = 0; i < mPatients.size(); i++) {
                Patient patient = mPatients.get(i);
                // Rows saved without a pinyin get the first character of the name and are written
                // back, so later loads skip this step; the value is upper-cased into every User
                // below.
                if (patient.getPinyin() == null) {
                    patient.setPinyin(String.valueOf(HanyupinyinUtils.getInstance().getFirstChar(patient.getPatientName())));
                    mPatient.updataPatient(patient);
                }
                // A followed patient yields two rows: this starred copy, whose name gets a leading
                // "☆" (an empty or null name becomes just "☆"), and the plain row built next.
                if ("1".equals(patient.getFocus())) {
                    User user = new User();
                    user.setPatientName("☆" + (TextUtils.isEmpty(patient.getPatientName()) ? "" : patient.getPatientName()));
                    user.setChatSatus(patient.getChatSatus());
                    user.setConsultPrice(patient.getConsultPrice());
                    user.setConsultPriceV2(patient.getConsultPriceV2());
                    user.setFocus(patient.getFocus());
                    user.setFreeTime(patient.getFreeTime());
                    user.setPatientIconUrl(patient.getPatientIconUrl());
                    user.setPatientId(patient.getPatientId());
                    user.setPatientPhone(patient.getPatientPhone());
                    user.setPatientSex(patient.getPatientSex());
                    user.setIdentity(patient.getIdentity());
                    user.setPinyin(patient.getPinyin().toUpperCase());
                    user.setAddTime(patient.getAddTime());
                    user.setFirstFouceStatus(patient.getFirstFouceStatus());
                    user.setGroupId(patient.getGroupId());
                    user.setGroupName(patient.getGroupName());
                    user.setUserType(patient.getUserType());
                    user.setPatientType(patient.getPatientType());
                    user.setHasGrowthReport(patient.getHasGrowthReport());
                    user.setGrowthReportTimes(patient.getGrowthReportTimes());
                    user.setCgrowthName(patient.getCgrowthName());
                    mDatas.add(user);
                }
                // Every patient, followed or not, gets a plain row in mDatas2.
                User user = new User();
                user.setPatientName(patient.getPatientName());
                user.setChatSatus(patient.getChatSatus());
                user.setConsultPrice(patient.getConsultPrice());
                user.setConsultPriceV2(patient.getConsultPriceV2());
                user.setFocus(patient.getFocus());
                user.setFreeTime(patient.getFreeTime());
                user.setPatientIconUrl(patient.getPatientIconUrl());
                user.setPatientId(patient.getPatientId());
                user.setPatientPhone(patient.getPatientPhone());
                user.setPatientSex(patient.getPatientSex());
                user.setIdentity(patient.getIdentity());
                user.setPinyin(patient.getPinyin().toUpperCase());
                user.setAddTime(patient.getAddTime());
                user.setFirstFouceStatus(patient.getFirstFouceStatus());
                user.setGroupId(patient.getGroupId());
                user.setGroupName(patient.getGroupName());
                user.setUserType(patient.getUserType());
                user.setPatientType(patient.getPatientType());
                user.setHasGrowthReport(patient.getHasGrowthReport());
                user.setGrowthReportTimes(patient.getGrowthReportTimes());
                user.setCgrowthName(patient.getCgrowthName());
                mDatas2.add(user);
            }
            LogUtil.e("logdddddd", "PatientFragment strat what == initList==end==>" + sdf.format(System.currentTimeMillis()));
            // Example: stored patients A (followed), B, C (followed) give mDatas [☆A, ☆C],
            // reversed to [☆C, ☆A], and mDatas2 [A, B, C, ☆C, ☆A], passed to SideBarLayout2 in
            // that order.
            Collections.reverse(mDatas);
            mDatas2.addAll(mDatas);
            // Both adapters store the number of starred rows, 2 in the example above, as their
            // temp-list count.
            adapter1.setTempList(mDatas.size());
            adapter2.setTempList(mDatas.size());
            // Both callbacks change loading_layout through runOnUiThread, so the view is touched
            // on the main thread whichever thread SideBarLayout2 calls them from.
            barLayout1.setData(getActivity(), mDatas2, new DataCallBack2() {
                @Override
                public void disposeStart() {
                    // The overlay is shown only when showLoading is set; it is then set back to
                    // true, so only the rebuild right after a pull-to-refresh skips it.
                    if (showLoading) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading_layout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    showLoading = true;
                    LogUtil.e("logdddddd", "PatientFragment strat what == barLayout1.setData(" + "==start==>" + sdf.format(System.currentTimeMillis()));
                }

                @Override
                public void disposeEnd(List<User> mdata) {
                    // The prepared data gets a null at each end; these are the placeholders that
                    // tappedPosition and the handler cases count.
                    mdata.add(null);
                    mdata.add(0, null);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading_layout.setVisibility(View.GONE);
                        }
                    });
                    LogUtil.e("logdddddd", "PatientFragment strat what == barLayout1.setData(" + "==end==>" + sdf.format(System.currentTimeMillis()));
                }
            });
        } else {
            // With no stored patients the full list is replaced by a single placeholder row.
            clearContent();
        }
        LogUtil.e("logdddddd", "PatientFragment strat what == initList==endend==>" + sdf.format(System.currentTimeMillis()));
        // Ends the pull-to-refresh animation on both paths, including the empty one.
        refresh_view.finishRefresh(true);
    }

    /**
     * Handler message codes: one rebuilds from the database, and the other four are the follow and
     * unfollow edits for the search list (no suffix) and the full list (suffix 2).
     */
    private static final int Load_Patients = 3214;
    private static final int reload_list_action = 3215;
    private static final int reload_list_action2 = 3216;
    private static final int reload_list_cancel_action = 3217;
    private static final int reload_list_cancel_action2 = 3218;
    /**
     * Used only to timestamp log lines.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Last result of the local patient query, kept from initList.
     */
    private List<Patient> mPatients;
    /**
     * Created without a Looper argument, so messages run on the looper of the thread that creates
     * the fragment; the async event handler and the request callbacks post here instead of editing
     * the lists themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Load_Patients:
                    initList();
                    break;
                // Follow from the search list: saves focus "1", then adds a starred copy at the
                // top of both lists and raises each temp-list count by one.
                case reload_list_action: {

                    List<User> list = adapter2.getList();
                    // The tapped row is read before the placeholders are removed, because
                    // tappedPosition counts the leading null.
                    User user = list.get(tappedPosition);

                    // Strips both placeholders before editing; each setData callback below adds
                    // them back.
                    list.remove(0);
                    list.remove(list.size() - 1);
                    UserMsg mPatient = GreenDaoManager.getInstance(getContext());
                    user.setFocus("1");
                    // The follow is saved before the adapter check, so the database changes even
                    // if the method returns early below.
                    mPatient.updataPatient(user);
                    if (barLayout2.getmRecyclerView().getAdapter() == null) {
                        return;
                    }
                    User user1 = new User();
                    user1.setPatientName("☆" + (TextUtils.isEmpty(user.getPatientName()) ? "" : user.getPatientName()));
                    user1.setChatSatus(user.getChatSatus());
                    user1.setConsultPrice(user.getConsultPrice());
                    user1.setConsultPriceV2(user.getConsultPriceV2());
                    user1.setFocus(user.getFocus());
                    user1.setFreeTime(user.getFreeTime());
                    user1.setPatientIconUrl(user.getPatientIconUrl());
                    user1.setPatientId(user.getPatientId());
                    user1.setPatientPhone(user.getPatientPhone());
                    user1.setPatientSex(user.getPatientSex());
                    user1.setIdentity(user.getIdentity());
                    // The new copy's pinyin is "☆" rather than a letter.
                    user1.setPinyin("☆");
                    user1.setAddTime(user.getAddTime());
                    user1.setFirstFouceStatus(user.getFirstFouceStatus());
                    user1.setGroupId(user.getGroupId());
                    user1.setGroupName(user.getGroupName());
                    user1.setUserType(user.getUserType());
                    user1.setPatientType(user.getPatientType());
                    user1.setHasGrowthReport(user.getHasGrowthReport());
                    user1.setGrowthReportTimes(user.getGrowthReportTimes());
                    user1.setCgrowthName(user.getCgrowthName());

                    // Index 0 puts the starred copy first in the list handed to setData.
                    list.add(0, user1);
                    adapter2.setTempList(adapter2.getTempList() + 1);//每列数量需要集体+1
                    barLayout2.setData(getActivity(), list, new DataCallBack2() {
                        @Override
                        public void disposeStart() {
                        }

                        @Override
                        public void disposeEnd(List<User> mdata) {
                            mdata.add(null);
                            mdata.add(0, null);
                        }
                    });

                    // The same user1 object is also inserted into the full list, so both lists
                    // share it.
                    List<User> list1 = adapter1.getList();
                    list1.remove(0);
                    list1.remove(list1.size() - 1);

                    for (int i = 0; i < list1.size(); i++) {
                        User user2 = list1.get(i);
                        // Marks the full list's plain row as followed; the break leaves any later
                        // row with this id unchanged.
                        if (user2.getPatientId() == user1.getPatientId()) {
                            user2.setFocus(user.getFocus());
                            break;
                        }
                    }

                    list1.add(0, user1);
                    adapter1.setTempList(adapter1.getTempList() + 1);//每列数量需要集体+1
                    barLayout1.setData(getActivity(), list1, new DataCallBack2() {
                        @Override
                        public void disposeStart() {
                        }

                        @Override
                        public void disposeEnd(List<User> mdata) {
                            mdata.add(null);
                            mdata.add(0, null);
                        }
                    });
                }
                break;
                // Follow from the full list: the same steps as reload_list_action, on adapter1
                // only; the hidden search list is built again from adapter1 on the next search.
                case reload_list_action2: {
                    List<User> list = adapter1.getList();
                    User user = list.get(tappedPosition);

                    list.remove(0);
                    list.remove(list.size() - 1);

                    // Here the adapter check comes before the database write, so an early return
                    // leaves the stored focus unchanged.
                    if (barLayout1.getmRecyclerView().getAdapter() == null) {
                        return;
                    }

                    UserMsg mPatient = GreenDaoManager.getInstance(getContext());
                    user.setFocus("1");
                    mPatient.updataPatient(user);

                    User user1 = new User();
                    user1.setPatientName("☆" + (TextUtils.isEmpty(user.getPatientName()) ? "" : user.getPatientName()));
                    user1.setChatSatus(user.getChatSatus());
                    user1.setConsultPrice(user.getConsultPrice());
                    user1.setConsultPriceV2(user.getConsultPriceV2());
                    user1.setFocus(user.getFocus());
                    user1.setFreeTime(user.getFreeTime());
                    user1.setPatientIconUrl(user.getPatientIconUrl());
                    user1.setPatientId(user.getPatientId());
                    user1.setPatientPhone(user.getPatientPhone());
                    user1.setPatientSex(user.getPatientSex());
                    user1.setIdentity(user.getIdentity());
                    user1.setPinyin("☆");
                    user1.setAddTime(user.getAddTime());
                    user1.setFirstFouceStatus(user.getFirstFouceStatus());
                    user1.setGroupId(user.getGroupId());
                    user1.setGroupName(user.getGroupName());
                    user1.setUserType(user.getUserType());
                    user1.setPatientType(user.getPatientType());
                    user1.setHasGrowthReport(user.getHasGrowthReport());
                    user1.setGrowthReportTimes(user.getGrowthReportTimes());
                    user1.setCgrowthName(user.getCgrowthName());

                    list.add(0, user1);
                    adapter1.setTempList(adapter1.getTempList() + 1);//每列数量需要集体+1
                    barLayout1.setData(getActivity(), list, new DataCallBack2() {
                        @Override
                        public void disposeStart() {
                        }

                        @Override
                        public void disposeEnd(List<User> mdata) {
                            mdata.add(null);
                            mdata.add(0, null);
                        }
                    });
                }
                break;
                // Unfollow from the search list. A tapped starred row is removed at its position
                // and the first remaining row with that id is marked unfollowed; a tapped plain
                // row instead removes the first row with that id and marks the second.
                case reload_list_cancel_action: {
                    List<User> list = adapter2.getList();
                    User user = list.get(tappedPosition);
                    boolean isSuper = false;
                    if (user.getPatientName().startsWith("☆")) {
                        isSuper = true;
                        // tappedPosition counts the leading null, so this removal has to happen
                        // before the placeholders are stripped.
                        list.remove(tappedPosition);
                    }
                    list.remove(0);
                    list.remove(list.size() - 1);
                    if (isSuper) {
                        for (int i = 0; i < list.size(); i++) {
                            User u = list.get(i);
                            if (u.getPatientId() == user.getPatientId()) {
                                u.setFocus("0");
                                UserMsg mPatient = GreenDaoManager.getInstance(getContext());
                                mPatient.updataPatient(u);
                                break;
                            }
                        }
                        adapter2.setTempList(adapter2.getTempList() - 1);//每列数量需要集体-1
                        barLayout2.setData(getActivity(), list, new DataCallBack2() {
                            @Override
                            public void disposeStart() {
                            }

                            @Override
                            public void disposeEnd(List<User> mdata) {
                                mdata.add(null);
                                mdata.add(0, null);
                            }
                        });
                    } else {
                        // Example: search rows [☆A, A] with A tapped: index 0 matches and is
                        // removed, i steps back so index 0 is read again, now A, which gets focus
                        // "0" and is saved.
                        boolean isRemove = false;
                        for (int i = 0; i < list.size(); i++) {
                            User u = list.get(i);
                            if (u.getPatientId() == user.getPatientId()) {
                                if (isRemove) {
                                    u.setFocus("0");
                                    UserMsg mPatient = GreenDaoManager.getInstance(getContext());
                                    mPatient.updataPatient(u);
                                    break;
                                } else {
                                    list.remove(i);
                                    isRemove = true;
                                    i--;
                                }
                            }
                        }
                        // Either branch removes one row, so the temp-list count drops by one.
                        adapter2.setTempList(adapter2.getTempList() - 1);//每列数量需要集体-1
                        barLayout2.setData(getActivity(), list, new DataCallBack2() {
                            @Override
                            public void disposeStart() {
                            }

                            @Override
                            public void disposeEnd(List<User> mdata) {
                                mdata.add(null);
                                mdata.add(0, null);
                            }
                        });
                    }

                    // The full list always uses the remove-first, mark-second loop, whichever row
                    // was tapped in the search list.
                    List<User> list1 = adapter1.getList();
                    list1.remove(0);
                    list1.remove(list1.size() - 1);
                    boolean isRemove = false;
                    for (int i = 0; i < list1.size(); i++) {
                        User u = list1.get(i);
                        if (u.getPatientId() == user.getPatientId()) {
                            if (isRemove) {
                                u.setFocus("0");
                                UserMsg mPatient = GreenDaoManager.getInstance(getContext());
                                mPatient.updataPatient(u);
                                break;
                            } else {
                                list1.remove(i);
                                isRemove = true;
                                i--;
                            }
                        }
                    }
                    // One row left the full list as well, so its count also drops by one.
                    adapter1.setTempList(adapter1.getTempList() - 1);//每列数量需要集体-1
                    barLayout1.setData(getActivity(), list1, new DataCallBack2() {
                        @Override
                        public void disposeStart() {
                        }

                        @Override
                        public void disposeEnd(List<User> mdata) {
                            mdata.add(null);
                            mdata.add(0, null);
                        }
                    });
                }
                break;
                // Unfollow from the full list, with the same two branches as
                // reload_list_cancel_action but on adapter1 only.
                case reload_list_cancel_action2: {
                    List<User> list = adapter1.getList();
                    User user = list.get(tappedPosition);
                    boolean isSuper = false;
                    if (user.getPatientName().startsWith("☆")) {
                        isSuper = true;
                        list.remove(tappedPosition);
                    }
                    list.remove(0);
                    list.remove(list.size() - 1);
                    if (isSuper) {
                        for (int i = 0; i < list.size(); i++) {
                            User u = list.get(i);
                            if (u.getPatientId() == user.getPatientId()) {
                                u.setFocus("0");
                                UserMsg mPatient = GreenDaoManager.getInstance(getContext());
                                mPatient.updataPatient(u);
                                break;
                            }
                        }
                        // The search list is not touched here, since only the full list was
                        // visible when the tap happened.
                        adapter1.setTempList(adapter1.getTempList() - 1);//每列数量需要集体-1
                        barLayout1.setData(getActivity(), list, new DataCallBack2() {
                            @Override
                            public void disposeStart() {
                            }

                            @Override
                            public void disposeEnd(List<User> mdata) {
                                mdata.add(null);
                                mdata.add(0, null);
                            }
                        });
                    } else {
                        boolean isRemove = false;
                        for (int i = 0; i < list.size(); i++) {
                            User u = list.get(i);
                            if (u.getPatientId() == user.getPatientId()) {
                                if (isRemove) {
                                    u.setFocus("0");
                                    UserMsg mPatient = GreenDaoManager.getInstance(getContext());
                                    mPatient.updataPatient(u);
                                    break;
                                } else {
                                    list.remove(i);
                                    isRemove = true;
                                    i--;
                                }
                            }
                        }
                        adapter1.setTempList(adapter1.getTempList() - 1);//每列数量需要集体-1
                        barLayout1.setData(getActivity(), list, new DataCallBack2() {
                            @Override
                            public void disposeStart() {
                            }

                            @Override
                            public void disposeEnd(List<User> mdata) {
                                mdata.add(null);
                                mdata.add(0, null);
                            }
                        });
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches to the full list and replaces its data with an empty list that disposeEnd pads with
     * a single trailing null, so the list holds just [null].
     */
    private void clearContent() {
        LogUtil.d(tag, "onRequestSuccess");
        showAllPatient();
        List<User> list = new ArrayList<>(1);
        barLayout1.setData(getActivity(), list, new DataCallBack2() {
            @Override
            public void disposeStart() {
            }

            @Override
            public void disposeEnd(List<User> mdata) {
                mdata.add(null);
            }
        });
    }

    /**
     * If the chat client is logged out, starts a sign-in with the stored chat account; the chat
     * screen opens right after that call returns, without waiting for the callback.
     */
    private void skipTalk(User user) {
        if (user != null) {
            if (getActivity() != null && !EMClient.getInstance().isLoggedIn()) {
                String huanXinNumber = DoctorInfoManager.getInstance().getHXNumber(); // 账号
                String huanXinPwd = DoctorInfoManager.getInstance().getHXPwd(); // 密码
                LogUtil.e(tag, "huanXinNumber===>" + huanXinNumber);
                GeneralFrameActivity activity = (GeneralFrameActivity) getActivity();
                EMBack callback = new EMBack() {
                    @Override
                    public void succeed() {
                        LogUtil.e(tag, "HX login==========succeed=======>>>>");
                        // On success the push token is sent to the server; both outcomes are
                        // reported through ErrorSend with the account number.
                        EaseUtiles.getInstance().sendHMSPushTokenToServer(activity);
                        ErrorSend.getInstance().sendErrorMessage("welcomeActivity 环信用户调用signEaseIn()成功 : " + huanXinNumber);
                    }

                    @Override
                    public void error() {
                        LogUtil.e(tag, "HX login==========error=======>>>>");
                        ErrorSend.getInstance().sendErrorMessage("welcomeActivity 环信用户调用signEaseIn()失败 : " + huanXinNumber);
                    }
                };
                EaseUtiles.getInstance().signEaseIn(huanXinNumber, huanXinPwd, activity, callback);
            }
            // User type "0" opens the chat on its TAB_INFO tab; any other or empty type opens the
            // default chat screen.
            if (!TextUtils.isEmpty(user.getUserType()) && user.getUserType().equals("0")) {
                EaseUtiles.getInstance().toChatActivity(user, getActivity(), ChatActivity.TAB_INFO);
            } else {
                EaseUtiles.getInstance().toChatActivity(user, getActivity());
            }
        } else {
            // A null user, such as a placeholder row, only gets an error toast.
            toast(getString(R.string.message_error));
        }
    }

    /**
     * Rebinds the full list as it becomes visible; the search list is hidden but keeps its data.
     */
    private void showAllPatient() {
        barLayout1.setVisibility(View.VISIBLE);
        adapter1.notifyDataSetChanged();
        barLayout2.setVisibility(View.GONE);
    }

    private void showSearchPatient() {
        barLayout1.setVisibility(View.GONE);
        barLayout2.setVisibility(View.VISIBLE);
        adapter2.notifyDataSetChanged();
    }

    /**
     * Shows the new-patient marker in both lists only when a count above zero is pending and both
     * adapters exist; onResume calls it, and recycle leaves the adapters null.
     */
    public void showPoint() {
        if (UserCenterUtils.getInstance().newAddPatientCountForPatientTab > 0) {
            if (adapter1 != null && adapter2 != null) {
                adapter1.setNewPatientVisibility();
                adapter2.setNewPatientVisibility();
                adapter1.setNewPatientText();
                adapter2.setNewPatientText();
            }
        }
    }

    /**
     * Zeroes both new-patient counters, the shared field and the one set through
     * setNewAddPatientCount, then hides the marker in both lists.
     */
    private void hidePoint() {
        UserCenterUtils.getInstance().newAddPatientCountForPatientTab = 0;
        UserCenterUtils.getInstance().setNewAddPatientCount(0);
        adapter1.setNewPatientInVisibility();
        adapter2.setNewPatientInVisibility();
    }

    /**
     * Called when the tab is selected; it only logs.
     */
    public void onTabSelect() {
        LogUtil.d(tag, "PatientFragment===>>onTabSelect！");
    }

}
