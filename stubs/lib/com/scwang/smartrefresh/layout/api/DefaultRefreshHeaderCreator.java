/*
 * Stand-in for SmartRefreshLayout 1.x (served by no registry): makes the header of each layout.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
