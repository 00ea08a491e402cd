/*
 * Shows one project passed in the launching intent under "data" as a single-page pager holding
 * that project's device list fragment, with the tab strip hidden. onCreate must read the project
 * before initView runs, because initView reads its id to build the fragment. The nested adapter
 * serves pages and titles from the two lists the activity fills, holding the same list objects
 * rather than copies. The pager listener routes page selection back into selected(), which only
 * moves the pager to the given index.
 */
package com.torritro.f.ch.iot.project.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.iot.project.fragment.ProjectDeviceListFragment;
import com.torritro.f.ch.network.newModel.ProjectListResponse;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class ProjectDetailActivity extends BaseActivity {
    private NavigationBar mNav; //导航栏
    private XTabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;

    /**
     * Parallel to fragments: the title at index i labels the page at index i.
     */
    private List<String> fragmentTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private ProjectListResponse.DataBean projectBean;


    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.pj_info));
        // Clearing first keeps a repeated call from appending a second copy of the page and its
        // title.
        fragments.clear();
        fragmentTitles.clear();
        fragments.add(ProjectDeviceListFragment.getInstance(projectBean.getProjectId()));
        fragmentTitles.add(getString(R.string.tab_device_1));

        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        // Only one page exists, so the strip stays hidden, though it is still wired to the pager
        // below.
        tabLayout.setVisibility(View.GONE);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        // The tabs take their count and labels from the adapter's getCount and getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(XTabLayout.MODE_FIXED);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    public TabFragmentPagerAdapter getmAdapter() {
        return mAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_new);
        projectBean = (ProjectListResponse.DataBean) this.getIntent().getSerializableExtra("data");
        initView();
        // Shows the first and only page once the adapter is in place.
        selected(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void selected(int index) {
        mViewPager.setCurrentItem(index);
    }

    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Holds whichever list the caller passes; null makes getCount report 0.
         */
        private List<Fragment> fragments = null;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * The title list needs one entry per fragment, since getPageTitle indexes it directly by
         * position.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> getTitles) {
            super(fm);
            this.fragments = fragments;
            mFragmentTitleList = getTitles;
        }


        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for an empty or absent list; getCount then reports 0, so the pager asks
            // for no item.
            if (fragments == null || fragments.size() == 0) {
                return null;
            } else {
                return fragments.get(position);
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Out-of-range positions are ignored; otherwise the title is replaced in the list shared
         * with the activity and the pager is told to refresh, so linked tabs can relabel.
         */
        public void setPageTitle(int position, String title) {
            if (position < 0 || position >= mFragmentTitleList.size()) return;
            mFragmentTitleList.set(position, title);
            notifyDataSetChanged();
        }


    }


}
