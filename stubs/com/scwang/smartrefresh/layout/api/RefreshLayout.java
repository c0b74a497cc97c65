// Stand-in for SmartRefreshLayout 1.x: the layout type the refresh listeners receive, written from
// the app's calls; not the vendor's code.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
