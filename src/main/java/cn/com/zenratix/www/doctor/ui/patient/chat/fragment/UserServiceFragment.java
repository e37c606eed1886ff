/*
 * Shows the chat fee settings for one patient and the doctor's custom service list inside
 * ChatActivity, and lets the doctor change those settings or push a service card to the patient.
 * Fee values come from the activity's PayConsultData through setPayConsultData. Each edit, from a
 * selection popup or the NumKeyBoard, writes one of mChatFee, mPayNum, mFreeMsgNum or mServerTime
 * and then calls set2Server, which posts all of them in one SET_USER_CHAT_FEE request; the visible
 * labels change only in that request's success callback. Patient info arrives through a
 * ChatRefreshPatientInfo event and must be present before a card can be sent. Sending runs card
 * click, SendPop confirm, SEND_SERVICE request, card message to the patient, then a switch to the
 * activity's chat page.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.NumKeyBoard;
import cn.com.zenratix.www.doctor.popwindow.SendPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ChatRefreshPatientInfo;
import cn.com.zenratix.www.doctor.ui.event.PayExplainEvent;
import cn.com.zenratix.www.doctor.ui.event.RefershChatFeeEvent;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.adapter.ServiceListAdapter;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.customservice.AddCustomService;
import cn.com.zenratix.www.doctor.ui.patient.customservice.CustomServiceDetails;
import cn.com.zenratix.www.doctor.ui.patient.customservice.bean.CustomService;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.PatientPayHistory;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.PayExplainActivity;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.PayConsultData;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.DoubleUtils;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;

import io.reactivex.Observable;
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
 * 功能描述：自定义服务
 */
public class UserServiceFragment extends BaseFragment implements View.OnClickListener, BasePopwindow.PopAction {

    private ChatActivity activity;
    /**
     * Service picked by the last card click, kept so that sendService can use it once SendPop
     * confirms.
     */
    private CustomService service;
    private RecyclerView rv_service;
    private ServiceListAdapter listAdapter;
    private SendPop sendPop;
    private TextView tvName;
    /**
     * Set only by the ChatRefreshPatientInfo event and cleared in recycle; while it is null, card
     * clicks do nothing.
     */
    private PatientInfo info;
    private LinearLayout mLinearLayout;
    private TextView mService_pay;
    private LinearLayout mLltPayExplain;
    private View line_pay_remark;
    private LinearLayout mLltFreeNum;
    private TextView mTvFreeNum;
    private TextView mTvPayNum;
    private LinearLayout mLltServiceTimeOut;
    private TextView mTvServiceTimeOut;
    private LinearLayout mLltPayConsultDesc;
    private TextView mTv_edit_pay;
    private String mServerTime = "";
    /**
     * Free message count and paid message limit; for mPayNum, 0 means no limit and is shown as
     * 不设限.
     */
    private long mFreeMsgNum = 0;
    private long mPayNum = 0;
    /**
     * Built lazily on first use; list positions match the cases in the selectPayPrice callback, so
     * the two must change together.
     */
    private List<String> mPriceArr;
    private String mServerExplain = "";
    private NumKeyBoard keyBoard;
    /**
     * Which value the number keyboard is editing: 0 price, 1 free count, 2 paid count; read by
     * onAction and by the msgType 2 branch of set2Server.
     */
    private int mType;
    private float mChatFee;
    /**
     * Last fee known to be saved; a failed preset-price request copies it back into mChatFee.
     */
    private float mCacheChatFee;
    /**
     * Static, so every instance of this fragment shares them and the last one to run
     * onActivityCreated or receive the patient event sets them.
     */
    private static String patient_id;
    private static String userType;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_userservice;
    }

    @Override
    protected void recycle() {
        // Releases the adapter and send popup and drops the patient info; the null checks let this
        // run more than once without failing.
        super.recycle();
        if (listAdapter != null) {
            listAdapter.destroy();
            listAdapter = null;
        }

        if (sendPop != null) {
            sendPop.destroy();
            sendPop = null;
        }

        info = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle holding userWkId and userType; the
        // ids are stored before super runs, so code reached from the super call already sees them.
        Bundle mBundle = getArguments();
        patient_id = mBundle.getString("userWkId");
        userType = mBundle.getString("userType");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        sendPop = new SendPop(getActivity());
        // Only action code 10022 from SendPop starts the send; any other action is ignored.
        sendPop.setAction((action, object) -> {
            if (action == 10022) {
                sendService();
            }
        });
    }

    private void sendService() {
        sendServiceRequest(service);
    }

    @Override
    protected void initView() {
        // The host must be a ChatActivity, otherwise this cast throws ClassCastException.
        activity = (ChatActivity) getActivity();
        keyBoard = new NumKeyBoard(getFragmentActivity());
        // Keyboard results come back through onAction, which reads mType to know which value was
        // entered.
        keyBoard.setAction(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.llt_pay_root);
        tvName = (TextView) findViewById(R.id.tv_name);
        mService_pay = (TextView) findViewById(R.id.service_pay);
        mLltPayExplain = (LinearLayout) findViewById(R.id.llt_pay_explain);
        line_pay_remark = findViewById(R.id.line_pay_remark);
        mLltFreeNum = (LinearLayout) findViewById(R.id.llt_free_num);
        mTvFreeNum = (TextView) findViewById(R.id.tv_free_num);
        mTvPayNum = (TextView) findViewById(R.id.tv_pay_consult_num);
        mLltServiceTimeOut = (LinearLayout) findViewById(R.id.llt_service_time_out);
        mTvServiceTimeOut = (TextView) findViewById(R.id.tv_service_time_out);
        mLltPayConsultDesc = (LinearLayout) findViewById(R.id.llt_pay_consult_desc); //付费咨询说明
        mTv_edit_pay = (TextView) findViewById(R.id.tv_edit_pay);
        // Kept local because it is only needed to attach the click listener for the paid message
        // count row.
        LinearLayout pay_layout = (LinearLayout) findViewById(R.id.llt_pay_consult_num);

        setServiceList();
        findViewById(R.id.history_pay).setOnClickListener(this);
        mLltPayExplain.setOnClickListener(this);
        mLltFreeNum.setOnClickListener(this);
        mLltServiceTimeOut.setOnClickListener(this);
        mLltPayConsultDesc.setOnClickListener(this);
        mTv_edit_pay.setOnClickListener(this);
        pay_layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // If the activity is not already loading fee data and has none, it is asked to fetch it;
        // otherwise whatever it holds is applied, and a null result makes setPayConsultData return
        // without changes.
        if (null != activity) {
            if (!activity.ifIsLoadingPayConsultData() && activity.getPayConsultData() == null) {
                activity.getPayState(patient_id, true);
            } else {
                setPayConsultData(activity.getPayConsultData());
            }
        }

        // The service list is requested on every initData call, whatever state the fee data is in.
        sendServiceList();
    }


    /**
     * Copies the server's fee settings into the fields and labels, so that a later set2Server
     * sends these values for any setting the doctor did not touch; null input is only logged.
     */
    public void setPayConsultData(PayConsultData payConsultData) {
        if (payConsultData == null) {
            LogUtil.d(tag, "data = null");
            return;
        }
        // set free num
        mTvFreeNum.setText(String.valueOf(payConsultData.getFreeMsgNum()).concat("条"));
        // Both the working fee and the saved copy start from the server value, so a failed first
        // edit rolls back to it.
        mCacheChatFee = mChatFee = payConsultData.getChatFee();
        mFreeMsgNum = payConsultData.getFreeMsgNum();
        mServerTime = payConsultData.getServerTime();
        mServerExplain = payConsultData.getServerExplain();
        // pay num
        mPayNum = payConsultData.getMsgCountLimit();
        // Example: a limit of 0 shows 不设限, a limit of 30 shows 30条.
        if (mPayNum == 0) {
            mTvPayNum.setText("不设限");
        } else {
            mTvPayNum.setText(mPayNum + "条");
        }
        //收费情况
        if (payConsultData.getChatFee() > 0) {
            mService_pay.setText(DoubleUtils.replace(String.valueOf(payConsultData.getChatFee())).concat("元/次"));
            mLinearLayout.setVisibility(View.VISIBLE);
            line_pay_remark.setVisibility(View.VISIBLE);
            mLltPayExplain.setVisibility(View.VISIBLE);
        } else {
            mService_pay.setText("免费");
            mLinearLayout.setVisibility(View.GONE);
            line_pay_remark.setVisibility(View.GONE);
            mLltPayExplain.setVisibility(View.GONE);
        }
        /*服务时长
         * week	周卡
         * month	月卡
         * year	年卡
         * 12	12小时
         * 24	24小时
         * 36	36小时
         * 72	72小时
         * */

        switch (payConsultData.getServerTime()) {
            case "12":
            case "24":
            case "36":
            case "72":
                mTvServiceTimeOut.setText(payConsultData.getServerTime().concat("小时"));
                break;
            case "week":
                mTvServiceTimeOut.setText("周卡");
                break;
            case "month":
                mTvServiceTimeOut.setText("月卡");
                break;
            case "year":
                mTvServiceTimeOut.setText("年卡");
                break;
            default:
                break;
        }
    }

    private void setServiceList() {
        rv_service = (RecyclerView) findViewById(R.id.rv_service);
        // Two-column vertical grid of service cards.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
        rv_service.setLayoutManager(layoutManager);
        listAdapter = new ServiceListAdapter(getActivity());
        listAdapter.setOnServiceClickListener(new ServiceListAdapter.OnServiceClickListener() {
            @Override
            public void sendService(CustomService service) {
                // Without patient info there is no avatar, name or target id, so the click is
                // dropped; otherwise the service is remembered and the confirm popup shows avatar,
                // name and service title.
                if (info != null) {
                    UserServiceFragment.this.service = service;
                    String patient_pic = info.patient_pic;
                    String patient_name = info.patient_name;
                    String servicetitle = service.servicetitle;
                    sendPop.setContentAndShow(patient_pic, patient_name, servicetitle);
                }
            }

            @Override
            public void seviceDetail(CustomService SY_Service) {
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("value", SY_Service);
                // Detail and add screens both use request code 14, which onActivityResult treats
                // as a reason to reload the list.
                CommonTools.getInstance().startActivityForResult(getActivity(), CustomServiceDetails.class, mBundle, 14);

            }

            @Override
            public void addSevice() {
                CommonTools.getInstance().startActivityForResult(getActivity(), AddCustomService.class, null, 14);
            }
        });

        rv_service.setAdapter(listAdapter);
    }

    private void sendServiceRequest(CustomService service) {
        // Reads info.patient_id, so info must still be set when SendPop confirms.
        String patientid = info.patient_id;
        String serviceid = service.serviceid;
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SEND_SERVICE");
        map.put("patientid", patientid);
        map.put("serviceid", serviceid);
        mDataManager.getSendService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        // The server's response object is turned back into JSON and sent as the
                        // card payload.
                        sendServiceToPatient(new Gson().toJson(object));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
        // Logged right after subscribing, before the request has finished.
        LogUtil.d(tag, "推送服务已发送");
    }

    /**
     * Loads the doctor's services into the grid; called from initData and after a detail or add
     * screen returns RESULT_OK.
     */
    private void sendServiceList() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_SERVICE_LIST");
        mDataManager.getServiceList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CustomService>>() {
                    @Override
                    protected void onSuccees(List<CustomService> serviceList) throws Exception {
                        LogUtil.d(tag, "服务列表请求成功");
                        setList(serviceList);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "服务列表请求已发送");
    }

    private void sendServiceToPatient(String json) {
        String text = getString(R.string.custom_service);
        // The chat id is "user" plus the patient id, so patient id 123 gives user123.
        String hxid = "user" + info.patient_id;
        LogUtil.d(tag, "text : " + text);
        LogUtil.d(tag, "hxid : " + hxid);
        SendMessageToServer.getInstance().sendCardMessage(json, text, hxid, "extra_service");
        // After the card is sent, a RefreshChatListSelectEvent(true) is posted and, when the host
        // is a ChatActivity, it moves to item 1.
        EventBus.getDefault().post(new RefreshChatListSelectEvent(true));
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) fragmentActivity;
            activity.setItem(1);
        }
    }

    private void setList(List<CustomService> serviceList) {
        // A null list is logged and the grid keeps its current data and visibility.
        if (serviceList == null) {
            LogUtil.d(tag, tag + "    setList    serviceList 为空");
            return;
        }
        // Replaces the adapter data, then makes the grid visible.
        listAdapter.setmData(serviceList);
        showServiceList();
    }

    private void showServiceList() {
        rv_service.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events reach this fragment
        // only between those two calls.
        EventBus.getDefault().register(this);
    }

    //更新患者信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRefreshPatientInfo event) {
        // Replaces the patient info and the shared userType, then shows the patient name.
        this.info = event.getPatientInfo();
        userType = info.getUserType();
        String patient_name = info.patient_name;
        CommonTools.getInstance().setText(tvName, patient_name, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_pay: {
                // Passes this fragment's own arguments on unchanged to the payment history screen.
                Bundle mBundle = getArguments();
                CommonTools.getInstance().startActivity(getFragmentActivity(), PatientPayHistory.class, mBundle);
            }
            break;
            // 免费的条数
            case R.id.llt_free_num:
                // Free count uses whole numbers up to 99999; the time-out and free-count rows are
                // made clickable with a white background first.
                mType = 1;
                setClickState(true);
                setKeyBoardPop(false, 99999, getString(R.string.set_consult_free_num));

                break;
            // 付费咨询说明
            case R.id.llt_pay_consult_desc:
                openWebView();

                break;
            // 可发送的条数
            case R.id.llt_pay_consult_num:
                // mType is set before the popup so that the custom option, which opens the
                // keyboard, routes its result to mPayNum.
                mType = 2;
                selectSendNum();

                break;
            //收费说明
            case R.id.llt_pay_explain: {
                Bundle bundle = new Bundle();
                // Passes the current fee and paid limit, and the duration as its displayed label
                // text rather than the stored code.
                bundle.putFloat("mChatFee", mChatFee);
                bundle.putLong("mPayNum", mPayNum);
                bundle.putString("mServerTime", mTvServiceTimeOut.getText().toString().trim());
                if (null != patient_id)
                    bundle.putString("userId", patient_id);
                CommonTools.getInstance().startActivity(getActivity(), PayExplainActivity.class, bundle);
            }
            break;
            case R.id.llt_service_time_out:
                changeTimeOut();
                break;
            case R.id.tv_edit_pay: //自定义价格
                // mType 0 makes a typed price go to mChatFee; preset prices take the other path
                // and do not use mType.
                mType = 0;
                selectPayPrice();

                break;
            default:
                break;
        }
    }

    private void openWebView() {
        // When no pay-consult URL is stored yet, all app URLs are fetched and saved first, and the
        // page opens only after that request succeeds.
        if (TextUtils.isEmpty(DoctorInfoManager.getInstance().getPayConsult())) { // URL为空 需要去获取一下先
            LogUtil.d(tag, "获取全局URL发起请求");
            Observable<BaseResponse<AppAllUrlBean>> observable = mDataManager.getAppAllUrl("PROJECT_URL_ALL");
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AppAllUrlBean>(getFragmentActivity(), true) {
                        @Override
                        protected void onSuccees(AppAllUrlBean appAllUrlBean) throws Exception {
                            LogUtil.d(tag, "appUrls请求成功结果=");
                            DoctorInfoManager.getInstance().saveAppAllUrl(appAllUrlBean);
                            CommonTools.getInstance().skipWebView(getFragmentActivity(), getString(R.string.pay_consult_desc), DoctorInfoManager.getInstance().getPayConsult(), false);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag, "appUrls请求失败结果=" + e);
                            toast(e.getLocalizedMessage());
                        }
                    });
        } else {
            CommonTools.getInstance().skipWebView(getFragmentActivity(), getString(R.string.pay_consult_desc), DoctorInfoManager.getInstance().getPayConsult(), false);
        }
    }

    /**
     * Position 0 opens the keyboard for a custom price; positions 1 to 7 set a fixed fee and save
     * it right away as msgType 3.
     */
    private void selectPayPrice() {
        if (mPriceArr == null) {
            mPriceArr = new ArrayList<>();
            mPriceArr.add("自定义价格");
            mPriceArr.add("免费");
            mPriceArr.add("19元/次");
            mPriceArr.add("29元/次");
            mPriceArr.add("39元/次");
            mPriceArr.add("49元/次");
            mPriceArr.add("99元/次");
            mPriceArr.add("149元/次");
        }
        CommonTools.getInstance().showPopSelectMarriage(((BaseActivity) getActivity()), mPriceArr, (pos, str, contentView1, v) -> {
                    // Example: choosing 39元/次 gives pos 4, so mChatFee becomes 39 before
                    // set2Server(4, null, null, 3) runs; a failed request puts mCacheChatFee back.
                    if (pos > 0) {
                        switch (pos) {
                            case 1:
                                mChatFee = 0;
                                break;
                            case 2:
                                mChatFee = 19f;
                                break;
                            case 3:
                                mChatFee = 29f;
                                break;
                            case 4:
                                mChatFee = 39f;
                                break;
                            case 5:
                                mChatFee = 49f;
                                break;
                            case 6:
                                mChatFee = 99f;
                                break;
                            case 7:
                                mChatFee = 149f;
                                break;
                        }
                        set2Server(pos, null, null, 3);
                    } else {
                        // Price entry uses setPoint(true) with an upper bound of 50000, unlike the
                        // count entries, which use false and 99999.
                        setKeyBoardPop(true, 50000, getString(R.string.set_consult_price));
                    }
                }
        );
    }

    /**
     * Position 0 opens the keyboard for a custom count; positions 1 to 3 set 20, 40 or 60 and
     * position 4 sets 0 for no limit, each saved as msgType 0.
     */
    private void selectSendNum() {
        List<String> strs = new ArrayList<>();
        strs.add("自定义");
        strs.add("20条");
        strs.add("40条");
        strs.add("60条");
        strs.add("不限条数");
        CommonTools.getInstance().showPopSelectMarriage(((BaseActivity) getActivity()), strs, (pos, str, contentView1, v) -> {
                    if (pos == 0) {
                        setClickState(true);
                        setKeyBoardPop(false, 99999, getString(R.string.set_consult_pay_num));
                    } else {
                        switch (pos) {
                            case 3:
                                mPayNum = 60;
                                break;
                            case 2:
                                mPayNum = 40;
                                break;
                            case 1:
                                mPayNum = 20;
                                break;
                            case 4:
                                mPayNum = 0;
                                break;
                        }
                        // which is passed along so the success callback can show 不设限 for position
                        // 4 and the number for the others.
                        set2Server(pos, null, null, 0);
                    }
                }
        );
    }

    /**
     * Turns the time-out and free-count rows on or off as a pair, with white or grey background to
     * match.
     */
    private void setClickState(boolean state) {

        mLltServiceTimeOut.setClickable(state);
        mLltFreeNum.setClickable(state);
        if (state) {
            mLltFreeNum.setBackgroundResource(R.color.white);
            mLltServiceTimeOut.setBackgroundResource(R.color.white);
        } else {
            mLltFreeNum.setBackgroundResource(R.color.color_FFF2F2F2);
            mLltServiceTimeOut.setBackgroundResource(R.color.color_FFF2F2F2);
        }
    }

    private void changeTimeOut() {
        // The first four entries of the time_out array are hour counts and get 小时 appended in the
        // popup; the rest are shown as they are.
        String[] longTime = getResources().getStringArray(R.array.time_out);
        List<String> ss = new ArrayList<>();
        for (int i = 0; i < longTime.length; i++) {
            String s = longTime[i];
            //前四项为小时数，增加“小时”；其余（周、月、年）原样显示
            if (i > 3) {
                ss.add(s);
            } else {
                ss.add(s.concat("小时"));
            }
        }
        CommonTools.getInstance().showPopSelectMarriage((BaseActivity) getActivity(), ss, (pos, str, contentView1, v) -> {
            // Positions 0 to 3 store the array entry itself, positions 4 to 6 store the codes
            // week, month and year that the server uses.
            switch (pos) {
                case 0:
                    mServerTime = longTime[pos];
                    break;
                case 1:
                    mServerTime = longTime[pos];
                    break;
                case 2:
                    mServerTime = longTime[pos];
                    break;
                case 3:
                    mServerTime = longTime[pos];
                    break;
                case 4:
                    mServerTime = "week";
                    break;
                case 5:
                    mServerTime = "month";
                    break;
                case 6:
                    mServerTime = "year";
                    break;
                default:
            }
            // The array is passed so the success callback can build the label from the same entry
            // the doctor picked.
            set2Server(pos, longTime, null, 1);
        });
    }

    private void setKeyBoardPop(boolean isPrice, int MAX, String hint) {
        // The isPrice flag goes to setPoint; the bound and hint are set before the keyboard is
        // shown at the bottom of the window.
        keyBoard.setPoint(isPrice);
        keyBoard.setMAX(MAX);
        keyBoard.setHint(hint);
        keyBoard.showPopwindow(getFragmentActivity().getWindow().getDecorView(), Gravity.BOTTOM);
    }

    @Override
    public void onAction(int action, Object object) {
        // A null result does nothing; otherwise the text is parsed by mType, as float for the
        // price and long for the counts, and Long.parseLong throws NumberFormatException on
        // non-integer text.
        if (object != null) {
            switch (mType) {
                case 0:
                    setClickState(true);
                    mChatFee = Float.parseFloat(object.toString());
                    break;
                case 1:
                    mFreeMsgNum = Long.parseLong(object.toString());
                    break;
                case 2:
                    mPayNum = Long.parseLong(object.toString());
                    break;
            }
            // which is -1 because the msgType 2 branch looks only at mType.
            set2Server(-1, null, object, 2);
        }
    }


    //更新收费说明
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(PayExplainEvent event) {
        // Delivered on a background thread; the new text is sent with the next set2Server request.
        mServerExplain = event.getServerExplain();
    }

    /**
     * Sends the full current fee state in one request each time, whichever single value changed;
     * the labels are updated only on success, chosen by msgType: 0 preset paid count, 1 duration,
     * 2 keyboard entry, 3 preset price.
     */
    private void set2Server(int which, String[] longTime, Object object, int msgType) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", patient_id);
        param.put("chatFee", mChatFee);
        param.put("serverExplain", mServerExplain);
        param.put("task", "SET_USER_CHAT_FEE");
        param.put("msgCountLimit", mPayNum);
        // freeMsgNum and serverTime are sent only for a nonzero fee; a free chat omits them.
        if (mChatFee != 0) {
            param.put("freeMsgNum", mFreeMsgNum);
            param.put("serverTime", mServerTime);
        }

        Observable<BaseResponse<String>> userchatfee = mDataManager.setuserchatfee(param);
        userchatfee.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccees(String s) throws Exception {
                        if (msgType == 0) {
                            // Position 4 is the no-limit option, where mPayNum is 0.
                            if (which == 4) {
                                mTvPayNum.setText("不设限");
                            } else {
                                mTvPayNum.setText(mPayNum + "条");
                            }
                        } else if (msgType == 1) {
                            switch (which) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    // Hour choices show the array entry plus 小时; week, month and
                                    // year show the array text while the stored code stays week,
                                    // month or year.
                                    mServerTime = longTime[which];
                                    mTvServiceTimeOut.setText(longTime[which].concat("小时"));
                                    break;
                                case 4:
                                    mServerTime = "week";
                                    mTvServiceTimeOut.setText(longTime[which]);
                                    break;
                                case 5:
                                    mServerTime = "month";
                                    mTvServiceTimeOut.setText(longTime[which]);
                                    break;
                                case 6:
                                    mServerTime = "year";
                                    mTvServiceTimeOut.setText(longTime[which]);
                                    break;
                            }
                        } else if (msgType == 2) {
                            switch (mType) {
                                case 0:
                                    setClickState(true);
                                    // A typed price of 0 is shown as 免费 and hides the pay rows,
                                    // the same as the preset free option.
                                    if (mChatFee == 0) {
                                        mService_pay.setText("免费");
                                        mLinearLayout.setVisibility(View.GONE);
                                        mLltPayExplain.setVisibility(View.GONE);
                                        line_pay_remark.setVisibility(View.GONE);
                                    } else {
                                        mService_pay.setText(DoubleUtils.replace(String.valueOf(mChatFee)).concat("元/次"));
                                        mLinearLayout.setVisibility(View.VISIBLE);
                                        mLltPayExplain.setVisibility(View.VISIBLE);
                                        line_pay_remark.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 1:
                                    mTvFreeNum.setText(mFreeMsgNum + "条");
                                    break;
                                case 2:
                                    if (mPayNum == 0) {
                                        mTvPayNum.setText("不设限");
                                    } else {
                                        mTvPayNum.setText(mPayNum + "条");
                                    }
                                    break;
                            }

                        } else if (msgType == 3) {
                            //设置收费完成
                            mCacheChatFee = mChatFee;
                            // Position 1 is the 免费 preset; every other position shows the new fee
                            // and the pay rows.
                            if (which == 1) {
                                mService_pay.setText("免费");
                                mLinearLayout.setVisibility(View.GONE);
                                mLltPayExplain.setVisibility(View.GONE);
                                line_pay_remark.setVisibility(View.GONE);
                            } else {
                                mService_pay.setText(DoubleUtils.replace(String.valueOf(mChatFee)).concat("元/次"));
                                mLinearLayout.setVisibility(View.VISIBLE);
                                mLltPayExplain.setVisibility(View.VISIBLE);
                                line_pay_remark.setVisibility(View.VISIBLE);
                            }

                        }
                        // Posted after every successful save, whatever the msgType.
                        EventBus.getDefault().post(new RefershChatFeeEvent(true));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                        // Only a preset price is rolled back; for other types the edited field
                        // keeps its new value while the label still shows the previous one.
                        if (msgType == 3) {
                            mChatFee = mCacheChatFee;
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 14, used by the detail and add screens, reloads the
        // service list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 14:
                    sendServiceList();
                    break;
            }
        }

    }
}
