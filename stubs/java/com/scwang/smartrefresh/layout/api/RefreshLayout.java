// Stand-in for SmartRefreshLayout 1.x (api.RefreshLayout): written from this project's calls; not the library's code.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
