/*
 * Shows one project in three tabs: its device list, its map location and its details. onCreate
 * reads the ProjectBean passed under the "data" extra. initView then builds the fragments and
 * their titles in matching order, hands both lists to TabFragmentPagerAdapter and links the pager
 * to the tab strip. selected(0) then opens the first tab. The adapter keeps the same list objects
 * the activity fills, so fragments and fragmentTitles must stay aligned by index.
 */
package com.torritro.f.ch.unit.project;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.ProjectBean;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.unit.device.ProjectDeviceListFragmentOld;
import com.torritro.f.ch.unit.location.LocationFragment;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class ProjectDetailActivityOld extends BaseActivity{
	
	private NavigationBar mNav;

	private ProjectBean projectBean;

	private TabFragmentPagerAdapter mAdapter;
	private List<String> fragmentTitles = new ArrayList<String>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private NoScrollViewPager mViewPager;
	private XTabLayout tabLayout;
	
	private void initView() {		
		
		mNav = (NavigationBar) findViewById(R.id.nav_bar);
		mNav.setTitleString(getString(R.string.pj_info));
		
		// Clearing both lists first keeps them aligned if initView runs again; each add below
		// pairs a fragment with its title at the same index (0 devices, 1 map, 2 details).
		fragments.clear();
		fragmentTitles.clear();
		
		// The device list takes the project id as a string while the location fragment takes it as
		// is; projectBean must already be set by onCreate or this call throws.
		ProjectDeviceListFragmentOld pDeviceListFragment = ProjectDeviceListFragmentOld.getInstance(projectBean.getId() + "");		
		
		fragments.add(pDeviceListFragment);
		fragmentTitles.add(getString(R.string.tab_device_1));
		
		LocationFragment locationFragment = LocationFragment.getInstance(projectBean.getId());

		fragments.add(locationFragment);
		fragmentTitles.add(getString(R.string.device_map));
				
		ProjectDetailFragment projectInfoFragment = ProjectDetailFragment.getInstance(projectBean);
		fragments.add(projectInfoFragment);
		fragmentTitles.add(getString(R.string.pj_info));
		
	    tabLayout = (XTabLayout) findViewById(R.id.tabs);
	    mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);	
	    mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments,fragmentTitles);
	    mViewPager.setOffscreenPageLimit(0);
	    mViewPager.setAdapter(mAdapter);
	    tabLayout.setupWithViewPager(mViewPager);
	    //固定模式，和滑动模式
	    tabLayout.setTabMode(XTabLayout.MODE_FIXED);
	    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
	    	@Override
	    	public void onPageSelected(int position) {
	    		selected(position);
	    	}

	    	@Override
	    	public void onPageScrollStateChanged(int state) {
	    	}

	    	@Override
	    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    	}
	    });
	}
	
	/**
	 * Returns the adapter built in initView, which is null until onCreate has run it.
	 */
	public TabFragmentPagerAdapter getmAdapter() {
		return mAdapter;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail_new);
		
		// Must run before initView, which reads the bean's id; the project list screen puts the
		// bean under this same "data" key.
		projectBean = (ProjectBean) getIntent().getSerializableExtra("data");
		initView();
		selected(0);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	/**
	 * Moves the pager to the given index; the valid values are 0 to 2, for the three tabs built in
	 * initView.
	 */
	public void selected(int position){
		mViewPager.setCurrentItem(position);
	}
	
	/**
	 * Serves fragments and tab titles by index from lists the caller owns; it stores the
	 * references, so later changes to those lists show through after notifyDataSetChanged.
	 */
	static public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
	    private List<Fragment> fragments;
	    private List<String> mFragmentTitleList = new ArrayList<String>();
	 
	    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
	        super(fm);
	        this.fragments = fragments;
	    }
	    
	    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
	        super(fm);
	        this.fragments = fragments;
	        mFragmentTitleList = titles;
	    }
	 
	    @Override
	    public int getCount() {
	        // A null fragment list counts as zero pages.
	        return fragments == null ? 0 : fragments.size();
	    }
	 
	    @Override
	    public Fragment getItem(int position) {
	        if (fragments == null || fragments.size() == 0){
	            return null;
	        }
	        return fragments.get(position);
	    }
	 
	    @Override
	    public CharSequence getPageTitle(int position) {
	        // Reads the title list by the same index as getItem; with the two-argument constructor
	        // this list starts empty.
	        return mFragmentTitleList.get(position);
	    }

		public void setPageTitle(int position, String title) {
			// Out-of-range positions are ignored, for example position 3 when there are three
			// titles; a valid change calls notifyDataSetChanged so adapter observers reread the
			// titles.
			if (position >= 0 && position < mFragmentTitleList.size()) {
				mFragmentTitleList.set(position, title);
				notifyDataSetChanged();
			}
		}
	}

}
