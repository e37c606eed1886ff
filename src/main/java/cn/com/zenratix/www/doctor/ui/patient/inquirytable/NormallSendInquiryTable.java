/*
 * Lets the doctor edit an inquiry table passed in through the launching intent, save it to the
 * server, and then send it as a chat card to one or more patients. initView reads the patients,
 * the table and the group flag, and setData converts the table into TableQuestion rows for the
 * adapter on a worker thread. The send button runs upDataTable, which serializes the rows and
 * calls one of two update requests. When that succeeds outside group mode, sendPopShow opens a
 * confirm popup, and its action 10022 starts sendTable. sendTable and sendTableToPatient then call
 * each other once per patient, advancing the shared sendIndex, before the activity returns a
 * result bundle.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.popwindow.SendPatientsPop;
import cn.com.zenratix.www.doctor.popwindow.SendPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter.NormalSendInquiryTableAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.Table;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestionForItem;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestionForRequest;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NormallSendInquiryTable extends BaseActivity {
    private RecyclerView rv_send_table;
    private NormalSendInquiryTableAdapter tableAdapter;
    private Table table;
    private SendPop sendPop;
    /**
     * Hands worker-thread results back to the main thread. recycle removes its messages and sets
     * it to null, and the runnable posted in sendPopShow checks for that null.
     */
    private CustomHandler handler = new CustomHandler(this);
    /**
     * Patients to send to, from extra ide1. It may be null, in which case sendPopShow returns
     * without showing anything.
     */
    private ArrayList<PatientInfo> infoList;
    /**
     * When true, a successful update returns inquiryID to the caller instead of opening the send
     * popup.
     */
    private boolean mIsGroup;
    private SendPatientsPop sendPatientsPop;
    /**
     * Index into infoList of the patient currently being sent to. sendTableToPatient advances it
     * and resets it to 0 after the last patient.
     */
    private int sendIndex;

    private TextView tv_send;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.send_inquiry_table_normal;
    }

    /**
     * Releases the adapter, handler, send popup and patient list. Callbacks that may still arrive
     * afterwards guard on tableAdapter or handler being null.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if (tableAdapter != null) {
            tableAdapter.destroy();
            tableAdapter = null;
        }

        if (handler != null) {
            handler.removeAllMessage();
            handler = null;
        }

        if (sendPop != null) {
            sendPop.destroy();
            sendPop = null;
        }

        if (infoList != null) {
            infoList.clear();
            infoList = null;
        }

        table = null;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.d(tag, "initView  intent = null");
            toastErrorMessage();
            finish();
            return;
        }

        // Only table is required here. infoList may be absent and is checked later in sendPopShow.
        infoList = intent.getParcelableArrayListExtra("ide1");
        table = (Table) intent.getSerializableExtra("ide2");
        mIsGroup = getIntent().getBooleanExtra("isGroup", false);

        if (table == null) {
            LogUtil.d(tag, "table 或 infoList 为 null 或 空");
            toastErrorMessage();
            finish();
            return;
        }

        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("问诊表");
        setPublicTitleRightText(R.string.add_question);
        setPublicTitleRightTextColor(R.color.color_zhu_460);

        rv_send_table = findViewById(R.id.rv_send_table);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_send_table.setLayoutManager(layoutManager);
        tableAdapter = new NormalSendInquiryTableAdapter(this);
        tableAdapter.setSendTable(table);
        rv_send_table.setAdapter(tableAdapter);
        // Only editAnswerFen, moreClick and showToast act; the first two callbacks only log.
        tableAdapter.setOnItemTypeClickListener(new NormalSendInquiryTableAdapter.OnItemTypeClickListener() {
            // 是否显示删除视图
            @Override
            public void showDeleteView(int isShow, int position) {
                LogUtil.d(tag, "showDeleteView()==>" + isShow + "==position1==>" + position);
            }

            // 在选项中添加一个选项
            @Override
            public void addAnswerItem(int position) {
                LogUtil.d(tag, "addAnswerItem()==>" + position);
            }

            @Override
            public void editAnswerFen(int position, TableQuestion question) {
                LogUtil.d(tag, "editAnswerFen()===>" + position);

                // Every option of the question must have text before scores can be set. The first
                // empty one stops with a toast, and nothing is launched.
                for (TableItemQuestion question1 : question.getQuestionItems()) {
                    if (TextUtils.isEmpty(question1.content.toString())) {
                        toast("请输入问题/选项");
                        return;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("tableQuestion", question);
                bundle.putInt("position", position);
                // Request code 10086 is matched in onActivityResult, which puts the edited
                // question back at the same position.
                CommonTools.getInstance().startActivityForResult(NormallSendInquiryTable.this, QuestFenActivity.class, bundle, 10086);
            }

            @Override
            public void moreClick(int position) {
                showDeleteItemQuestion(position);
            }

            @Override
            public void showToast(String msg) {
                toast(msg);
            }
        });

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The multi-patient popup spans the full screen width and matches the parent's height.
        sendPatientsPop = new SendPatientsPop(this, width, ViewGroup.LayoutParams.MATCH_PARENT);
        // Action 10022 from either popup means the doctor confirmed sending, and sendTable then
        // starts at the current sendIndex.
        sendPatientsPop.setAction((action, data) -> {
            if (action == 10022) {
                sendTable();
            }
        });

        sendPop = new SendPop(this);
        // Unlike the multi-patient popup, the single-patient popup is dismissed here before
        // sending starts.
        sendPop.setAction((action, data) -> {
            if (action == 10022) {
                sendPop.dismissPop();
                sendTable();
            }
        });

        // Runs after tableAdapter exists, since the posted result fills that adapter.
        setData();

        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(view -> upDataTable());
    }

    @Override
    protected void rightTextListening() {
        // Adds a row with question type 1 and scrolls to the end so the new row is visible.
        tableAdapter.addClick("1");
        rv_send_table.scrollToPosition(tableAdapter.getItemCount() - 1);
    }

    /**
     * Builds the adapter rows on a worker thread and posts them back through handler. A collect
     * table turns each question string into a type 1 row without options. Any other table copies
     * the title and type of each question, and for types 2 and 3 also each option's content and
     * score; other types get an empty option list.
     */
    private void setData() {
        // The handler is captured in a local so the worker keeps a reference if recycle nulls the
        // field. The posted runnable then skips the adapter once it is null.
        final CustomHandler h = handler;
        new Thread(() -> {
            if (table.getType().equals("collect")) {
                List<String> questionString = table.getQuestion();
                List<TableQuestion> list = new ArrayList<>();
                for (int i = 0; i < questionString.size(); i++) {
                    String questionStringa = questionString.get(i);
                    TableQuestion question = new TableQuestion();
                    question.content.append(questionStringa);
                    question.setQuestionType("1");
                    list.add(question);
                }

                h.post(() -> { if (tableAdapter != null) tableAdapter.setmData(list); });
            } else {
                List<TableItemQuestionForRequest> questionList = table.getQuestionList();
                List<TableQuestion> list = new ArrayList<>();
                for (int i = 0; i < questionList.size(); i++) {
                    TableItemQuestionForRequest infor = questionList.get(i);
                    TableQuestion question = new TableQuestion();
                    question.content.append(infor.getQuestionTitle());
                    String questionType = infor.getQuestionType();
                    question.setQuestionType(questionType);
                    List<TableItemQuestion> questionItems = new ArrayList<>();
                    if (questionType.equals("2") || questionType.equals("3")) {
                        List<TableItemQuestionForItem> options = infor.getOptions();
                        // Null options give an empty item list rather than a failure.
                        if (options != null) {
                            for (int j = 0; j < options.size(); j++) {
                                TableItemQuestionForItem itemQuestion = options.get(j);
                                TableItemQuestion questionA = new TableItemQuestion();
                                questionA.content.append(itemQuestion.getOptionContent());
                                questionA.fen.append(itemQuestion.getOptionScore());
                                questionItems.add(questionA);
                            }
                        }
                    }
                    question.setQuestionItems(questionItems);
                    list.add(question);
                }

                h.post(() -> { if (tableAdapter != null) tableAdapter.setmData(list); });
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from QuestFenActivity, request 10086, are handled.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            try {
                TableQuestion result = (TableQuestion) data.getSerializableExtra("resultData");
                int position = data.getIntExtra("position", -1);
                // Position 0 and the default -1 are rejected with a toast. A returned position 2,
                // for example, replaces row 2 of the adapter list and redraws only that row. A
                // null intent or a wrongly typed extra lands in the catch below.
                if (position > 0) {
                    tableAdapter.getmList().set(position, result);
                    tableAdapter.notifyItemChanged(position);
                } else {
                    toast("数据结果指针错误！");
                }
            } catch (Exception e) {
                toast("数据结果错误！");
                LogUtil.e(e.getMessage());
            }
        }
    }

    private BackgroundDarkPopupWindow mDeletePopupWindow;
    /**
     * Row chosen for deletion. It is kept in a field because the popup and its listeners are built
     * only once and reused for every later row.
     */
    private int deleteIndex = -1;

    private void showDeleteItemQuestion(int i) {
        deleteIndex = i;
        if (mDeletePopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_delete_item_question_view, null);
            mDeletePopupWindow = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDeletePopupWindow.setDarkStyle(1);
            mDeletePopupWindow.setDarkColor(ContextCompat.getColor(this, R.color.color_66000000));
            mDeletePopupWindow.resetDarkPosition();

            mDeletePopupWindow.setAnimationStyle(R.style.PopupDownAnimationFromBottom);

            view.findViewById(R.id.tv_delete).setOnClickListener(view1 -> {
                tableAdapter.deleteItem(deleteIndex);
                mDeletePopupWindow.dismiss();
            });

            view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
                mDeletePopupWindow.dismiss();
            });
        }
        // Shown at the bottom of the window that holds the send button.
        mDeletePopupWindow.showAtLocation(tv_send, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Turns the adapter rows into JSON and sends the update. Row 0 is never sent as a question:
     * for a collect table the title comes from the adapter's getTitleName, otherwise from row 0's
     * text.
     */
    private void upDataTable() {
        List<TableQuestion> list = tableAdapter.getmList();
        int size = list.size();

        // Collect tables send rows 1 to size-1 as plain strings and skip null rows. The first row
        // with empty text stops the save with a toast.
        if (table.getType().equals("collect")) {
            List<String> list1 = new ArrayList<>();
            for (int i = 1; i < size; i++) {
                TableQuestion question = list.get(i);
                if (question != null) {
                    if (question.content.length() == 0) {
                        toast("请输入编辑问题");
                        return;
                    }
                    list1.add(question.content.toString());
                }
            }
            sendUpdataInquiryTable(JsonMananger.beanToJson(list1));
        } else {
            // Other tables need at least three rows. With size 5, row 0 gives the title, rows 1 to
            // 3 become questions and row 4 is not sent.
            if (size < 3) {
                toast(getString(R.string.pleast_add_question));
                return;
            }

            TableQuestion questionTitle = list.get(0);
            String s = questionTitle.content.toString();

            List<TableItemQuestionForRequest> questions = new ArrayList<>();
            for (int i = 1; i < size - 1; i++) {
                TableQuestion question = list.get(i);
                if (question != null) {
                    TableItemQuestionForRequest item = new TableItemQuestionForRequest();
                    item.setQuestionTitle(question.content.toString());
                    item.setQuestionType(question.getQuestionType());

                    List<TableItemQuestionForItem> options = new ArrayList<>();
                    // Only types 2 and 3 carry options; other types are sent with an empty options
                    // list.
                    if (question.getQuestionType().equals("2") || question.getQuestionType().equals("3")) {
                        for (TableItemQuestion question1 : question.getQuestionItems()) {
                            TableItemQuestionForItem questionItem = new TableItemQuestionForItem();
                            questionItem.setOptionContent(question1.content.toString());
                            questionItem.setOptionScore(question1.fen.toString());
                            options.add(questionItem);
                        }
                    }

                    item.setOptions(options);
                    questions.add(item);
                }
            }

            // Uses the V2 update with the table's existing inquiry id.
            sendUpdataInquiryTable(s, table.getInquiryID(), JsonMananger.beanToJson(questions));
        }
    }

    /**
     * Opens the send confirmation after a successful save, with the table title plus the
     * inquiry_table string as the message. One patient gets the single-patient popup with that
     * patient's picture and name. Several patients get a list of each patient's getPatientUser2
     * value, built on a worker thread while a connecting popup is shown, then shown in the
     * multi-patient popup.
     */
    private void sendPopShow() {
        int size = tableAdapter.getmList().size();
        // Only non-collect tables need the three-row minimum here, matching upDataTable.
        if (table.getType().equals("collect")) {
        } else {
            if (size < 3) {
                toast(R.string.not_send_empty_table);
                return;
            }
        }

        // With no patients the method returns silently, so nothing is sent.
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        PatientInfo info = infoList.get(0);
        String url = info.patient_pic;
        String name = info.patient_name;
        //拼接消息
        StringBuilder sb = new StringBuilder();
        // The local String named table hides the field once it is declared, so the field is read
        // before that line or through this.table.
        if (table.getType().equals("collect")) {
            String title = table.getDetailTitle();
            String table = getString(R.string.inquiry_table);
            sb.append(title).append(table);
        } else {
            String title = this.table.inquiryTitle;
            String table = getString(R.string.inquiry_table);
            sb.append(title).append(table);
        }
        String message = sb.toString();

        int count = infoList.size();
        if (count == 1) {
            sendPop.setContentAndShow(url, name, message);
        } else {
            connectingPopwindow.showPopInScreenMiddle();
            // The patient list is copied so the worker thread does not read infoList, which
            // recycle may clear.
            final List<PatientInfo> patients = new ArrayList<>(infoList);
            final CustomHandler h = handler;
            new Thread(() -> {
                ArrayList list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(patients.get(i).getPatientUser2());
                }

                h.post(() -> {
                    // A null handler field means recycle has run, so the popups are left alone.
                    if (handler == null) {
                        return;
                    }
                    connectingPopwindow.dismissPop();
                    sendPatientsPop.showContent(list, message);
                });
            }).start();
        }
    }

    /**
     * Asks the server to send the table with task SEND_INQUIRY for the patient at sendIndex in
     * infoList; the patients are sent to one after another. The response object is turned back
     * into JSON and used as the card payload.
     */
    private void sendTable() {
        String table_id = table.inquiryID;
        String patient_id = infoList.get(sendIndex).patient_id;

        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("task", "SEND_INQUIRY");
        requestParam.put("inquiryFromId", table_id);
        requestParam.put("patientId", patient_id);

        // Each call sends one request. The next patient's request starts only from
        // sendTableToPatient after this one succeeds. On failure the chain stops with a toast, and
        // sendIndex stays at the failed patient.
        mDataManager.getSendInquiry(requestParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        LogUtil.d(tag, "获取患者端的连接地址+问诊表默认图文图片成功");
                        sendTableToPatient(new Gson().toJson(o));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });

        LogUtil.d(tag, "获取医生推送问诊表时,患者端的连接地址+问诊表默认图文图片");
    }

    /**
     * Saves a non-collect table with task UPDATE_DOCTOR_INQUIRY_V2 and the questions under
     * questionListV553; an empty title only shows a toast. On success a group screen returns
     * inquiryID to the caller; otherwise the result flags ask the caller to refresh and the send
     * popup opens. On failure the same refresh flags are set, so the caller still reloads.
     */
    private void sendUpdataInquiryTable(String title, String inquiryId, String questionInfors) {
        if (!TextUtils.isEmpty(title)) {
            String inquiryFromId = inquiryId;
            Map<String, Object> requestParam = new HashMap<>();
            requestParam.put("task", "UPDATE_DOCTOR_INQUIRY_V2");
            requestParam.put("inquiryFromId", inquiryFromId);
            requestParam.put("inquiryTitle", title);
            requestParam.put("questionListV553", questionInfors);

            mDataManager.getUpdateDoctorInquiry(requestParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(NormallSendInquiryTable.this, true) {
                        @Override
                        protected void onSuccees(Object data) throws Exception {
                            LogUtil.d(tag, "问诊表更新成功");
                            if (mIsGroup) {
                                Bundle bundle = new Bundle();
                                bundle.putString("inquiryID", NormallSendInquiryTable.this.table.inquiryID);
                                CommonTools.getInstance().backForResult(NormallSendInquiryTable.this, bundle);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("hasSendNoNeedToRefresh", false);
                                intent.putExtra("noSendAndNeedRefresh", true);
                                NormallSendInquiryTable.this.setResult(RESULT_OK, intent);
                                // 弹出发送框,发送图文消息
                                sendPopShow();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag, e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());

                            Intent intent = new Intent();
                            intent.putExtra("hasSendNoNeedToRefresh", false);
                            intent.putExtra("noSendAndNeedRefresh", true);
                            setResult(RESULT_OK, intent);
                        }
                    });

            LogUtil.d(tag, "更新问诊表已发送");
        } else {
            toast("问诊表标题为空！");
        }
    }

    /**
     * Collect-table counterpart of the method above. The title comes from the adapter and the
     * questions go under questionList with task UPDATE_DOCTOR_INQUIRY; success and failure are
     * handled the same way.
     */
    private void sendUpdataInquiryTable(String questionInfor) {
        String title = tableAdapter.getTitleName();
        if (!TextUtils.isEmpty(title)) {
            String inquiryFromId = table.inquiryID;
            Map<String, Object> requestParam = new HashMap<>();
            requestParam.put("task", "UPDATE_DOCTOR_INQUIRY");
            requestParam.put("inquiryFromId", inquiryFromId);
            requestParam.put("inquiryTitle", title);
            requestParam.put("questionList", questionInfor);

            mDataManager.getUpdateDoctorInquiry(requestParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(NormallSendInquiryTable.this, true) {
                        @Override
                        protected void onSuccees(Object data) throws Exception {
                            LogUtil.d(tag, "问诊表更新成功");
                            if (mIsGroup) {
                                Bundle bundle = new Bundle();
                                bundle.putString("inquiryID", NormallSendInquiryTable.this.table.inquiryID);
                                CommonTools.getInstance().backForResult(NormallSendInquiryTable.this, bundle);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("hasSendNoNeedToRefresh", false);
                                intent.putExtra("noSendAndNeedRefresh", true);
                                NormallSendInquiryTable.this.setResult(RESULT_OK, intent);
                                // 弹出发送框,发送图文消息
                                sendPopShow();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag, e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());

                            Intent intent = new Intent();
                            intent.putExtra("hasSendNoNeedToRefresh", false);
                            intent.putExtra("noSendAndNeedRefresh", true);
                            setResult(RESULT_OK, intent);
                        }
                    });

            LogUtil.d(tag, "更新问诊表已发送");
        } else {
            toast("问诊表标题为空！");
        }
    }

    /**
     * Sends a card to "user" plus the current patient's id, with the server response as payload and
     * the title plus inquiry_table as text. It then posts a chat list refresh event and, after the
     * last patient, returns to the caller with both flags set to true.
     */
    private void sendTableToPatient(String http) {
        PatientInfo info = infoList.get(sendIndex);
        // As in sendPopShow, the field table is read before the local of the same name hides it.
        String name = table.inquiryTitle;
        String table = getString(R.string.inquiry_table);
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(table);

        String message = sb.toString();
        String patient = "user" + info.patient_id;
        SendMessageToServer.getInstance().sendCardMessage(http, message, patient, "DOCTOR_SCHEDULED");

        EventBus.getDefault().post(new RefreshChatListSelectEvent(true));
        // The pre-increment drives the chain. With three patients, indices 0 and 1 each start the
        // next request; after index 2, sendIndex becomes 3, equals the size, and the method falls
        // through.
        if (++sendIndex < infoList.size()) {
            sendTable();
            return;
        }
        // Reset so a later send starts from the first patient.
        sendIndex = 0;

        // Queued on the main thread rather than run inline, so the activity closes after the
        // current callback returns.
        handler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasSendNoNeedToRefresh", true);
            bundle.putBoolean("noSendAndNeedRefresh", true);
            CommonTools.getInstance().backForResult(NormallSendInquiryTable.this, bundle);
        });
    }
}
