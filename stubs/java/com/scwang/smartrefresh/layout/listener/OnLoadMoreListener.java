// Stand-in for SmartRefreshLayout 1.x (listener.OnLoadMoreListener): written from this project's calls; not the library's code.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
