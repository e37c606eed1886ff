/*
 * Edits the option list of one choice question: each row holds editable option text and a delete
 * control with two states. Tapping the delete icon marks only that row as awaiting confirmation
 * and reports it through ItemQuestionClick. Confirming the removal is left to the callback owner,
 * while cancel is handled here. The delete state lives on each TableItemQuestion, so it survives
 * the parent rebuilding this adapter.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.base.EditTextViewItemHolder;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;

public class ItemQuestionAdapter extends BaseRecyclerAdapter<TableItemQuestion> {
    public ItemQuestionAdapter(Context context, ItemQuestionClick itemQuestionClick) {
        super(context);
        this.itemQuestionClick = itemQuestionClick;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        // Every row gets an EditTextViewItemHolder, which bindData relies on to put the item into
        // its text field.
        return new EditTextViewItemHolder(mContext, view, 30);
    }


    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, TableItemQuestion item) {
        if (holder instanceof EditTextViewItemHolder) {
            ((EditTextViewItemHolder) holder).setData(item);
        }
        View iv_delete = holder.getView(R.id.iv_delete);
        View tv_cancel = holder.getView(R.id.tv_cancel);
        View tv_delete = holder.getView(R.id.tv_delete);
        // In delete mode the icon gives way to the cancel and confirm buttons; otherwise only the
        // icon shows.
        if (item.isDeleteChoice()) {
            iv_delete.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        }
        iv_delete.setOnClickListener(view -> {
            // Clears the flag on every other option, so at most one row in this list is in delete
            // mode. This adapter does not refresh itself here; in NormalSendInquiryTableAdapter
            // the callback redraws the parent row.
            for (int i = 0; i < mData.size(); i++) {
                TableItemQuestion tableQuestion = mData.get(i);
                if (i == position) {
                    tableQuestion.setDeleteChoice(true);
                } else {
                    tableQuestion.setDeleteChoice(false);
                }
            }
            if (itemQuestionClick != null) {
                itemQuestionClick.deleteView(position);
            }
        });
        tv_delete.setOnClickListener(view -> {
            if (itemQuestionClick != null) {
                itemQuestionClick.deleteItem(position);
            }
        });
        tv_cancel.setOnClickListener(view -> {
            item.setDeleteChoice(false);
            notifyItemChanged(position);
        });

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.create_inquiry_question_item;
    }

    private ItemQuestionClick itemQuestionClick;

    public interface ItemQuestionClick {
        void deleteView(int index);

        void deleteItem(int index);
    }
}
