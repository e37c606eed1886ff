/*
 * Flattens two server lists into parallel title and patient-group lists, with uncancelled groups
 * first and cancelled ones after, and remembers where the cancelled part begins. Each outer row
 * hosts a nested RecyclerView with a fresh NewAppointmentCliadAdapter built on every bind. The
 * outer adapter relays that child's check, click and delete callbacks, putting the group position
 * in place of the child's oldPosition. Only uncancelled groups receive the edit flag.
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
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.NocancelBean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.SchedulePatientsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约名单：先按日期列出未停诊的预约，再列出已停诊的（第一组带“已停诊患者名单”标题）。
 * 每组的患者交给NewAppointmentCliadAdapter，勾选时回传组位置与行位置
 */
public class NewAppointmentAdapter extends RecyclerView.Adapter<NewAppointmentAdapter.NewAppointmentHolder> {
    private Activity mContext;
    private final List<String> mTitles = new ArrayList<>();
    /**
     * Parallel to mTitles: index i of each list describes the same group, and getItemCount counts
     * mGroups alone.
     */
    private final List<List<SchedulePatientsBean>> mGroups = new ArrayList<>();
    /**
     * 第一组已停诊预约的位置；-1为没有已停诊预约
     */
    private int mFirstCancel = -1;
    private boolean mIsEdit = false;
    private OnCheckListener mListener;
    private OnClickAppointmentListener appointmentListener;
    private OnDelectAppointmentListener delectAppointmentListener;

    public NewAppointmentAdapter(Activity context) {
        this.mContext = context;
    }

    public void setmList(List<NocancelBean.DataBean> appointList, List<CancelBean.DataBean> cancelList) {
        // The lists and the cancel marker are reset together, so each call replaces the content
        // instead of appending to it.
        mTitles.clear();
        mGroups.clear();
        mFirstCancel = -1;
        if (appointList != null) {
            for (NocancelBean.DataBean bean : appointList) {
                mTitles.add(bean.getScheduleTime());
                // A null patient list becomes an empty one, so the nested adapter always gets a
                // list.
                mGroups.add(bean.getSchedulePatients() == null ? new ArrayList<>() : bean.getSchedulePatients());
            }
        }
        if (cancelList != null) {
            for (CancelBean.DataBean bean : cancelList) {
                // Only the first cancelled group sets the marker, e.g. 3 uncancelled and 2
                // cancelled groups give mFirstCancel 3, so positions 3 and 4 count as cancelled;
                // an empty cancel list leaves it at -1.
                if (mFirstCancel < 0) {
                    mFirstCancel = mGroups.size();
                }
                mTitles.add(bean.getScheduleTime());
                mGroups.add(bean.getSchedulePatients() == null ? new ArrayList<>() : bean.getSchedulePatients());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 切换编辑（停诊勾选）状态；重绘时勾选全部清除
     */
    public void setEdit(boolean edit) {
        this.mIsEdit = edit;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewAppointmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewAppointmentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_newappointment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewAppointmentHolder holder, final int position) {
        // With mFirstCancel at -1 no position is cancelled; otherwise every position from it
        // onward is.
        boolean cancelled = mFirstCancel >= 0 && position >= mFirstCancel;
        // The first cancelled group shows the fixed cancelled-list heading in place of its own
        // date, plus the description and stop icon.
        if (position == mFirstCancel) {
            holder.llt_root.setVisibility(View.VISIBLE);
            holder.item_cliad_title.setText("已停诊患者名单");
            holder.item_cliad_dec.setVisibility(View.VISIBLE);
            holder.item_img_stop.setVisibility(View.VISIBLE);
        } else if (!cancelled) {
            holder.llt_root.setVisibility(View.VISIBLE);
            holder.item_cliad_title.setText(mTitles.get(position));
            holder.item_cliad_dec.setVisibility(View.GONE);
            holder.item_img_stop.setVisibility(View.GONE);
        } else {
            // Later cancelled groups hide llt_root and get no heading of their own; their nested
            // list is still filled below.
            holder.llt_root.setVisibility(View.GONE);
        }
        // 已停诊的预约不能再勾选停诊
        NewAppointmentCliadAdapter cliadAdapter = new NewAppointmentCliadAdapter(mContext, mGroups.get(position), mIsEdit && !cancelled);
        // Every bind builds a new child adapter and layout manager, so nothing from a recycled
        // row's previous group carries over.
        holder.item_cliad_recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        holder.item_cliad_recycler.setAdapter(cliadAdapter);
        // The child's oldPosition is dropped and the group position captured at bind time is sent
        // instead; it stays correct because setmList and setEdit rebind every row.
        cliadAdapter.setOnCheckListener((appointmentId, payStatus, oldPosition, newPosition, isChecked) -> {
            if (mListener != null) {
                mListener.onCheck(appointmentId, payStatus, position, newPosition, isChecked);
            }
        });
        cliadAdapter.setOnClickAppointmentListener(appointmentId -> {
            if (appointmentListener != null) {
                appointmentListener.onClickOk(appointmentId);
            }
        });
        cliadAdapter.setOnDelectAppointmentListener(appointmentId -> {
            if (delectAppointmentListener != null) {
                delectAppointmentListener.delect(appointmentId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }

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

    public void setOnCheckListener(OnCheckListener listener) {
        mListener = listener;
    }

    public void setOnClickAppointmentListener(OnClickAppointmentListener listener) {
        appointmentListener = listener;
    }

    public void setOnDelectAppointmentListener(OnDelectAppointmentListener listener) {
        delectAppointmentListener = listener;
    }
}
