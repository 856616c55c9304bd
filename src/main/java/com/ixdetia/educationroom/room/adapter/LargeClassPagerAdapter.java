package com.ixdetia.educationroom.room.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The large class's three pages (chat, courseware, people) with titles that can change, such as
 * the people count on the third tab.
 */
public class LargeClassPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> mTitles;
    private ArrayList<Fragment> mFragments;

    public LargeClassPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
        super(fm);
        // The lists are kept, not copied; titles and fragments must have the same size, and
        // setPageTitle writes into the caller's list.
        this.mTitles = titles;
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when that page's fragment is not already in
        // the manager.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * A TabLayout set up with this pager rebuilds its tabs on the change notice, so the new title
     * shows at once.
     */
    public void setPageTitle(int position, String title) {
        // The position must exist in the titles, or set throws IndexOutOfBoundsException.
        mTitles.set(position, title);
        notifyDataSetChanged();
    }
}
