/*
 * Feeds a ViewPager with the given fragments under three fixed tab titles. The page count comes
 * from the titles array, so the fragment list needs at least three entries, in the same order as
 * the titles.
 */
package com.ralneren.education.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CloudDiskPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;
	
	private String[] mTitles;

	public CloudDiskPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		this.mFragments = fragments;
		mTitles = new String[]{"七巧云盘", "机构云盘", "我的云盘"};

	}


	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

}
