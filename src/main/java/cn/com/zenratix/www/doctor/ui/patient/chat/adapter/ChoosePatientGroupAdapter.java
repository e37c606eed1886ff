/*
 * Drives an expandable list where each group row shows a patient group's name with its member
 * count, a selection box and an expand arrow, and each child row shows one patient's name, sex
 * icon, optional secondary name and round avatar. Tapping the box or the group row flips that
 * group's isSelect flag in the shared groupData and redraws the list. Tapping the arrow only
 * forwards the position to the registered IsSelectAllPatient through expandGroup. The arrow image
 * follows bean.isOpen, which this adapter reads but never writes. getSelectGroupId later turns the
 * selected flags into a comma-joined id string.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.IsSelectAllPatient;
import cn.com.zenratix.www.doctor.ui.base.BaseExpandableAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.GroupItem;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.List;

public class ChoosePatientGroupAdapter extends BaseExpandableAdapter<GroupItem, PatientUser> {
    private final int GROUP_NAME_MAX_LENGTH = 10;//分组名称最大长度

    private final int CHILD_NAME_MAX_LENGTH = 15;//患者名称最大长度
    /**
     * Receives arrow taps; it may be null, so every use checks it first.
     */
    private IsSelectAllPatient allPatient;

    @Override
    public void destory() {
        // The callback is dropped after the base cleanup so the adapter stops holding the
        // listener.
        super.destory();
        allPatient = null;
    }

    public ChoosePatientGroupAdapter(Context context) {
        super(context);
    }


    @Override
    protected List<PatientUser> getChildItems(int groupPosition) {
        // A null group yields a null child list instead of throwing.
        GroupItem group = groupData.get(groupPosition);
        return group == null ? null : group.getUserList();
    }


    @Override
    protected void bindGroupData(int groupPosition, int row, BaseViewHolder vh, GroupItem bean) {
        if (bean == null) return;

        final String groupName = bean.groupName;
        // The count reads getUserList().size(), so a group bound here needs a non-null user list;
        // a group "Family" with 3 users renders as "Family(3)", and the name is not shortened.
        String total = String.valueOf(bean.getUserList().size());
        StringBuilder sb = new StringBuilder();
        sb.append(groupName).append("(").append(total).append(")");


        vh.setText(R.id.tv_group_patient, sb.toString());

        boolean select = bean.isSelect;

        // The box is drawn through the view's selected state rather than a checked state,
        // mirroring isSelect.
        vh.getTextView(R.id.cb_group_patient).setSelected(select);

        vh.setClickListener(R.id.cb_group_patient, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box and the whole row share the same toggle, and both listeners are set
                // again on every bind so they hold the current groupPosition.
                chooseGroupSingle(groupPosition);

            }
        });

        vh.setClickListener(R.id.ll_group_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseGroupSingle(groupPosition);
            }
        });

        ImageView iv = vh.getImageView(R.id.img_item_state);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回调接口 展开分组
                if (null != allPatient) {
                    allPatient.expandGroup(groupPosition);
                }
            }
        });

        // Only the arrow's icon reflects isOpen here; changing the flag is left to whoever handles
        // expandGroup.
        if (bean.isOpen) {
            iv.setImageResource(R.drawable.icon_right_convert_top);
        } else {
            iv.setImageResource(R.drawable.icon_right_convert_bottom);
        }
    }

    @Override
    protected void bindChildData(int groupPosition, int i, int childPosition, BaseViewHolder holder, PatientUser bean) {

        if (bean == null) return;

        final String userName = bean.userName;
        // The name is cut to CHILD_NAME_MAX_LENGTH (15) through CommonTools.maxLength before
        // display.
        holder.setText(R.id.tv_patient_name, CommonTools.getInstance().maxLength(userName, CHILD_NAME_MAX_LENGTH));

        LogUtil.d(tag, "userName : " + userName);

        String sex = bean.userSex;

        ImageView iv = holder.getImageView(R.id.iv_patient_sex);
        // Sex "1" shows the male icon and "2" the female icon; any other value, including null,
        // hides the icon with INVISIBLE so the row keeps its layout space.
        if ("1".equals(sex)) {
            iv.setImageResource(R.drawable.tab_man);
            iv.setVisibility(View.VISIBLE);
        } else if ("2".equals(sex)) {
            iv.setImageResource(R.drawable.tab_wuman);
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
        LogUtil.d(tag, "sex : " + sex);

        String cgrowthName = bean.getCgrowthName();

        View iv_patient_sex1 = holder.getView(R.id.iv_patient_sex1);
        TextView tv_second_name = holder.getTextView(R.id.tv_second_name);
        // The marker view and the secondary name appear or disappear together; GONE removes both
        // from the layout when the name is null or empty.
        if (!TextUtils.isEmpty(cgrowthName)) {
            tv_second_name.setText(cgrowthName);
            iv_patient_sex1.setVisibility(View.VISIBLE);
            tv_second_name.setVisibility(View.VISIBLE);
        } else {
            iv_patient_sex1.setVisibility(View.GONE);
            tv_second_name.setVisibility(View.GONE);
        }

        String imgUrl = bean.userPhotoUrl;
        ImageView ivHead = holder.getImageView(R.id.iv_patientand_item_headPic);
        // The avatar is loaded rounded, with head_default passed as the drawable for this image.
        ImageLoaderManager.getInstance().loadRound(mContext, imgUrl, ivHead, R.drawable.head_default);

        LogUtil.d(tag, "imgUrl : " + imgUrl);

    }


    //选择分组
    private void chooseGroupSingle(int groupPosition) {
        // Only the entry at groupPosition is flipped and the rest keep their state, so several
        // groups can be selected at once; a position outside the list matches nothing and only
        // triggers the refresh.
        int size = groupData.size();
        for (int i = 0; i < size; i++) {
            GroupItem groupItem = groupData.get(i);
            if (groupItem != null && i == groupPosition) {
                boolean isSelect = groupItem.isSelect;
                // XOR with true inverts the flag.
                groupItem.isSelect = isSelect ^ true;
                break;
            }
        }

        // A full refresh redraws the box of the changed group.
        notifyDataSetChanged();
    }


    /**
     * Groups with ids 5, 7 and 9 where only 5 and 9 are selected produce "5,9"; with nothing
     * selected the result is an empty string.
     */
    public String getSelectGroupId() {
        StringBuilder groupId = new StringBuilder();

        for (int i = 0; i < groupData.size(); i++) {
            GroupItem groupItem = groupData.get(i);
            // Unlike the toggle loop, this assumes no entry of groupData is null.
            if (groupItem.isSelect) {
                groupId.append(groupItem.groupID).append(",");
            }
        }

        if (groupId.length() > 0) {
            // Removes the comma left after the last id.
            groupId.deleteCharAt(groupId.length() - 1);
        }

        return groupId.toString();
    }

    //如果新增了分组 就选上
    public void chooseNewGroup() {
        // Toggles the last group, so a group that was already selected becomes unselected; on an
        // empty list the index is -1 and nothing is toggled.
        chooseGroupSingle(groupData.size() - 1);
    }

    @Override
    protected int getChildViewId(int groupPosition) {
        return R.layout.choose_patient_group_child_item;
    }

    @Override
    protected int getGroupViewId(int groupPosition) {
        return R.layout.choose_patient_group_group_item;
    }

    public void setAllPatient(IsSelectAllPatient allPatient) {
        this.allPatient = allPatient;
    }
}
