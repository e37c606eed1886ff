/*
 * Shows a list of CodeValueBean entries, each row displaying the bean's value, and hands the
 * tapped bean to a listener registered through SetOnItemClickListener.
 */
package cn.com.zenratix.www.doctor.popwindow.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.CodeValueBean;

public class ChoiceListAdapter extends BaseRecyclerAdapter<CodeValueBean> {

    public ChoiceListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, CodeValueBean item) {
        holder.getTextView(R.id.item).setText(item.getValue());
        // The listener is read when the row is tapped, not when it is bound, so one registered
        // after binding still receives clicks; with none registered, taps are ignored.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener!=null){
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_choice_list;
    }

    private OnItemClickListener onItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(CodeValueBean item);
    }

    public void SetOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }
}
