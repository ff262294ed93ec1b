/*
 * Stand-in for XTabLayout (com.androidkun.xtablayout, not served by any registry): a strip of tabs
 * that follows a ViewPager. It shows the pager adapter's page titles, marks the current page and
 * selects a page when its tab is tapped.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private int tabMode = MODE_FIXED;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to the base view, so xTab attributes set in layout XML, such as mode, text
     * colours and indicator, are ignored in this stub. XTabLayout applies them.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public int getTabMode() {
        return tabMode;
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        populate();
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        if (pager == null) {
            setAdapter(null);
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (viewPager == pager) markSelected(position);
            }
        });
        pager.addOnAdapterChangeListener((p, oldAdapter, newAdapter) -> {
            if (viewPager == p) setAdapter(newAdapter);
        });
        setAdapter(pager.getAdapter());
    }

    private void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        populate();
    }

    private void populate() {
        strip.removeAllViews();
        if (adapter == null) return;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (viewPager != null) viewPager.setCurrentItem(position);
            });
            LinearLayout.LayoutParams params = tabMode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            strip.addView(tab, params);
        }
        markSelected(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    /**
     * Here selection only recolours the tab text in fixed colours and bolds it. No indicator line
     * is drawn, unlike XTabLayout, which draws one under the selected tab.
     */
    private void markSelected(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.parseColor("#387BFF") : Color.parseColor("#333333"));
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected && tabMode == MODE_SCROLLABLE) {
                post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
            }
        }
    }
}
