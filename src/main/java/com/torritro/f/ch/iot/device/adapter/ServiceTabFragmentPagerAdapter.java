package com.torritro.f.ch.iot.device.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the service tab, one fragment per service level. The tabs get their own views, so no
 * page titles are given here.
 */
public class ServiceTabFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ServiceTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
