/*
 * Shows a patient's profile header above a list of diagnosis records and opens the screens that
 * view or edit that patient. initView reads the patient id and user type from the fragment
 * arguments, builds the header and record adapter, and wires their click callbacks; initData then
 * fetches the records. The patient info itself arrives only through the ChatRefreshPatientInfo
 * EventBus event, so header actions toast an error until it has arrived. An activity result of
 * RESULT_OK re-fetches the records, and picking a follow-up date posts it to the server and
 * updates the header's reminder tip.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ChatRefreshPatientInfo;
import cn.com.zenratix.www.doctor.ui.event.VisitRemindTipsEvent;
import cn.com.zenratix.www.doctor.ui.patient.basicillness.BasicIllness;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChoosePatientGroup;
import cn.com.zenratix.www.doctor.ui.patient.chat.FillUserInfoActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.SetVisitRemindRespond;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.DiagnosisRecord;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.DragPhotoActivity;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.UpdataDiagnosisRecord;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.adapter.RecordAdapter;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.bean.DiagnosisRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.GrowthPortfolioActivity;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.HealthRecordActivity;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.ChatRecodeActivity;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.CheckInquiryTable;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.MedicalRecordActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.HeadView4UserInfoFragment;
import cn.com.zenratix.www.doctor.view.picker_view.TimePickerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 个人信息
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {


    private ListView listview;
    private RecordAdapter recordAdapter;
    private String mUserId;
    /**
     * Set only by the ChatRefreshPatientInfo handler and cleared in recycle, so every use must
     * allow for null.
     */
    private PatientInfo info;
    /**
     * Starts as the "userType" argument and is overwritten by each ChatRefreshPatientInfo event;
     * the value sent in later requests follows the latest event.
     */
    private String userType;
    private HeadView4UserInfoFragment head;

    /**
     * Lets setUserVisibleHint push info to the header only on the first visible call; later
     * visibility changes leave the header alone.
     */
    private boolean isFirstLoad = true;
    private View rlt_add_diagnosis_record;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_userinfo;
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (head != null) {
            head.destory();
            head = null;
        }
        if (recordAdapter != null) {
            recordAdapter = null;
        }
        info = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the event has not arrived yet, info is still null here, and the header is handed null
        // on this one-time push.
        if (isVisibleToUser && isFirstLoad) {
            isFirstLoad = false;
            if (head != null)
                head.setInfo(info);
        }
    }

    @Override
    protected void initView() {
        listview = (ListView) findViewById(R.id.listview);
        rlt_add_diagnosis_record = findViewById(R.id.rlt_add_diagnosis_record);
        findViewById(R.id.tv_add_diagnosis_record).setOnClickListener(this);

        // The fragment must be created with an arguments Bundle, since getArguments() returns null
        // otherwise and the calls below would throw.
        Bundle arguments = getArguments();
        mUserId = arguments.getString("userWkId");
        userType = arguments.getString("userType");


        head = new HeadView4UserInfoFragment(getFragmentActivity());
        // Each type code opens one screen. Codes 0 and 3 start for result with request code 58 and
        // also set the host activity's result to RESULT_OK, so its caller sees a change. Code 14
        // opens the date picker, and unlisted codes do nothing.
        head.setWTypeOnclickListener((type,value) -> {
            if (info == null) {
                toast(getString(R.string.message_error));
                return;
            }
            switch (type) {
                case 0: {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("value", info);
                    CommonTools.getInstance().startActivityForResult(getActivity(), ChoosePatientGroup.class, bundle, 58);
                    getActivity().setResult(Activity.RESULT_OK);
                    break;
                }
                case 1:
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("value", info);
                    CommonTools.getInstance().startActivity(getActivity(), BasicIllness.class, bundle1);
                    break;
                case 2:
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("value", info);
                    CommonTools.getInstance().startActivity(getActivity(), CheckInquiryTable.class, bundle2);
                    break;
                case 3: {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_info", info);
                    CommonTools.getInstance().startActivityForResult(getActivity(), FillUserInfoActivity.class, bundle, 58);
                    getActivity().setResult(Activity.RESULT_OK);
                    break;
                }
                case 4: {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("user_info", info);
                    // This reads the "userId" argument, a separate key from the "userWkId"
                    // argument held in mUserId.
                    bundle.putString("userId", getArguments().getString("userId"));
                    CommonTools.getInstance().startActivity(getActivity(), ChatRecodeActivity.class, bundle);
                    break;
                }
                case 5: {
                    Bundle bundle = new Bundle();
                    // Cases 5 to 7 send the patient id from the event's info, not mUserId from the
                    // arguments.
                    bundle.putString("userId", info.getPatient_id());
                    CommonTools.getInstance().startActivity(getActivity(), MedicalRecordActivity.class, bundle);
                    break;
                }
                case 6: {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", info.getPatient_id());
                    CommonTools.getInstance().startActivity(getActivity(), HealthRecordActivity.class, bundle);
                    break;
                }
                case 7: {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", info.getPatient_id());
                    bundle.putString("userType", userType);
                    CommonTools.getInstance().startActivity(getActivity(), GrowthPortfolioActivity.class, bundle);
                    break;
                }
                case 14:{
                    showVisitRemindDate();
                    break;
                }
            }
        });
        // The header is added before setAdapter, the order that older ListView versions require.
        listview.addHeaderView(head);


        recordAdapter = new RecordAdapter(getActivity());
        recordAdapter.setOnRecordClickListener(new RecordAdapter.OnRecordClickListener() {
            @Override
            public void detailClick(int position, DiagnosisRecordBean diagnosisRecordBean) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("extras", diagnosisRecordBean);
                bundle.putParcelable("value", info);
                // Request code 10 is shared with the add-record screen; onActivityResult reloads
                // on any RESULT_OK without checking the code.
                CommonTools.getInstance().startActivityForResult(getFragmentActivity(), UpdataDiagnosisRecord.class, bundle, 10);
            }

            @Override
            public void onImageClick(List<String> list, String url, int index, ImageView imageView) {
                Bundle bundle = new Bundle();
                // The tapped thumbnail's screen position and size go to the photo viewer, which
                // then starts from that rectangle. overridePendingTransition(0, 0) below turns off
                // the default window animation.
                int[] location = new int[2];
                imageView.getLocationOnScreen(location);
                int locationX = location[0];//获取组件当前位置的横坐标
                int locationY = location[1];//获取组件当前位置的纵坐标
                bundle.putInt("left", locationX);
                bundle.putInt("top", locationY);
                bundle.putInt("height", imageView.getHeight());
                bundle.putInt("width", imageView.getWidth());
                // The cast succeeds only if the adapter passes an ArrayList; any other List type
                // would throw ClassCastException.
                bundle.putStringArrayList("list", (ArrayList<String>) list);
                bundle.putInt("position", index);
                bundle.putBoolean("isEdit", false);
                bundle.putBoolean("isShowShare", true);
                CommonTools.getInstance().startActivity(getActivity(), DragPhotoActivity.class, bundle);
                getActivity().overridePendingTransition(0, 0);
            }
        });
        listview.setAdapter(recordAdapter);
        // Only a userType of exactly "0" hides the add-record row; null, empty or any other value
        // shows it.
        if(!TextUtils.isEmpty(userType)&&userType.equals("0")){
            rlt_add_diagnosis_record.setVisibility(View.GONE);
        }else{
            rlt_add_diagnosis_record.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The first load runs without the loading indicator; reloads after results pass true.
        requstDiagnosisRecord(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_diagnosis_record:
                Bundle bundle = new Bundle();
                bundle.putParcelable("value", info);
                // Adds a new record with request code 10, so a RESULT_OK return reloads the list.
                CommonTools.getInstance().startActivityForResult(getFragmentActivity(), DiagnosisRecord.class, bundle, 10);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive while the
        // view is gone; the handlers guard on head for that reason.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRefreshPatientInfo event) {
        // Assumes the event carries non-null patient info, since getUserType is called on it
        // immediately.
        info = event.getPatientInfo();
        userType = info.getUserType();
        if (head != null) {
            head.setInfo(info);

            // The same "0" rule as in initView, applied only while the header exists.
            if(!TextUtils.isEmpty(info.getUserType())&&info.getUserType().equals("0")){
                rlt_add_diagnosis_record.setVisibility(View.GONE);
            }else{
                rlt_add_diagnosis_record.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VisitRemindTipsEvent event) {
        LogUtil.e("onEvent==VisitRemindTipsEvent()");
        if (head != null) {
            // When the header is already gone, the tip state is logged and dropped, not kept for
            // later.
            head.showVisitRemindTips(event.isShowVisitRemindTips());
        }else {
            LogUtil.e("onEvent==VisitRemindTipsEvent(head == null)");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads records with the loading indicator, whatever the request code or
        // origin.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            requstDiagnosisRecord(true);
        }
    }

    private void requstDiagnosisRecord(boolean isShowLoading) {
        // Sends the record task name, the argument patient id and the current userType, which may
        // still be the argument value if no event has arrived.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "SEE_DOCTOR_RECORD");
        params.put("userid", mUserId);
        LogUtil.e("SEE_DOCTOR_RECORD info====>" + (info == null ? "info==null===>userType=" + userType : info.toString()));
        params.put("userType", userType);
        mDataManager.getSeeDoctorRecord(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DiagnosisRecordBean>>(getActivity(), isShowLoading) {
                    @Override
                    protected void onSuccees(List<DiagnosisRecordBean> t) throws Exception {
                        LogUtil.d(tag, "患者的诊疗记录请求成功");
                        // The fragment was recycled while the request was in flight, so the
                        // response is discarded.
                        if (head == null) {
                            return;
                        }
                        // Null and empty both show the empty placeholder. Null returns before the
                        // adapter is touched, so older rows stay listed, while an empty list is
                        // passed on and clears them.
                        if (t == null) {
                            LogUtil.d(tag, "该患者没有诊疗记录");
                            head.setEmptyZhenliao(View.VISIBLE);
                            return;
                        }
                        if(t.size()==0){
                            head.setEmptyZhenliao(View.VISIBLE);
                        }else{
                            head.setEmptyZhenliao(View.GONE);
                        }

                        // The list update is posted to the ListView's queue, and the adapter is
                        // checked again because recycle may run before the posted task does.
                        listview.post(() -> {
                            if (recordAdapter == null) {
                                return;
                            }
                            recordAdapter.setList(t);
                            LogUtil.d(tag, "患者的诊疗记录设置成功");
                        });
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, e.getMessage());
                        toast(e.getLocalizedMessage());
                        // Beyond the toast, only a ResultException with code 1030 is forwarded, as
                        // remark text, to the chat screen's static activity reference when it is
                        // set.
                        if(e instanceof ResultException){
                            ResultException resultException = (ResultException) e;
                            if(resultException.getCode()==1030){
                                if(ChatActivity.activity!=null){
                                    ChatActivity.activity.showRemarkText(resultException.getMessage());
                                }
                            }
                        }
                    }
                });
        LogUtil.d(tag, "请求患者的诊疗记录已发送");
    }

    private TimePickerView pvTime;

    /**
     * 选择复诊时间
     */
    private void showVisitRemindDate() {
        Calendar date = Calendar.getInstance();
        // The range starts one day after now, so today cannot be chosen, and ends on the last day
        // of 2125; the picker opens on that first day.
        date.add(Calendar.DAY_OF_YEAR, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2125, Calendar.DECEMBER, 31);
        //时间选择器
        pvTime = new TimePickerView.Builder(getFragmentActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen day is sent as year-month-day text, formatted with the default
                // locale.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String time = formatter.format(date);
                setVisitRemindDate(time);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setTitleText(getString(R.string.choose_time))//标题文字
                .setSubmitColor(ContextCompat.getColor(getFragmentActivity(), R.color.blue))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(getFragmentActivity(), R.color.color_666666))//取消按钮文字颜色
                .setDate(date)
                .setRangDate(date, endDate)//起始终止年月日设定
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * 设置复诊提醒日期
     */
    private void setVisitRemindDate(String date) {
        Map<String, Object> params = new HashMap<>();
        // Sent under "patientId", while the record request sends the same value as "userid".
        params.put("patientId", mUserId);
        params.put("userType", userType);
        params.put("date", date);
       mDataManager.setVisitRemindDate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SetVisitRemindRespond>(getActivity(), true) {
                    @Override
                    protected void onSuccees(SetVisitRemindRespond t) throws Exception {
                        LogUtil.d(tag, "提醒设置日期请求成功");
                        // An isShow of "1" shows the tip and any other non-empty value hides it. A
                        // null response or empty isShow also hides it. The host result is set to
                        // RESULT_OK only when isShow is non-empty and the header exists.
                        if(t!=null&&!TextUtils.isEmpty(t.getIsShow())){
                            if(head!=null){
                                head.showVisitRemindTips(t.getIsShow().equals(String.valueOf(1)));
                                getActivity().setResult(Activity.RESULT_OK);
                            }
                        }else{
                            if(head!=null){
                                head.showVisitRemindTips(false);
                            }
                        }
                        // The success toast appears even when the header was already destroyed.
                        toast("设置成功！");
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, e.getMessage());
                        // Failures only toast the message; the header's tip state is left
                        // unchanged.
                        toast(e.getLocalizedMessage());
                    }
                });
        // Logged as soon as the request is subscribed, before any response arrives.
        LogUtil.d(tag, "请求设置提醒设置日期已发送==>"+date);
    }
}
