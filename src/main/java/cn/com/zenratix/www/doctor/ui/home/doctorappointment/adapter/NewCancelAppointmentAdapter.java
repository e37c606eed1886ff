/*
 * Builds an outer list of appointment groups, each with a nested vertical RecyclerView run by a
 * new NewAppointmentCliadAdapter created at bind time. Only the first group shows the header with
 * title, description and stop icon. Child events are passed on to this adapter's listeners, and
 * the group position is filled into onCheck. cliadAdapters maps each bound group position to its
 * latest child adapter so cancalStatus can gather selections. setmList and setEdit clear that map
 * and rebind every group, which also resets selections, because child constructors clear the
 * flags.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnCheckListener;
import cn.com.zenratix.www.doctor.listener.OnClickAppointmentListener;
import cn.com.zenratix.www.doctor.listener.OnDelectAppointmentListener;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.CancelBean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.SchedulePatientsBean;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约的适配器
 */
public class NewCancelAppointmentAdapter extends RecyclerView.Adapter<NewCancelAppointmentAdapter.NewAppointmentHolder> {

    private Activity mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setmList is called.
     */
    private List<CancelBean.DataBean> mList = new ArrayList<>();
    private boolean mIsEdit = false;
    /**
     * Refers only to the child adapter built most recently; the per-group references are kept in
     * cliadAdapters.
     */
    private NewAppointmentCliadAdapter cliadAdapter;
    private SparseArray<NewAppointmentCliadAdapter> cliadAdapters = new SparseArray<>();
    private OnCheckListener mListener;
    private OnClickAppointmentListener appointmentListener;
    private OnDelectAppointmentListener delectAppointmentListener;

    public NewCancelAppointmentAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * The map is cleared because its entries point at children of the old data; the full rebind
     * refills it.
     */
    public void setmList(List<CancelBean.DataBean> list) {
        this.mList = list;
        cliadAdapters.clear();
        notifyDataSetChanged();

    }

    /**
     * The new mode reaches the children only through the rebind, which builds new children and so
     * drops earlier selections.
     */
    public void setEdit(boolean edit) {
        this.mIsEdit = edit;
        cliadAdapters.clear();
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public NewAppointmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewAppointmentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_newappointment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewAppointmentHolder holder, final int position) {
        // Only position 0 shows the header; every other position hides llt_root, so a recycled
        // header view does not appear on a later group.
        if (position == 0) {
            holder.item_cliad_title.setText("已停诊患者名单");
            holder.item_cliad_dec.setVisibility(View.VISIBLE);
            holder.item_img_stop.setVisibility(View.VISIBLE);
            holder.llt_root.setVisibility(View.VISIBLE);
        } else {
            holder.llt_root.setVisibility(View.GONE);

        }

        // put replaces any earlier child stored for the same position, so the map keeps one
        // adapter per bound group.
        cliadAdapter = new NewAppointmentCliadAdapter(mContext, mList.get(position).getSchedulePatients(), mIsEdit);
        cliadAdapters.put(position, cliadAdapter);
        holder.item_cliad_recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        holder.item_cliad_recycler.setAdapter(cliadAdapter);

        cliadAdapter.setOnCheckListener(new OnCheckListener() {
            @Override
            public void onCheck(String appointmentId, int payStatus, int old_position, int newPosition, boolean isChecked) {
                if (mListener != null) {
                    // The child always reports 0 as old_position; this replaces it with the group
                    // position so the listener can find the row as group and child index.
                    mListener.onCheck(appointmentId, payStatus, position, newPosition, isChecked);

                }
            }
        });
        cliadAdapter.setOnClickAppointmentListener(new OnClickAppointmentListener() {
            @Override
            public void onClickOk(String appointmentId) {
                if (appointmentListener != null) {
                    appointmentListener.onClickOk(appointmentId);

                }
            }
        });
        cliadAdapter.setOnDelectAppointmentListener(new OnDelectAppointmentListener() {
            @Override
            public void delect(String appintmentId) {
                if (delectAppointmentListener != null) {
                    delectAppointmentListener.delect(appintmentId);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Collects the selection from the latest child adapter bound for each group.
     */
    public List<SchedulePatientsBean> cancalStatus() {
        List<SchedulePatientsBean> result = new ArrayList<>();
        // valueAt walks keys in ascending order, so results follow group order; groups not bound
        // since the last clear add nothing.
        for (int i = 0; i < cliadAdapters.size(); i++) {
            result.addAll(cliadAdapters.valueAt(i).cancalStatus());
        }
        return result;
    }

    /**
     * Caches the header views and the nested list for one group row.
     */
    public class NewAppointmentHolder extends RecyclerView.ViewHolder {
        TextView item_cliad_title, item_cliad_dec;
        ImageView item_img_stop;
        RecyclerView item_cliad_recycler;
        LinearLayout llt_root;

        public NewAppointmentHolder(View itemView) {
            super(itemView);
            item_cliad_title = itemView.findViewById(R.id.item_cliad_title);
            item_cliad_dec = itemView.findViewById(R.id.item_cliad_dec);
            item_img_stop = itemView.findViewById(R.id.item_img_stop);
            item_cliad_recycler = itemView.findViewById(R.id.item_cliad_recycler);
            llt_root = itemView.findViewById(R.id.llt_root);
        }
    }

    /**
     * 选择点击item的监听
     */
    public void setOnCheckListener(OnCheckListener listener) {
        // Like the other two setters, may be left null; the relays check for null before
        // forwarding.
        mListener = listener;
    }

    public void setOnClickAppointmentListener(OnClickAppointmentListener listener) {
        appointmentListener = listener;
    }

    public void setOnDelectAppointmentListener(OnDelectAppointmentListener listener) {
        delectAppointmentListener = listener;
    }
}
