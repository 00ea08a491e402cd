package com.torritro.f.ch.view.widget.xlistview;

/**
 * Pull-to-refresh and load-more events of an XListView.
 */
public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
