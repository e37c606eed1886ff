/*
 * Shows a doctor's appointment list and a popup of past appointments. Each resume loads the recent
 * week schedule, then the pending and cancelled appointments, and hands each result to its
 * RecyclerView adapter. A switch turns on selection mode: checked rows collect in selectStateMap
 * and the notify button cancels them, while row callbacks confirm or delete single appointments.
 * The bottom popup, built once in initTypeWindpw, shows paged history with its own edit mode,
 * select-all and delete, tracked by selectHistory and allNum. Confirm, cancel and delete share the
 * lock flag, and each success clears both selections and reloads the list.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnCheckListener;
import cn.com.zenratix.www.doctor.listener.OnClickAppointmentListener;
import cn.com.zenratix.www.doctor.listener.OnDelectAppointmentListener;
import cn.com.zenratix.www.doctor.listener.OnHistoryCheckListener;
import cn.com.zenratix.www.doctor.listener.OnHistoryCildClickListener;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter.HistoryAdapter;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter.NewAppointmentAdapter;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter.WeekAdapter;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.AppintmentBean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.CancelBean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.DoctorMonthBean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.HistoryBean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.NocancelBean;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.LoadingDialog;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.SwitchButton;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewAppointmentMessage extends BaseActivity {
    private RelativeLayout rlTitle;
    private TextView tvTitle, tvRight,no_patients;
    private ImageView ivLeftBack;
    private RecyclerView appointment_recycler, historyRecycler,mWeek_recycler;
    private SwitchButton switch_btn;
    private NewAppointmentAdapter appointmentAdapter;
    private HistoryAdapter historyAdapter;
    private WeekAdapter mWeekAdapter;
    private TextView tv_notify, bottomDel;
    private View hide;
    private RelativeLayout rlt_switch, rlt_no_patients,rlt_recycler;
    private LinearLayout llt_yuyue,llt_bottom_yuyue;
    /**
     * selectStateMap maps each checked appointment id to its state as a string; the notify dialog
     * looks for the value "1" to pick its refund message. selectHistory maps each checked history
     * id to itself, and bottomDel joins its values for the delete request.
     */
    private Map<String, String> selectStateMap = new HashMap<>(), selectHistory = new HashMap<>();
    private BackgroundDarkPopupWindow bottomPop;
    private View typeView;
    /**
     * isAll true means the next tap on ckbAll selects every history row; false means all are
     * selected and the next tap clears them. isCheck mirrors the switch, so setData keeps
     * llt_yuyue hidden while selection mode is on.
     */
    private boolean isAll = true, isCheck = false;
    private TextView tvToTop, ckbAll, tvTopCancle;
    /**
     * Holds the history groups from the last non-empty response. It is null until the first
     * history load and an empty list after an empty first page; the popup code checks both cases
     * before entering edit mode.
     */
    private List<HistoryBean> data;
    private SmartRefreshLayout mRefreshView;
    /**
     * Confirm, cancel and delete set lock before sending and reset it on success or failure. A
     * second tap meanwhile only shows the too-fast toast, so two of these requests never overlap.
     */
    private boolean lock;
    /**
     * page is sent as pageNo with pageSize. Values above 1 take the load-more branches in
     * setHistoryData and are stepped back by one when the history request fails.
     */
    private int page = 1, pageSize = 10;
    /**
     * Total patient rows across all groups in data. It is compared with the size of selectHistory
     * to keep the select-all box in step with single checks.
     */
    private int allNum = 0;
    /**
     * Non-cancelable loading dialog. It is shown in initView and dismissed when the week schedule
     * request ends, whether it succeeds or fails.
     */
    private LoadingDialog mDialog;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.new_appointment_message;
    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }

    /**
     * Also closes the popup and the loading dialog so neither stays attached to the activity's
     * window. bottomPop is created in initView, so this relies on initView having run.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if (bottomPop.isShowing()) {
            bottomPop.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    protected void initView() {
        setPublicTitleText("");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // The dialog cannot be cancelled by the user; it stays up until latelyWeekDaySchedyle,
        // started from onResume, reports back.
        mDialog = new LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .create();
        mDialog.show();

        rlTitle = findViewById(R.id.rl_title);
        tvTitle = findViewById(R.id.tv_title);
        ivLeftBack = findViewById(R.id.iv_left_image);
        tvRight = findViewById(R.id.tv_right_tv);

        appointment_recycler = findViewById(R.id.appointment_recycler);
        tv_notify = findViewById(R.id.tv_notify);
        switch_btn = findViewById(R.id.switch_btn);
        hide = findViewById(R.id.rl_no_patients);
        rlt_switch = findViewById(R.id.rlt_switch);
        llt_yuyue = findViewById(R.id.llt_yuyue);

        mWeek_recycler=findViewById(R.id.week_recycler);
        // The week schedule list scrolls vertically and is filled later by latelyWeekDaySchedyle
        // through setmData.
        mWeek_recycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mWeekAdapter=new WeekAdapter(this);
        mWeek_recycler.setAdapter(mWeekAdapter);


        appointmentAdapter = new NewAppointmentAdapter(this);
        appointment_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        appointment_recycler.setAdapter(appointmentAdapter);

        tvTitle.setText("预约名单");
        tvRight.setText("查看排班");
        tvRight.setTextColor(getResources().getColor(R.color.color_zhu_460));

        // This must run before initListener. Several listeners are attached to tvToTop,
        // tvTopCancle, bottomDel, ckbAll and historyAdapter, which are only created while the
        // popup content is inflated.
        initTypeWindpw();

        initListener();
    }

    /**
     * Wires every callback in one pass. The popup listeners share selectHistory, isAll and allNum,
     * and the main list listeners share selectStateMap and the enabled state of tv_notify.
     */
    private void initListener() {

        switch_btn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning the switch on drops any earlier selection and shows the notify button
                // disabled until a row is checked. Turning it off hides the button and brings back
                // the bar that opens the history popup.
                if (isChecked) {
                    selectStateMap.clear();
                    llt_yuyue.setVisibility(View.GONE);
                    tv_notify.setVisibility(View.VISIBLE);
                    tv_notify.setBackgroundResource(R.drawable.round_bg_intransparent_radius_3);
                    tv_notify.setEnabled(false);
                } else {
                    llt_yuyue.setVisibility(View.VISIBLE);
                    tv_notify.setVisibility(View.GONE);
                }
                isCheck = isChecked;
                appointmentAdapter.setEdit(isChecked);
            }
        });

        appointmentAdapter.setOnCheckListener(new OnCheckListener() {
            @Override
            public void onCheck(String id, int state, int positon, int pos, boolean isChecked) {
                // Any checked row enables the button, and unchecking disables it only once the map
                // is empty. Example: check A and B (size 2), uncheck A (size 1, still enabled),
                // uncheck B (size 0, disabled).
                if (isChecked) {
                    selectStateMap.put(id, String.valueOf(state));
                    tv_notify.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
                    tv_notify.setEnabled(true);
                } else {
                    if (selectStateMap.containsKey(id)) {
                        selectStateMap.remove(id);
                    }
                    if (selectStateMap.size() == 0) {
                        tv_notify.setBackgroundResource(R.drawable.round_bg_intransparent_radius_3);
                        tv_notify.setEnabled(false);
                    }
                }
            }
        });

        llt_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup takes no focus and ignores outside touches, so taps elsewhere do not
                // close it. The back key reaches the activity instead, and onKeyDown dismisses the
                // popup.
                bottomPop.setOutsideTouchable(false);
                bottomPop.setFocusable(false);
                bottomPop.setTouchable(true);
                bottomPop.setDarkStyle(1);
                bottomPop.setDarkColor(ContextCompat.getColor(NewAppointmentMessage.this, R.color.transparent));
                bottomPop.resetDarkPosition();
                bottomPop.darkBelow(rlTitle);
                bottomPop.setAnimationStyle(R.style.popwindow_anim_style_bottom);
                bottomPop.showAsDropDown(rlTitle, rlTitle.getHeight() / 2, 0);
                // The right text becomes "编辑". While the popup shows, a tap on tvRight enters
                // history edit mode instead of opening the schedule screen.
                tvRight.setText("编辑");
                // History is requested only when nothing is loaded yet or the last load was empty;
                // later openings reuse data as it is.
                if (data==null || data.size()==0){
                    requestCheckDalPatients();
                }
            }
        });

        tv_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IosDialog stopDoctorDialog = new IosDialog(NewAppointmentMessage.this);
                // If any selected appointment has state "1", the dialog shows the refund notice
                // with a coloured cancel button. Otherwise it shows a plain notice whose left
                // button is hidden, leaving only "知道了".
                if (selectStateMap.containsValue("1")) {
                    stopDoctorDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(NewAppointmentMessage.this, R.color.color_4C97FF));
                    stopDoctorDialog.setTv_alert_message("患者已支付预约就诊费用，\n确认停诊系统退还款项。");
                } else {
                    stopDoctorDialog.setTv_sureback_popwindow_countermand("知道了");
                    stopDoctorDialog.setTv_alert_message("停诊通知发送患者，\n请及时联系患者下次预约时间");
                    stopDoctorDialog.hideLeft();
                }
                stopDoctorDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(View v) {
                        // The ids are joined in the map's iteration order, and either branch sends
                        // them in one cancel request.
                        String ids = getPatientId();
                        if (selectStateMap.size() > 1) {
                            sendCancelRequeset(ids);
                        } else {
                            sendCancelRequeset(ids);
                        }
                    }
                });
                stopDoctorDialog.show();
            }
        });

        // Row callbacks pass one appointment id, so confirm and delete from a row act on a single
        // appointment.
        appointmentAdapter.setOnClickAppointmentListener(new OnClickAppointmentListener() {
            @Override
            public void onClickOk(String id) {
                sendVerifyRequeset(id);
            }
        });

        appointmentAdapter.setOnDelectAppointmentListener(new OnDelectAppointmentListener() {
            @Override
            public void delect(String id) {
                 requestDeleteDalPatients(id);
            }
        });

        // Closes the popup and restores "排班设置". tvRight checks whether the popup is showing, so
        // its next tap opens the schedule screen again.
        tvToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomPop.dismiss();
                tvRight.setText("排班设置");
            }
        });

        // Leaves history edit mode: row checkboxes are hidden through the adapter, and the cancel,
        // select-all and delete controls give way to the normal popup controls.
        tvTopCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyAdapter.setEditState(false);
                tvRight.setText("编辑");
                tvTopCancle.setVisibility(View.GONE);
                tvToTop.setVisibility(View.VISIBLE);
                llt_bottom_yuyue.setVisibility(View.VISIBLE);
                ckbAll.setVisibility(View.GONE);
                bottomDel.setVisibility(View.GONE);
            }
        });

        // Joins the selected history ids with commas and drops the trailing comma. An empty
        // selection returns without a request. Example: {"12":"12","15":"15"} gives "12,15", in
        // HashMap order.
        bottomDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder stringBuilder = new StringBuilder();
                Iterator iterator = selectHistory.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    stringBuilder.append((String) entry.getValue()).append(",");
                }
                if (stringBuilder.length()<1){
                    return;
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                requestDeleteDalPatients(stringBuilder.toString());
            }
        });

        // A check adds the id mapped to itself, and an uncheck removes it. The select-all box is
        // then synced. Example: allNum 3 and three checks give size 3, so the box is selected and
        // isAll is false; one uncheck gives 2, which clears the box and sets isAll true.
        historyAdapter.setOnHistoryCheckListener(new OnHistoryCheckListener() {
            @Override
            public void onCheck(String id, boolean isChecked, int position, int pos) {
                if (isChecked) {
                    selectHistory.put(id, id);
                } else {
                    if (selectHistory.size() != 0) {
                        if (selectHistory.containsValue(id)) {
                            selectHistory.remove(id);
                        }
                    }
                }
                if (selectHistory.size() == allNum) {
                    isAll = false;
                    ckbAll.setSelected(true);
                } else {
                    isAll = true;
                    ckbAll.setSelected(false);
                }
            }
        });

        // Toggles between selecting and clearing every history row. Each row's check flag is also
        // set, and notifyDataSetChanged redraws the boxes. data is non-empty here, because ckbAll
        // is shown only after edit mode is entered with loaded groups.
        ckbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAll) {
                    isAll = false;
                    selectHistory.clear();
                    ckbAll.setSelected(true);
                    for (int i=0;i<data.size();i++){
                        for (int j=0;j<data.get(i).getSchedulePatients().size();j++){
                            // The numeric scheduled id is turned into a string so it has the same
                            // key form as the ids that come from the check callback.
                            String id = data.get(i).getSchedulePatients().get(j).getScheduledID() + "";
                            selectHistory.put(id,id);
                            data.get(i).getSchedulePatients().get(j).setCheck(true);
                        }
                    }
                } else {
                    isAll = true;
                    selectHistory.clear();
                    ckbAll.setSelected(false);
                    for (int i=0;i<data.size();i++){
                        for (int j=0;j<data.get(i).getSchedulePatients().size();j++){
                            data.get(i).getSchedulePatients().get(j).setCheck(false);
                        }
                    }
                }
                historyAdapter.notifyDataSetChanged();
            }
        });

        // Tapping a history patient resets the history selection and opens a chat with a User
        // built from that row, with user type "1".
        historyAdapter.setOnHistoryCildClickListener(new OnHistoryCildClickListener() {
            @Override
            public void onHistoryClick(HistoryBean.SchedulePatientsBean schedulePatientsBean) {
                selectHistory.clear();
                isAll = true;
                ckbAll.setSelected(false);

                User user = new User();
                user.setPatientId((long) schedulePatientsBean.getPatientId());
                user.setPatientName(schedulePatientsBean.getPatientName());
                user.setPatientIconUrl(schedulePatientsBean.getPatientIconUrl());
                user.setPatientSex(schedulePatientsBean.getPatientSex());
                user.setUserType("1");
                EaseUtiles.getInstance().toChatActivity(user, NewAppointmentMessage.this);

            }
        });

        ivLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // While the popup shows, a tap enters history edit mode if groups are loaded, or toasts
        // that there is nothing to edit. Otherwise it opens the schedule screen: DoctorAppointment
        // when the doctor's table type is "week", or DoctorAppointDetail for any other value.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomPop.isShowing()) {
                    if (data!=null && data.size()>0){
                        historyAdapter.setEditState(true);
                        tvTopCancle.setVisibility(View.VISIBLE);
                        ckbAll.setVisibility(View.VISIBLE);
                        tvToTop.setVisibility(View.GONE);
                        llt_bottom_yuyue.setVisibility(View.GONE);
                        bottomDel.setVisibility(View.VISIBLE);
                        tvRight.setText("");
                    } else {
                        toast("暂无编辑内容");
                    }
                } else {
                    if (DoctorInfoManager.getInstance().getDoctorTableType().equals("week")) {
                        CommonTools.getInstance().startActivity(NewAppointmentMessage.this, DoctorAppointment.class, null);
                    } else {
                        CommonTools.getInstance().startActivity(NewAppointmentMessage.this, DoctorAppointDetail.class, null);
                    }
                }
            }
        });

    }

    /**
     * Reloads the week schedule each time the activity resumes. On success that request also loads
     * the appointment list, so returning from a schedule screen refreshes both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        latelyWeekDaySchedyle();
    }

    /**
     * On success the bean goes to setData; on failure the list controls are hidden and the error
     * message is shown.
     */
    private void sendDalPatientListRequest() {
        mDataManager.getDalPatientList("DAL_PATIENT_LIST_V2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppintmentBean>(this,true) {
                    @Override
                    protected void onSuccees(AppintmentBean appintmentBean) throws Exception {
                        setData(appintmentBean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        hideData();
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "获取预约就诊列表数据已发送");
    }

    //获取最近显示日期的排班
    private void latelyWeekDaySchedyle(){
        mDataManager.latelyWeekDaySchedyle("LATELY_WEEKDAY_SCHEDYLE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DoctorMonthBean>>(this,true) {
                    @Override
                    protected void onSuccees(List<DoctorMonthBean> doctorMonthBeans) throws Exception {
                        // The appointment list is requested only after the schedule arrives. If
                        // the schedule fails, the list is not loaded by this path.
                        mWeekAdapter.setmData(doctorMonthBeans);
                        sendDalPatientListRequest();
                        if (mDialog!=null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag,e.getMessage());
                        toast(e.getLocalizedMessage());
                        if (mDialog!=null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * On an empty later page, the loaded groups are kept and only load-more is finished. On an
     * empty first page, the empty view is shown and data is reset to an empty list with allNum 0,
     * so edit mode reports nothing to edit.
     */
    private void setHistoryData(List<HistoryBean> data) {
        if (data == null || data.isEmpty() || data.size() == 0) {
            if (page > 1) {
                mRefreshView.finishLoadMore(true);
            } else {
                mRefreshView.finishRefresh(true);
                rlt_no_patients.setVisibility(View.VISIBLE);
                rlt_recycler.setVisibility(View.GONE);
                this.data = new ArrayList<>();
                allNum = 0;
            }
        } else {
            // data is replaced by the latest response, and select-all and the edit checks only see
            // these groups. allNum is recounted from these groups here.
            this.data = data;
            allNum = 0;
            for (int i=0;i<this.data.size();i++){
                // Example: groups holding 2 and 3 patients give allNum 5.
                allNum += this.data.get(i).getSchedulePatients().size();
            }
            // A later page is appended to the adapter; the first page replaces its content and
            // swaps the empty view for the list.
            if (page > 1) {
                mRefreshView.finishLoadMore(true);
                historyAdapter.addList(this.data);
            } else {
                mRefreshView.finishRefresh(true);
                historyAdapter.setmData(this.data);
                rlt_no_patients.setVisibility(View.GONE);
                rlt_recycler.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Base-class request callbacks also release lock, so a request reported here does not leave
     * confirm, cancel or delete blocked.
     */
    @Override
    protected void onRequestFail(int tag, int status, String msg) {
        lock = false;
        toast(getString(R.string.data_err));
    }

    @Override
    protected void onRequestSuccess(int tag, String data) {
        lock = false;
    }


    /**
     * Hook for the title's right text. It makes the same choice as the tvRight click listener:
     * history edit mode while the popup shows, otherwise the schedule screen chosen by table type.
     */
    @Override
    protected void rightTextListening() {
        if (bottomPop.isShowing()) {
            if (data!=null && data.size()!=0){
                historyAdapter.setEditState(true);
                tvTopCancle.setVisibility(View.VISIBLE);
                ckbAll.setVisibility(View.VISIBLE);
                tvToTop.setVisibility(View.GONE);
                llt_bottom_yuyue.setVisibility(View.GONE);
                bottomDel.setVisibility(View.VISIBLE);
                tvRight.setText("");
            } else {
                toast("暂无编辑内容");
            }
        } else {
            if (DoctorInfoManager.getInstance().getDoctorTableType().equals("week")) {
                CommonTools.getInstance().startActivity(NewAppointmentMessage.this, DoctorAppointment.class, null);
            } else {
                CommonTools.getInstance().startActivity(NewAppointmentMessage.this, DoctorAppointDetail.class, null);
            }
        }
    }

    /**
     * 确认就诊Requeset
     *
     * @param scheduledsIds ids
     */
    private void sendVerifyRequeset(String scheduledsIds) {
        // When lock is held, the request is not sent and only the too-fast toast appears.
        if (!lock) {
            lock = true;
            Map<String, Object> map = new HashMap<>();
            map.put("task", "CONFIRM_DAL_PATIENT");
            map.put("scheduledid", scheduledsIds);
            mDataManager.getVerifyStatus(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(this,true) {
                        @Override
                        protected void onSuccees(Object o) throws Exception {
                            // On success the lock is released, both selections are cleared, the
                            // notify button is disabled again, and the list is reloaded so the
                            // confirmed row shows its new state.
                            lock = false;
                            selectHistory.clear();
                            selectStateMap.clear();
                            tv_notify.setBackgroundResource(R.drawable.round_bg_intransparent_radius_3);
                            tv_notify.setEnabled(false);
                            sendDalPatientListRequest();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            lock = false;
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
            LogUtil.d(tag, "患者确认就诊请求已发送");
        } else {
            toast(getString(R.string.too_fast));
        }
    }

    /**
     * 取消就诊Requeset
     *
     * @param scheduledsIds ids
     */
    private void sendCancelRequeset(String scheduledsIds) {
        if (!lock) {
            lock = true;
            Map<String, Object> map = new HashMap<>();
            // scheduledid carries the comma-joined ids from getPatientId, so one request can
            // cancel several appointments.
            map.put("task", "CANCLE_DAL_PATIENT");
            map.put("scheduledid", scheduledsIds);
            mDataManager.getCancelStatus(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(this,true) {
                        @Override
                        protected void onSuccees(Object o) throws Exception {
                            lock = false;
                            selectHistory.clear();
                            selectStateMap.clear();
                            tv_notify.setBackgroundResource(R.drawable.round_bg_intransparent_radius_3);
                            tv_notify.setEnabled(false);
                            sendDalPatientListRequest();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            lock = false;
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
            LogUtil.d(tag, "患者取消就诊请求已发送");
            quickLog("ids : " + scheduledsIds);
        } else {
            toast(getString(R.string.too_fast));
        }
    }

    /**
     * 删除一个或多个未接诊的请求
     *
     * @param ids 就诊ID
     */
    private void requestDeleteDalPatients(String ids) {
        if (!lock) {
            lock = true;
            Map<String, Object> map = new HashMap<>();
            map.put("task", "DELETE_DAL_PATIENTS");
            // The id string is one id from a row callback or a comma-joined list from bottomDel.
            map.put("scheduledid", ids);
            mDataManager.getDeleteDalPatients(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(this,true) {
                        @Override
                        protected void onSuccees(Object o) throws Exception {
                            lock = false;
                            selectHistory.clear();
                            selectStateMap.clear();
                            tv_notify.setBackgroundResource(R.drawable.round_bg_intransparent_radius_3);
                            tv_notify.setEnabled(false);
                            // Both the main list and the popup history are reloaded, so the
                            // deletion shows wherever the entry was listed.
                            sendDalPatientListRequest();
                            requestCheckDalPatients();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            lock = false;
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
            LogUtil.d(tag, "删除患者的请求已发送");
        } else {
            toast(getString(R.string.too_fast));
        }
    }

    /**
     * Joins the keys of selectStateMap with commas and removes the trailing comma. Example:
     * {"7":"1","9":"0"} gives "7,9", in HashMap order. It relies on at least one entry: the notify
     * button that leads here is enabled only after a row is checked.
     */
    private String getPatientId() {
        StringBuilder stringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entrys = selectStateMap.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            stringBuilder.append(entry.getKey()).append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    /**
     * 更新UI
     */
    private void setData(@NonNull AppintmentBean bean) {
        // When both lists are missing or empty, the controls are hidden and nothing reaches the
        // adapter.
        if ((bean.getNocancel() == null || bean.getNocancel().getData().size() == 0) && (bean.getCancel() == null || bean.getCancel().getData().size() == 0))  {
            LogUtil.d(tag, "setData  data = null或空");
            hideData();
            return;
        }
        // A missing list becomes an empty one, so the adapter always receives two non-null lists.
        List<CancelBean.DataBean> cancleList = bean.getCancel() == null ? new ArrayList<CancelBean.DataBean>() : bean.getCancel().getData();
        List<NocancelBean.DataBean> appointList = bean.getNocancel() == null ? new ArrayList<NocancelBean.DataBean>() : bean.getNocancel().getData();

        // With no pending appointments there is nothing to select, so selection mode is turned off
        // and the switch and notify button are hidden.
        if (appointList.size() == 0) {
            isCheck = false;
            appointmentAdapter.setEdit(false);
            switch_btn.setVisibility(View.GONE);
            tv_notify.setVisibility(View.GONE);
        } else {
            switch_btn.setVisibility(View.VISIBLE);
        }
        if (isCheck){
            llt_yuyue.setVisibility(View.GONE);
        } else {
            llt_yuyue.setVisibility(View.VISIBLE);
        }
        appointmentAdapter.setmList(appointList, cancleList);
    }

    /**
     * Requests one page of past appointments, using the current page and pageSize. Unlike the
     * other requests it does not use lock.
     */
    private void requestCheckDalPatients() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "CHECK_DAL_PATIENTS");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        mDataManager.getCheckDalPatients(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<HistoryBean>>(this,true) {
                    @Override
                    protected void onSuccees(List<HistoryBean> historyBeans) throws Exception {
                        setHistoryData(historyBeans);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors are shown to the user; other failures just settle
                        // the refresh view.
                        if (e instanceof GateWayErrorException){
                            toast(e.getLocalizedMessage());
                        }
                        // A failed later page is stepped back by one so the next load asks for the
                        // same page again. A failed first page shows the empty view.
                        if (page > 1) {
                            page--;
                            mRefreshView.finishLoadMore(true);
                        } else {
                            mRefreshView.finishRefresh(true);
                            rlt_no_patients.setVisibility(View.VISIBLE);
                            rlt_recycler.setVisibility(View.GONE);
                        }
                    }
                });
        LogUtil.d(tag, "查看历史预约就诊请求已发送");
    }

    /**
     * 隐藏控制界面
     */
    private void hideData() {
        // Hides the selection switch, the appointment list and the history entry bar together.
        rlt_switch.setVisibility(View.GONE);
        appointment_recycler.setVisibility(View.GONE);
        llt_yuyue.setVisibility(View.GONE);
    }

    /**
     * The null checks mean the popup content and the window are created once, so repeat calls
     * reuse the same views and adapter. Refresh and load-more are turned off, so history changes
     * only through explicit requests. The popup spans the full width and wraps its content's
     * height.
     */
    private void initTypeWindpw() {
        if (typeView == null) {
            typeView = LayoutInflater.from(this).inflate(R.layout.layout_content, null);
            llt_bottom_yuyue = typeView.findViewById(R.id.llt_bottom_yuyue);
            ckbAll = typeView.findViewById(R.id.ckb_all);
            rlt_no_patients = typeView.findViewById(R.id.rlt_no_patients);
            tvToTop = typeView.findViewById(R.id.tv_to_top);
            tvTopCancle = typeView.findViewById(R.id.tv_top_cancle);
            mRefreshView = typeView.findViewById(R.id.my_pharmacy_refresh);
            mRefreshView.setRefreshHeader(new ClassicsHeader(this));
            mRefreshView.setHeaderHeight(60.0F);
            historyRecycler = typeView.findViewById(R.id.histotr_recycler);
            bottomDel = typeView.findViewById(R.id.bottom_del);
            no_patients = typeView.findViewById(R.id.no_patients);
            rlt_recycler = typeView.findViewById(R.id.rlt_recycler);

            historyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            historyAdapter = new HistoryAdapter(this);
            historyRecycler.setAdapter(historyAdapter);

            mRefreshView.setEnableRefresh(false);
            mRefreshView.setEnableLoadMore(false);

        }
        if (bottomPop == null) {
            bottomPop = new BackgroundDarkPopupWindow(typeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup if it is showing. The event is still passed to super, so the back
        // press continues its normal handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (bottomPop.isShowing()) {
                bottomPop.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
