/*
 * Builds the device-detail tab screen from the device fields and the permission list carried by
 * the launching intent. initView adds one page per recognised permission code whose view or set
 * status is 1, in a fixed order, and then always adds a service page last. The fragments and
 * fragmentTitles lists are handed to the pager adapter, which XTabLayout reads for its labels. The
 * share button asks the server for the current permissions and opens ShareDeviceActivity only if
 * the share code has set status 1. onResume and selected then pick the starting page and the
 * navigation bar's right button.
 */
package com.torritro.f.ch.iot.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.iot.device.fragment.DeviceAlarmListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceDataChartFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceDataListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceDetailFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceParamSetFragment;
import com.torritro.f.ch.iot.device.fragment.DevicePushSetDetailFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceServiceFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceTrackFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 类描述：设备详情界面（tab布局界面）
 */
public class DeviceDetailActivity extends BaseActivity {

    private NavigationBar mNav;
    private long deviceId;
    private int typeId;
    private String deviceName;
    private String deviceTypeName;
    private String gmtRealTimeData;
    private NewTabFragmentPagerAdapter mAdapter;
    public NoScrollViewPager mViewPager;
    /**
     * fragments and fragmentTitles are parallel lists: title i labels fragment i. The adapter
     * keeps these same list objects, so any change to them also changes what the pager shows.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();
    public XTabLayout tabLayout;
    private String deviceGuid;
    /**
     * Replaced in onCreate by the intent's "permission" extra. Each entry holds a permission code
     * plus a view status and a set status, and 1 in either status grants the matching tab.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    /**
     * Set from the "recharge" extra. When true, onResume opens the last page, which is always the
     * service page.
     */
    private boolean recharge = false;

    /**
     * permissionList must be non-null before this runs, because every loop calls its size().
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_info));
        mNav.setImageShare(R.mipmap.ic_device_share);
        mNav.setImageShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDevicePermission("DEVICE_DETAIL_SHARE");
            }
        });
        // Clearing first means a second call rebuilds the tabs instead of appending duplicates.
        fragments.clear();
        fragmentTitles.clear();
        // Each loop stops at the first entry with its code, whether or not that entry grants
        // access, so later duplicates are never read. Tab order follows the order of these loops,
        // not the order of permissionList.
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_BASE_MESSAGE")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    fragments.add(DeviceDetailFragment.getInstance(deviceId,permissionList,dataBean.getSetStatus()));
                    fragmentTitles.add(getString(R.string.tab_device));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_DATA_GRAPH")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    // One permission adds two pages, list then chart. For example, if only
                    // DEVICE_BASE_MESSAGE and DEVICE_DATA_GRAPH are granted, the pages are device
                    // 0, list 1, chart 2 and service 3.
                    fragments.add(DeviceDataListFragment.getInstance(deviceId, typeId, deviceName, deviceTypeName, gmtRealTimeData, deviceGuid, permissionList));
                    fragmentTitles.add(getString(R.string.chartdata));
                    fragments.add(DeviceDataChartFragment.getInstance(deviceId, typeId, gmtRealTimeData));
                    fragmentTitles.add(getString(R.string.chart));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_ALARM_RECORD")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    fragments.add(DeviceAlarmListFragment.getInstance(deviceId, gmtRealTimeData, permissionList));
                    fragmentTitles.add(getString(R.string.alarm_list));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_ALARM_SETTING")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    fragments.add(DevicePushSetDetailFragment.getInstance(deviceId, permissionList,dataBean.getSetStatus()));
                    fragmentTitles.add(getString(R.string.device_detail_push));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_PARAM_SETTING")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    fragments.add(DeviceParamSetFragment.getInstance(deviceId, permissionList));
                    fragmentTitles.add(getString(R.string.device_set));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_MAP")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    fragments.add(DeviceTrackFragment.getInstance(deviceId, permissionList, gmtRealTimeData));
                    fragmentTitles.add(getString(R.string.device_map));
                }
                break;
            }
        }
        // Added with no permission check, so the adapter always has at least one page and the
        // service page is always the last index.
        fragments.add(DeviceServiceFragment.getInstance(deviceId,permissionList));
        fragmentTitles.add(getString(R.string.btn_recharge));

        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still created ahead
        // of time.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(false);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the navigation bar's right button each time the user lands on a page.
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Checks the server's current permissions rather than the cached permissionList. paramsMap is
     * shared with the base class, so it is cleared first to stop stale keys from other requests
     * being sent.
     */
    private void selectDevicePermission(final String code) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Code 0 means success. Any other code shows the server's message and does not
                // open the share screen.
                if (baseResponse.getCode() == 0) {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    List<DevicePermissionResponse.DataBean> dataBeanList = devicePermissionResponse.getData();
                    boolean flag = false;
                    // flag becomes true only when an entry matches code and has set status 1. A
                    // view status of 1 alone is not enough to share.
                    for (DevicePermissionResponse.DataBean dataBean : dataBeanList) {
                        if (code.equals(dataBean.getPermissionCode())) {
                            if (dataBean.getSetStatus() == 1) {
                                flag = true;
                                break;
                            }
                        }
                    }
                    if (flag) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId", deviceId);
                        map.put("actionFlag", 1);
                        IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only a 401 response does anything: it triggers relogin. Other errors, and
                // onFailure, fail without any message to the user.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);
        // The numeric extras default to 0 and the string extras to null when they are missing; the
        // fragments receive these values as they are.
        deviceId = getIntent().getLongExtra("deviceId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        deviceName = getIntent().getStringExtra("deviceName");
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        gmtRealTimeData = getIntent().getStringExtra("gmtRealTimeData");
        deviceGuid = getIntent().getStringExtra("deviceGuid");
        permissionList = (List<DevicePermissionResponse.DataBean>) getIntent().getSerializableExtra("permission");
        // getExtras() is called without a null check, so the intent must carry extras. recharge
        // stays false unless the key is present.
        if (getIntent().getExtras().containsKey("recharge")) {
            recharge = getIntent().getBooleanExtra("recharge", false);
        }

        initView();
        // Only the navigation button is set here. The page itself is chosen later, in onResume.
        int selectIndex = getIntent().getIntExtra("select", 0);
        // Only updates the navigation button for this index; it does not move the pager. An index
        // outside the tabs is skipped.
        if (selectIndex >= 0 && selectIndex < fragmentTitles.size()) {
            selected(selectIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the "addDevice" preference is true, this screen closes on every resume.
        if (PreferenceUtils.getPrefBoolean(mContext, "addDevice", false)) {
            finish();
        } else {
            if (recharge) {
                // getCount() - 1 is the service page, because initView appends it last.
                mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
            }else {
                int selectIndex = getIntent().getIntExtra("select", 0);
                // The index counts positions in the built tab list, so the page it opens depends
                // on which permissions were granted.
                if (selectIndex == 5 || selectIndex == 7 || selectIndex == 8) {
                    mViewPager.setCurrentItem(selectIndex);
                }
            }
        }
    }

    /**
     * position must be below fragmentTitles.size(). Only a page whose title contains the
     * chart-data string gets the print icon. Every other page clears the right button and its
     * listener, so a listener set elsewhere does not linger.
     */
    public void selected(int position) {
        if (fragmentTitles.get(position).contains(getString(R.string.chartdata))) {
            mNav.setBtnRight(R.drawable.ic_print);
        } else {
            mNav.setBtnRight(-1);
            mNav.setRightClickListener(null);
        }
    }

    /**
     * Serves fragments and titles straight from the lists given to its constructor, without
     * copying them.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList = new ArrayList<>();
        //标题集合
        private List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * The title list stays empty with this constructor, so only the three-argument form
         * supplies tab labels.
         */
        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.mFragmentList = list;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> listTitle) {
            super(fm);
            this.mFragmentList = list;
            this.mFragmentTitleList = listTitle;
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone, so the title list must have at
            // least as many entries.
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        //显示的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
