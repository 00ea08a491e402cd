/*
 * Shows the alarm list for one device. It reads the DeviceBean passed under the "data" extra and
 * saves its VIP and authority fields to shared preferences. It then shows a single
 * WarnListFragmentOld page for that device in a ViewPager, using the pager adapter from
 * DeviceDetailActivityOld.
 */
package com.torritro.f.ch.unit.warn;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.unit.device.DeviceDetailActivityOld;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WarnActivity extends BaseActivity{
	private NavigationBar mNav;
	private ViewPager mViewPager;
	private DeviceDetailActivityOld.NewTabFragmentPagerAdapter mAdapter;
	/**
	 * The adapter is given this same list, so initView clears it before adding the page to avoid a
	 * second copy on a repeated call.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment> ();
	private DeviceBean deviceBean;
	    
	private void initView(){
		fragments.clear();
		// The pager holds one page: the alarm list built for this device.
		fragments.add(WarnListFragmentOld.getInstance(true, deviceBean));//告警列表
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mAdapter = new DeviceDetailActivityOld.NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_warn);
        setTitle(getString(R.string.my_alarm));
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
	    mNav.setTitleString(getString(R.string.my_alarm));
		// The bean arrives from WarnDeviceListFragment with its authority map already attached.
		deviceBean = (DeviceBean) getIntent().getSerializableExtra("data");
		//保存权限信息
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// commit() writes synchronously, so these values are stored before initView creates the
		// fragment.
		editor.putBoolean("isVip", deviceBean.isVip());
		editor.putInt("vipLevel", deviceBean.getVipLevel());
		editor.putInt("authLevel", deviceBean.getAuthLevel());
		editor.commit();
		// Must run after deviceBean is read, because the fragment is built with it.
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
