/*
 * Adapter for a list where every row uses one layout. The constructor registers a single delegate
 * that accepts every item and passes binding to the subclass's convert.
 */
package cn.com.zenratix.www.doctor.ui.base.baseadapter.abslistview;

import android.content.Context;

import cn.com.zenratix.www.doctor.ui.base.baseadapter.abslistview.base.ItemViewDelegate;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    public List<T> getData() {
        return mDatas;
    }

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);

        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Matching every item makes this the only delegate used, so all rows share
                // layoutId.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // Forwards to the outer class, where subclasses put their binding code.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    @Override
    protected abstract void convert(ViewHolder holder, T t, int position);

}
