/*
 * Refresh layout built on the SmartRefreshLayout 2.x core that also implements the 1.x
 * RefreshLayout interface. The three listener setters take 1.x listener types and wrap each in a
 * 2.x listener that calls back with this layout. notifyStateChanged reports each change of mState
 * to an optional onStatListener, after mapping the state to the 1.x RefreshState by name.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 下拉刷新/上拉加载布局：交给 SmartRefreshLayout 2.x 内核，
 * 接受 1.x 的监听器类型，并把状态变化（1.x 的 RefreshState）告诉 onStatListener。
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    /**
     * 刷新状态变化的监听（状态回到 None 时列表才可点击）
     */
    public interface onStatListener {
        /**
         * Receives the new state already mapped to the 1.x enum.
         */
        void statHasChange(RefreshState state);
    }

    /**
     * Holds at most one listener; null turns reporting off.
     */
    private onStatListener mStatListener;

    static {
        // 1.x 的内核在没有设置刷新头/加载尾时自带默认的；2.x 没有它们时刷新/加载停在 Refreshing/Loading 结束不了
        // （无更多数据时 finishLoadMoreWithNoMoreData 还会无限递归），所以默认给经典的头和尾
        setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        setDefaultRefreshFooterCreator((context, layout) -> new com.scwang.smart.refresh.footer.ClassicsFooter(context));
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStatListener(onStatListener listener) {
        mStatListener = listener;
    }

    public com.scwang.smart.refresh.layout.api.RefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        // A null listener is passed on as a null 2.x listener; the cast selects the 2.x overload
        // rather than this method.
        if (listener == null) {
            return super.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) null);
        }
        return super.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // The 2.x layout handed in is not passed on; the 1.x listener always receives this
                // layout typed as the 1.x interface.
                listener.onRefresh((RefreshLayout) SmartRefreshLayout.this);
            }
        });
    }

    public com.scwang.smart.refresh.layout.api.RefreshLayout setOnLoadMoreListener(final OnLoadMoreListener listener) {
        if (listener == null) {
            return super.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) null);
        }
        return super.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onLoadMore((RefreshLayout) SmartRefreshLayout.this);
            }
        });
    }

    public com.scwang.smart.refresh.layout.api.RefreshLayout setOnRefreshLoadMoreListener(final OnRefreshLoadMoreListener listener) {
        if (listener == null) {
            return super.setOnRefreshLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener) null);
        }
        // One adapter carries both callbacks, so refresh and load more stay on the single combined
        // listener.
        return super.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onRefresh((RefreshLayout) SmartRefreshLayout.this);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onLoadMore((RefreshLayout) SmartRefreshLayout.this);
            }
        });
    }

    @Override
    protected void notifyStateChanged(com.scwang.smart.refresh.layout.constant.RefreshState state) {
        // The state is read before the super call so the comparison afterwards reports only calls
        // that actually changed mState.
        com.scwang.smart.refresh.layout.constant.RefreshState oldState = mState;
        super.notifyStateChanged(state);
        if (mStatListener != null && oldState != mState) {
            mStatListener.statHasChange(toOldState(mState));
        }
    }

    /**
     * 2.x 状态按名字对应到 1.x 状态
     */
    static RefreshState toOldState(com.scwang.smart.refresh.layout.constant.RefreshState state) {
        if (state == null) {
            return RefreshState.None;
        }
        try {
            // States with the same constant name map directly. A 2.x state with no 1.x counterpart
            // makes valueOf throw and falls back to None, as null does.
            return RefreshState.valueOf(state.name());
        } catch (IllegalArgumentException e) {
            return RefreshState.None;
        }
    }
}
