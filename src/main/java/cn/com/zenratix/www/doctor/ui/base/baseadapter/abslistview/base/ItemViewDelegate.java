package cn.com.zenratix.www.doctor.ui.base.baseadapter.abslistview.base;

import cn.com.zenratix.www.doctor.ui.base.baseadapter.abslistview.ViewHolder;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, which items it takes and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
