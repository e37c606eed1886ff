/*
 * RecyclerView that adds a top check, which PullToRefreshLayout uses to decide whether a downward
 * drag opens its header.
 */
package cn.com.zenratix.www.doctor.view.chatrecodeview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * PullToRefreshLayout 里的列表
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 已在顶部（再往下拉就是加载更早的记录）
     */
    public boolean isAtTop() {
        // canScrollVertically(-1) is false when no content lies above.
        return !canScrollVertically(-1);
    }
}
