/*
 * Feeds a RecyclerView grid of patient group members. Real PatientUser entries sit ahead of
 * trailing null placeholders, which render as an add cell, a delete cell and a footer holding the
 * group name and a "more" link. The mode string passed to the constructor decides the
 * placeholders: "2" keeps only the footer, and any other value keeps all three. getItemViewType,
 * bindData and getNum all count positions from the end of mData under that rule. Clicks flow out
 * to OnPatientMsgItemClickListener, DeleteMember and two activities started for result, and the
 * shared isEdit flag toggles the per-member delete icons.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.DeleteMember;
import cn.com.zenratix.www.doctor.listener.OnPatientMsgItemClickListener;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.DeleteGroupPatientActivity;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.EditGroupNameActivity;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything here assumes the null placeholders stay at the end of mData, so any change to mData
 * must keep them last or every position check shifts.
 */
public class GroupMemberAdapter extends BaseRecyclerAdapter<PatientUser> {

    /**
     * Left and right padding for every non-footer cell, scaled from the cell width in the
     * three-argument constructor.
     */
    int itemPadding;
    /**
     * View type ids returned by getItemViewType and mapped to layouts in getItemLayoutId; they
     * only need to be distinct.
     */
    private final int ADD_MEMBER = 1;
    private final int DELETE_MEMBER = 2;
    private final int MEMBER = 3;
    private final int FOOTER = 4;
    /**
     * Cell size for add, delete and member cells; each bind copies its width and height into a new
     * RecyclerView.LayoutParams rather than reusing this instance.
     */
    RecyclerView.LayoutParams layoutParams;
    /**
     * Square size applied to the avatar or button area inside a cell.
     */
    LinearLayout.LayoutParams layoutParams_hear;
    /**
     * Full cell width by a short height, applied to the label under each cell.
     */
    LinearLayout.LayoutParams layoutParams_tv;
    /**
     * When true, member cells show their delete icon; the add cell and the "more" link switch it
     * back off before acting.
     */
    private boolean isEdit = false;
    private OnPatientMsgItemClickListener mItemClick;

    private String mGroupId;
    private DeleteMember dm;
    /**
     * Footer name view captured when the footer is bound; it stays null until then, so
     * setGroupNameText only touches the screen after the footer has been shown.
     */
    private TextView et_input_group_name;
    private Activity mActivity;
    private String mName;
    /**
     * Mode string: "2" drops the add and delete cells, and "1" or "2" both make the group name
     * read-only.
     */
    private String mIsEditAndDelete;


    /**
     * Releases the delete listener after the base cleanup so no callback fires after teardown.
     */
    @Override
    public void destroy() {
        super.destroy();
        dm = null;
    }

    /**
     * Leaves the mode null, which setAddDelete treats as not "2", so three placeholders are
     * appended; the cell sizes are not computed here.
     */
    public GroupMemberAdapter(Context context) {
        super(context);
        setAddDelete();
    }

    public GroupMemberAdapter(Activity activity, List<PatientUser> data, String isEditAndDelete) {
        super(activity, data);
        this.mActivity = activity;
        this.mIsEditAndDelete = isEditAndDelete;
        // Five cells per row; a 1080-pixel-wide screen gives width 216.
        int width = DisplayUtil.getInstance().getScreenWidthctx(activity) / 5;

        // Height keeps a 55:65 aspect, so 216 gives 216*65/55 = 255 after integer division.
        int height = width * 65 / 55;

        LogUtil.e("GroupMemberAdapter", "width=====>" + width);
        LogUtil.e("GroupMemberAdapter", "height=====>" + height);
        // With width 216 the padding is 19, the avatar 172 and the label height 58, all truncated
        // by integer division.
        itemPadding = width * 5 / 55;
        int heard_width = width * 44 / 55;
        int tv_height = width * 15 / 55;
        layoutParams = new RecyclerView.LayoutParams(width, height);
        layoutParams_hear = new LinearLayout.LayoutParams(heard_width, heard_width);
        layoutParams_tv = new LinearLayout.LayoutParams(width, tv_height);
        // Must run after mIsEditAndDelete is assigned, because setAddDelete reads it to pick the
        // placeholder count.
        setAddDelete();
    }

    /**
     * Appends placeholders without checking for existing ones, so it runs once per fresh list:
     * from a constructor or right after setmData2 clears.
     */
    private void setAddDelete() {
        if (!"2".equals(mIsEditAndDelete)) {
            mData.add(null);
            mData.add(null);
        }
        mData.add(null);
    }

    /**
     * Reads mIsEditAndDelete directly, so the mode must be non-null by the time the list is laid
     * out.
     */
    @Override
    public int getItemViewType(int position) {
        if (!mIsEditAndDelete.equals("2")) {
            // With members present, e.g. size 5: positions 0 and 1 are members, 2 is add, 3 is
            // delete, 4 is the footer.
            if (mData.size() > 3) {
                int size = mData.size();
                int delete = size - 2;
                int foot = size - 1;
                if (position == size - 3) {
                    return ADD_MEMBER;
                } else if (position == delete) {
                    return DELETE_MEMBER;
                } else if (position == foot) {
                    return FOOTER;
                } else {
                    return MEMBER;
                }
            } else {
                // Size 3 means no members, and positions 0 to 2 are the same as size-3 to size-1,
                // so this agrees with the branch above.
                if (position == 0) {
                    return ADD_MEMBER;

                } else if (position == 1) {
                    return DELETE_MEMBER;
                } else if (position == 2) {
                    return FOOTER;
                } else {
                    return MEMBER;
                }
            }
        } else {
            // In mode "2" only the last entry is a placeholder; a list holding just that one entry
            // shows the footer alone.
            if (mData.size() > 1) {
                if (position == mData.size() - 1) {
                    return FOOTER;
                } else {
                    return MEMBER;
                }
            } else {
                return FOOTER;
            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        switch (viewType) {
            case ADD_MEMBER:
                return R.layout.add_group_member;
            case DELETE_MEMBER:
                return R.layout.delete_group_member;
            case MEMBER:
                return R.layout.group_member;
            case FOOTER:
                return R.layout.edit_group_foor;

        }
        return R.layout.group_member;
    }

    /**
     * Needed before binding, because bindData and the click handlers call mGroupId.equals without
     * a null check.
     */
    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.mName = groupName;
    }

    /**
     * Refreshes the footer text for a name changed after binding, using the same truncation and
     * focus rules as bindData.
     */
    public void setGroupNameText(String groupName) {
        this.mName = groupName;
        if (et_input_group_name != null) {
            if (!TextUtils.isEmpty(mName)) {
                // Truncation is stored back into mName, so later edit requests carry at most 15
                // characters.
                if (mName.length() > 15) {
                    mName = mName.substring(0, 15);
                }
                et_input_group_name.setText(mName);
            } else {
                et_input_group_name.setText("");
            }
            // The "空" group id and modes "1" or "2" lock the field; it is never made focusable
            // again here.
            if (mGroupId.equals("空") || mIsEditAndDelete.equals("1") || mIsEditAndDelete.equals("2")) {
                et_input_group_name.setFocusable(false);
                et_input_group_name.setFocusableInTouchMode(false);
            }
        }
    }

    public boolean isBottomView(int poistion) {
        // True only for the footer, which is always the last entry in either mode.
        return mData.size() - 1 == poistion;
    }

    @Override
    public void bindData(final BaseRecyclerViewHolder holder, int position, final PatientUser item) {
        if (!mIsEditAndDelete.equals("2")) {
            if (position == mData.size() - 3) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(layoutParams.width, layoutParams.height));
                holder.itemView.setPadding(itemPadding, 0, itemPadding, 0);
                View view = holder.getView(R.id.ll_add_member);
                view.setLayoutParams(layoutParams_hear);

                // Leaves edit mode first, so delete icons are hidden before the add flow starts.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isEdit) {
                            isEdit = false;
                            notifyDataSetChanged();
                        }
                        if (mItemClick != null) {
                            mItemClick.onStartAddPatient();
                        }
                    }
                });
                TextView textView = holder.getTextView(R.id.tv_member);
                textView.setLayoutParams(layoutParams_tv);
            } else if (position == mData.size() - 2) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(layoutParams.width, layoutParams.height));
                holder.itemView.setPadding(itemPadding, 0, itemPadding, 0);
                View view = holder.getView(R.id.ll_delete_member);
                view.setLayoutParams(layoutParams_hear);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For the "空" group id, deletion happens in place by toggling the delete
                        // icons instead of opening a screen.
                        if (mGroupId.equals("空")) {
                            isEdit = !isEdit;
                            notifyDataSetChanged();
                        } else {
                            // More than three entries means at least one member besides the
                            // placeholders.
                            if (mData.size() > 3) {
                                Bundle bundle = new Bundle();
                                // Sends the whole list including its null placeholders; the cast
                                // only succeeds if the list's runtime class is Serializable.
                                bundle.putSerializable("patient_list", (Serializable) mData);
                                bundle.putString("groupName", mName);
                                bundle.putString("groupID", mGroupId);
                                // The caller's result handling tells this request apart by code
                                // 7652; the name editor uses 7653.
                                CommonTools.getInstance().startActivityForResult(mActivity, DeleteGroupPatientActivity.class, bundle, 7652);
                            } else {
                                ToastUtils.getInstance().centreTextToastShort(mContext, "该分组暂无患者");
                            }
                        }

                    }
                });
                TextView textView = holder.getTextView(R.id.tv_member);
                textView.setLayoutParams(layoutParams_tv);
            } else if (position == mData.size() - 1) {
                // Kept so setGroupNameText can update the name after this bind.
                et_input_group_name = holder.getTextView(R.id.et_input_group_name);
                if (!mGroupId.equals("空")) {
                    // Mode not "2": 26 entries means 23 members plus three placeholders. For the
                    // "空" group id the link keeps its layout visibility.
                    holder.setVisibility(R.id.tv_more_priatent, mData.size() == 26 ? View.VISIBLE : View.GONE);
                }
                if (!TextUtils.isEmpty(mName)) {
                    if (mName.length() > 15) {
                        mName = mName.substring(0, 15);
                    }
                    et_input_group_name.setText(mName);
                } else {
                    et_input_group_name.setText("");
                }
                // Only a real group outside modes "1" and "2" opens the name editor; otherwise the
                // field is made non-focusable.
                if (!mGroupId.equals("空") && !mIsEditAndDelete.equals("1") && !mIsEditAndDelete.equals("2")) {
                    et_input_group_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("group_name", mName);
                            bundle.putString("groupId", mGroupId);
                            CommonTools.getInstance().startActivityForResult(mActivity, EditGroupNameActivity.class, bundle, 7653);
                        }
                    });
                } else {
                    et_input_group_name.setFocusable(false);
                    et_input_group_name.setFocusableInTouchMode(false);
                }
                // Leaves edit mode before asking the listener to show the full member list.
                holder.setClickListener(R.id.tv_more_priatent, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isEdit) {
                            isEdit = false;
                            notifyDataSetChanged();
                        }
                        if (mItemClick != null) {
                            mItemClick.startLookMorePatient();
                        }
                    }
                });

            } else {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(layoutParams.width, layoutParams.height));
                holder.itemView.setPadding(itemPadding, 0, itemPadding, 0);
                View view = holder.getView(R.id.header_layout);
                view.setLayoutParams(layoutParams_hear);
                // The item view's tag remembers the last loaded url, so a recycled holder
                // rebinding the same url skips reloading the image.
                final String url = item.userPhotoUrl;
                final ImageView imageView = holder.getImageView(R.id.iv_member);
                Object tag = holder.itemView.getTag();
                if (tag == null) {
                    holder.itemView.setTag(url);
                    ImageLoaderManager.getInstance().loadNoAnim(mContext, url, imageView, R.drawable.icon_patient_default);
                } else {
                    // The tag only ever holds a url set here; a null url leaves it null, so that
                    // avatar reloads on every bind.
                    if (!((String) tag).equals(url)) {
                        ImageLoaderManager.getInstance().loadNoAnim(mContext, url, imageView, R.drawable.icon_patient_default);
                        holder.itemView.setTag(url);
                    }
                }
                // Every rebind reapplies the edit state, which is why toggling isEdit is followed
                // by notifyDataSetChanged.
                holder.setVisibility(R.id.iv_delete, isEdit ? View.VISIBLE : View.GONE);
                holder.setClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Removing by the bound position, then rebinding everything, lets each
                        // remaining cell capture its new index. The listener receives the removed
                        // member's ids and its old position.
                        mData.remove(position);
                        notifyDataSetChanged();
                        if (dm != null) {
                            dm.delete(item.getUserId(), item.getUserType(), position);
                        }
                    }
                });
                TextView textView = holder.getTextView(R.id.tv_member);
                textView.setLayoutParams(layoutParams_tv);
                if (item != null) {
                    textView.setText(item.userName);
                }
                // Only a real group makes member cells clickable; the listener gets the position
                // in mData.
                if (!mGroupId.equals("空")) {
                    holder.setClickListener(R.id.rl_member, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mItemClick != null) {
                                mItemClick.onPatientItemClick(position);
                            }
                        }
                    });
                }
            }
        } else {
            // Mode "2": the footer is the single placeholder, so 26 entries here means 25 members.
            if (position == mData.size() - 1) {
                et_input_group_name = holder.getTextView(R.id.et_input_group_name);
                if (!mGroupId.equals("空")) {
                    holder.setVisibility(R.id.tv_more_priatent, mData.size() == 26 ? View.VISIBLE : View.GONE);
                }
                if (!TextUtils.isEmpty(mName)) {
                    if (mName.length() > 15) {
                        mName = mName.substring(0, 15);
                    }
                    et_input_group_name.setText(mName);
                } else {
                    et_input_group_name.setText("");
                }
                if (!mGroupId.equals("空") && !mIsEditAndDelete.equals("1") && !mIsEditAndDelete.equals("2")) {
                    et_input_group_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("group_name", mName);
                            bundle.putString("groupId", mGroupId);
                            CommonTools.getInstance().startActivityForResult(mActivity, EditGroupNameActivity.class, bundle, 7653);
                        }
                    });
                } else {
                    et_input_group_name.setFocusable(false);
                    et_input_group_name.setFocusableInTouchMode(false);
                }
                holder.setClickListener(R.id.tv_more_priatent, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isEdit) {
                            isEdit = false;
                            notifyDataSetChanged();
                        }
                        if (mItemClick != null) {
                            mItemClick.startLookMorePatient();
                        }
                    }
                });

            } else {
                // Member cell for mode "2", bound exactly as in the branch above: cached avatar,
                // delete icon driven by isEdit, click only for a real group.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(layoutParams.width, layoutParams.height));
                holder.itemView.setPadding(itemPadding, 0, itemPadding, 0);
                View view = holder.getView(R.id.header_layout);
                view.setLayoutParams(layoutParams_hear);
                final String url = item.userPhotoUrl;
                final ImageView imageView = holder.getImageView(R.id.iv_member);
                Object tag = holder.itemView.getTag();
                if (tag == null) {
                    holder.itemView.setTag(url);
                    ImageLoaderManager.getInstance().loadNoAnim(mContext, url, imageView, R.drawable.icon_patient_default);
                } else {
                    if (!((String) tag).equals(url)) {
                        ImageLoaderManager.getInstance().loadNoAnim(mContext, url, imageView, R.drawable.icon_patient_default);
                        holder.itemView.setTag(url);
                    }
                }
                holder.setVisibility(R.id.iv_delete, isEdit ? View.VISIBLE : View.GONE);
                holder.setClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mData.remove(position);
                        notifyDataSetChanged();
                        if (dm != null) {
                            dm.delete(item.getUserId(), item.getUserType(), position);
                        }
                    }
                });
                TextView textView = holder.getTextView(R.id.tv_member);
                textView.setLayoutParams(layoutParams_tv);
                if (item != null) {
                    textView.setText(item.userName);
                }
                if (!mGroupId.equals("空")) {
                    holder.setClickListener(R.id.rl_member, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mItemClick != null) {
                                mItemClick.onPatientItemClick(position);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Works in either mode, because getNum subtracts the placeholder count that matches the mode.
     */
    public String getPatientUserIds() {
        // No entries ahead of the placeholders means only placeholders remain, so no ids are returned.
        if (getNum() < 1) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Stops before the placeholders, which are null and have no userId. Members "a" and
        // "b" give "a,b" once the last comma is removed.
        for (int i = 0; i < getNum(); i++) {
            builder.append(mData.get(i).userId).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Counts the entries ahead of the trailing placeholders. This is also the index where
     * new members are inserted.
     */
    public int getNum() {
        // Mode "2" with size 4 gives 3 members; any other mode with size 5 gives 2.
        return mData.size() - ("2".equals(mIsEditAndDelete) ? 1 : 3);
    }

    /**
     * Inserts at getNum(), just before the placeholders, so they stay at the end. Starting from
     * three placeholders and adding two members gives size 5 with members at 0 and 1. A null or
     * empty list changes nothing and skips the refresh.
     */
    @Override
    public void setmData(List<PatientUser> data) {
        if (data != null && data.size() != 0) {
            mData.addAll(getNum(), data);
            notifyDataSetChanged();
        }
    }

    /**
     * The listener is told after each in-place removal; destroy clears it.
     */
    public void setOnDeleteMemberListener(DeleteMember dm) {
        this.dm = dm;
    }

    public void setOnPatientMsgItemClickListener(OnPatientMsgItemClickListener listener) {
        this.mItemClick = listener;
    }


    /**
     * Replaces all members, then re-appends the placeholders for the current mode. Unlike
     * setmData, a null or empty list leaves only the placeholders.
     */
    public void setmData2(List<PatientUser> data) {
        if (mData == null) {
            mData = new ArrayList<PatientUser>();
        }
        mData.clear();
        if (data != null && data.size() > 0) {
            mData.addAll(data);
        }
        setAddDelete();
        notifyDataSetChanged();
    }
}
