package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of the cloud storage list (all, in use, expired, expiring soon): one given fragment per
 * page, in the given order.
 */
public class PNDZCloudStorageListViewPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragments;

    public PNDZCloudStorageListViewPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
