// Stand-in for SmartRefreshLayout 1.x: refresh and load-more callbacks, written from the app's
// calls; not the vendor's code.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
