/*
 * Shows a device's paid-service page: a header with the device's service and SIM status, and a tab
 * strip of service levels that sets the price on the subscribe button. onCreateView fires two
 * requests at once. The service-info reply fills the header. The service-item reply, when it has
 * items, chains into the deposit request, whose reply holds the levels and builds the tabs. Both
 * paths into updateServiceView read deviceServiceInfo and serviceLevelList, so whichever reply
 * lands last builds the tabs with the device's current level selected. The level of the visible
 * tab, kept in selectLevel, feeds the subscribe click.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.activity.RechargeSMSVoiceActivity;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.iot.device.adapter.ServiceTabFragmentPagerAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceItemListResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceLevelListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.bumptech.glide.Glide;

public class DeviceServiceFragment extends BaseFragment {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreateView, and every update
     * method reads them, so no update may run before binding.
     */
    @BindView(R.id.ll_service_bg)
    public LinearLayout ll_service_bg;
    @BindView(R.id.tv_device_name)
    public TextView tv_device_name;
    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;
    @BindView(R.id.tv_device_service_name)
    public TextView tv_device_service_name;
    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;
    @BindView(R.id.ll_sim)
    public LinearLayout ll_sim;
    @BindView(R.id.tv_sim_expire)
    public TextView tv_sim_expire;
    @BindView(R.id.ll_voice)
    public LinearLayout ll_voice;
    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;
    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;
    @BindView(R.id.tv_buy_sms_voice)
    public TextView tv_buy_sms_voice;
    @BindView(R.id.btn_subscribe)
    public Button btn_subscribe;
    @BindView(R.id.tv_gateway)
    public TextView tv_gateway;
    @BindView(R.id.ll_service_item_detail)
    public LinearLayout ll_service_item_detail;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.view_pager)
    public ViewPager view_pager;

    /**
     * Inflated root kept for the fragment's life. onCreateView inflates, binds and starts loading
     * only while it is null, so a later view re-creation reuses this view and sends no new
     * requests.
     */
    private View view;
    /**
     * Read from the arguments in onCreate, then sent in each request and in the subscribe extras.
     */
    private long deviceId;
    private List<DevicePermissionResponse.DataBean> permissionList;
    /**
     * Items from the service-item request, replaced as a whole on success and handed to every
     * level's tab fragment.
     */
    private List<DeviceServiceItemListResponse.DataBean> serviceItemList = new ArrayList<>();
    /**
     * Levels from the deposit request, one per tab in the same order, so a page index maps
     * straight to a level.
     */
    private List<DeviceServiceLevelListResponse.DataBean> serviceLevelList = new ArrayList<>();
    /**
     * Null until the service-info request succeeds; the click handlers and the price logic check
     * it before use.
     */
    private DeviceServiceInfoResponse.DataBean deviceServiceInfo;
    /**
     * Level of the visible tab, set when the tabs are built and on each page change, and read by
     * the subscribe click.
     */
    private DeviceServiceLevelListResponse.DataBean selectLevel;

    /**
     * Use this factory to create the fragment, because onCreate reads deviceId and permissionList
     * from the arguments it sets.
     */
    public static DeviceServiceFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList) {
        DeviceServiceFragment fragment = new DeviceServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        // The cast needs a Serializable list such as ArrayList; any other List type fails here
        // with ClassCastException.
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_device_service, null);
            ButterKnife.bind(this, view);
            ll_service_bg.setBackgroundResource(R.mipmap.ic_vip_bg_en);
            // The voice row is hidden up front, and no code here shows it again.
            ll_voice.setVisibility(View.GONE);
            initView();
            queryDeviceServiceInfo();
            selectAllServiceItemByDevice();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing; onPause ends it under the same page name, so the two strings must
        // match.
        MobclickAgent.onPageStart("Vip服务");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Vip服务");
    }

    private void initView() {
        tv_buy_sms_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deviceServiceInfo == null) return; // not loaded yet
                Map<String, Object> map1 = new HashMap<>();
                map1.put("deviceServiceInfo", deviceServiceInfo);
                IntentUtil.startActivity(mContext, RechargeSMSVoiceActivity.class, map1);
            }
        });
        btn_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectLevel == null || deviceServiceInfo == null) return; // not loaded yet
                Map<String, Object> map = new HashMap<>();
                map.put("levelId", selectLevel.getLevelId());
                map.put("packageId", selectLevel.getPackageId());
                map.put("levelName", selectLevel.getLevelName());
                map.put("deviceId", deviceId);
                // This flag is the same one that decides, in updateServiceView, whether the data
                // fee is added to the price on the button.
                map.put("jcIccidStatus", deviceServiceInfo.isJcIccidStatus());
                IntentUtil.startActivity(mContext, RechargeServiceActivity.class, map);
            }
        });
    }

    /**
     * 查询设备服务信息
     */
    private void queryDeviceServiceInfo() {
        // Loads header data only. No loading indicator is shown for this request, and a failure
        // leaves the header as it was.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        APIAction.selectDeviceServiceInfo(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A nonzero code is shown as a toast and stops here. The body is parsed twice:
                // first for the code, then as the typed response.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                DeviceServiceInfoResponse deviceServiceInfoResponse = JsonUtils.fromJson(result, DeviceServiceInfoResponse.class);
                deviceServiceInfo = deviceServiceInfoResponse.getData();
                updateTopView();
                // If the levels arrived first, the tabs are rebuilt so the device's own level, now
                // known, gets selected; otherwise the deposit reply builds them later.
                if (!serviceLevelList.isEmpty()) {
                    updateServiceView();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // An HTTP 401 triggers relogin; other errors are ignored here.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 查询服务项
     */
    private void selectAllServiceItemByDevice() {
        // Uses the shared paramsMap, cleared first so keys from an earlier request are not sent
        // again. Here deviceId goes as a string.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectAllServiceItemByDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loader opened here stays up through the chained deposit request. Every end
                // path of either request calls removeLoad.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    removeLoad();
                    return;
                }

                DeviceServiceItemListResponse deviceServiceItemListResponse = JsonUtils.fromJson(result, DeviceServiceItemListResponse.class);
                // Only a non-empty list goes on to fetch levels. Empty or missing data closes the
                // loader and hides the level area, the subscribe button and the gateway note.
                if (deviceServiceItemListResponse.getData() != null && deviceServiceItemListResponse.getData().size() > 0) {
                    serviceItemList.clear();
                    serviceItemList.addAll(deviceServiceItemListResponse.getData());
                    selectDeviceDepositInfo();
                } else {
                    removeLoad();
                    ll_service_item_detail.setVisibility(View.GONE);
                    btn_subscribe.setVisibility(View.GONE);
                    tv_gateway.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Fetches the level list once items are known. It opens no loader of its own because the item
     * request's loader is still showing.
     */
    private void selectDeviceDepositInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);

        APIAction.selectDeviceDepositInfo(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Closes the loader started in selectAllServiceItemByDevice, before any branch
                // runs.
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    // Code 2307 replaces the level area, the subscribe button and the SMS/voice
                    // button with tv_gateway, which shows the server message. Other nonzero codes
                    // only toast and leave the views as they are.
                    if (baseResponse.getCode() == 2307) {
                        ll_service_item_detail.setVisibility(View.GONE);
                        btn_subscribe.setVisibility(View.GONE);
                        tv_buy_sms_voice.setVisibility(View.GONE);
                        tv_gateway.setVisibility(View.VISIBLE);
                        tv_gateway.setText(baseResponse.getMessage());
                    }
                    return;
                } else {
                    // On success, the level area and buttons are shown and the gateway note
                    // hidden. The new level list then replaces the old one and the tabs are
                    // rebuilt.
                    tv_gateway.setVisibility(View.GONE);
                    ll_service_item_detail.setVisibility(View.VISIBLE);
                    btn_subscribe.setVisibility(View.VISIBLE);
                    tv_buy_sms_voice.setVisibility(View.VISIBLE);
                    DeviceServiceLevelListResponse deviceServiceLevelListResponse = JsonUtils.fromJson(result, DeviceServiceLevelListResponse.class);
                    serviceLevelList.clear();
                    serviceLevelList.addAll(deviceServiceLevelListResponse.getData());
                    updateServiceView();
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Rebuilds the adapter, tabs and listeners from serviceLevelList on each call. Either reply
     * can call it, so deviceServiceInfo is read only when set, and the level id stays 0 otherwise.
     */
    private void updateServiceView() {
        int selectIndex = 0;
        List<String> titles = new ArrayList<>();
        List<String> icons = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        int levelId = 0;
        if (deviceServiceInfo != null) {
            levelId = deviceServiceInfo.getLevelId();
        }
        // Builds one title, icon and item fragment per level at the same index. selectIndex ends
        // at the last level whose id equals the device's, or at 0 when none match: levels with ids
        // 3, 5, 7 and device level 5 give index 1.
        for (int i = 0; i < serviceLevelList.size(); i++) {
            DeviceServiceLevelListResponse.DataBean data = serviceLevelList.get(i);
            titles.add(data.getLevelName());
            icons.add(data.getLevelIcon());
            DeviceServiceItemFragment deviceServiceItemFragment = DeviceServiceItemFragment.getInstance(data, serviceItemList);
            fragmentList.add(deviceServiceItemFragment);
            if (data.getLevelId() == levelId) {
                selectIndex = i;
            }
        }
        ServiceTabFragmentPagerAdapter adapter = new ServiceTabFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        view_pager.setAdapter(adapter);
        //将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(view_pager);
        // Each tab gets a custom view with an icon and a title. Only tab 0 is styled as selected
        // here, and its level seeds selectLevel and the button text.
        for (int i = 0; i < fragmentList.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.item_tab_device_service);
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                ImageView ivTab = (ImageView) tab.getCustomView().findViewById(R.id.iv_type);
                Glide.with(mContext).load(icons.get(i)).into(ivTab);
                tabTitle.setText(titles.get(i));
                if (i == 0) {
                    tab.getCustomView().findViewById(R.id.ll_tab).setSelected(true);//第一个tab被选中
                    tabTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tab.getCustomView().findViewById(R.id.v_line).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    ivTab.setAlpha(1f);
                    selectLevel = serviceLevelList.get(i);
                    int standardPrice = selectLevel.getServiceFee();
                    int jcPrice = selectLevel.getDataFee();
                    // With the device flag set, the price is serviceFee plus dataFee, divided by
                    // 100 and cut, not rounded, to two places: 2999 + 1000 gives text starting
                    // "$39.99", then the per-year and order labels. Without the flag, serviceFee
                    // alone is used, and a fee of 0 leaves a plain, disabled gray button.
                    if (deviceServiceInfo != null && deviceServiceInfo.isJcIccidStatus()) {
                        BigDecimal yearFee = BigDecimal.valueOf((standardPrice + jcPrice) / 100.0).setScale(2, BigDecimal.ROUND_DOWN);
                        btn_subscribe.setText("$"+yearFee.toString() + getString(R.string.money_year) + "  " + getString(R.string.btn_order_standard_service));
                        btn_subscribe.setEnabled(true);
                        btn_subscribe.setBackground(getResources().getDrawable(R.drawable.login_btn_selector));
                    } else {
                        //when service is free!
                        if (standardPrice == 0) {
                            btn_subscribe.setText(getString(R.string.btn_order_standard_service));
                            btn_subscribe.setEnabled(false);
                            btn_subscribe.setBackground(getResources().getDrawable(R.drawable.shape_round_gray_big_2));
                        } else {
                            BigDecimal yearFee = BigDecimal.valueOf((standardPrice) / 100.0).setScale(2, BigDecimal.ROUND_DOWN);
                            btn_subscribe.setText("$"+yearFee.toString() + getString(R.string.money_year) + "  " + getString(R.string.btn_order_standard_service));
                            btn_subscribe.setEnabled(true);
                            btn_subscribe.setBackground(getResources().getDrawable(R.drawable.login_btn_selector));
                        }
                    }
                }
            }
        }
        // This listener only restyles tabs. The selected tab gets the primary color, a colored
        // underline and full icon opacity; the tab left behind gets the theme text color, a
        // transparent underline and half opacity.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.ll_tab).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_title)).setTextColor(getResources().getColor(R.color.colorPrimary));
                tab.getCustomView().findViewById(R.id.v_line).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ImageView ivTab = (ImageView) tab.getCustomView().findViewById(R.id.iv_type);
                ivTab.setAlpha(1f);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.ll_tab).setSelected(false);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                // The unselected title color follows dark mode, checked through the application
                // instance rather than this fragment.
                boolean isDarkMode = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                if (isDarkMode) {
                    textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                } else {
                    textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                }
                tab.getCustomView().findViewById(R.id.v_line).setBackgroundColor(Color.TRANSPARENT);
                ImageView ivTab = (ImageView) tab.getCustomView().findViewById(R.id.iv_type);
                ivTab.setAlpha(0.5f);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // A page change moves selectLevel to the level at the same index and reprices the
            // button by the same rules as tab 0 above.
            @Override
            public void onPageSelected(int i) {
                view_pager.setCurrentItem(i);
                selectLevel = serviceLevelList.get(i);
                int standardPrice = selectLevel.getServiceFee();
                int jcPrice = selectLevel.getDataFee();
                if (deviceServiceInfo != null && deviceServiceInfo.isJcIccidStatus()) {
                    BigDecimal yearFee = BigDecimal.valueOf((standardPrice + jcPrice) / 100.0).setScale(2, BigDecimal.ROUND_DOWN);
                    btn_subscribe.setText("$"+yearFee.toString() + getString(R.string.money_year) + "  " + getString(R.string.btn_order_standard_service));
                    btn_subscribe.setEnabled(true);
                    btn_subscribe.setBackground(getResources().getDrawable(R.drawable.login_btn_selector));
                } else {
                    //when service is free!
                    if (standardPrice == 0) {
                        btn_subscribe.setText(getString(R.string.btn_order_standard_service));
                        btn_subscribe.setEnabled(false);
                        btn_subscribe.setBackground(getResources().getDrawable(R.drawable.shape_round_gray_big_2));
                    } else {
                        BigDecimal yearFee = BigDecimal.valueOf((standardPrice) / 100.0).setScale(2, BigDecimal.ROUND_DOWN);
                        btn_subscribe.setText("$"+yearFee.toString() + getString(R.string.money_year) + "  " + getString(R.string.btn_order_standard_service));
                        btn_subscribe.setEnabled(true);
                        btn_subscribe.setBackground(getResources().getDrawable(R.drawable.login_btn_selector));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Selects the device's current level. When selectIndex is not 0, the page change fires
        // onPageSelected, which updates selectLevel and the button; at 0, the first-tab setup
        // above stays in force.
        view_pager.setCurrentItem(selectIndex);
    }

    /**
     * Fills the header from deviceServiceInfo, so it may run only after that field is set. Empty
     * dates show "--".
     */
    private void updateTopView() {
        tv_device_name.setText(deviceServiceInfo.getDeviceName());
        tv_device_guid.setText(deviceServiceInfo.getDeviceGuid());
        tv_device_service_name.setText(deviceServiceInfo.getLevelName());

        if (TextUtils.isEmpty(deviceServiceInfo.getServiceExpiredDate())) {
            tv_service_expire.setText("--");
        } else {
            tv_service_expire.setText(deviceServiceInfo.getServiceExpiredDate());
        }
        // An empty ICCID, or an ICCID without the flag, both read as unbound. Only with the flag
        // set is the data expiry date, or "--", shown.
        if (TextUtils.isEmpty(deviceServiceInfo.getSimIccid())) {
            tv_sim_expire.setText(R.string.sim_unbound);
        } else if (deviceServiceInfo.isJcIccidStatus()) {
            if (TextUtils.isEmpty(deviceServiceInfo.getDataExpiredDate())) {
                tv_sim_expire.setText("--");
            } else {
                tv_sim_expire.setText(deviceServiceInfo.getDataExpiredDate());
            }
        } else {
            tv_sim_expire.setText(R.string.sim_unbound);
        }

        // The voice and SMS counts are filled through the remain_count format string.
        tv_voice_count.setText(String.format(getString(R.string.remain_count), deviceServiceInfo.getVoiceCount()));
        tv_sms_count.setText(String.format(getString(R.string.remain_count), deviceServiceInfo.getSmsCount()));
    }
}
