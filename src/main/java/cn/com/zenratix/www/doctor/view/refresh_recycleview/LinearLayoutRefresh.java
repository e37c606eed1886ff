/*
 * Pull-to-refresh list whose RecyclerView is configured by CommonTools.setDefaultRecyclerView;
 * BaseRefresh calls this factory during construction and adds the result as its child.
 */
package cn.com.zenratix.www.doctor.view.refresh_recycleview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.utils.CommonTools;

/**
 * 基本下拉刷新,上滑加载更多, RecyclerView控件
 */
public class LinearLayoutRefresh extends BaseRefresh {

    public LinearLayoutRefresh(Context context) {
        super(context);
    }

    public LinearLayoutRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RecyclerView getRecyclerView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        // The cast requires the view to be created with an Activity context; any other Context
        // throws ClassCastException while the view is built.
        CommonTools.getInstance().setDefaultRecyclerView((Activity) context, recyclerView, true);
        return recyclerView;
    }
}
