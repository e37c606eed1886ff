/* Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (the layout that calls it hands on to the 2.x kernel). */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
