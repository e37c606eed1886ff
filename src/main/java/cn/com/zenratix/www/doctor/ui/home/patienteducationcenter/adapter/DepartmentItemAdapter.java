/*
 * Shows departments as a single-choice list of RadioButtons, holding the chosen position and the
 * checked button. On the first binds, the item whose value equals firstDepartmentId is checked.
 * After that match, isFirst stays false, so lists given later through setDatas start unselected. A
 * tap unchecks the previous button, records the new position and passes the tapped item to
 * onItemClickListener.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.DepartmentItemBean;

import java.util.List;

public class DepartmentItemAdapter extends RecyclerView.Adapter<DepartmentItemAdapter.TypeHolder> {
    private Context mContext;
    private List<DepartmentItemBean> mList;
    /**
     * -2 means nothing is selected; only values above -1 check a row.
     */
    private int selectIndexPosition;
    private String firstDepartmentId;
    private RadioButton selectIndexRb;
    private boolean isFirst = true;//首次绑定时选中与firstDepartmentId相同的条目

    public DepartmentItemAdapter(Context context, List<DepartmentItemBean> list,String first) {
        this.mContext = context;
        this.mList = list;
        selectIndexPosition = -2;
        this.firstDepartmentId = first;
    }

    /**
     * Unchecks the old button and resets the selection before the new list is bound.
     */
    public void setDatas(List<DepartmentItemBean> list) {
        this.mList = list;
        if (selectIndexRb != null) {
            selectIndexRb.setChecked(false);
        }
        selectIndexRb = null;
        selectIndexPosition = -2;
        notifyDataSetChanged();
    }


    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TypeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_department_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        DepartmentItemBean item = mList.get(position);

        // The preselect runs only until a matching item is bound; with no match, the list stays
        // unselected.
        if(isFirst){
            if(item.getValue().equals(firstDepartmentId)){
                selectIndexPosition =position;
                selectIndexRb =holder.item_radiobtn;
                selectIndexRb.setChecked(true);
                isFirst = false;
            }
        }

        // Set on every bind because holders are recycled. selectIndexRb itself changes only on the
        // first match or a tap, not here.
        holder.item_radiobtn.setChecked(selectIndexPosition > -1 && selectIndexPosition == position);
        holder.item_radiobtn.setText(item.getName());

        // The tapped view becomes the new checked button, and the position captured at bind time
        // becomes the selection.
        holder.item_radiobtn.setOnClickListener(view -> {

            if (selectIndexRb != null) {
                selectIndexRb.setChecked(false);
            }
            selectIndexPosition = position;
            selectIndexRb = (RadioButton) view;
            selectIndexRb.setChecked(true);

            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    public class TypeHolder extends RecyclerView.ViewHolder {
        RadioButton item_radiobtn;

        public TypeHolder(@NonNull View itemView) {
            super(itemView);
            item_radiobtn = itemView.findViewById(R.id.item_radiobtn);
        }
    }

    private onItemClickListener mListener;

    public interface onItemClickListener {
        void onItemClick(DepartmentItemBean item);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }
}
