/*
 * Shows a device's parameter-setting categories as tabs over a pager, each tab being a child
 * fragment. getInstance packs the device id and permission list into arguments, and onCreate
 * unpacks them. The first onCreateView inflates the layout, wires pager, adapter and tab strip,
 * then requests the "param_classify" dictionary. On success, each dictionary entry whose code
 * matches a permission with view or set rights becomes a tab: the probe category uses
 * DeviceProbeSetFragment and the others DeviceOtherSetFragment. When no entry qualifies, the
 * no-data text replaces the pager.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 参数设置页面
 */
public class DeviceParamSetFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate, so instances must come from getInstance.
     */
    private long deviceId;
    private List<DevicePermissionResponse.DataBean> permissionList;

    private XTabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    /**
     * These two lists are shared by reference with mAdapter, so the callback clears and refills
     * them rather than replacing them.
     */
    private List<String> fragmentTitles = new ArrayList();
    private List<Fragment> fragments = new ArrayList<>();
    private TabFragmentPagerAdapter mAdapter;

    private TextView tv_no_data;
    /**
     * Kept across onCreateView calls, so later calls return the same view and initView runs once
     * per fragment instance.
     */
    private View view;

    public static DeviceParamSetFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> listPermissions){
        DeviceParamSetFragment fragment = new DeviceParamSetFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId",deviceId);
        // The runtime list must itself implement Serializable (ArrayList does), or this cast
        // throws.
        bundle.putSerializable("permissionList", (Serializable) listPermissions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, which getInstance guarantees.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_setting, null);
            initView();
        }
        return view;
    }

    private void initView(){

        tabLayout = view.findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(0);// 左右预加载的页面数量

        // 设置Fragment
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        // Tab labels come from the adapter's getPageTitle, i.e. from fragmentTitles.
        tabLayout.setupWithViewPager(mViewPager);
        // 页面切换时同步选中页
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tv_no_data = view.findViewById(R.id.tv_no_data);
        // Issued at the end of initView because the callback touches tv_no_data and mViewPager,
        // which must already be looked up.
        queryParamClassifyDict();
    }


    public void queryParamClassifyDict(){
        // paramsMap is shared, so it is cleared first so that keys from an earlier request are not
        // sent again.
        paramsMap.clear();
        paramsMap.put("dataType", "param_classify");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap,new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // On a non-zero code the message is shown as a toast and the existing tabs are
                // left unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    fragments.clear();
                    fragmentTitles.clear();
                    // Tabs follow dictionary order. An entry adds one tab for each matching
                    // permission with view or set rights. For example, dictionary codes A and B
                    // with permissions A (view 1, set 0) and B (view 0, set 0) give a single tab
                    // A, and A's set status 0 is handed to its child fragment.
                    for(DictListResponse.DataBean dictBean : dictListResponse.getData()){
                        String dictCode = dictBean.getDataCode();

                        for (DevicePermissionResponse.DataBean permission : permissionList) {
                            String permissionCode = permission.getPermissionCode();
                            if(permissionCode.equals(dictCode)){
                                if(permission.getViewStatus() == 1 || permission.getSetStatus() == 1){
                                    if(dictCode.equals("DEVICE_PROBE_PARAM_SETTING")){
                                        fragments.add(DeviceProbeSetFragment.getInstance(deviceId,dictBean.getDataValue(),permission.getSetStatus()));
                                    }else {
                                        fragments.add(DeviceOtherSetFragment.getInstance(deviceId,dictBean.getDataValue(),permission.getSetStatus()));
                                    }
                                    fragmentTitles.add(dictBean.getLabel());
                                }
                            }
                        }
                    }
                    // The adapter is told the lists changed before the visibility switch below.
                    mAdapter.notifyDataSetChanged();
                    if(fragments.size() > 0){
                        tv_no_data.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.VISIBLE);
                    }else {
                        tv_no_data.setVisibility(View.VISIBLE);
                        mViewPager.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception e) {
                // Only a 401 response leads to re-login; other errors and failures leave the page
                // as it is.
                if(httpResponse.code() == 401){
                    relogin();
                }
            }
        });
    }


    /**
     * Reads the caller's lists at call time rather than copying them, which is why the fragment
     * rebuilds them in place.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        /**
         * The two-argument constructor keeps this empty default list.
         */
        private List<String> mFragmentTitleList = new ArrayList<>();

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public TabFragmentPagerAdapter(FragmentManager fm,  List<Fragment> fragments, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null while no tabs have been built.
            if (fragments == null || fragments.size() == 0) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    // mViewPager滚动到指定页
    public void selected(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so analytics can pair the start and end of this
        // page.
        MobclickAgent.onPageEnd("参数设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("参数设置"); //统计页面
    }
}
