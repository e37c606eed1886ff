/*
 * Pull-to-refresh list laid out as a grid: it supplies BaseRefresh with its RecyclerView, which
 * BaseRefresh adds as its first child during construction.
 */
package cn.com.zenratix.www.doctor.view.refresh_recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutRefresh extends BaseRefresh {

    public GridLayoutRefresh(Context context) {
        super(context);
    }

    public GridLayoutRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLayoutRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RecyclerView getRecyclerView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        // Four columns per row, with a divider drawn below each item.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        return recyclerView;
    }
}
