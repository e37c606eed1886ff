/* Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener: both of the 1.x listeners in one. */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
