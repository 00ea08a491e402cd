/*
 * Builds a two-tab message screen: a header with a drawer button and a link back to the older main
 * activity, plus a tab strip bound to a pager that cannot be swiped. The pager adapter holds the
 * same fragment and title lists as this fragment, so the pages come from a server dictionary
 * query: its success handler refills those lists in place and then notifies the adapter. Resume
 * and pause report the page start and end to the analytics agent.
 */
package com.torritro.f.ch.iot.news;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class NewsFragment extends BaseFragment {
    /**
     * Shared by reference with the adapter, so it must be changed in place rather than reassigned;
     * titles at index i label the fragment at index i.
     */
    private List<String> fragmentTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private XTabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    private TextView tv_new_version, tv_old_version;
    private ImageView iv_menu;
    private View v_new_version;
    private View v_old_version;

    private TabFragmentPagerAdapter mAdapter;

    public static NewsFragment getInstance() {
        NewsFragment f = new NewsFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_tips_new, null);
        ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
        // shift.
        iv_add.setVisibility(View.INVISIBLE);

        iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is in the host activity's layout, not this fragment's, so it is
                // looked up from the clicked view's root; hosts without one make the click do
                // nothing.
                DrawerLayout drawerLayout = (DrawerLayout) v.getRootView().findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // White text with a visible indicator marks the new version as the current screen, while
        // the old version is grey with its indicator hidden.
        tv_new_version = (TextView) view.findViewById(R.id.tv_new_version);
        tv_new_version.setTextColor(getResources().getColor(R.color.white));

        v_new_version = view.findViewById(R.id.v_new_version);
        v_new_version.setVisibility(View.VISIBLE);

        v_old_version = view.findViewById(R.id.v_old_version);
        v_old_version.setVisibility(View.INVISIBLE);

        tv_old_version = (TextView) view.findViewById(R.id.tv_old_version);
        tv_old_version.setTextColor(getResources().getColor(R.color.lightgray));
        tv_old_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is reset to 0 before the old main activity starts, and the current
                // activity is then finished.
                ApplicationEx.getInstance().setCurrentIndex(0);
                IntentUtil.startActivityAndFinish(getActivity(), MainActivityOld.class);
            }
        });
        initView(view);
        return view;
    }

    private void initView(View rootView) {
        tabLayout = (XTabLayout) rootView.findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.viewpager);
        // ViewPager treats any limit below 1 as 1, so one neighbouring page is still kept alive.
        mViewPager.setOffscreenPageLimit(0);
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page change selects the same position again through selected.
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs on every view creation, so a recreated view asks for the dictionary again.
        queryTimeZoneDict();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警设备列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("告警设备列表");
    }

    /**
     * 查询数据字典的具体值
     */
    public void queryTimeZoneDict() {
        // paramsMap is shared through the base class, so entries from an earlier request are
        // removed first.
        paramsMap.clear();
        paramsMap.put("dataType", "SYS_MSG_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only a 401 leads to a new login; other errors and transport failures leave the
                // pager as it was.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Parsed first as the generic envelope to check the status code, then parsed again
                // as the typed dictionary list only when the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (isAdded()) {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    // Clearing both lists first keeps exactly two pages with matching titles, even
                    // when the query succeeds more than once.
                    fragments.clear();
                    fragmentTitles.clear();

                    fragments.add(new AllAlarmListFragment());
                    fragmentTitles.add(getString(R.string.alarm_message));

                    // The dictionary entries go to the system page; the alarm page takes none.
                    fragments.add(SystemNewsListFragment.getInstance(dictListResponse.getData()));
                    fragmentTitles.add(getString(R.string.system_information));

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void selected(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Supplies pages straight from the list it was given, so changes made to that list by the
     * owner appear after notifyDataSetChanged.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<String> mFragmentTitleList = new ArrayList<>();

        private List<Fragment> fragments;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // When the list is empty, getCount returns 0, so the pager does not request an item
            // and the null branch is never reached.
            return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title at the same index as the page, so the title list must be at least as
            // long as the fragment list.
            return mFragmentTitleList.get(position);
        }
    }
}
