/*
 * Lists history strings plus one trailing extra row whenever the list is non-empty. That row is
 * recognised only by its position being equal to mData.size(). Taps on any row, including the
 * trailing one, go to the same onHistoryClick with the adapter position, so the listener has to
 * treat position == size as the clear action.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnHistoryClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 排班备注的历史记录；有记录时最后多一行“清空历史记录”，点击回传位置。
 * 宿主实现了OnHistoryClickListener时自动作为监听
 */
public class DoctorHistoryAdapter extends RecyclerView.Adapter<DoctorHistoryAdapter.HistoryHolder> {
    private Context mContext;
    private List<String> mData = new ArrayList<>();
    private OnHistoryClickListener mListener;

    public DoctorHistoryAdapter(Context context) {
        this.mContext = context;
        // A context that does not implement the interface leaves the listener null, so taps do
        // nothing until setOnHistoryClickListener is called.
        if (context instanceof OnHistoryClickListener) {
            mListener = (OnHistoryClickListener) context;
        }
    }

    public void setmData(List<String> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_doctor_note_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
        boolean isClear = position == mData.size();
        holder.tv_note_history.setText(isClear ? "清空历史记录" : mData.get(position));
        holder.tv_note_history.setTextColor(isClear ? 0xFF999999 : 0xFF333333);
        // The bound position is captured; setmData rebinds every row through notifyDataSetChanged,
        // so captured positions stay current after a data change.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onHistoryClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Empty data shows no rows, not even the trailing row; otherwise it is size + 1, e.g. 3
        // notes give 4 rows.
        return mData.isEmpty() ? 0 : mData.size() + 1;
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        TextView tv_note_history;

        HistoryHolder(@NonNull View itemView) {
            super(itemView);
            tv_note_history = itemView.findViewById(R.id.tv_note_history);
        }
    }
}
