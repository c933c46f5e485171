/*
 * Stand-in for the pull-to-load widget library (com.srx.widget), which no registry serves:
 * what PullToLoadView asks its owner.
 */
package com.srx.widget;

public interface PullCallback {
    void onLoadMore();

    void onRefresh();

    boolean isLoading();

    boolean hasLoadedAllItems();
}
