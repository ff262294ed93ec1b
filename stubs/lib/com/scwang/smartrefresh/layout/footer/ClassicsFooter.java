/*
 * Stand-in for SmartRefreshLayout 1.x (served by no registry): the classic load-more footer.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * Unlike the library's classic footer, no arrow is drawn: only the spinner, shown while loading,
 * and a fixed line of text.
 */
public class ClassicsFooter extends InternalClassics implements RefreshFooter {
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
        show("上拉加载更多", false);
    }

    /** The size of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        progress.getLayoutParams().width = dp(size);
        progress.getLayoutParams().height = dp(size);
        progress.requestLayout();
        return this;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        onStateChanged(null, RefreshState.None, RefreshState.None);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.Loading) {
            show("正在加载...", true);
        } else if (noMoreData) {
            show("没有更多数据了", false);
        } else if (newState == RefreshState.ReleaseToLoad) {
            show("释放立即加载", false);
        } else {
            show("上拉加载更多", false);
        }
    }
}
