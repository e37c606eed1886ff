/*
 * Shows the options of one choice question as read-only rows, each with its text and an indicator
 * image whose drawable depends on the checkType fixed at construction.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;

public class DetialItemQuestionAdapter extends BaseRecyclerAdapter<TableItemQuestion> {
    private int checkType;

    public DetialItemQuestionAdapter(Context context, int checkType) {
        super(context);
        this.checkType = checkType;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, TableItemQuestion item) {
        holder.setText(R.id.tv_edit_question, item.content.toString());
        // A checkType of 2, which DetailInquiryTableAdapter passes for single choice, picks one
        // drawable; any other value, such as its 3 for multiple choice, picks the other.
        holder.setImageResDrawable(R.id.cb_box, checkType == 2 ? R.drawable.select_all_history : R.drawable.icon_promptly_gou_no);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.detial_inquiry_question_item;
    }
}
