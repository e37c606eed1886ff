/*
 * Lets the doctor pick patients from grouped, expandable lists, then either hands the selection to
 * a group-message screen or shares an article with them. On start it reads the "extras" string: an
 * empty or missing value selects the default message mode, and any other value switches the
 * complete button to "发送" and to the article route. Patient groups are loaded once from the server
 * into ChoosePatientAdapter, whose callback keeps the count text, the select-all control and the
 * complete button's enabled state in step. In article mode the complete button opens
 * SendPatientsPop. Its send action fetches the article, then a background thread sends one card
 * message per selected patient, and the screen finishes.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.IsSelectAllPatient;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.SendPatientsPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.SendGroupChoosePatientsEvent;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientBean;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientListBean;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.adapter.ChoosePatientAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.easeitem.DoctorScheduled;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 群发 -> 选择患者
 */

public class GroupSendChoosePatient extends BaseActivity implements View.OnClickListener {

    private RadioButton cb_select;
    private TextView tv_patient_num;
    private ChoosePatientAdapter patientAdapter;

    /**
     * Holds the live instance from initView until recycle clears it, so it is null before the
     * screen starts and after teardown.
     */
    public static GroupSendChoosePatient groupSendChoosePatient;
    private TextView tv_complete;
    /**
     * Mirrors the select-all control; both the adapter callback and cbSelect write it.
     */
    private boolean mSelect = false;
    private ExpandableListView elv;
    /**
     * sendShareToPatients also captures it so the background send can post back to the UI. recycle
     * clears its messages and drops the field.
     */
    private CustomHandler handler = new CustomHandler(this);
    private LinearLayout loading_layout;
    private Intent intent;
    /**
     * "send_default" for plain group messages, otherwise the non-empty "extras" value, such as
     * "send_article".
     */
    private String mType;
    private SendPatientsPop patientsPop;

    @Override
    protected void recycle() {
        super.recycle();

        // Releases the adapter and pending handler messages first, then drops the view references
        // and the static instance, so these fields no longer point at the torn-down screen.
        if (patientAdapter != null) {
            patientAdapter.destory();
            patientAdapter = null;
        }

        if (handler != null) {
            handler.removeAllMessage();
            handler = null;
        }

        elv = null;
        tv_patient_num = null;
        cb_select = null;
        groupSendChoosePatient = null;
    }


    @Override
    protected void initPopwindow() {
        super.initPopwindow();

        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // The popup spans the full screen width and matches the parent's height.
        patientsPop = new SendPatientsPop(this, widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        patientsPop.setAction((flag, data) -> {
            //只处理弹窗的发送操作
            if (flag != 10022) {
                return;
            }
            // Only "send_article" has a send path here; for any other type the popup's send does
            // nothing.
            switch (mType) {
                case "send_article":
                    getShareData();
                    break;
            }
        });
    }

    private void toSend() {
        //发送消息 选择了哪些患者
        Bundle bundle = new Bundle();
        // Both adapter lists travel in one sticky event, which stays on the bus after posting so
        // SendGroupText can pick it up when it starts. The bundle flag marks that the selection
        // comes this way and not in extras.
        ArrayList<GroupPatientBean> sendGroupPatientIds = patientAdapter.getSendGroupPatientIds();
        ArrayList<GroupPatientListBean> sendGroupPatientIds2 = patientAdapter.getSendGroupPatientIds2();
        SendGroupChoosePatientsEvent event = new SendGroupChoosePatientsEvent(sendGroupPatientIds, sendGroupPatientIds2);
        EventBus.getDefault().postSticky(event);
        bundle.putBoolean("sendStickyForChoose", true);
        CommonTools.getInstance().startActivity(this, SendGroupText.class, bundle);
    }

    @Override
    protected void initView() {
        groupSendChoosePatient = this;
        //获得启动该activity的 intent
        intent = getIntent();
        // Without an intent there are no parameters, so the screen reports an error and closes
        // before any view is set up.
        if (intent == null) {
            LogUtil.d(tag, "initView   intent = null");
            toast(getString(R.string.group_send_params_error));
            finish();
            return;
        }
        setPublicTitleText(getString(R.string.group_send_choose_patient));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        //得到 类型(未传入时为send_default)
        mType = getIntent().getStringExtra("extras");
        cb_select = findViewById(R.id.cb_all_select);
        // Consumes every touch, so the RadioButton never toggles itself; a RadioButton click can
        // only check it, never uncheck it. The release is routed to onClick, where cbSelect flips
        // the state both ways.
        cb_select.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onClick(v);
            }
            return true;
        });
        loading_layout = findViewById(R.id.loading_layout);
        tv_patient_num = findViewById(R.id.tv_patient_num);
        tv_complete = findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
        // Stays disabled until the adapter reports at least one selected patient.
        tv_complete.setEnabled(false);
        //根据 当前的类型初始化当前界面的按钮文本
        if (!TextUtils.isEmpty(mType)) {
            tv_complete.setText("发送");
        } else {
            mType = "send_default";
        }
        elv = findViewById(R.id.elv_choose_patient);
        patientAdapter = new ChoosePatientAdapter(this);
        elv.setAdapter(patientAdapter);
        // Removes the default expand arrow from the group rows.
        elv.setGroupIndicator(null);
        patientAdapter.setIsAllPatient(new IsSelectAllPatient() {
            @Override
            public void isAllPatient(boolean isAllPatient, int selectedNum, int size) {
                mSelect = isAllPatient;
                String str = "";
                // With zero selected, the button is disabled and greyed. With, for example, 3
                // selected, the text is have_choosed + "3" + patient_count and the button is
                // enabled.
                if (selectedNum < 1) {
                    str = getString(R.string.choose_no_patient);
                    tv_complete.setEnabled(false);
                    tv_complete.setBackgroundResource(R.color.color_999999);
                } else {
                    str = getString(R.string.have_choosed) + selectedNum + getString(R.string.patient_count);
                    tv_complete.setEnabled(true);
                    tv_complete.setBackgroundResource(R.drawable.btn_selector_37c2bc_zhi_460);
                }
                // Keeps the select-all control in step with changes made row by row in the
                // adapter.
                cb_select.setChecked(mSelect);
                tv_patient_num.setText(str);
            }

            @Override
            public void expandGroup(int position) {
                // Works as an accordion: every other group is collapsed and the tapped group
                // toggles. If group 2 is already open, tapping it leaves no group open.
                int count = patientAdapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != position) {
                        elv.collapseGroup(i);
                    } else {
                        if (!elv.isGroupExpanded(position)) {
                            elv.expandGroup(position, true);
                        } else {
                            elv.collapseGroup(position);
                        }
                    }
                }
            }
        });

        //加载分组，未分组人数数据
        sendNogroupNum();
    }

    private void sendShareToPatients(String message) {

        // The message is the JSON built in getShareData. If parsing fails, doctorScheduled stays
        // null and the method returns here without showing the connecting popup.
        DoctorScheduled doctorScheduled = null;
        try {
            doctorScheduled = JsonMananger.jsonToBean(message, DoctorScheduled.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (doctorScheduled == null) {
            LogUtil.d(tag, "data = null");
            return;
        }

        connectingPopwindow.showPopInScreenMiddle();

        // These copies are made before the thread starts: the final bean for the lambda, a
        // snapshot of the selected patients, and the handler, because recycle may null the handler
        // field while the loop runs.
        DoctorScheduled finalDoctorScheduled = doctorScheduled;
        List<GroupPatientBean> patientUsers = new ArrayList<>(getPatientUsers());
        CustomHandler sendHandler = handler;
        new Thread(() -> {
            for (GroupPatientBean bean : patientUsers) {
                // Each card goes to "user" plus the patient's user id, so user id 42 gives
                // "user42"; one message is sent per selected patient, in list order.
                String targetId = "user" + bean.getUserId();
                SendMessageToServer.getInstance().sendCardMessage("文章分享", targetId, finalDoctorScheduled, "doctorArticle");
            }

            // UI work goes back through the handler: the popup is dismissed first, and finish is
            // posted after it.
            sendHandler.post(() -> {
                if (connectingPopwindow != null) {
                    connectingPopwindow.dismissPop();
                }
            });
            sendHandler.postDelayed(() -> finish(), 0);
        }).start();
    }

    /**
     * 数据加载完毕 设置数据
     */
    private void setGroupData(List<GroupPatientListBean> lists) {
        // Hidden before the null check, so the loading view also goes away when there is no data.
        loading_layout.setVisibility(View.GONE);
        if (lists == null) {
            toast("患者数据为空");
            return;
        }

        for (int i = 0; i < lists.size(); i++) {
            GroupPatientListBean listBean = lists.get(i);
            // Null member lists become empty lists, so the adapter gets a list for every group.
            if (listBean.getUserList() == null) {
                listBean.setUserList(new ArrayList<>());
            }
        }
        patientAdapter.setGroupData(lists);
        LogUtil.d(tag, "数据设置完毕");
    }

    /**
     * 发送文章.
     */
    private void sendArticle() {
        // Only shows the confirmation popup with the selected patients and "推荐内容为《title》". The
        // actual send starts later from the popup's action, via getShareData.
        String mTitle = intent.getStringExtra("title");
        ArrayList<GroupPatientBean> sendGroupPatientIds = patientAdapter.getSendGroupPatientIds();
        patientsPop.showContent(sendGroupPatientIds, "推荐内容为《".concat(mTitle.concat("》")));
    }

    private List<GroupPatientBean> getPatientUsers() {

        // After recycle the adapter is null and this returns an empty list, so nothing would be
        // sent.
        if (patientAdapter != null) {
            return patientAdapter.getSendGroupPatientIds();
        }
        return new ArrayList<>();
    }

    private void sendNogroupNum() {

        LogUtil.d(tag, "分组数据请求已发送");
        Map<String, Object> params = new HashMap<>();
        // The task name selects the server operation. The work runs on the io scheduler, and
        // results are delivered on the main thread, where views are updated.
        params.put("task", "GET_NOGROUP_NUM_V2");
        mDataManager.getGroupPatients(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroupPatientListBean>>() {
                    @Override
                    protected void onSuccees(List<GroupPatientListBean> groupPatientListBeans) throws Exception {
                        if (groupPatientListBeans == null) {
                            toast("患者数据请求失败");
                        } else {
                            setGroupData(groupPatientListBeans);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "sendNogroupNum()==>" + throwable.getLocalizedMessage());
                        loading_layout.setVisibility(View.GONE);
                        // A gateway error shows the server's own message, and every other failure
                        // shows a generic text. The loading view is hidden in both cases.
                        if (throwable instanceof GateWayErrorException) {
                            toast(throwable.getLocalizedMessage());
                        } else {
                            toast("患者数据请求失败");
                        }
                    }
                });
    }

    private void getShareData() {
        // The article id comes from the launching intent and is sent both as its own argument and
        // inside the params map.
        String mArticleId = intent.getStringExtra("mArticleId");
        Map<String, Object> params = new HashMap<>();
        params.put("task", "SEND_ARTICLE_V2");
        params.put("articleId", mArticleId);
        mDataManager.sendArticleV2(mArticleId, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(Object data) throws Exception {
                // The untyped response is turned back into JSON so that sendShareToPatients can
                // parse it into a DoctorScheduled.
                sendShareToPatients(new Gson().toJson(data));
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.e(tag, e.getLocalizedMessage());
                toast(e.getLocalizedMessage());
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached through the touch listener set in initView, not through a normal click.
            case R.id.cb_all_select:
                cbSelect();
                break;
            case R.id.tv_complete:
                // "send_default" builds a group message; any other type takes the article route.
                if (mType.equals("send_default")) {     //群发消息
                    toSend();
                } else {    //发送文章
                    sendArticle();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 全选按钮点击事件
     */
    private void cbSelect() {
        // The new state is the opposite of the current one, and the adapter is told to select or
        // clear every patient.
        mSelect = !cb_select.isChecked();
        cb_select.setChecked(mSelect);
        if (mSelect) {
            patientAdapter.selectAll();
        } else {
            patientAdapter.selectNone();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result is only logged; nothing else in this screen reacts to results.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.group_send_choose_patient;
    }

}
