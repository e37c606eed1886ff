/*
 * Binds each date group of HistoryBean to one row and rebuilds that group's patient rows by hand
 * inside a LinearLayout on every bind. The check state lives on each patient bean, so it survives
 * rebinds, and setEditState only shows or hides the boxes. In edit mode, tapping a patient row
 * acts as tapping its box and reports the scheduled ID with the group and child positions. Outside
 * edit mode, the tap hands the patient bean to the child-click listener.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnHistoryCheckListener;
import cn.com.zenratix.www.doctor.listener.OnHistoryCildClickListener;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.HistoryBean;

/**
 * 历史预约：按日期分组列出患者。编辑状态下每位患者前有勾选框，勾选回传预约编号；
 * 非编辑状态点击患者进入聊天
 */
public class HistoryAdapter extends BaseRecyclerAdapter<HistoryBean> {
    private boolean mIsEdit = false;
    private OnHistoryCheckListener mCheckListener;
    private OnHistoryCildClickListener mChildListener;

    public HistoryAdapter(Context context) {
        super(context);
    }

    public void setEditState(boolean edit) {
        this.mIsEdit = edit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_appointment_history;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, HistoryBean item) {
        holder.setText(R.id.tv_history_time, item.getScheduleTime());
        LinearLayout ll_history_patients = (LinearLayout) holder.getView(R.id.ll_history_patients);
        // A recycled row still holds its previous group's patient views, so they are removed
        // first; otherwise patients from several groups would pile up.
        ll_history_patients.removeAllViews();
        // A group without a patient list shows only its date.
        if (item.getSchedulePatients() == null) {
            return;
        }
        for (int i = 0; i < item.getSchedulePatients().size(); i++) {
            // The lambdas need an effectively final copy of the loop index.
            final int childPosition = i;
            HistoryBean.SchedulePatientsBean child = item.getSchedulePatients().get(i);
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_history_patient, ll_history_patients, false);
            CheckBox cb = row.findViewById(R.id.cb_history_patient);
            TextView name = row.findViewById(R.id.tv_history_patient_name);
            name.setText(child.getPatientName());
            cb.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
            cb.setChecked(child.isCheck());
            cb.setOnClickListener(v -> {
                // The box has already toggled when its click listener runs, so the new state is
                // written back to the bean, which is where later binds read it from.
                child.setCheck(cb.isChecked());
                if (mCheckListener != null) {
                    mCheckListener.onCheck(String.valueOf(child.getScheduledID()), cb.isChecked(), position, childPosition);
                }
            });
            row.setOnClickListener(v -> {
                if (mIsEdit) {
                    // performClick toggles the box and fires its listener, so a row tap and a box
                    // tap follow one path.
                    cb.performClick();
                } else if (mChildListener != null) {
                    mChildListener.onHistoryClick(child);
                }
            });
            ll_history_patients.addView(row);
        }
    }

    public void setOnHistoryCheckListener(OnHistoryCheckListener listener) {
        this.mCheckListener = listener;
    }

    public void setOnHistoryCildClickListener(OnHistoryCildClickListener listener) {
        this.mChildListener = listener;
    }
}
