/*
 * Lets the doctor build a new inquiry table out of a title and questions edited in a
 * QuestionAdapter list, and saves it to the server. Scoring for a question's options is edited in
 * QuestFenActivity, started for result with request code 10086, and onActivityResult puts the
 * returned question back into the adapter list at its position. A "more" click opens a bottom
 * popup that deletes the chosen question. saveTable checks the list, turns each question into a
 * request bean and serializes them to JSON; sendSaveInquiryTable posts them, and on success the
 * activity returns RESULT_OK and finishes.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter.QuestionAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestionForItem;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestionForRequest;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateNewInquiryTable extends BaseActivity {
    private QuestionAdapter questionAdapter;
    /**
     * Position chosen by the last "more" click; the popup's delete listener reads this field when
     * tapped, so the one cached popup deletes the most recently chosen item.
     */
    private int deleteIndex =-1;
    /**
     * Created on the first delete request and reused afterwards.
     */
    private BackgroundDarkPopupWindow mDeletePopupWindow;
    private TextView tv_send;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.create_new_inquiry_table;
    }

    /**
     * Drops the adapter reference; the adapter itself is not destroyed here.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if(questionAdapter!= null){
            questionAdapter = null;
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.create_new_inquiry_table));
        setPublicTitleRightTextColor(R.color.color_666666);
        RecyclerView rv_inquiry_table_question = findViewById(R.id.rv_inquiry_table_question);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false);
        rv_inquiry_table_question.setLayoutManager(layoutManager);
        questionAdapter = new QuestionAdapter(this);
        rv_inquiry_table_question.setAdapter(questionAdapter);

        questionAdapter.setOnItemTypeClickListener(new QuestionAdapter.OnItemTypeClickListener() {

            @Override
            public void showDeleteView(int position, int position1) {
                LogUtil.d(tag,"showDeleteView()==>"+position+"==position1==>"+position1);
            }

            @Override
            public void addAnswerItem(int position) {
                LogUtil.d(tag,"addAnswerItem()==>"+position);
            }

            // Every option of the question must have content before scoring opens; the first empty
            // one shows a toast and nothing is started. The whole question and its position travel
            // in the bundle.
            @Override
            public void editAnswerFen(int position,TableQuestion questionData) {
                LogUtil.d(tag,"editAnswerFen()===>"+position);
                List<TableItemQuestion> list=questionData.getQuestionItems();
                for(TableItemQuestion questionItem:list){
                    if(TextUtils.isEmpty(questionItem.content.toString())){
                        toast("请输入问题/选项");
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("tableQuestion", questionData);
                bundle.putInt("position", position);
                CommonTools.getInstance().startActivityForResult(CreateNewInquiryTable.this,QuestFenActivity.class,bundle, 10086);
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

        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(v ->{
            saveTable();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the scoring request are handled; an exception from the cast or from a
        // null result intent is caught and reported as a toast.
        if(resultCode==RESULT_OK && requestCode==10086){
            try {
                TableQuestion questionData = (TableQuestion) data.getSerializableExtra("resultData");
               int pos= data.getIntExtra("position", -1);
               // Only positive positions are applied, so a returned position of 0, which holds the
               // title in saveTable, or the -1 default, shows the pointer error toast.
               if(pos>0) {
                   questionAdapter.getmList().set(pos,questionData);
                   questionAdapter.notifyItemChanged(pos);
               } else
                   toast("数据结果指针错误！");
            } catch (Exception e){
                toast("数据结果错误！");
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Records the position, then shows the popup at the bottom of the window anchored on tv_send.
     */
    private void showDeleteItemQuestion(int position){
        deleteIndex = position;
        if(mDeletePopupWindow == null){
            View deleteView = LayoutInflater.from(this).inflate(R.layout.pop_delete_item_question_view, null);
            mDeletePopupWindow = new BackgroundDarkPopupWindow(
                    deleteView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            // Dims the background behind the popup with a translucent color and slides it in from
            // the bottom.
            mDeletePopupWindow.setDarkStyle(1);
            mDeletePopupWindow.setDarkColor(ContextCompat.getColor(this, R.color.color_66000000));
            mDeletePopupWindow.resetDarkPosition();
            mDeletePopupWindow.setAnimationStyle(R.style.PopupDownAnimationFromBottom);
            deleteView.findViewById(R.id.tv_delete).setOnClickListener(v ->{
                questionAdapter.deleteItem(deleteIndex);
                mDeletePopupWindow.dismiss();
            });

            deleteView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mDeletePopupWindow.dismiss();
            });
        }

        mDeletePopupWindow.showAtLocation(tv_send, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The list needs at least 3 entries, element 0 is the title and must not be empty, and the
     * loop reads only indices 1 through size-2, so the last entry is never sent. Example: 5
     * entries give title 0 and questions 1, 2 and 3.
     */
    private void saveTable(){
        List<TableQuestion> data = questionAdapter.getmList();
        int size = data.size();
        if(size < 3){
            toast(getString(R.string.pleast_add_question));
            return;
        }
        String inquiryTitle = data.get(0).content.toString();
        if(TextUtils.isEmpty(inquiryTitle)){
            toast("请输入标题");
            return;
        }

        List<TableItemQuestionForRequest> forRequestList = new ArrayList<>();
        for(int i=1;i<size-1;i++){
            TableQuestion question = data.get(i);
            if(question!=null){
                // An empty question stops the save with a toast naming its list index, e.g. index
                // 2 reports question 2. Null entries are skipped rather than rejected.
                if(question.content.length() == 0){
                    if(i!=0)
                        toast(getString(R.string.question)+i+" "+getString(R.string.not_empty));
                    else
                        toast("请输入标题");
                    return;
                }
                TableItemQuestionForRequest request = new TableItemQuestionForRequest();
                request.setQuestionTitle(question.content.toString());
                request.setQuestionType(question.getQuestionType());
                List<TableItemQuestionForItem> options = new ArrayList<>();
                // Only types "2" and "3" carry options; each needs content and is sent with its
                // content and its score text. Any other type is sent with an empty options list.
                if(question.getQuestionType().equals("2")||question.getQuestionType().equals("3")) {
                    List<TableItemQuestion> qitems = question.getQuestionItems();
                    for (TableItemQuestion questionItem : qitems) {
                        if (TextUtils.isEmpty(questionItem.content.toString())) {
                            toast("请输入问题/选项");
                            return;
                        }
                        TableItemQuestionForItem item = new TableItemQuestionForItem();
                        item.setOptionContent(questionItem.content.toString());
                        item.setOptionScore(questionItem.fen.toString());
                        options.add(item);
                    }
                }
                request.setOptions(options);
                forRequestList.add(request);
            }
        }

        // The questions go to the server as one JSON string built from the request beans.
        sendSaveInquiryTable(inquiryTitle,JsonMananger.beanToJson(forRequestList));
    }


    /**
     * Posts the title and the JSON under the task name EDIT_INQUIRY_V2. Success shows a toast,
     * sets RESULT_OK for the caller and finishes; failure only toasts the error message and leaves
     * the form as it was.
     */
    private void sendSaveInquiryTable(String inquiryTitle,String questionListV553){
        Map<String, Object> mData = new HashMap<>();
        mData.put("task", "EDIT_INQUIRY_V2");
        mData.put("type", "text");
        mData.put("inquiryTitle", inquiryTitle);
        mData.put("questionListV553", questionListV553);

        mDataManager.getEditInquiry(mData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        LogUtil.d(tag, "问诊表保存成功");
                        toast(getString(R.string.table_save_succeed));
                        setResult(RESULT_OK);
                        finish();


                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }

                });
        LogUtil.d(tag,"保存问诊表已发送");

    }


}
