/*
 * Generic base for an Android expandable list adapter. Groups of type T sit in an in-memory list,
 * and children of type M are fetched per group from the subclass. getGroupView and getChildView
 * inflate the subclass's layout for a view type on first use and store a BaseViewHolder in the
 * view's tag. They reuse that holder on recycled views and pass it, with the matching item, to the
 * subclass bind methods. setGroupData, addGroupList and clearAll change the group list and then
 * call notifyDataSetChanged so the list redraws.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the group item type and M the child item type; subclasses supply layouts, child lists and
 * binding.
 */
public abstract class BaseExpandableAdapter<T, M> extends BaseExpandableListAdapter {

    protected final String tag = getClass().getSimpleName();

    protected Context mContext;

    /**
     * Backing list for groups. The constructors and setGroupData never store null here.
     * setGroupData keeps the caller's list itself, so later outside changes to that list show
     * after the next notify.
     */
    protected List<T> groupData;

    public BaseExpandableAdapter(Context context) {
        this.mContext = context;
        groupData = new ArrayList<>();
    }

    /**
     * A null list is replaced with an empty one, so addGroupList and clearAll can call list
     * methods on groupData directly.
     */
    public BaseExpandableAdapter(Context context, List<T> groupData) {
        this.mContext = context;
        if (groupData == null) {
            this.groupData = new ArrayList<T>();
        } else {
            this.groupData = groupData;
        }
    }

    /**
     * 布局或样式 -- 组
     *
     * @param groupType
     * @return
     */
    protected abstract int getGroupViewId(int groupType);

    /**
     * 布局或样式 -- 子条目
     *
     * @param childType
     * @return
     */
    protected abstract int getChildViewId(int childType);

    /**
     * 组数据绑定
     *
     * @param groupPosition
     * @param groupType
     * @param groupHolder
     * @param item
     */
    protected abstract void bindGroupData(int groupPosition, int groupType, BaseViewHolder groupHolder, T item);

    /**
     * 子条目数据绑定
     *
     * @param groupPosition
     * @param childPosition
     * @param childType
     * @param childHolder
     * @param item
     */
    protected abstract void bindChildData(int groupPosition, int childPosition, int childType, BaseViewHolder childHolder, M item);

    /**
     * 子条目集合
     *
     * @param groupPosition
     * @return
     */
    protected abstract List<M> getChildItems(int groupPosition);

    @Override
    public int getGroupCount() {
        LogUtil.d(tag, "groupData : " + groupData.size());
        return groupData == null ? 0 : groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is recomputed from getChildItems on every call; a null list counts as
        // zero children.
        List<M> childItems = getChildItems(groupPosition);
        LogUtil.d(tag, "size : " + (childItems == null ? 0 : childItems.size()));
        return childItems == null ? 0 : childItems.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData == null ? null : groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<M> childItems = getChildItems(groupPosition);
        return childItems == null ? null : childItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the position offset by 10000, e.g. child 3 of any group gets id 10003.
        // They repeat across groups and follow position only, which fits hasStableIds returning
        // false.
        return childPosition + 10000;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Delegates to the framework default, which reports a single group type 0 unless a
        // subclass overrides this together with the type count.
        return super.getGroupType(groupPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BaseViewHolder holder = null;
        final int groupType = getGroupType(groupPosition);
        // A recycled convertView already carries its holder in the tag, so inflation and holder
        // creation happen only for fresh views. A zero layout id from the subclass is rejected
        // with an IllegalStateException.
        if (convertView == null) {
            int layoutId = getGroupViewId(groupType);
            if (layoutId == 0) {
                throw new IllegalStateException("请设置组条目布局");
            }
            // Inflated with a null parent, so the root's XML layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
            holder = new BaseViewHolder(convertView, mContext);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        final T item = groupData != null ? groupData.get(groupPosition) : null;
        // Binding runs on every call, fresh or recycled, so bindGroupData must set every view
        // state it relies on.
        bindGroupData(groupPosition, groupType, holder, item);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BaseViewHolder holder = null;
        final int childType = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            int layoutId = getChildViewId(childType);
            if (layoutId == 0) {
                throw new IllegalStateException("请设置子条目布局");
            }
            convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
            holder = new BaseViewHolder(convertView, mContext);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }

        // The child list is fetched again for binding, so getChildItems should return the same
        // data that getChildrenCount saw for this group.
        List<M> childItems = getChildItems(groupPosition);
        LogUtil.d(tag, "childItems : " + (childItems == null ? 0 : childItems.size()));

        final M item = childItems != null ? childItems.get(childPosition) : null;
        bindChildData(groupPosition, childPosition, childType, holder, item);
        return convertView;
    }

    /**
     * A null argument is ignored and leaves the current groups in place; otherwise the given list
     * becomes the backing list.
     */
    public void setGroupData(List<T> data) {
        if (data == null) {
            return;
        }
        this.groupData = data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current backing list, which must accept addAll. Null or empty input returns
     * without a redraw.
     */
    public void addGroupList(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        groupData.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * getGroupView and getChildView need mContext to inflate new views, so call this only once the
     * adapter is no longer shown.
     */
    public void destory() {
        mContext = null;
    }

    public void clearAll() {
        groupData.clear();
        this.notifyDataSetChanged();
    }
}
