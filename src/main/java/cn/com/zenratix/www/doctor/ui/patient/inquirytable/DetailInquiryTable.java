/*
 * Shows an inquiry table passed in by the launching Intent, lets the doctor open an editor for it,
 * and either hands it back to a group-chat caller or sends it to each chosen patient in turn.
 * initView reads the patients and table, builds the list and two send pop-ups, and calls setData,
 * which converts the questions on a background thread and posts them to the adapter through the
 * handler. One patient is confirmed through sendPop and several through sendPatientsPop; on action
 * 10022 either one calls sendTable. sendTable asks the server for card content and then calls
 * sendTableToPatient, which posts the card and repeats sendTable until sendIndex has passed every
 * patient. Edits come back in onActivityResult under request code 10.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.SendPatientsPop;
import cn.com.zenratix.www.doctor.popwindow.SendPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter.DetailInquiryTableAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.Table;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestionForItem;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestionForRequest;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description : 问诊表详情页面，可编辑并发送给患者
 */
public class DetailInquiryTable extends BaseActivity
{
    private RecyclerView rv_send_table;
    private TextView tv_send;

    private DetailInquiryTableAdapter tableAdapter;
    private SendPop sendPop;
    private SendPatientsPop sendPatientsPop;

    /**
     * Patients from the "ide1" extra. Entry 0 fills the single-recipient pop-up, and sendIndex
     * walks the list while sending. It may be null, which sendPopShow treats as nothing to send.
     */
    private ArrayList<PatientInfo> infoList;

    /**
     * Table from the "ide2" extra. A type of "collect" means plain question titles; any other type
     * means a question list with typed options.
     */
    private Table table;
    /**
     * Set from the "isGroup" extra. When true, the send button and editor results return data to
     * the caller instead of sending messages from here.
     */
    private boolean mIsGroup;
    /**
     * Next index into infoList to send to. sendTableToPatient resets it to 0 after the last
     * patient.
     */
    private int sendIndex;

    /**
     * Posts work from background threads and network callbacks back to the main thread. recycle
     * sets it to null, and the multi-patient branch checks for that.
     */
    private CustomHandler handler = new CustomHandler(this);

    @Override
    protected int getMainViewResourceId()
    {
        return R.layout.send_inquiry_table_detail;
    }

    /**
     * Releases the adapter, pending handler messages, sendPop and the patient list. It then clears
     * the table reference so no later callback can use them.
     */
    @Override
    protected void recycle()
    {
        super.recycle();
        if (tableAdapter != null)
        {
            tableAdapter.destroy();
            tableAdapter = null;
        }
        if (handler != null)
        {
            handler.removeAllMessage();
            handler = null;
        }
        if (sendPop != null)
        {
            sendPop.destroy();
            sendPop = null;
        }

        if (infoList != null)
        {
            infoList.clear();
            infoList = null;
        }
        table = null;
    }

    @Override
    protected void initView()
    {
        // Without an Intent there is no table to show, so the screen closes with an error toast.
        Intent intent = getIntent();
        if (intent == null)
        {
            LogUtil.d(tag,"initView  intent = null");
            toastErrorMessage();
            finish();
            return;
        }
        infoList = intent.getParcelableArrayListExtra("ide1");
        table = (Table) intent.getSerializableExtra("ide2");

        mIsGroup = getIntent().getBooleanExtra("isGroup",false);

        // Only the table is required here; a missing patient list is caught later in sendPopShow.
        if (table == null)
        {
            LogUtil.d(tag,"table 或 infoList 为 null 或 空");
            toastErrorMessage();
            finish();
            return;
        }

        StatusBarUtil.setStatusTextColor(true,this,R.color.white);

        setPublicTitleText("问诊表");
        setPublicTitleRightText("编辑");
        setPublicTitleRightTextColor(R.color.color_666666);
        rv_send_table = (RecyclerView)findViewById(R.id.rv_send_table);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_send_table.setLayoutManager(manager);
        tableAdapter = new DetailInquiryTableAdapter(this);
        tableAdapter.setSendTable(table);
        rv_send_table.setAdapter(tableAdapter);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Full screen width and match-parent height for the multi-patient pop-up.
        sendPatientsPop = new SendPatientsPop(this,width,ViewGroup.LayoutParams.MATCH_PARENT);
        sendPatientsPop.setAction((int action, Object object) ->
        {
            if (action == 10022)
            {
                sendTable();
            }
        });
        sendPop = new SendPop(this);
        // Unlike the multi-patient pop-up, this listener dismisses its pop-up before sending.
        sendPop.setAction((int action, Object object) ->
        {
            if (action == 10022)
            {
                sendPop.dismissPop();
                sendTable();
            }
        });
        // Called after tableAdapter exists, because the background conversion posts its result
        // straight to the adapter.
        setData();


        tv_send = (TextView)findViewById(R.id.tv_send);
        // In group mode only the table's inquiryID goes back to the caller. Otherwise sendPopShow
        // checks the table and opens the matching pop-up.
        tv_send.setOnClickListener(view ->
        {
            if (mIsGroup)
            {
                Bundle bundle = new Bundle();
                bundle.putString("inquiryID",table.inquiryID);
                CommonTools.getInstance().backForResult(this,bundle);
            }
            else
            {
                sendPopShow();
            }
        });
    }

    /**
     * Opens the SendInquiryTable editor with request code 10. The current adapter rows are copied
     * into an ArrayList so they can be stored as a Serializable extra.
     */
    @Override
    protected void rightTextListening()
    {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ide1",infoList);
        bundle.putSerializable("ide2",table);
        List<TableQuestion> list = tableAdapter.getmList();
        ArrayList list1 = new ArrayList();
        list1.addAll(list);
        bundle.putSerializable("tableQuestions",list1);
        bundle.putBoolean("isGroup",mIsGroup);
        CommonTools.getInstance().startActivityForResult(this,SendInquiryTable.class,bundle,10);
    }

    /**
     * Builds TableQuestion rows off the main thread. For example, a collect table with questions
     * ["Age", "Sleep"] gives two rows of type "1" with no option items.
     */
    private void setData()
    {
        // 各种数据加工
        new Thread(() ->
        {
            String type = table.getType();
            boolean isCollect = type.equals("collect");
            if (isCollect)
            {
                List<String> listString = table.getQuestion();
                List<TableQuestion> data = new ArrayList<>();
                for (int i = 0;i < listString.size();i ++)
                {
                    String title = listString.get(i);
                    TableQuestion tq = new TableQuestion();
                    tq.content.append(title);
                    tq.setQuestionType("1");
                    data.add(tq);
                }
                // The adapter is only updated on the main thread, through the handler.
                handler.post(() -> tableAdapter.setmData(data));
            }
            else
            {
                // For non-collect tables each request question keeps its title and type. Only
                // types "2" and "3" copy their options, as content plus score; every other type
                // gets an empty item list.
                List<TableItemQuestionForRequest> tableQuestions = table.getQuestionList();
                List<TableQuestion> list = new ArrayList<>();
                for (int i = 0;i < tableQuestions.size();i ++)
                {
                    TableItemQuestionForRequest tableItemQuestionForRequest = tableQuestions.get(i);
                    TableQuestion tableQuestion = new TableQuestion();
                    tableQuestion.content.append(tableItemQuestionForRequest.getQuestionTitle());

                    String questionType = tableItemQuestionForRequest.getQuestionType();
                    tableQuestion.setQuestionType(questionType);

                    List<TableItemQuestion> questions = new ArrayList<>();
                    if (questionType.equals("2") || questionType.equals("3"))
                    {
                        List<TableItemQuestionForItem> items = tableItemQuestionForRequest.getOptions();
                        // Options may be null, in which case the question keeps an empty item
                        // list.
                        if (items != null)
                        {
                            for (int j = 0;j < items.size();j ++)
                            {
                                TableItemQuestionForItem item = items.get(j);
                                TableItemQuestion tq = new TableItemQuestion();
                                tq.content.append(item.getOptionContent());
                                tq.fen.append(item.getOptionScore());
                                questions.add(tq);
                            }
                        }
                    }
                    tableQuestion.setQuestionItems(questions);
                    list.add(tableQuestion);
                }
                handler.post(() -> tableAdapter.setmData(list));
            }
        }).start();
    }

    /**
     * Only successful results from the editor, request code 10, are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10)
        {
            // 如果是小组群聊
            if (mIsGroup)
            {
                Bundle bundle = new Bundle();
                // Group mode forwards every extra the editor returned straight back to this
                // screen's caller.
                bundle.putAll(data.getExtras());
                CommonTools.getInstance().backForResult(this,bundle);
            }
            else
            {
                Serializable listSerializable = data.getSerializableExtra("tableQuestions");
                if (listSerializable != null)
                {
                    try
                    {
                        // Replaces the shown rows with the edited list. A failed cast is only
                        // logged, and the old rows stay.
                        ArrayList<TableQuestion> list = (ArrayList<TableQuestion>)listSerializable;
                        tableAdapter.setMyData(list);
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(e.getLocalizedMessage());
                    }
                }
                // Tells the caller to refresh without a send having happened. This screen stays
                // open.
                Intent e = new Intent();
                e.putExtra("hasSendNoNeedToRefresh",false);
                e.putExtra("noSendAndNeedRefresh",true); // 编辑刷新顶部问诊表时
                setResult(RESULT_OK,e);
            }
        }
    }

    /**
     * Checks the table, builds a title, then shows the one-patient or several-patient
     * confirmation.
     */
    private void sendPopShow()
    {
        List<TableQuestion> list = tableAdapter.getmList();
        int size = list.size();
        // A non-collect table with 0 or 1 rows is refused with a toast.
        if (!table.getType().equals("collect") && size < 2)
        {
            toast(R.string.not_send_empty_table);
            return;
        }

        if (infoList == null || infoList.isEmpty())
        {
            return;
        }
        PatientInfo info = infoList.get(0);
        // The picture goes into name and the patient name into content, in that order for
        // setContentAndShow.
        String name = info.patient_pic;
        String content = info.patient_name;

        StringBuilder t = new StringBuilder();
        // Collect tables are titled from detailTitle, others from inquiryTitle, each followed by
        // the inquiry_table string.
        if (table.getType().equals("collect"))
        {
            t.append(table.getDetailTitle()).append(getString(R.string.inquiry_table));
        }
        else
        {
            t.append(table.inquiryTitle).append(getString(R.string.inquiry_table)) ;
        }
        String title = t.toString();

        int infoListSize = infoList.size();
        if (infoListSize == 1)
        {
            sendPop.setContentAndShow(name,content,title);
        }
        else
        {
            // With several patients a loading pop-up shows while the user list is built on a
            // background thread.
            connectingPopwindow.showPopInScreenMiddle();
            // The thread works on a copy of the patients and a captured handler, so it never reads
            // fields that recycle may clear.
            final List<PatientInfo> patients = new ArrayList<>(infoList);
            final CustomHandler h = handler;
            new Thread(() ->
            {
                ArrayList userList = new ArrayList<>();
                for (int i = 0;i < infoListSize;i ++)
                {
                    userList.add(patients.get(i).getPatientUser2());
                }
                h.post(() ->
                {
                    // A null handler field means recycle has run, so the pop-up is not shown.
                    if (handler == null)
                    {
                        return;
                    }
                    connectingPopwindow.dismissPop();
                    sendPatientsPop.showContent(userList,title);
                });
            }).start();
        }
    }

    /**
     * Sends one SEND_INQUIRY request for the patient at sendIndex. On success the response is
     * turned back into JSON text for the card. On failure it only logs and toasts, leaving
     * sendIndex at the failed patient.
     */
    private void sendTable()
    {
        String inquiryFromId = table.inquiryID;
        // Patients are sent to one after another; sendIndex is the patient currently being sent to.
        String patient_id = infoList.get(sendIndex).patient_id;
        Map<String,Object> map = new HashMap<>();
        map.put("task","SEND_INQUIRY");
        map.put("inquiryFromId",inquiryFromId);
        map.put("patientId",patient_id);
        mDataManager.getSendInquiry(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>()
                {
                    @Override
                    protected void onSuccees(Object data) throws Exception
                    {
                        LogUtil.d(tag,"获取患者端的连接地址+问诊表默认图文图片成功");
                        String obj = new Gson().toJson(data);
                        sendTableToPatient(obj);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.e(tag,e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // Runs right after subscribing, before any response arrives.
        LogUtil.d(tag,"获取医生推送问诊表时,患者端的连接地址+问诊表默认图文图片");
    }

    /**
     * Sends the card to the current patient, then either moves to the next patient or finishes.
     * The title always uses inquiryTitle, whatever the table type.
     */
    private void sendTableToPatient(String content)
    {
        PatientInfo info = infoList.get(sendIndex);
        String patient_id = info.patient_id;

        StringBuilder t = new StringBuilder();
        t.append(table.inquiryTitle).append(getString(R.string.inquiry_table));

        String title = t.toString();
        // The chat recipient is "user" plus the patient id; for example, patient_id "42" becomes
        // "user42".
        String patient168 = "user" + patient_id;
        SendMessageToServer.getInstance().sendCardMessage(content,title,patient168,"DOCTOR_SCHEDULED");
        EventBus.getDefault().post(new RefreshChatListSelectEvent(true));
        // Pre-increment, then repeat: with 3 patients, indexes 0, 1 and 2 are sent. At 3 the test
        // fails, sendIndex goes back to 0, and the screen returns.
        if (++sendIndex < infoList.size())
        {
            sendTable();
            return;
        }
        sendIndex = 0;
        // Returns to the caller with flags saying the table was sent and the top data should
        // refresh.
        handler.post(() ->
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasSendNoNeedToRefresh",true);
            bundle.putBoolean("noSendAndNeedRefresh",true); // 退回顶端后  是否 刷新顶部数据
            CommonTools.getInstance().backForResult(this,bundle);
        });
    }
}
