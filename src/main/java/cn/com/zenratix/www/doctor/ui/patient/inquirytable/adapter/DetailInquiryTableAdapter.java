/*
 * Shows a read-only view of a filled or sent table: a header row with the table title and question
 * count, then numbered question rows whose layout depends on question type. setSendTable must be
 * called before setmData, because setmData reads the table's type and titles to build the header
 * it inserts at index 0. Single-choice and multiple-choice rows each get a nested option list
 * drawn by DetialItemQuestionAdapter, which is built afresh every time the row is bound.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.Table;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailInquiryTableAdapter extends BaseRecyclerAdapter<TableQuestion> {

    public DetailInquiryTableAdapter(Context context) {
        super(context);
    }

    /**
     * The values of ITEM_2 and ITEM_3 are also passed to DetialItemQuestionAdapter as its
     * checkType, so 2 must remain the single-choice value there.
     */
    private final int ITEM_0 = 0;//基本信息
    private final int ITEM_1 = 1;//问答题
    private final int ITEM_2 = 2;//单选题
    private final int ITEM_3 = 3;//多选题

    @Override
    public int getItemViewType(int position) {
        // A questionType of "1", "2" or "3" selects its own layout; any other value falls through
        // to ITEM_0.
        TableQuestion tableQuestion = mData.get(position);
        String questionType = tableQuestion.getQuestionType();
        switch (questionType) {
            case "1":
                return ITEM_1;
            case "2":
                return ITEM_2;
            case "3":
                return ITEM_3;
        }
        return ITEM_0;
    }


    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, TableQuestion item) {
        // Row 0 is the header, so a question row's position serves as its number: the first
        // question sits at position 1 and is labelled "1.".
        if (position > 0) {
            holder.setText(R.id.tv_title, String.valueOf(position).concat("."));
        }
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ITEM_0:
                holder.setText(R.id.tv_edit_question, item.content.toString());
                // The count leaves out the header: a header plus three questions gives a size of 4
                // and shows 3.
                holder.setText(R.id.tv_question_count, "题目量：".concat(String.valueOf(mData.size() - 1)));
                break;
            case ITEM_1:
                holder.setText(R.id.tv_edit_question, item.content.toString().concat("【问答题】"));
                break;
            case ITEM_2:
                holder.setText(R.id.tv_edit_question, item.content.toString().concat("【单选题】"));
                RecyclerView rv = (RecyclerView) holder.getView(R.id.rv_item_question);
                DetialItemQuestionAdapter adapter = new DetialItemQuestionAdapter(mContext, ITEM_2);
                rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                rv.setAdapter(adapter);
                // A missing option list is replaced by an empty one and stored back on the item,
                // so later reads of getQuestionItems return a list instead of null.
                List<TableItemQuestion> itemQuestions = item.getQuestionItems();
                if (itemQuestions == null) {
                    itemQuestions = new ArrayList<>();
                }
                if (itemQuestions.size() == 0) {
                    item.setQuestionItems(itemQuestions);
                }
                LogUtil.d("adapter", position + "==list.size()===>" + itemQuestions.size());

                adapter.setmData(itemQuestions);
                break;
            case ITEM_3:
                holder.setText(R.id.tv_edit_question, item.content.toString().concat("【多选题】"));
                RecyclerView rv3 = (RecyclerView) holder.getView(R.id.rv_item_question);
                DetialItemQuestionAdapter adapter3 = new DetialItemQuestionAdapter(mContext, ITEM_3);
                rv3.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                rv3.setAdapter(adapter3);
                List<TableItemQuestion> itemQuestions3 = item.getQuestionItems();
                if (itemQuestions3 == null) {
                    itemQuestions3 = new ArrayList<>();
                }
                if (itemQuestions3.size() == 0) {
                    item.setQuestionItems(itemQuestions3);
                }
                LogUtil.d("adapter", position + "==list.size()===>" + itemQuestions3.size());
                adapter3.setmData(itemQuestions3);
                break;
        }

    }

    /**
     * Table whose type and titles fill the header row; it must be set through setSendTable before
     * setmData runs.
     */
    private Table mTable;

    @Override
    public void setmData(List<TableQuestion> list) {
        if (list == null) return;
        // The caller's list is used directly and changed in place, with the header question
        // inserted at its front.
        this.mData = list;

        TableQuestion tableQuestion = new TableQuestion();
        // For a "collect" table the header text is the detail title; for any other type it is the
        // inquiry title.
        if (mTable.getType().equals("collect")) {
            tableQuestion.content.append(mTable.getDetailTitle());
        } else {
            tableQuestion.content.append(mTable.getInquiryTitle());
        }
        this.mData.add(0, tableQuestion);
        notifyDataSetChanged();
    }

    /**
     * Replaces the data without inserting a header, so the list must already hold its header at
     * index 0 for the numbering and the count in bindData to come out right.
     */
    public void setMyData(List<TableQuestion> list) {
        if (list == null) return;
        this.mData = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemLayoutId(int viewType) {
        switch (viewType) {
            case ITEM_1:
                return R.layout.detail_inquiry_table_item1;
            case ITEM_2:
                return R.layout.detail_inquiry_table_item2;
            case ITEM_3:
                return R.layout.detail_inquiry_table_item3;
            default:
                return R.layout.detail_inquiry_table_item;
        }
    }

    public void setSendTable(Table mSendTable) {
        this.mTable = mSendTable;
    }
}
