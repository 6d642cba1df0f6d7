/*
 * Pager adapter for tab screens: the caller adds each page's fragment with its tab title, in tab
 * order, then sets the adapter on a ViewPager and links a TabLayout to it, which shows the titles
 * from getPageTitle.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Source of the page ids. FragmentPagerAdapter tags each page's fragment with its id and,
     * when a new adapter is set on the same pager, reattaches any fragment already holding that
     * tag. ActivityAttendance builds a new adapter with new fragments on every batch change, so
     * each added fragment gets an id no earlier page used, and the new fragments are shown.
     */
    private static long nextPageId = 0;

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private final List<Long> mPageIdList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        return mPageIdList.get(position);
    }

    /**
     * Appends a page; its tab shows the given title.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mPageIdList.add(nextPageId++);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
