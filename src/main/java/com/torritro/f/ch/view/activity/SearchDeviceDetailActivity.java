/*
 * Shows one device passed in the launching Intent under "data": a header with its name, a network
 * icon and a service-level badge sits above six tabbed pages held in a pager. onCreate reads the
 * bean, replaces its authority map with five keys all set to 0, then builds the views and selects
 * page 0. Each page fragment is built from that same bean, and the tab titles come from the
 * adapter. Every page change is routed through selected(), which moves the pager and shows the
 * print bar only on page index 1.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationSearchBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.unit.device.ChartPageFragmentOld;
import com.torritro.f.ch.unit.device.DataPageFragmentOld;
import com.torritro.f.ch.unit.device.DevEnergyFragment;
import com.torritro.f.ch.unit.device.DeviceDetailFragmentOld;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.unit.location.AllLocationFragmentOld;
import com.torritro.f.ch.unit.warn.WarnListFragmentOld;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.FragmentPagerAdapter;

public class SearchDeviceDetailActivity extends BaseActivity {
    /**
     * Read from the Intent in onCreate; every page fragment is created from this same instance.
     */
    private DeviceBean deviceBean;
    /**
     * Parallel to fragments: title i labels fragment i, so both lists must be filled in the same
     * order.
     */
    private List<String> fragmentTitles = new ArrayList<String>();
    /**
     * The adapter stores this list reference itself, so later changes to it are seen by the pager.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private TabFragmentPagerAdapter mAdapter;
    private NavigationSearchBar mNav;
    private NoScrollViewPager mViewPager;
    private XTabLayout tabLayout;
    private TextView tv_device_name;
    private ImageView iv_device_net_status;
    private ImageView iv_device_service;
    private LinearLayout ll_print;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device_detail);
        // The caller must put a DeviceBean under "data", as SearchDeviceListActivity does; if it
        // is absent, the cast yields null and the next calls on deviceBean throw.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("data");
        // Replaces any authority map the bean arrived with, giving five fixed keys each mapped to
        // 0, before initView hands the bean to the fragments.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("DATA_VIEW", 0);
        map.put("GRAPHIC", 0);
        map.put("DEVICE_ALARM", 0);
        map.put("MAP_LOCATION", 0);
        map.put("ENERGY", 0);
        deviceBean.setAuthorityMap(map);
        // initView must run before selected(0), because selected uses mViewPager and ll_print,
        // which are only assigned there.
        initView();
        selected(0);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mNav = (NavigationSearchBar) findViewById(R.id.nav_bar);
        ll_print = (LinearLayout)findViewById(R.id.ll_print);
        tv_device_name= (TextView) findViewById(R.id.tv_device_name);
        tv_device_name.setText(deviceBean.getName());
        iv_device_net_status=(ImageView) findViewById(R.id.iv_device_net_status) ;
        iv_device_service=(ImageView) findViewById(R.id.iv_device_service) ;
        // Four icons cover the two flags: Wi-Fi or SIM crossed with online or offline.
        if(deviceBean.isWifi()){
            if(deviceBean.isOnline()){
                iv_device_net_status.setImageResource(R.drawable.ic_device_wifi_online_4);
            }else{
                iv_device_net_status.setImageResource(R.drawable.ic_device_wifi_offline);
            }
        }else{
            if(deviceBean.isOnline()){
                iv_device_net_status.setImageResource(R.drawable.ic_device_sim_online_4);
            }else{
                iv_device_net_status.setImageResource(R.drawable.ic_device_sim_offline);
            }
        }
        // Vip levels 1 to 3 each have a badge, and the normal or expired variant depends on
        // whether authLevel equals vipLevel. For example, vip 2 with auth 2 shows ic_v2, while vip
        // 2 with auth 1 shows ic_v2_expired. Any other vip level hides the badge but keeps its
        // space (INVISIBLE).
        int authlevel=deviceBean.getAuthLevel();
        int viplevel=deviceBean.getVipLevel();
        if(authlevel==viplevel){
            if(viplevel==3){
                iv_device_service.setImageResource(R.mipmap.ic_svip);
            }else if(viplevel==2){
                iv_device_service.setImageResource(R.mipmap.ic_v2);
            }else if(viplevel==1){
                iv_device_service.setImageResource(R.mipmap.ic_v1);
            }else{
                iv_device_service.setVisibility(View.INVISIBLE);
            }
        }else{
            if(viplevel==3){
                iv_device_service.setImageResource(R.mipmap.ic_svip_expired);
            }else if(viplevel==2){
                iv_device_service.setImageResource(R.mipmap.ic_v2_expired);
            }else if(viplevel==1){
                iv_device_service.setImageResource(R.mipmap.ic_v1_expired);
            }else{
                iv_device_service.setVisibility(View.INVISIBLE);
            }
        }



        // Clearing first keeps a second run of initView from doubling the pages. The add order
        // below sets the tab order, and index 1 (the data page) is the one selected() ties to the
        // print bar.
        fragments.clear();
        fragmentTitles.clear();
        fragments.add(DeviceDetailFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.tab_device));
        fragments.add(DataPageFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.chartdata));
        fragments.add(ChartPageFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.chart));

        fragments.add(WarnListFragmentOld.getInstance(false,deviceBean));
        fragmentTitles.add(getString(R.string.alarm_list));
        fragments.add(AllLocationFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.devicedetail_map));
        fragments.add(DevEnergyFragment.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.devicedetail_energy));

        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);

        // ViewPager raises a limit below 1 to its default of 1, so the pages next to the current
        // one are still created.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mAdapter);
        // Attached after setAdapter, so the tabs can be built from the adapter's count and page
        // titles.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                // Swipes and tab taps both land here, so the print bar always matches the current
                // page.
                selected(arg0);
            }
        });

    }

    /**
     * Serves fragments from a caller-owned list. FragmentPagerAdapter keeps the fragments it has
     * created in the FragmentManager and calls getItem only for a position that has none yet.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<String> mFragmentTitleList = new ArrayList<String>();
        private List<Fragment> fragments;

        /**
         * This constructor leaves the title list empty, so getPageTitle would throw for any
         * position; this activity uses the three-argument form.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> list) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes the title list is at least as long as the fragment list.
            return mFragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a missing or empty list; getCount is then 0, so the pager has no
            // positions to request.
            if (fragments == null || fragments.size() == 0)
                return null;
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragments alone; titles are not checked.
            return fragments == null ? 0 : fragments.size();
        }

    }

    /**
     * Only index 1 (DataPageFragmentOld) shows the print bar. On other pages it is INVISIBLE, so
     * the header layout does not shift.
     */
    public void selected(int positon) {
        mViewPager.setCurrentItem(positon);
        if(positon==1){
            ll_print.setVisibility(View.VISIBLE);
        }else{
            ll_print.setVisibility(View.INVISIBLE);
        }
    }
}
