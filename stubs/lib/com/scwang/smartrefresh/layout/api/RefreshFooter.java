/*
 * Stand-in for SmartRefreshLayout 1.x (served by no registry): the view shown below the content
 * while more is loading or when there is no more data.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Shows whether every page has been loaded. */
    void setNoMoreData(boolean noMoreData);
}
