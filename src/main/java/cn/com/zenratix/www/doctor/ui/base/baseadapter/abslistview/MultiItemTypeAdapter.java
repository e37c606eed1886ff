/*
 * Backs a ListView with rows of several kinds. Each registered ItemViewDelegate claims items
 * through isForViewType. The first delegate to claim an item gives the row its view type, which is
 * the delegate's index in registration order, and that delegate also supplies the layout, inflated
 * or recycled through ViewHolder, and binds the item in convert. Delegates must be added before
 * the adapter is set, because ListView reads the view type count then.
 */
package cn.com.zenratix.www.doctor.ui.base.baseadapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.zenratix.www.doctor.ui.base.baseadapter.abslistview.base.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows are bound by the registered ItemViewDelegates.
 */
public class MultiItemTypeAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mDelegates.add(itemViewDelegate);
        return this;
    }

    /**
     * This is a linear scan where the first match wins: if delegates A and B both accept an item,
     * it always gets type 0. An item that no delegate claims throws IllegalArgumentException.
     */
    private int delegateIndex(T item, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added for item at position " + position);
    }

    @Override
    public int getViewTypeCount() {
        // The count is at least 1, because ListView rejects a view type count below one, even
        // before any delegate is added.
        return Math.max(1, mDelegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        return delegateIndex(mDatas.get(position), position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = mDatas.get(position);
        ItemViewDelegate<T> delegate = mDelegates.get(delegateIndex(item, position));
        // ListView only hands back a convertView of the same view type, so reusing it with this
        // delegate's layout matches what was inflated earlier.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, delegate.getItemViewLayoutId(), position);
        convert(viewHolder, item, position);
        return viewHolder.getConvertView();
    }

    protected void convert(ViewHolder viewHolder, T item, int position) {
        mDelegates.get(delegateIndex(item, position)).convert(viewHolder, item, position);
    }

    @Override
    public int getCount() {
        // A null list shows as empty, while getItem and getView still index mDatas directly.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
