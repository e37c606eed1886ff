/*
 * Base for ListView adapters that keeps rows in a List and leaves layout choice and binding to
 * subclasses. getView inflates a layout once per recycled view, wraps it in a BaseViewHolder
 * stored as the view's tag, and calls bindData on every call. The add, set and refresh methods
 * change the list and then call notifyDataSetChanged so the view redraws.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:listview adapter基类
 */
public abstract class ListViewBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    /**
     * The subclass's simple class name, for use as a label.
     */
    protected final String tag;

    public ListViewBaseAdapter(Context context) {
        super();
        this.context = context;
        this.list = new ArrayList<T>();
        this.tag = getClass().getSimpleName();
    }

    public ListViewBaseAdapter(Context context, List<T> list) {
        super();
        this.context = context;
        this.list = list;
        this.tag = getClass().getSimpleName();
    }

    /**
     * After this runs, list and context are null and getCount reports 0.
     */
    public void destory() {
        if (list != null) {
            list.clear();
            list = null;
        }
        context = null;
    }

    /**
     * 设置新datalist
     *
     * @param list
     */
    public void setList(List<T> list) {
        // The caller's list is kept as is, not copied, so later changes to it show after the next
        // notify.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 添加一条数据
     * @param item
     */
    public void addItem(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void addList(List<T> array) {
        list.addAll(array);
        notifyDataSetChanged();
    }

    /**
     * 添加item
     *
     * @param position
     * @param item
     */
    public void addItem(int position, T item) {
        list.add(position, item);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * 刷新单条
     */
    public void refreshItem() {

    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end gives null rather than an exception.
        if (list == null || list.isEmpty() || list.size() <= position) {
            return null;
        }
        return list.get(position);
    }

    protected abstract int getItemViewId(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        BaseViewHolder baseViewHolder;
        if (convertView == null) {
            // getItemViewId receives the view type, not the row position. Without an override of
            // getItemViewType every row has type 0.
            int layoutID = getItemViewId(type);

            // A return value of 0 means the subclass gave no layout, so inflation stops here.
            if (layoutID == 0) {
                throw new IllegalStateException("请为List或Grid条目适配布局！");
            }

            convertView = LayoutInflater.from(context).inflate(layoutID, null);

            changeViewParams(convertView, type);

            baseViewHolder = new BaseViewHolder(convertView, context);
            // The holder is stored on the view so a recycled convertView can reuse it without
            // another inflation.
            convertView.setTag(baseViewHolder);
        } else {
            baseViewHolder = (BaseViewHolder) convertView.getTag();
        }

        bindData(position, type, baseViewHolder, list.get(position));

        return convertView;
    }

    protected void changeViewParams(View view, int type) {
    }

    protected abstract void bindData(int position, int type, BaseViewHolder baseViewHolder, T item);

    public void clearList() {
            list.clear();
        notifyDataSetChanged();
    }

    public void loadMore(List<T> loadMoreList) {
        addList(loadMoreList);
    }

    public void refresh(List<T> list) {
        // A null or empty argument is ignored and the current rows stay.
        if (list != null && list.size() > 0) {
            if (this.list == null) {
                this.list = new ArrayList<T>();
            }
            if (this.list.size() > 0){
                // If the caller passes the adapter's own list, clearing would also empty the
                // source. For example, with 3 rows a copy of all 3 is taken, the list is cleared,
                // and the 3 are added back.
                if (this.list == list) {
                    list = new ArrayList<T>(list);
                }
                this.list.clear();
            }
            addList(list);
        }
    }

}
