/*
 * Supplies a view pager with pages from a list of fragments and titles. The page count comes from
 * the fragment list, and a position past the end of the title list gets an empty title.
 */
package com.torritro.f.ch.base.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class FragPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList = null;

    private List<String> titleList;

    public FragPagerAdapter(FragmentManager fm,List<Fragment> fragments,List<String>titles) {
        super(fm);
        this.fragmentList = fragments;
        this.titleList = titles;
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragmentList == null || fragmentList.size() == 0){
            return null;
        } else {
            return fragmentList.get(position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only the title list's length is checked, so it may be shorter than the fragment list but
        // must not be null.
        if(titleList.size() > position){
            return titleList.get(position);
        }else{
            return "";
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

    /**
     * -2 equals PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager treats every
     * page as removed and builds it again through instantiateItem.
     */
    @Override
    public int getItemPosition(Object object) {
        //禁用viewpager的缓存的重要步骤
        return -2;
    }
}
