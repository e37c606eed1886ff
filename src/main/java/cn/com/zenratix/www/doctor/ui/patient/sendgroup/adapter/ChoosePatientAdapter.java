/*
 * Backs an expandable patient picker in which both groups and their child patients carry a select
 * flag, and keeps group and child flags in step as the user taps. Taps on a child or group
 * checkbox change flags directly on the model objects held in groupData. They then recompute
 * whether everything is selected and how many distinct user ids are selected, report both through
 * the IsSelectAllPatient listener, and refresh all rows. Tapping a group row opens that group and
 * closes the others. The getter methods read the flags back to build the selection for sending,
 * either deduplicated by user id or kept per group.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.IsSelectAllPatient;
import cn.com.zenratix.www.doctor.ui.base.BaseExpandableAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseViewHolder;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientBean;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientListBean;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean.ChoosePatientBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePatientAdapter extends BaseExpandableAdapter<GroupPatientListBean, GroupPatientBean> {
    /**
     * Limits passed to maxLength, one for the group label and one for the patient name.
     */
    private final int GROUP_NAME_MAX_LENGTH = 10;
    private final int CHILD_NAME_MAX_LENGTH = 15;

    /**
     * Receives the select-all, count and expand callbacks; set by setIsAllPatient and cleared in
     * destory, and each path that calls it tests it for null first.
     */
    private IsSelectAllPatient allPatient;
    private final IosDialog iosDialog;

    @Override
    public void destory() {
        super.destory();
        // Once the listener is dropped, later taps still change flags but skip the callbacks,
        // because isAllSelect and the open/close listener test it for null.
        allPatient = null;
    }

    public ChoosePatientAdapter(Context mContext) {
        super(mContext);
        // The dialog is configured once per adapter: its left button is hidden, its countermand
        // text is set to 我知道了, and any click on it dismisses it.
        iosDialog = new IosDialog(mContext);
        iosDialog.hideLeft();
        iosDialog.setTv_sureback_popwindow_countermand("我知道了");
        iosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                iosDialog.dismiss();
            }
        });

    }

    @Override
    protected List<GroupPatientBean> getChildItems(int groupPosition) {
        // A null group yields a null child list rather than an empty one.
        GroupPatientListBean item = groupData.get(groupPosition);
        return (item == null) ? null : item.getUserList();
    }

    @Override
    protected void bindGroupData(int position, int currentPosition, BaseViewHolder groupViewHolder, GroupPatientListBean groupData) {
        if (groupData == null) {
            return;
        }
        String groupName = groupData.getGroupName();
        String groupNum = groupData.getGroupNum();
        StringBuilder groupId = new StringBuilder();
        // The label reads name(count); for example, a group named Diet with count 12 becomes
        // Diet(12) before maxLength applies the limit of 10, and a null field is appended as the
        // text null.
        groupId.append(groupName).append("(").append(groupNum).append(")");
        groupViewHolder.setText(R.id.tv_group_patient, CommonTools.getInstance().maxLength(groupId.toString(), GROUP_NAME_MAX_LENGTH));
        boolean select = groupData.isSelect;
        CheckBox checkBox = groupViewHolder.getCheckBox(R.id.cb_group_patient);
        // The checkbox and arrow are set on every bind because rows are reused, and the arrow icon
        // follows isOpen.
        checkBox.setChecked(select);
        ImageView img_item_state = groupViewHolder.getImageView(R.id.img_item_state);
        if (groupData.isOpen) {
            img_item_state.setImageResource(R.drawable.icon_right_convert_top);
        } else {
            img_item_state.setImageResource(R.drawable.icon_right_convert_bottom);
        }

        // The listener captures the position of this bind, so it acts on whichever group held that
        // index when the row was bound.
        groupViewHolder.setClickListener(R.id.cb_group_patient, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGroup(position);
            }
        });

        groupViewHolder.setClickListener(R.id.ll_group_item, new OnItemOpenOrCloseListener(position));

    }

    /**
     * Accordion toggle: it closes every other group, flips the tapped one, and then asks the
     * listener to expand that position; nothing changes when no listener is set.
     */
    private class OnItemOpenOrCloseListener implements View.OnClickListener {
        private int mPosition;

        public OnItemOpenOrCloseListener(int mPosition) {
            this.mPosition = mPosition;
        }

        @Override
        public void onClick(View v) {
            if (allPatient != null) {
                // Example with three groups where group 1 is tapped while open: groups 0 and 2 end
                // closed and group 1 flips to closed, so the same tap both opens and closes a
                // group.
                for (int i = 0; i < getGroupCount(); i++) {
                    if (i != mPosition) {
                        groupData.get(i).setOpen(false);
                    } else {
                        if (groupData.get(mPosition).isOpen) {
                            groupData.get(mPosition).setOpen(false);
                        } else {
                            groupData.get(mPosition).setOpen(true);
                        }
                    }
                }
                allPatient.expandGroup(mPosition);
            }

        }
    }

    @Override
    protected void bindChildData(int groupIndex, int childPosition, int totalCount, BaseViewHolder holder, GroupPatientBean childData) {
        if (childData == null) {
            return;
        }
        // Concatenating with an empty string turns a null name into the text null instead of
        // failing.
        String userName = "" + childData.getUserName();
        holder.setText(R.id.tv_patient_name, CommonTools.getInstance().maxLength(userName, CHILD_NAME_MAX_LENGTH));

        LogUtil.d(tag, "userName : " + userName);

        String sex = "" + childData.getUserSex();
        ImageView iv_patient_sex = holder.getImageView(R.id.iv_patient_sex);
        // Sex codes: 1 shows tab_man, 2 shows tab_wuman, and anything else hides the icon with
        // INVISIBLE, so it still takes its space in the row.
        if ("1".equals(sex)) {
            iv_patient_sex.setImageResource(R.drawable.tab_man);
            iv_patient_sex.setVisibility(View.VISIBLE);
        } else if ("2".equals(sex)) {
            iv_patient_sex.setImageResource(R.drawable.tab_wuman);
            iv_patient_sex.setVisibility(View.VISIBLE);
        } else {
            iv_patient_sex.setVisibility(View.INVISIBLE);
        }
        /*第二姓名的设置*/
        String cgrowthName = childData.getCgrowthName();
        View iv_patient_sex1 = holder.getView(R.id.iv_patient_sex1);
        TextView tv_second_name = holder.getTextView(R.id.tv_second_name);
        // The second name and its companion view appear together and are removed with GONE when
        // the name is null or empty.
        if(!TextUtils.isEmpty(cgrowthName)){
            tv_second_name.setText(cgrowthName);
            iv_patient_sex1.setVisibility(View.VISIBLE);
            tv_second_name.setVisibility(View.VISIBLE);
        }else{
            iv_patient_sex1.setVisibility(View.GONE);
            tv_second_name.setVisibility(View.GONE);
        }
        LogUtil.d(tag, "sex : " + sex);
        // A null URL becomes the string null here, and icon_patient_default is passed to loadRound
        // as the fallback image.
        String userPhotoUrl = "" + childData.getUserPhotoUrl();
        ImageView iv_patientand_item_headPic = holder.getImageView(R.id.iv_patientand_item_headPic);
        ImageLoaderManager.getInstance().loadRound(mContext, userPhotoUrl, iv_patientand_item_headPic, R.drawable.icon_patient_default);
        LogUtil.d(tag, "imgUrl : " + userPhotoUrl);

        boolean select = childData.isSelect();
        CheckBox checkBox = holder.getCheckBox(R.id.cb_patient_child);
        checkBox.setChecked(select);

        // Both the checkbox and the whole row toggle the same child, using the indices captured at
        // bind time.
        holder.setClickListener(R.id.cb_patient_child, (view) -> selectChild(groupIndex, childPosition));
        holder.setClickListener(R.id.ll_patient_child, (view) -> selectChild(groupIndex, childPosition));
    }

    /**
     * Toggles one child and then updates the group flag. Deselecting always clears the group flag
     * and reports not-all. Selecting sets the group flag only when every child in the group is now
     * selected, then asks isSelectAll. Example: if child A is selected and B is not, tapping B
     * marks B, isSelectAllChild finds both selected, and the group flag becomes true.
     */
    private void selectChild(int position, int currentPosition) {
        GroupPatientListBean groupPatientListBean = groupData.get(position);
        if (groupPatientListBean == null) {
            return;
        }
        List<GroupPatientBean> userList = groupPatientListBean.getUserList();
        // currentPosition must be a valid index into this group's user list.
        GroupPatientBean groupPatientBean = userList.get(currentPosition);
        if (groupPatientBean == null) {
            return;
        }
        boolean select = groupPatientBean.isSelect();

        groupPatientBean.setSelect(!select);

        if (select) {
            //选中状态改为非选中
            groupPatientListBean.isSelect = false;
            isAllSelect(false, position);
            notifyDataSetChanged();
            return;
        }

        /**
         * 判断父类下的所有child是否都选中
         */
        boolean isSelectAllChild = isSelectAllChild(position);
        if (isSelectAllChild) {
            //如果全选中，则让父类全选中
            groupPatientListBean.isSelect = true;
        }
        boolean selectAll = isSelectAll();
        isAllSelect(selectAll, position);
        notifyDataSetChanged();
    }

    /**
     * 判断某个父类的所有child是否都选中了
     */
    private boolean isSelectAllChild(int position) {
        GroupPatientListBean groupPatientListBean = groupData.get(position);
        if (groupPatientListBean == null) {
            return false;
        }
        List<GroupPatientBean> userList = groupPatientListBean.getUserList();
        if (userList == null) {
            return false;
        }
        for (int i = 0; i < userList.size(); i++) {
            GroupPatientBean groupPatientBean = userList.get(i);
            if (groupPatientBean != null) {
                if (!groupPatientBean.isSelect) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Flips the group flag and copies the new value to every non-null child, so the group checkbox
     * selects or clears its whole list. With a null list, only the group flag changes, and no
     * callback or refresh follows. After selecting, the all-selected state is recomputed; after
     * clearing, it is reported as false without a scan.
     */
    private void selectGroup(int position) {
        GroupPatientListBean groupPatientListBean = groupData.get(position);
        if (groupPatientListBean == null) {
            return;
        }
        List<GroupPatientBean> userList = groupPatientListBean.getUserList();
        boolean select = groupPatientListBean.isSelect;
        groupPatientListBean.isSelect = !select;

        if (userList == null) {
            return;
        }
        if (userList.size() != 0) {
            for (int i = 0; i < userList.size(); i++) {
                GroupPatientBean groupPatientBean = userList.get(i);
                if (groupPatientBean != null) {
                    groupPatientBean.isSelect = !select;
                }
            }
        }

        if (groupPatientListBean.isSelect) {
            boolean tag = isSelectAll();
            isAllSelect(tag, position);
        } else {
            isAllSelect(false, position);
        }
        notifyDataSetChanged();
    }

    /**
     * A group whose flag is clear returns false, either from the child loop or from the check
     * after it. So the result is true only when every group flag is set, and also true for an
     * empty group list; child flags alone never make it true.
     */
    private boolean isSelectAll() {

        for (int i = 0; i < groupData.size(); i++) {
            GroupPatientListBean groupPatientListBean = groupData.get(i);
            if (!groupPatientListBean.isSelect) {
                List<GroupPatientBean> userList = groupPatientListBean.getUserList();
                for (int j = 0; j < userList.size(); j++) {
                    GroupPatientBean groupPatientBean = userList.get(j);
                    if (!groupPatientBean.isSelect) {
                        return false;
                    }
                }
            }

            if (!groupPatientListBean.isSelect) {
                return false;
            }
        }
        return true;
    }

    public void setIsAllPatient(IsSelectAllPatient ispatient) {
        allPatient = ispatient;
    }

    /**
     * Passes the all-selected flag, the distinct selected count from getChooseNum, and the group
     * position to the listener; setAll passes -1 as the position.
     */
    private void isAllSelect(boolean isAllPatient, int groupPosition) {
        if (allPatient != null) {
            int num = getChooseNum();
            allPatient.isAllPatient(isAllPatient, num, groupPosition);
        }
    }

    @Override
    protected int getChildViewId(int groupPosition) {
        return R.layout.choose_patient_child_item;
    }

    @Override
    protected int getGroupViewId(int groupPosition) {
        return R.layout.choose_patient_group_item;
    }

    /**
     * Counts distinct user ids among selected children, so a patient listed in two groups and
     * selected in both counts once; the map serves only as a set of keys.
     */
    private int getChooseNum() {
        int total = 0;
        Map<String, String> selectData = new HashMap<>();
        for (int i = 0; i < groupData.size(); i++) {
            List<GroupPatientBean> userList = groupData.get(i).getUserList();
            if (userList == null || userList.isEmpty()) {
                continue;
            }
            for (int j = 0, userLength = userList.size(); j < userLength; j++) {
                GroupPatientBean patientBean = userList.get(j);
                if (patientBean == null) {
                    continue;
                }
                String key = patientBean.getUserId();
                boolean isSelect = patientBean.isSelect;
                if (isSelect) {
                    if (!selectData.containsKey(key)) {
                        selectData.put(key, "");
                    }
                }
            }
        }
        total = selectData.size();
        return total;
    }

    public void selectAll() {
        setAll(true);
    }

    public void selectNone() {
        setAll(false);
    }

    /**
     * Sets every group flag and child flag to the same value; a group whose list is null keeps its
     * own flag, while a group with an empty list still gets the new value. It then reports with
     * group position -1 and refreshes.
     */
    private void setAll(boolean select) {
        for (int i = 0; i < groupData.size(); i++) {
            GroupPatientListBean groupPatientListBean = groupData.get(i);
            if (groupPatientListBean != null) {
                List<GroupPatientBean> userList = groupPatientListBean.getUserList();
                if (userList != null) {
                    groupPatientListBean.isSelect = select;
                    if (userList.size() == 0) {
                        continue;
                    }
                    for (int j = 0; j < userList.size(); j++) {
                        GroupPatientBean groupPatientBean = userList.get(j);
                        if (groupPatientBean != null) {
                            groupPatientBean.isSelect = select;
                        }
                    }
                }

            }
        }
        isAllSelect(select, -1);
        notifyDataSetChanged();
    }

    /**
     * 获取选中的患者ids
     */
    public ArrayList<GroupPatientBean> getSendGroupPatientIds() {
        ArrayList<GroupPatientBean> patientBeens = new ArrayList<>();
        Map<String, String> temp = new HashMap<>();
        for (int i = 0; i < groupData.size(); i++) {
            GroupPatientListBean groupPatientListBean = groupData.get(i);
            if (groupPatientListBean != null) {
                List<GroupPatientBean> userList = groupPatientListBean.getUserList();
                if (userList != null) {
                    for (int j = 0; j < userList.size(); j++) {
                        GroupPatientBean patientBean = userList.get(j);
                        if (patientBean != null) {
                            boolean isSelect = patientBean.isSelect;
                            if (isSelect) {
                                String key = patientBean.getUserId();
                                if (!temp.containsKey(key)) {
                                    patientBeens.add(patientBean);
                                    temp.put(patientBean.getUserId(), "");
                                }
                            }
                        }
                    }
                }
            }
        }
        return patientBeens;
    }

    /**
     * 获取选中的患者ids
     */
    public ArrayList<GroupPatientListBean> getSendGroupPatientIds2() {
        ArrayList<GroupPatientListBean> groupPatientList = new ArrayList<>();
        for (int i = 0; i < groupData.size(); i++) {
            GroupPatientListBean groupPatientListBean = groupData.get(i);
            if (groupPatientListBean != null) {
                List<GroupPatientBean> userList = groupPatientListBean.getUserList();
                if (userList != null) {
                    ArrayList<GroupPatientBean> patientList=new ArrayList<>();
                    for (int j = 0; j < userList.size(); j++) {
                        GroupPatientBean patientBean = userList.get(j);
                        if (patientBean != null) {
                            /*选中的*/
                            if (patientBean.isSelect) {
                                patientList.add(patientBean);
                            }
                        }
                    }
                    /*保存分组好的数据，保证分组字段不变*/
                    if(patientList.size()>0){
                        GroupPatientListBean bean=new GroupPatientListBean();
                        bean.setGroupID(groupPatientListBean.getGroupID());
                        bean.setGroupName(groupPatientListBean.getGroupName());
                        bean.setGroupNum(patientList.size()+"");
                        bean.setUserList(patientList);
                        groupPatientList.add(bean);
                    }
                }
            }
        }
        return groupPatientList;
    }


    /**
     * Joins selected user ids with commas and counts them without deduplicating: u1 selected in
     * group 0 plus u1 and u2 in group 1 give ids u1,u1,u2 and num 3, whereas getChooseNum reports
     * 2.
     */
    public ChoosePatientBean getPatientIds() {
        Map<String, String> temp = new HashMap<>();
        ChoosePatientBean choosePatientBean = new ChoosePatientBean();
        StringBuilder ids = new StringBuilder();
        int num = 0;
        for (int i = 0; i < groupData.size(); i++) {
            GroupPatientListBean groupPatientListBean = groupData.get(i);
            if (groupPatientListBean != null) {
                List<GroupPatientBean> userList = groupPatientListBean.getUserList();
                if (userList == null || userList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < userList.size(); j++) {
                    GroupPatientBean patientBean = userList.get(j);
                    if (patientBean != null) {
                        boolean isSelect = patientBean.isSelect;
                        if (isSelect) {
                            ids.append("" + patientBean.getUserId()).append(",");
                            num += 1;
                        }
                    }
                }
            }
        }
        // Removes the trailing comma; with nothing selected, ids stays empty and num stays 0.
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        choosePatientBean.ids = ids.toString();
        choosePatientBean.num = num;
        return choosePatientBean;
    }


    /**
     * Returns the adapter's own list, so changes made by the caller change what the adapter shows.
     */
    public List<GroupPatientListBean> getGroupData() {
        return groupData;
    }

    /**
     * 判断是否可以展示全选
     */
    public boolean showSelectAll() {
        for (int i = 0; i < groupData.size(); i++) {
            GroupPatientListBean groupPatientListBean = groupData.get(i);
            boolean isSelect = groupPatientListBean.isSelect;
            if (!isSelect)
                return false;
        }
        return true;
    }
}
