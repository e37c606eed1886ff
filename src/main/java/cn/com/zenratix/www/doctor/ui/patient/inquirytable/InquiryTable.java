/*
 * Shows the doctor's inquiry tables fetched from the server and lets the doctor refresh, create,
 * delete, open or send one. initData loads the list through sendInquiryTable, and setInquiryTable
 * fills the adapter or shows the empty view. The adapter's callbacks lead to the delete prompt, to
 * the detail or send screens, or to sending. In group mode a send returns the chosen inquiryID to
 * the caller. Otherwise a confirm pop opens, and then sendTable and sendTableToPatient work
 * through infoList one patient at a time, using the shared mustToSendTable and sendIndex, before
 * going back to the caller.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.DeleteInquiryTable;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.popwindow.SendPatientsPop;
import cn.com.zenratix.www.doctor.popwindow.SendPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter.TableAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.Table;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 开出问诊表
 */
public class InquiryTable extends BaseActivity {
    /**
     * Patients read from the "value" intent extra. It stays null if there is no intent, yet the
     * send code indexes into it.
     */
    private ArrayList<PatientInfo> infoList;
    private TableAdapter tableAdapter;
    private RecyclerView rv_inquiry_table;
    private View noData;
    private View tv_add_inquiry_table;
    private boolean isEdit;
    /**
     * Set together with deleteTable whenever the delete prompt opens. The position is captured when
     * the delete request is sent, and the success callback removes the row at that position.
     */
    private int deleteIndex = -1; // 表示当前删除的问诊表位置
    private SmartRefreshLayout recipel_refresh;
    private boolean mIsGroup;// true: 表示是群聊界面进入 false:表示私聊单人进入，默认不是
    private BackgroundDarkPopupWindow mDeletePopupWindow;// 删除问诊表
    /**
     * Holds this activity. recycle clears its messages and nulls the field, and the callback in
     * sendPopShow checks for that null before touching the UI.
     */
    private CustomHandler handler = new CustomHandler(this);
    private Table deleteTable;// 需要删除的问诊表实体
    private SendPatientsPop sendPatientsPop;
    private SendPop sendPop;
    /**
     * The table picked in sendPopShow. Both pops' confirm actions read it later, so it must be set
     * before either pop is shown.
     */
    private Table mustToSendTable;
    /**
     * Index into infoList of the patient now being sent to. sendTableToPatient advances it and
     * resets it to 0 after the last patient.
     */
    private int sendIndex;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            infoList = intent.getParcelableArrayListExtra("value");
            mIsGroup = intent.getBooleanExtra("isGroup",false);
        }
        setPublicTitleText(getString(R.string.inquiry_table));// 设置标题
        setPublicTitleRightTextColor(R.color.color_333333);
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);//状态栏白色主题
        tableAdapter = new TableAdapter(this);
        tableAdapter.setDeleteInquiryTable(new DeleteInquiryTable() {
            @Override
            public void deleteTable(int position, Table table) {
                if (table != null) {
                    // Only a "collect" table at position 0 is blocked. For example, a "collect"
                    // row at position 0 shows the toast, while a "collect" row at position 2 still
                    // opens the delete prompt.
                    if (position == 0&&table.getType().equals("collect")) {
                        // 不能删除默认就诊表
                        toast("默认就诊表不能删除！");
                    } else {

                        showDeleteItemQuestion(position, table);
                    }
                } else {
                    toast("就诊表异常！");
                }

            }

            @Override
            public void skipSend(Table table) {
                if (table == null) {
                    LogUtil.d(tag,"skipSend  table = null");
                    toastErrorMessage();
                    return;
                }
                // The target screens receive the patients, the table and the group flag in this
                // bundle. Request codes 10087 and 10 both come back into the same branch of
                // onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("ide1", infoList);
                bundle.putSerializable("ide2", table);
                bundle.putBoolean("isGroup",mIsGroup);
                if (table.getType().equals("collect")) {
                    CommonTools.getInstance().startActivityForResult(InquiryTable.this,
                            NormallSendInquiryTable.class, bundle,10087);
                } else {
                    // 其他问诊表跳转详情问诊表
                    CommonTools.getInstance().startActivityForResult(InquiryTable.this,
                            DetailInquiryTable.class, bundle,10);
                }
            }

            @Override
            public void sendInquiry(Table table) {
                sendInquiryToPatient(table);// 发送至对应人
            }
        });
        recipel_refresh = (SmartRefreshLayout) this.findViewById(R.id.recipel_refresh);
        recipel_refresh.setRefreshHeader(new ClassicsHeader(this));
        recipel_refresh.setHeaderHeight(60);
        // The whole list arrives in one request, so only pull-to-refresh is enabled.
        recipel_refresh.setEnableLoadMore(false);
        rv_inquiry_table = findViewById(R.id.rv_inquiry_table);
        rv_inquiry_table.setLayoutManager(new LinearLayoutManager(this));
        rv_inquiry_table.setAdapter(tableAdapter);
        noData = this.findViewById(R.id.no_data);
        // Pulling down asks the server again for the full list and replaces the adapter data.
        recipel_refresh.setOnRefreshListener(refreshlayout -> {
            sendInquiryTable();
        });

        // 点击添加问诊表
        tv_add_inquiry_table = this.findViewById(R.id.tv_add_inquiry_table);
        // Request code 10086 makes onActivityResult reload the list once the creation screen
        // returns RESULT_OK.
        tv_add_inquiry_table.setOnClickListener(v -> {
            // 点击添加问诊表

            CommonTools.getInstance().startActivityForResult(InquiryTable.this,
                    CreateNewInquiryTable.class, null,10086);
        });
        // The screen width in pixels makes the multi-patient pop span the full width.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        //多个患者时使用
        sendPatientsPop = new SendPatientsPop(this,width, ViewGroup.LayoutParams.MATCH_PARENT);
        sendPatientsPop.setAction((type, result) -> {
            // Only action type 10022 starts sending; any other type is ignored. This pop is not
            // dismissed here, unlike the single-patient pop below.
            if (type == 10022) {
                sendTable(mustToSendTable);
            }
        });

        //单个患者时使用
        sendPop = new SendPop(InquiryTable.this);
        sendPop.setAction((type, result) -> {
            if (type == 10022) {
                sendPop.dismissPop();
                sendTable(mustToSendTable);
            }
        });
    }

    /**
     * The card title is the detail title for "collect" tables and inquiryTitle for the rest, each
     * followed by the inquiry_table string. A SEND_INQUIRY request goes out for the patient at
     * sendIndex, and on success the response, serialized to JSON, is passed on as the card's
     * picture value.
     */
    private void sendTable(Table mustToSendTable) {
        String inquiryID = mustToSendTable.inquiryID;
        StringBuilder sb = new StringBuilder();
        if (mustToSendTable.getType().equals("collect")) {
            sb.append(mustToSendTable.getDetailTitle());
            sb.append(getString(R.string.inquiry_table));
        }else{
            sb.append(mustToSendTable.inquiryTitle);
            sb.append(getString(R.string.inquiry_table));
        }

        // Needs a non-empty infoList. Patients are sent to one after another; sendIndex is the
        // patient currently being sent to.
        String patientId = infoList.get(sendIndex).patient_id;
        Map<String, Object> map = new HashMap<>();

        map.put("task", "SEND_INQUIRY");
        map.put("inquiryFromId", inquiryID);
        map.put("patientId", patientId);
        // The next patient's request starts only after this one succeeds, so the sends run one
        // after another. On failure the chain stops with a toast and sendIndex keeps its current
        // value.
        mDataManager.getSendInquiry(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(Object inquiry) throws Exception {
                LogUtil.d(tag,"获取患者端的连接地址+问诊表默认图文图片成功");
                sendTableToPatient(sb.toString(),new Gson().toJson(inquiry));
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.e(tag, e.getLocalizedMessage());
                toast(e.getLocalizedMessage());
            }
        });
        LogUtil.d(tag,"获取医生推送问诊表时,患者端的连接地址+问诊表默认图文图片");
    }

    /**
     * 发送问诊表卡片消息给患者，并返回上一页
     */
    private void sendTableToPatient(String tableTitle, String picUrl) {
        String pic = picUrl;
        // The chat recipient is the patient_id with the "user" prefix.
        String toChatUsername = "user"+infoList.get(sendIndex).patient_id;
        SendMessageToServer.getInstance().sendCardMessage(pic, tableTitle, toChatUsername,"DOCTOR_SCHEDULED");
        // Posts an event so the chat list refreshes after each card is sent.
        EventBus.getDefault().post(new RefreshChatListSelectEvent(true));//发送问诊表后刷新
        // Moves the chain on. With 3 patients, sendIndex goes 0→1 and 1→2, each calling sendTable
        // again; at 2→3 the test 3 < 3 fails, so it resets to 0 and returns to the caller.
        if (++sendIndex < infoList.size()) {
            sendTable(mustToSendTable);
            return;
        }
        sendIndex = 0;
        // The back navigation is posted, so it runs on a later main-loop pass, after the current
        // observer callback has returned.
        handler.post(()->{
            handler.postDelayed(() -> {
                // 跳转至聊天页面
                CommonTools.getInstance().backForResult(InquiryTable.this,null);
            },0);
        });
    }

    // 点击发送问诊表时
    private void sendInquiryToPatient(Table table) {
        // In group mode nothing is sent here; the inquiryID goes back to the calling screen, which
        // handles the send.
        if (mIsGroup){
            Bundle bundle = new Bundle();
            bundle.putString("inquiryID",table.inquiryID);
            CommonTools.getInstance().backForResult(this,bundle);
        }else{
            sendPopShow(table);
        }
    }

    private void sendPopShow(Table table) {
        mustToSendTable = table;
        // The preview uses the first patient's picture and name, so infoList must hold at least
        // one entry.
        PatientInfo patientInfo = infoList.get(0);
        String pic = patientInfo.patient_pic;
        String name = patientInfo.patient_name;
        StringBuilder sb = new StringBuilder();
        if (mustToSendTable.getType().equals("collect")) {
            sb.append(mustToSendTable.getDetailTitle());
            sb.append(getString(R.string.inquiry_table));
        }else{
            sb.append(mustToSendTable.inquiryTitle);
            sb.append(getString(R.string.inquiry_table));
        }
        String showContent = sb.toString();

        // One patient gets the single pop with picture and name. For more patients a loading pop
        // shows while the user list is built on a background thread and then handed to the
        // multi-patient pop on the main thread.
        int patientsSize = infoList.size();
        if (patientsSize == 1){
            sendPop.setContentAndShow(pic,name,showContent);
        }else{
            connectingPopwindow.showPopInScreenMiddle();
            final CustomHandler mainHandler = handler;
            new Thread(() -> {
                ArrayList patientUserBeans = new ArrayList<>();
                for (int i = 0; i < patientsSize; i++) {
                    PatientInfo info = infoList.get(i);
                    patientUserBeans.add(info.getPatientUser2());
                }
                mainHandler.post(() -> {
                    // After recycle the handler is null, so the result is dropped instead of
                    // showing pops on a torn-down activity.
                    if (handler == null) {
                        return;
                    }
                    connectingPopwindow.dismissPop();
                    sendPatientsPop.showContent(patientUserBeans,showContent);
                });
            }).start();
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.inquiry_table;
    }

    private void showData() {
        noData.setVisibility(View.GONE);
        rv_inquiry_table.setVisibility(View.VISIBLE);
    }

    private void noData() {
        noData.setVisibility(View.VISIBLE);
        rv_inquiry_table.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        sendInquiryTable();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setInquiryTable(List<Table> tables) {
        // A null or empty response switches to the empty view; otherwise the adapter data is
        // replaced wholesale.
        if (tables == null||tables.isEmpty()){
            LogUtil.d(tag,"setInquiryTable  tables = null");
            noData();
        }else{
            tableAdapter.setmData(tables);
            showData();
            LogUtil.d(tag,"医生问诊表数据设置完毕");
        }
    }

    /**
     * 获取医生问诊表
     */
    private void sendInquiryTable() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DOCTOR_INQUIRY_V2");
        // Type "0" is sent for group entry and "1" for single-chat entry.
        params.put("type",mIsGroup?"0":"1");
        mDataManager.getDoctorInquiry(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<Table>>(InquiryTable.this,true) {
            @Override
            protected void onSuccees(List<Table> tables) throws Exception {
                LogUtil.d(tag,"医生问诊表请求成功");
                setInquiryTable(tables);
                // The refresh is finished on success and on failure alike, so the pull-to-refresh
                // header never stays stuck.
                recipel_refresh.finishRefresh(true);
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                toast(e.getLocalizedMessage());
                recipel_refresh.finishRefresh(true);
            }
        });
        LogUtil.d(tag,"获取医生问诊表已发送");
    }

    /**
     * 删除医生问诊表
     * @param table 需要删除的问诊表
     */
    private void sendDeleteInquiry(Table table) {
        String mInquiryID = table.inquiryID;
        final int index = deleteIndex;
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DELETE_INQUIRY");
        params.put("inquiryId", mInquiryID);
        mDataManager.getDeleteInquiry(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(InquiryTable.this,true) {
            @Override
            protected void onSuccees(Object patientUser) throws Exception {
                LogUtil.d(tag,"删除请求成功");
                // The row is removed by the captured position, not by inquiryID. When the last row
                // goes, the empty view is shown.
                tableAdapter.deleteItem(index);
                if (tableAdapter.getItemCount() == 0){
                    noData();
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                toast(e.getLocalizedMessage());
            }
        });
        LogUtil.d(tag,"问诊表删除请求已发送");
    }

    /**
     * 显示是否确定删除该问诊表
     */
    private void showDeleteItemQuestion(int index, Table table) {
        // These fields are set before the window is shown. The window is inflated once and reused,
        // and its delete click reads deleteTable from the field, so it always acts on the latest
        // selection.
        this.deleteIndex = index;
        this.deleteTable = table;
        if (mDeletePopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_delete_item_question_view,null);
            mDeletePopupWindow = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDeletePopupWindow.setDarkStyle(1);
            mDeletePopupWindow.setDarkColor(ContextCompat.getColor(this,R.color.color_66000000));
            mDeletePopupWindow.resetDarkPosition();
            mDeletePopupWindow.setAnimationStyle(R.style.PopupDownAnimationFromBottom);
            View mDeleteItem = view.findViewById(R.id.tv_delete);
            mDeleteItem.setOnClickListener(v -> {
                // 删除该条数据
                sendDeleteInquiry(deleteTable);
                mDeletePopupWindow.dismiss();
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mDeletePopupWindow.dismiss();
            });
        }
        // Anchored to the add button's window and shown at the bottom of the screen.
        mDeletePopupWindow.showAtLocation(tv_add_inquiry_table, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored for every request code.
        if (resultCode != RESULT_OK){
            LogUtil.d(tag,"onActivityResult   resultCode != RESULT_OK");
            return;
        }
        if(requestCode == 10||requestCode == 10087){// 问诊表详情页返回
            // In group mode the child's extras are passed back up unchanged. Otherwise
            // hasSendNoNeedToRefresh returns to the chat, noSendAndNeedRefresh reloads the list,
            // and if neither is set nothing happens.
            if(mIsGroup){
                Bundle data1 = data.getExtras();
                CommonTools.getInstance().backForResult(this, data1);
            }else{
                boolean hasSendNoNeedToRefresh = data.getBooleanExtra("hasSendNoNeedToRefresh", false);
                if (hasSendNoNeedToRefresh){
                    // 不需要刷新列表，需要退回聊天界面
                    handler.postDelayed(() -> {
                        // 跳转至聊天页面
                        CommonTools.getInstance().backForResult(InquiryTable.this,null);
                    },0);
                }else{
                    boolean noSendAndNeedRefresh = data.getBooleanExtra("noSendAndNeedRefresh", false);
                    if (noSendAndNeedRefresh){
                        // 不需要发送，需要刷新列表
                        sendInquiryTable();
                    }
                }
            }

        } else if (requestCode == 10086) {// 创建问诊表返回刷新列表
            sendInquiryTable();
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        // The adapter is destroyed and the handler's pending messages are removed, so a posted
        // back-navigation cannot run after teardown.
        if (tableAdapter!=null){
            tableAdapter.destroy();
            tableAdapter = null;
        }
        if (handler!=null){
            handler.removeAllMessage();
            handler = null;
        }
    }

}
