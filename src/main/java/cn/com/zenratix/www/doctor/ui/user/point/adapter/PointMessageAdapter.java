/*
 * Lists point change records: each row shows a name, a date and a signed point value. The rows
 * reuse the earning-row layout, showing the point text view and hiding the action view.
 * setmPointGetBean replaces the whole list and redraws it; a null list shows no rows.
 */
package cn.com.zenratix.www.doctor.ui.user.point.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.user.point.bean.PointMessageBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PointMessageAdapter extends RecyclerView.Adapter<PointMessageAdapter.PointMessageHolder> {
    private Context mContext;
    /**
     * Starts as an empty list so the adapter can be attached before any data arrives.
     */
    private List<PointMessageBean> mPointGetBean = new ArrayList<>();
    /**
     * Formats the record time as a date only, using the device's default time zone.
     */
    private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

    public PointMessageAdapter(Context context) {
        this.mContext = context;
    }

    public void setmPointGetBean(List<PointMessageBean> mPointGetBean) {
        this.mPointGetBean = mPointGetBean;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PointMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PointMessageHolder(LayoutInflater.from(mContext).inflate(R.layout.item__get_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PointMessageHolder holder, int position) {
        holder.item_get_title.setText(mPointGetBean.get(position).getName());
        // getCreatedTime is taken as milliseconds since the epoch, so a value of 0 shows
        // 1970-01-01 in UTC.
        holder.item_get_dec.setText(sd.format(new Date(mPointGetBean.get(position).getCreatedTime())));
        // Type "1" marks points gained and gets a plus sign; every other type is shown as a
        // deduction with a minus sign.
        if (mPointGetBean.get(position).getType().equals("1")) {
            holder.item_msg_point.setText("+" + mPointGetBean.get(position).getIntegralValue());
        } else {
            holder.item_msg_point.setText("-" + mPointGetBean.get(position).getIntegralValue());
        }
        // Both visibilities are set on every bind so that a recycled row never keeps a state from
        // an earlier use.
        holder.item_msg_point.setVisibility(View.VISIBLE);
        holder.item_get_todo.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mPointGetBean == null ? 0 : mPointGetBean.size();
    }

    class PointMessageHolder extends RecyclerView.ViewHolder {
        TextView item_get_title, item_get_dec, item_msg_point, item_get_todo;

        public PointMessageHolder(View view) {
            super(view);
            item_get_title = view.findViewById(R.id.item_get_title);
            item_get_dec = view.findViewById(R.id.item_get_dec);
            item_msg_point = view.findViewById(R.id.item_msg_point);
            item_get_todo = view.findViewById(R.id.item_get_todo);
        }
    }
}
