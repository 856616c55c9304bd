// Stand-in for the pull-to-refresh library's RefreshLayout interface (com.scwang.smartrefresh.layout.api):
// the layout handed to OnRefreshListener.onRefresh; the app calls nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
