/*
 * Builds the cloud disk screen as three swipeable tabs. initViews looks up the tab strip and
 * pager, creates the three child disk fragments in a fixed order and passes that list to a pager
 * adapter. The tabs are then bound to the pager, so both stay in step when either is used.
 */
package com.ralneren.education.ui.home;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.CloudDiskPagerAdapter;
import com.ralneren.education.base.BaseFragment;
import com.ralneren.education.ui.fragment.clouddisk.AgencyDiskFragment;
import com.ralneren.education.ui.fragment.clouddisk.MyDiskFragment;
import com.ralneren.education.ui.fragment.clouddisk.TTTClassDiskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 云盘根fragment,内部包含tabLayout和viewpager
 * </pre>
 */

public class CloudDiskRootFragment extends BaseFragment {
    private TabLayout tabLayoutCloudDisk;
    private ViewPager vpCloudDisk;
    private CloudDiskPagerAdapter adapter;
    private List<Fragment> fragments;
    private TTTClassDiskFragment classDiskFragment;
    private AgencyDiskFragment agencyDiskFragment;
    private MyDiskFragment myDiskFragment;

    @Override
    protected void initViews(View view) {
        tabLayoutCloudDisk = (TabLayout) view.findViewById(R.id.tabLayout_cloud_disk);
        vpCloudDisk = (ViewPager) view.findViewById(R.id.vp_cloud_disk);
        // initFragments must run before the adapter is built, because the adapter receives the
        // fragments field, which is null until then.
        initData();
        initFragments();
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than hosted directly by the activity.
        adapter = new CloudDiskPagerAdapter(getChildFragmentManager(), fragments);
        vpCloudDisk.setAdapter(adapter);
        // The pager already has its adapter at this point, so binding creates one tab per adapter
        // page.
        tabLayoutCloudDisk.setupWithViewPager(vpCloudDisk);
    }

    private void initFragments() {
        classDiskFragment = TTTClassDiskFragment.newInstance();
        agencyDiskFragment = AgencyDiskFragment.newInstance();
        myDiskFragment = MyDiskFragment.newInstance();

        // The insertion order fixes the page and tab positions: class disk first, agency disk
        // second, my disk third.
        fragments = new ArrayList<>();
        fragments.add(classDiskFragment);
        fragments.add(agencyDiskFragment);
        fragments.add(myDiskFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_root_cloud_disk;
    }

    private void initData() {

    }

    public static CloudDiskRootFragment newInstance() {

        return new CloudDiskRootFragment();
    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
