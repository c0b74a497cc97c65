// Stand-in for SmartRefreshLayout 1.x: refresh callback, written from the app's calls; not the
// vendor's code.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
