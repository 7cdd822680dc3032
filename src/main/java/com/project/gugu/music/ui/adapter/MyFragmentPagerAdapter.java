/*
 * Feeds a ViewPager from a fixed list of fragments and a matching array of tab titles, and can
 * narrow a TabLayout's tab indicator by reading its tab strip through reflection. getItem,
 * getCount and getPageTitle all use the same position, so the titles array must be at least as
 * long as the fragment list.
 */
package com.project.gugu.music.ui.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Pager over fixed fragments with one tab title each.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private String[] mTitles;

    /**
     * The list and array are stored as given, and getCount reads the list's size on each call.
     */
    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException when there are fewer titles than fragments.
        return mTitles[position];
    }

    /**
     * Narrows the tab indicator by giving every tab the left and right margins, in dp.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout tabStrip;
        try {
            // Reads the TabLayout's private tab strip by its field name. If the field cannot be
            // found or read, the method returns and the tabs keep their layout.
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            tabStrip = (LinearLayout) field.get(tabs);
        } catch (ReflectiveOperationException e) {
            return;
        }
        // Converts dp to px for this screen, and the cast truncates. For example, 10 dp at density
        // 3.0 gives 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the strip's width equally between the tabs. The
            // margins then narrow each tab from both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
