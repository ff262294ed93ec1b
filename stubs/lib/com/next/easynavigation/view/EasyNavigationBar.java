/*
 * Stand-in for EasyNavigation's EasyNavigationBar (com.next.easynavigation, not served by any
 * registry): a container for the given fragments above a bottom bar of tabs, each with a title,
 * a normal and a selected icon and a message badge. Selecting a tab shows its fragment (added on
 * first use) in the given FragmentManager and hides the others.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only titles, normal and selected icons, colours, fragments and message badges are honoured; the
 * library's bar can also carry a centre button, and nothing here builds one.
 */
public class EasyNavigationBar extends LinearLayout {
    private final FrameLayout container;
    private final View line;
    private final LinearLayout bar;
    private final List<TextView> titles = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private final Set<Fragment> added = new HashSet<>();

    private String[] titleItems;
    private int[] normalIcons, selectIcons;
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int normalTextColor, selectTextColor, lineColor, msgPointColor, textSizeUnit;
    private int current = -1;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));
        bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
        defaultSetting();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public EasyNavigationBar defaultSetting() {
        titleItems = new String[0];
        normalIcons = new int[0];
        selectIcons = new int[0];
        fragments = new ArrayList<>();
        normalTextColor = Color.parseColor("#666666");
        selectTextColor = Color.parseColor("#333333");
        lineColor = Color.parseColor("#F7F7F7");
        msgPointColor = Color.RED;
        textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
        return this;
    }

    public EasyNavigationBar titleItems(String[] items) {
        titleItems = items;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] items) {
        normalIcons = items;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] items) {
        selectIcons = items;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> list) {
        fragments = list;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager manager) {
        fragmentManager = manager;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        normalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        selectTextColor = color;
        return this;
    }

    public EasyNavigationBar lineColor(int color) {
        lineColor = color;
        return this;
    }

    public EasyNavigationBar setMsgPointColor(int color) {
        msgPointColor = color;
        return this;
    }

    /** 1: the tab titles' size is in dp; otherwise in sp. */
    public EasyNavigationBar textSizeType(int type) {
        textSizeUnit = type == 1 ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
        return this;
    }

    public EasyNavigationBar build() {
        line.setBackgroundColor(lineColor);
        bar.removeAllViews();
        titles.clear();
        icons.clear();
        badges.clear();
        for (int i = 0; i < titleItems.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(dp(22), dp(22)));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setTextSize(textSizeUnit, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            badge.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dp(8));
            shape.setColor(msgPointColor);
            badge.setBackground(shape);
            badge.setVisibility(GONE);
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(tab, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            badgeParams.leftMargin = dp(22);
            badgeParams.topMargin = dp(2);
            cell.addView(badge, badgeParams);
            final int index = i;
            cell.setOnClickListener(v -> selectTab(index, true));
            bar.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            titles.add(title);
            icons.add(icon);
            badges.add(badge);
        }
        current = -1;
        if (titleItems.length > 0) selectTab(0, false);
        return this;
    }

    /** Selects the tab; there is no paging animation, so smooth changes nothing. */
    public void selectTab(int index, boolean smooth) {
        if (index < 0 || index >= titles.size()) return;
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == index;
            titles.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
            int[] iconItems = selected ? selectIcons : normalIcons;
            if (i < iconItems.length) icons.get(i).setImageResource(iconItems[i]);
        }
        if (index != current && fragmentManager != null && index < fragments.size()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (current >= 0 && current < fragments.size()) transaction.hide(fragments.get(current));
            Fragment fragment = fragments.get(index);
            if (added.add(fragment)) {
                transaction.add(container.getId(), fragment);
            } else {
                transaction.show(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        current = index;
    }

    /** Shows count on the tab's badge ("99+" above 99); 0 or less hides it. */
    public void setMsgPointCount(int index, int count) {
        if (index < 0 || index >= badges.size()) return;
        TextView badge = badges.get(index);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
