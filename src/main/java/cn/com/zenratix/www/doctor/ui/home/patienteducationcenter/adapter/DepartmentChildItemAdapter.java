/*
 * Shows departments as a single-choice list of RadioButtons, tracking the choice both by position
 * and by the button currently checked. On the first binds, the item whose value equals
 * firstDepartmentId is preselected. After that match, isFirst stays false, so lists given later
 * through setDatas start with nothing selected. A tap unchecks the previous button, records the
 * new position and passes the item to the listener. Labels add the count in brackets when it is
 * neither empty nor "0".
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.DepartmentItemBean;

import java.util.List;

public class DepartmentChildItemAdapter extends RecyclerView.Adapter<DepartmentChildItemAdapter.TypeHolder>{

    private Context mContext;
    private List<DepartmentItemBean> mList;
    private String firstDepartmentId;
    private RadioButton selectIndexRb;
    /**
     * -2 means no selection; the bind check needs a value above -1.
     */
    private int selectIndexPosition = -2;
    private boolean isFirst = true;//首次绑定时选中与firstDepartmentId相同的条目

    public DepartmentChildItemAdapter(Context context, List<DepartmentItemBean> list, String first) {
        this.mContext = context;
        this.mList = list;
        this.firstDepartmentId = first;
    }

    /**
     * Clears the selection along with the data, so no old position stays checked in the new list.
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
        return new TypeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_department_child_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        DepartmentItemBean item = mList.get(position);

        // isFirst is cleared only when a match is bound, so while no item matches, every bind
        // keeps comparing values.
        if(isFirst){
            if(item.getValue().equals(firstDepartmentId)){
                selectIndexPosition =position;
                selectIndexRb =holder.item_radiobtn;
                selectIndexRb.setChecked(true);
                isFirst = false;
            }
        }

        // Recomputed on every bind because holders are recycled; a button reused for another
        // position is unchecked here.
        boolean selected = selectIndexPosition > -1 && selectIndexPosition == position;
        holder.item_radiobtn.setChecked(selected);
        if (selected) {
            // Keeps selectIndexRb pointing at the button now showing the selected position, so the
            // next tap unchecks the right view.
            selectIndexRb = holder.item_radiobtn;
        }
        if(TextUtils.isEmpty(item.getCount())||item.getCount().equals("0")){
            holder.item_radiobtn.setText(item.getName());
        }else{
            // For example, name "内科" with count "3" shows "内科(3)".
            holder.item_radiobtn.setText(item.getName().concat(TextUtils.isEmpty(item.getCount()) ? "" : "(".concat(item.getCount()).concat(")")));
        }


        // The position and item are captured at bind time and passed to the listener unchanged.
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
