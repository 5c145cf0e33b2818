// Stand-in for EasyNavigationBar (bottom tab bar over fragments): written from this project's calls; not the library's code.
package com.next.easynavigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * A content area over a divider line and a row of tabs (icon above title). One fragment is shown at
 * a time; tapping a tab shows its fragment and marks the tab with the selected icon and colour.
 */
public class EasyNavigationBar extends LinearLayout {
    private final FrameLayout content;
    private final View line;
    private final LinearLayout tabs;
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    private int[] normalIcons;
    private int[] selectIcons;
    private String[] titles;
    private int selectTextColor;
    private int normalTextColor;
    private int lineColor;
    private int lineHeight = 1;
    private boolean hasPadding;
    private int current;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        line = new View(context);
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        normalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        selectIcons = icons;
        return this;
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    // Swiping and its animation belong to a pager; this bar switches fragments in place.
    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        selectTextColor = color;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        normalTextColor = color;
        return this;
    }

    public EasyNavigationBar lineColor(int color) {
        lineColor = color;
        return this;
    }

    /** In pixels. */
    public EasyNavigationBar lineHeight(int height) {
        lineHeight = height;
        return this;
    }

    public EasyNavigationBar hasPadding(boolean hasPadding) {
        this.hasPadding = hasPadding;
        return this;
    }

    public void build() {
        line.setBackgroundColor(lineColor);
        line.getLayoutParams().height = lineHeight;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            transaction.add(content.getId(), fragmentList.get(i));
            if (i != 0) {
                transaction.hide(fragmentList.get(i));
            }
        }
        transaction.commitAllowingStateLoss();

        float density = getResources().getDisplayMetrics().density;
        int padding = hasPadding ? (int) (6 * density) : 0;
        tabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            int size = (int) (24 * density);
            tab.addView(new ImageView(getContext()), new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setTextSize(12);
            tab.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            tabs.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        current = 0;
        paintTabs();
    }

    private void select(int index) {
        if (index == current) {
            return;
        }
        fragmentManager.beginTransaction()
                .hide(fragmentList.get(current))
                .show(fragmentList.get(index))
                .commitAllowingStateLoss();
        current = index;
        paintTabs();
    }

    private void paintTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            boolean selected = i == current;
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? selectIcons[i] : normalIcons[i]);
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }
}
