/*
 * Lists patient groups, each showing its name and its member count, and hands the clicked group's
 * id, name, edit/delete flag and member list to an optional OnItemClickListener. The clicked row
 * is found by storing its position as a string tag on the row's root view and parsing it back when
 * the click happens. setmData replaces the whole list and redraws it.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.GroupItem;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：分组管理分组列表Adapter
 */
public class GroupManagerAdapter extends BaseRecyclerAdapter<GroupItem> {

    public interface OnItemClickListener {
        /**
         * Description: 分组条目点击事件
         *
         * @param groupId            分组Id
         * @param groupName          分组名称
         * @param isEditAndDelete    是否支持编辑跟删除
         * @param userList           分组中的患者列表
         */
        void onItemClick(String groupId, String groupName, String isEditAndDelete, ArrayList<PatientUser> userList);
    }

    /**
     * Only set by the two-argument constructor; when it is null, clicks on a row do nothing.
     */
    private OnItemClickListener onItemClickListener;


    public GroupManagerAdapter(Context context) {
        super(context);
    }

    public GroupManagerAdapter(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, GroupItem item) {
        String groupName = item.groupName;
        // The count shown is the size of the group's user list, displayed as "(3)" for three
        // members.
        String groupNum = String.valueOf(item.getUserList().size());

        View view = holder.getView(R.id.group_root);
        // The position is stored as a string tag and parsed back in onClick, so the lookup uses
        // the position from the latest bind of this root view.
        view.setTag("" + position);

        holder.setText(R.id.tv_group_manager_item, groupName);

        holder.setText(R.id.tv_group_manager_item_num, "(" + groupNum + ")");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = Integer.parseInt("" + v.getTag());

                    GroupItem groupItem = mData.get(pos);

                    onItemClickListener.onItemClick(groupItem.getGroupID(), groupItem.getGroupName(), groupItem.getIsEditAndDelete(), groupItem.getUserList());
                }
            }
        });
    }

    @Override
    public void setmData(List<GroupItem> datas) {
        // A null list is ignored and the current data is kept; any other list replaces mData and
        // the whole view is redrawn.
        if (datas == null) {
            return;
        }
        super.mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.group_manager_item;
    }

}
