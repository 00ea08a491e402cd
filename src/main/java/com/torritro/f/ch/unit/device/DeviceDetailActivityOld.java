/*
 * Shows one device as a row of tab pages, all built from the DeviceBean passed in the launching
 * intent under "data". onCreate stores the device's VIP and auth levels in shared preferences,
 * builds the pages in initView, then calls selected with the intent's "select" index to set the
 * navigation bar buttons. Every later page change calls selected again. On the first tab, the
 * delete icon confirms in a dialog and then sends a delete request that returns to MainActivityOld
 * on success. The optional prize icon fetches the service fee list and opens RechargeActivityOld
 * with it, and both requests reuse the inherited paramsMap.
 */
package com.torritro.f.ch.unit.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.unit.location.AllLocationFragmentOld;
import com.torritro.f.ch.unit.warn.WarnListFragmentOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import androidx.fragment.app.FragmentPagerAdapter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 设备详情Activity
 */
public class DeviceDetailActivityOld extends BaseActivity {
	/**
	 * Both icons start hidden unless the "status_prize" preference is true. Closing them hides
	 * them on this screen only and leaves the preference unchanged.
	 */
	private ImageView iv_luck, iv_close;
	private NewTabFragmentPagerAdapter mAdapter;
	private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<String>();
	private NavigationBar mNav;

	public NoScrollViewPager mViewPager;
	public XTabLayout tabLayout;
    /**
     * Package-private so that AssignDeviceClickListener in the same package can read it. It is set
     * once in onCreate, and every later method dereferences it.
     */
    DeviceBean deviceBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);
        // Callers must put a DeviceBean under "data", because the preference writes below and
        // initView use it directly.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("data");

        SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isVip", deviceBean.isVip());
		editor.putInt("vipLevel", deviceBean.getVipLevel());
		editor.putInt("authLevel", deviceBean.getAuthLevel());
		// commit() writes synchronously, so the values are stored before initView builds the
		// pages.
		editor.commit();

		initView();
		// This only sets the navigation buttons for the starting index. It does not move the
		// pager; onResume does that for a few indexes.
		selected(getIntent().getIntExtra("select", 0));
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
	public void onResume() {
		super.onResume();
		int select = getIntent().getIntExtra("select", 0);
		// Only indexes 5, 7 and 8 jump the pager. In initView's order these are service fee,
		// energy and map, and index 8 exists only when the map page was added.
		if(select==5||select==7||select==8){
            mViewPager.setCurrentItem(select);
        }
	}

	private void doDelete(String deviceid) {

		// paramsMap is shared with getServiceFeeList, so it is cleared first to drop keys such as
		// deviceGuid left by the other request.
		paramsMap.clear();
		paramsMap.put("device.id", deviceid);

		APIActionOld.deleteDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {
				// The loading indicator added here is removed in each of the three outcome
				// callbacks below.
				addLoad();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				removeLoad();
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				removeLoad();
			}

			@Override
			public void onSuccess(Response response, String result) {
				removeLoad();
				BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
				if (baseResponseModelOld.isSuccess()) {
					//删除成功
					PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
					Toast.makeText(mContext, R.string.device_delete_success, Toast.LENGTH_SHORT).show();
					// CLEAR_TOP closes the activities above an existing MainActivityOld, and
					// finish() also closes this screen if no such instance exists.
					Intent intent = new Intent(mContext, MainActivityOld.class);
					// CLEAR_TOP closes the activities above an existing MainActivityOld, including
					// this one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					//错误描述
					if (baseResponseModelOld.getResult() instanceof String) {
						String login = (String) baseResponseModelOld.getResult();
						if (TextUtils.isEmpty(login)) {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						} else if ("login".equals(login)) {
							relogin();
						} else if ("noauthority".equals(login)) {
							Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
						} else if ("notsupport".equals(login)) {
							Toast.makeText(mContext, R.string.device_delete_not_support, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						}

					}
				}

			}

		});

	}

	private void getServiceFeeList() {
		//查询服务费
		paramsMap.clear();
		// Unlike doDelete, this request identifies the device by its GUID and sub-id rather than
		// by its numeric id.
		paramsMap.put("deviceGuid", deviceBean.getGuid());
		paramsMap.put("deviceSubid", String.valueOf(deviceBean.getSubuid()));

		APIActionOld.getServiceFeeListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {

			}

			@Override
			public void onFailure(Request request, Exception e) {

			}

			@Override
			public void onError(Response response, int code, Exception e) {

			}

			@Override
			public void onSuccess(Response response, String result) {

				BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);

				//1. 判断结果
				if (baseResponseModelOld.isSuccess()) {
					//查询充值服务费列表成功
					Type listType = new TypeToken<List<ServiceFeeVosBean>>() {
					}.getType();
					// The generic result is turned back into JSON and parsed with a TypeToken, so
					// Gson builds a typed List<ServiceFeeVosBean>. If that gives null, nothing
					// opens.
					List<ServiceFeeVosBean> serviceFeeVosBeans = (List<ServiceFeeVosBean>) JsonUtils.fromJson(JsonUtils.toJson(baseResponseModelOld.getResult()), listType);
					if (serviceFeeVosBeans == null) {
						return;
					}
					Intent intent = new Intent(mContext, RechargeActivityOld.class);
					//device 实例
					intent.putExtra("device", deviceBean);
					//选择的服务类型
					intent.putExtra("chooseServiceType", deviceBean.getServiceType());
					//所有可选择的服务
					intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
					mContext.startActivity(intent);
				} else {
					//错误描述
					if (baseResponseModelOld.getResult() instanceof String) {
						String login = (String) baseResponseModelOld.getResult();
						if (TextUtils.isEmpty(login)) {
							Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						} else if ("login".equals(login)) {
							//需要重新登录
							Intent intent2 = new Intent(mContext, LoginActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent2);
						} else {
							Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
						}
					}
				}


			}

		});
	}

	private void initView() {
		mNav = (NavigationBar) findViewById(R.id.nav_bar);
		mNav.setTitleString(getString(R.string.device_info));
		mNav.setImageShare(-1);

		iv_luck = (ImageView)findViewById(R.id.iv_luck);
		iv_close = (ImageView)findViewById(R.id.iv_close);
		iv_luck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//抽奖
				getServiceFeeList();
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_luck.setVisibility(View.GONE);
				iv_close.setVisibility(View.GONE);
			}
		});
		if(PreferenceUtils.getPrefBoolean(mContext, "status_prize", false)) {
			//显示抽奖
			iv_luck.setVisibility(View.VISIBLE);
			iv_close.setVisibility(View.VISIBLE);
		}

		// Clearing first keeps a repeated initView call from appending duplicate pages.
		fragments.clear();
        fragmentTitles.clear();
		// The page order is fixed: 0 detail, 1 data, 2 chart, 3 warnings, 4 push, 5 service fee, 6
		// settings, 7 energy, and 8 map if supported. selected() and onResume depend on these
		// indexes.
		fragments.add(DeviceDetailFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.tab_device));
		//实时数据页
		fragments.add(DataPageFragmentOld.getInstance(deviceBean));
		fragmentTitles.add(getString(R.string.chartdata));
		//绘图页
		fragments.add(ChartPageFragmentOld.getInstance(deviceBean));
		fragmentTitles.add(getString(R.string.chart));
		//预警列表页
		fragments.add(WarnListFragmentOld.getInstance(false, deviceBean));
		fragmentTitles.add(getString(R.string.alarm_list));
		//预警推送页
		fragments.add(DevPushSetFragmentOld.getInstance(deviceBean));
		fragmentTitles.add(getString(R.string.device_detail_push));
		//服务费页
		fragments.add(DevServiceFragmentOld.getInstance(deviceBean));
		fragmentTitles.add(getString(R.string.btn_recharge));

		//总控页;
		if (deviceBean.getTypeCode() != null) {
			int typeCode = deviceBean.getTypeCode();
			// Type codes below 32768 (for example 100) get the HTML page, exactly 35116 gets the
			// STC1000WIFI page, and any other code (for example 40000) gets the JSON V2 page. A
			// null code falls back to HTML.
			if (typeCode < 32768) {
				//集成的html5接口
				fragments.add(DevSetFragmentHtml.getInstance(deviceBean));
			} else if (typeCode == 35116){
				//STC1000WIFI控制界面
				fragments.add(DevSetFragmentSTC1000WIFIOld.getInstance(deviceBean));
			} else {
				//基于json的V2接口
				fragments.add(DevSetFragmentOld.getInstance(deviceBean));
			}
		} else {
			fragments.add(DevSetFragmentHtml.getInstance(deviceBean));
		}
		// One title is added whichever settings page was chosen, which keeps the titles aligned
		// with the fragments by index.
		fragmentTitles.add(getString(R.string.device_set));

		fragments.add(DevEnergyFragment.getInstance(deviceBean));
		fragmentTitles.add(getString(R.string.devicedetail_energy));
		//是否有地图界面
		if (deviceBean.isSupportMap()) {
			fragments.add(AllLocationFragmentOld.getInstance(deviceBean));
			fragmentTitles.add(getString(R.string.devicedetail_map));
		}
		tabLayout = (XTabLayout) findViewById(R.id.tabs);
		mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);

		// ViewPager treats a limit below 1 as 1, so neighbouring pages are still created ahead of
		// time.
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
				// Keeps the navigation bar buttons in step with the visible tab.
				selected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 右上图标跟着tablayout的fragment切换而切换
	 *
	 * @param position Tablayout or fragment 位置
	 */
	public void selected(int position) {
		// Index 1 shows the print icon, index 0 shows delete with a confirm dialog, and every
		// other index clears both. The delete listener is replaced each time tab 0 is selected.
		if (position == 1) {
			mNav.setBtnRight(R.drawable.ic_print);
			mNav.setImageDelete(-1);
		} else if (position == 0) {
			mNav.setBtnRight(-1);
			mNav.setImageDelete(R.drawable.ic_vector_delete);
			mNav.setDeleteClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new MaterialDialog.Builder(mContext).title(R.string.delete_device)
							.content(R.string.content_delete_device).positiveText(R.string.done)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									// The id is read when the button is pressed, so it always
									// matches the current deviceBean.
									doDelete(String.valueOf(deviceBean.getId()));
								}
							}).negativeText(R.string.label_cancel).show();
				}
			});

		} else {
			mNav.setBtnRight(-1);
			// Only the right-button listener is cleared here. The delete listener stays set, but
			// its icon is hidden.
			mNav.setRightClickListener(null);
			mNav.setImageDelete(-1);
		}
	}

	/**
	 * Serves pages from lists held by reference, so changes made to the caller's lists show up
	 * here. Only the three-argument constructor supplies titles; with the other, the title list
	 * stays empty.
	 */
	public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> mFragmentList = new ArrayList<>();
		private List<String> mFragmentTitleList = new ArrayList<>();

		public NewTabFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
			super(fragmentManager);
			mFragmentList = fragments;
		}

		public NewTabFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
			super(fragmentManager);
			mFragmentList = fragments;
			mFragmentTitleList = titles;
		}

		@Override
		public int getCount() {
			// The fragment list sets the page count, so the title list must be at least as long
			// for getPageTitle to succeed.
			return mFragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return mFragmentTitleList.get(position);
		}

	}

}
