/*
 * Callbacks for pull refresh, tip reload and paged load-more requests.
 */
package com.priridex.common.widget.refresh;

public interface RefreshListener {

    void onRefresh();

    void loadMore(int loadpage, int pagesize);

    void onReload();

    void onRefreshEnd();
}
