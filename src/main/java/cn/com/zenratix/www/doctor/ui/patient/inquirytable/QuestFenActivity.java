/*
 * Shows the options of one question for score editing and returns the question to
 * NormallSendInquiryTable. initView reads the question and its row position from the intent. It
 * closes with a toast when the position is negative, reading fails, or the question has no
 * options. Tapping the right title text returns both as resultData and position with RESULT_OK.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter.QuestionFenAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import java.util.List;

public class QuestFenActivity extends BaseActivity {
    private QuestionFenAdapter tableAdapter;
    private TableQuestion tableQuestion;
    /**
     * Row position of the question in the caller's list. It stays -1 until read and is sent back
     * unchanged.
     */
    private int dataIndex = -1;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_question_fen;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("设置分值");
        setLeftWhichShow(true);
        setRightWhichShow(true);
        tv_public_left.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
        setPublicTitleRightTextColor(R.color.color_zhu_460);
        setPublicTitleLeftText(R.string.choose_cancel);
        setPublicTitleRightText("保存");

        Intent intent = getIntent();
        if (intent != null) {
            try {
                tableQuestion = (TableQuestion) intent.getSerializableExtra("tableQuestion");
                dataIndex = intent.getIntExtra("position", -1);
                if (dataIndex < 0) {
                    toast("数据结果指针错误！");
                    finish();
                    return;
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                toast("数据出错");
                finish();
                return;
            }
        }

        List<TableItemQuestion> questionItems = tableQuestion.getQuestionItems();
        // 错误检测
        if (questionItems != null && questionItems.size() != 0) {
            tableAdapter = new QuestionFenAdapter(this);

            RecyclerView rv_question = findViewById(R.id.rv_question);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rv_question.setLayoutManager(layoutManager);
            rv_question.setAdapter(tableAdapter);

            tableAdapter.setmData(questionItems);
            return;
        }

        toast("数据出错");
        finish();
    }

    /**
     * Sends back the same tableQuestion whose option list was given to the adapter, with the
     * original position, which the caller requires to be above 0.
     */
    @Override
    protected void rightTextListening() {
        super.rightTextListening();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("resultData", tableQuestion);
        bundle.putInt("position", dataIndex);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
