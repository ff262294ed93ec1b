/*
 * Stand-in for SmartRefreshLayout 1.x (served by no registry): the classic pull-down header.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * Unlike the library's classic header, no arrow and no last-update time are shown.
 */
public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
        show("下拉可以刷新", false);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.ReleaseToRefresh) {
            show("释放立即刷新", false);
        } else if (newState == RefreshState.Refreshing) {
            show("正在刷新...", true);
        } else {
            show("下拉可以刷新", false);
        }
    }
}
