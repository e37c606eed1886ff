/*
 * Shows the options of one question as a single-layout list, one row per option, with the option's
 * content as the row label. The option itself is also handed to the EditTextViewItemFenHolder
 * through setData.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.base.EditTextViewItemFenHolder;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;

public class QuestionFenAdapter extends BaseRecyclerAdapter<TableItemQuestion> {

    public QuestionFenAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {

        // Every row uses the base class's view type; getItemLayoutId ignores it and returns one
        // layout.
        return super.getItemViewType(position);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        return new EditTextViewItemFenHolder(mContext, itemView, 1);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, TableItemQuestion item) {
        // The label is set from the option's content before the holder receives the option.
        holder.setText(R.id.tv_question_name, item.content.toString());
        if (holder instanceof EditTextViewItemFenHolder) {
            ((EditTextViewItemFenHolder) holder).setData(item);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_question_fen;
    }

}
