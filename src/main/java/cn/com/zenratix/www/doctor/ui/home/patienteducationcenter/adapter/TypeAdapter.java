/*
 * RecyclerView adapter that shows a list of type titles as single text rows and reports the tapped
 * position to an optional listener. The host maps that position back to its own data, so the list
 * order must match the host's order.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;

import java.util.List;

/**
 * 患教分类的全部标题（弹窗里三列排列），点击回传位置，与分页一一对应
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeHolder> {
    private Context mContext;
    private List<String> mList;

    public TypeAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Replaces the reference rather than copying and rebinds every row; passing null shows
     * nothing.
     */
    public void setList(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TypeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_education_type, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        // The listener is re-set on every bind, so the position reported is the one this holder
        // was last bound to.
        holder.item_tv_type.setText(mList.get(position));
        holder.item_tv_type.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onTypeItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with null.
        return mList == null ? 0 : mList.size();
    }

    public class TypeHolder extends RecyclerView.ViewHolder {
        TextView item_tv_type;

        public TypeHolder(@NonNull View itemView) {
            super(itemView);
            item_tv_type = itemView.findViewById(R.id.item_tv_type);
        }
    }

    /**
     * May stay null, in which case taps are ignored.
     */
    private OnTypeItemClickListener mListener;

    public interface OnTypeItemClickListener {
        void onTypeItemClick(int position);
    }

    public void setOnTypeItemClickListener(OnTypeItemClickListener listener) {
        this.mListener = listener;
    }
}
