/*
 * Shows one group's patient rows for an appointment schedule: name, phone, avatar, and a status
 * label worked out from the confirm status and the pay status. In edit mode, tapping a row flips a
 * flag stored on the bean itself, reports it through OnCheckListener and refreshes only the check
 * mark with a payload rebind; cancalStatus later reads those flags. Outside edit mode, tapping
 * opens a confirm or delete dialog whose result goes to OnClickAppointmentListener or
 * OnDelectAppointmentListener, or opens a chat with the patient. The constructor clears every
 * flag, so each new adapter starts with nothing selected.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnCheckListener;
import cn.com.zenratix.www.doctor.listener.OnClickAppointmentListener;
import cn.com.zenratix.www.doctor.listener.OnDelectAppointmentListener;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.SchedulePatientsBean;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.guide.NewbieGuide;
import cn.com.zenratix.www.doctor.view.guide.core.Controller;
import cn.com.zenratix.www.doctor.view.guide.listener.OnLayoutInflatedListener;
import cn.com.zenratix.www.doctor.view.guide.model.GuidePage;
import cn.com.zenratix.www.doctor.view.guide.model.HighLight;
import cn.com.zenratix.www.doctor.view.roundimageview.RoundedImageView;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约就诊的适配器
 */
public class NewAppointmentCliadAdapter extends RecyclerView.Adapter<NewAppointmentCliadAdapter.NewAppointmentCliadHolder> {

    private Activity mContext;
    /**
     * Held by reference, not copied: setFlag calls below change the beans that the caller's list
     * also holds.
     */
    private List<SchedulePatientsBean> mList;
    /**
     * Fixed for the adapter's lifetime; the parent adapter builds new child adapters when the mode
     * changes.
     */
    private boolean mIsEdit;

    private OnCheckListener mListener;
    private OnClickAppointmentListener appointmentListener;
    private OnDelectAppointmentListener delectAppointmentListener;

    public NewAppointmentCliadAdapter(Activity context, List<SchedulePatientsBean> list, boolean isEdit) {
        this.mContext = context;
        this.mList = list;
        this.mIsEdit = isEdit;
        // The parent builds a new adapter every time it binds a group, so this loop resets that
        // group's selections on each rebind.
        for (SchedulePatientsBean bean : list) {
            bean.setFlag(false);
        }
    }

    @NonNull
    @Override
    public NewAppointmentCliadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new NewAppointmentCliadHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cliad_newappointment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewAppointmentCliadHolder holder, int position, @NonNull List<Object> payloads) {
        // MyOnItemClickListener calls notifyItemChanged(position, 1), so the payload list is
        // non-empty and only the check state is refreshed, which skips reloading the avatar and
        // recreating listeners; an empty payload falls back to the full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.item_check.setSelected(mList.get(position).isFlag());
        }

    }


    @Override
    public void onBindViewHolder(@NonNull NewAppointmentCliadHolder holder, final int position) {

        holder.tv_item_name.setText(mList.get(position).getPatientName());
        holder.tv_item_phone.setText(mList.get(position).getPatientPhone());
        // Loads the avatar URL into the rounded image through the shared loader.
        ImageLoaderManager.getInstance().load(mContext, mList.get(position).getPatientIconUrl(), holder.img_item_avalav);
        /**是否可编辑*/
        if (mIsEdit) {
            /**已取消的预约计划单不允许勾选*/
            if (mList.get(position).getConfirmStatue().equals("0") || mList.get(position).getConfirmStatue().equals("1")) {
                // The check is visible only in edit mode and only for status "0" or "1"; status
                // "2" or any other value hides it.
                holder.item_check.setVisibility(View.VISIBLE);
            } else {
                holder.item_check.setVisibility(View.GONE);
            }
        } else {

            // Outside edit mode the check is always hidden.
            holder.item_check.setVisibility(View.GONE);
        }
        /**是否选中*/

        holder.item_check.setSelected(mList.get(position).isFlag());
        // Picks the label and the stop icon from the confirm status; for a value other than "0",
        // "1" or "2" no case runs, and the views keep what they last showed.
        switch (mList.get(position).getConfirmStatue()) {
            case "0":
                //待确认
                holder.item_stop_del.setVisibility(View.GONE);
                holder.tv_item_state.setText("点击确认");
                holder.tv_item_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));


                break;
            case "1":
                holder.item_stop_del.setVisibility(View.GONE);
                // Status "1" splits on pay status: "0" gives the blue awaiting-payment label, and
                // any other value gives the paid label, e.g. confirm "1" with pay "2" shows "已支付".
                if (mList.get(position).getPayStatus().equals("0")) {
                    holder.tv_item_state.setText("已确认待付款");
                    holder.tv_item_state.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                } else {
                    holder.tv_item_state.setText("已支付");
                    holder.tv_item_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_4C97FF));
                }

                break;
            case "2":
                holder.item_stop_del.setVisibility(View.VISIBLE);
                holder.tv_item_state.setText("停诊");
                holder.tv_item_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                break;
        }
        //是否可编辑
        if (mIsEdit) {
            // In edit mode the row and the state area both toggle selection, and the state color
            // set above is overridden to grey. Status "2" rows still toggle their flag when tapped
            // even though the check is hidden; cancalStatus leaves them out.
            holder.item_stop_del.setOnClickListener(null);
            holder.llt_to_chare.setOnClickListener(new MyOnItemClickListener(position));
            /**编辑模式下状态文字统一置灰*/
            holder.tv_item_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

            holder.llt_state.setOnClickListener(new MyOnItemClickListener(position));
        } else {
            // A stopped row routes both areas to MyOnClickListener, which chooses the delete
            // dialog by view id.
            if (mList.get(position).getConfirmStatue().equals("2")) {//停诊
                holder.llt_state.setOnClickListener(new MyOnClickListener(position));

                /**删除 停诊的患者*/
                holder.llt_to_chare.setOnClickListener(new MyOnClickListener(position));


            } else {
                // For status "0" the state area opens the confirm dialog; for status "1"
                // MyOnClickListener matches no branch, so a tap does nothing.
                holder.llt_state.setOnClickListener(new MyOnClickListener(position));
                // Tapping a row that is not stopped builds a User from the bean, with user type
                // "1", and opens the chat screen for that patient.
                holder.llt_to_chare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = new User();
                        user.setPatientId((long) mList.get(position).getPatientId());
                        user.setPatientName((mList.get(position).getPatientName()));
                        user.setPatientIconUrl(mList.get(position).getPatientIconUrl());
                        user.setPatientSex((mList.get(position).getPatientSex()));
                        user.setUserType("1");
                        EaseUtiles.getInstance().toChatActivity(user, mContext);
                    }
                });
            }
        }


    }

    private void showGui(TextView tv) {
        boolean gui = PreferenceUtils.getInstance().getPreferences("appointmentgui", true);
        if (gui) {
            PreferenceUtils.getInstance().setPreferences("appointmentgui", false);
            NewbieGuide.with(mContext)
                    .setLabel("anchor")
                    .alwaysShow(true)
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(tv, HighLight.Shape.CIRCLE, 25)
                            .setLayoutRes(R.layout.view_appointment_gui)
                            .setEverywhereCancelable(false)
                            .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                @Override
                                public void onLayoutInflated(View view, Controller controller) {
                                    view.findViewById(R.id.tv_push_gui_ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            controller.remove();
                                        }
                                    });

                                }
                            }))
                    .show();
        }
    }

    /**
     * 勾选
     */
    private class MyOnItemClickListener implements View.OnClickListener {

        /**
         * The position captured at bind time indexes mList when the click happens.
         */
        private int mPosition;
        /**
         * Holds the flag's new value so it can be passed to onCheck.
         */
        private boolean mIsChecked;

        public MyOnItemClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Acts only in edit mode, although this listener is attached only in edit mode anyway.
            if (mIsEdit) {
                if (mList.get(mPosition).isFlag()) {
                    mList.get(mPosition).setFlag(false);
                    mIsChecked = false;
                } else {
                    mList.get(mPosition).setFlag(true);
                    mIsChecked = true;
                }
                if (mListener != null) {
                    // Sends the scheduled ID, the pay status parsed to int (a non-numeric value
                    // throws NumberFormatException), 0 as old_position, which the parent replaces
                    // with the group position, the row position and the new checked state.
                    mListener.onCheck(String.valueOf(mList.get(mPosition).getScheduledID()), Integer.parseInt((mList.get(mPosition).getPayStatus())), 0, mPosition, mIsChecked);
                }

                // Any non-null payload object makes the payload list non-empty and takes the
                // partial path of the three-argument onBindViewHolder.
                notifyItemChanged(mPosition, 1);     //刷新条目(传递1:说明第二个参数非空,否则为空)
            }
        }
    }

    /**
     * 非编辑模式下的点击：确认预约或删除停诊患者
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int mPosition;

        public MyOnClickListener(int position) {
            this.mPosition = position;

        }

        @Override
        public void onClick(View v) {
            // One listener class serves both areas, so the clicked view's id decides the action.
            switch (v.getId()) {
                case R.id.llt_state:
                    //判断状态，根据状态变化
                    if (mList.get(mPosition).getConfirmStatue().equals("0")) {
                        IosDialog iosDialog = new IosDialog(mContext);
                        iosDialog.setTv_alert_message("确定预约");
                        iosDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(mContext, R.color.color_4C97FF));
                        iosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
                            @Override
                            public void onDialogClick(View view) {
                                if (appointmentListener != null) {
                                    appointmentListener.onClickOk(String.valueOf(mList.get(mPosition).getScheduledID()));

                                }
                            }
                        });
                        iosDialog.show();
                    } else if (mList.get(mPosition).getConfirmStatue().equals("2")) {
                        IosDialog iosDialog = new IosDialog(mContext);
                        iosDialog.setTv_alert_message("是否删除停诊患者名单");
                        iosDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(mContext, R.color.color_4C97FF));
                        iosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
                            @Override
                            public void onDialogClick(View view) {
                                if (delectAppointmentListener != null) {
                                    delectAppointmentListener.delect(String.valueOf(mList.get(mPosition).getScheduledID()));

                                }
                            }
                        });
                        iosDialog.show();
                    }
                    break;
                // llt_to_chare gets this listener only for status "2" rows outside edit mode, so
                // this branch always means delete.
                case R.id.llt_to_chare:
                    IosDialog iosDialog = new IosDialog(mContext);
                    iosDialog.setTv_alert_message("是否删除停诊患者名单");
                    iosDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(mContext, R.color.color_4C97FF));
                    iosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(View view) {
                            if (delectAppointmentListener != null) {
                                delectAppointmentListener.delect(String.valueOf(mList.get(mPosition).getScheduledID()));

                            }
                        }
                    });
                    iosDialog.show();
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per patient in this group.
        return mList.size();
    }

    /**
     * Looks up the row's views once per inflated view, so rebinding does not search the view tree
     * again.
     */
    public class NewAppointmentCliadHolder extends RecyclerView.ViewHolder {
        RoundedImageView img_item_avalav;
        TextView tv_item_name;
        TextView tv_item_phone;
        TextView tv_item_state;
        ImageView item_stop_del;
        LinearLayout llt_state, llt_to_chare;
        TextView item_check;

        public NewAppointmentCliadHolder(View itemView) {
            super(itemView);
            img_item_avalav = itemView.findViewById(R.id.img_item_avalav);
            tv_item_name = itemView.findViewById(R.id.tv_item_name);
            tv_item_phone = itemView.findViewById(R.id.tv_item_phone);
            tv_item_state = itemView.findViewById(R.id.tv_item_state);
            item_stop_del = itemView.findViewById(R.id.item_stop_del);
            item_check = itemView.findViewById(R.id.item_check);
            llt_state = itemView.findViewById(R.id.llt_state);
            llt_to_chare = itemView.findViewById(R.id.llt_to_chare);

        }
    }

    /**
     * 取出选中的返回
     */
    public List<SchedulePatientsBean> cancalStatus() {
        // Collects flagged beans whose ID string is non-empty and whose status is not "2"; e.g.
        // flags true for status "1", true for status "2" and false for status "0" return only the
        // first bean.
        List<SchedulePatientsBean> mChekPatData = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            boolean flag = mList.get(i).isFlag();
            SchedulePatientsBean dataBean = mList.get(i);
            String scheduledID = String.valueOf(dataBean.getScheduledID());
            if (flag && !TextUtils.isEmpty(scheduledID) && !"2".equals(dataBean.getConfirmStatue())) {
                mChekPatData.add(dataBean);
            }
        }
        return mChekPatData;
    }

    /**
     * 选择点击item的监听
     */
    public void setOnCheckListener(OnCheckListener listener) {
        // Each listener may stay null; every call site checks for null before calling it.
        mListener = listener;
    }

    public void setOnClickAppointmentListener(OnClickAppointmentListener listener) {
        appointmentListener = listener;
    }

    public void setOnDelectAppointmentListener(OnDelectAppointmentListener listener) {
        delectAppointmentListener = listener;
    }
}
