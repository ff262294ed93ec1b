/*
 * Stand-in for SmartRefreshLayout 1.x (served by no registry): makes the footer of each layout.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
