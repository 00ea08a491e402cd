/*
 * Lists the user's devices fetched from the server and opens the detail screen for a tapped row.
 * When an "id" extra is given, only devices whose guid text contains it are kept. initView builds
 * an XListView in code, places it in the container and binds the adapter to arrays. A
 * pull-to-refresh calls onQuery(true), whose callback replaces arrays with the filtered rows and
 * shows the empty tip when none match. Load-more stays disabled after each response, so only a
 * refresh requests the list again.
 */
package com.torritro.f.ch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceListAdapterOld;
import com.torritro.f.ch.base.widget.NavigationSearchBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class SearchDeviceListActivity extends BaseActivity implements View.OnClickListener {

    private NavigationSearchBar nav_bar;
    public int page = 1;
    private int rows = 20;
    private XListView mListView;
    /**
     * Rows on screen; onQuery empties and refills it on each successful response, then notifies
     * the adapter.
     */
    private List<DeviceBean> arrays = new ArrayList<DeviceBean>();
    private DeviceListAdapterOld deviceListAdapterOld;
    private AppCompatTextView nullTip;
    /**
     * From the "id" extra. Null or empty means no filter; otherwise it is matched as a substring
     * of each device's guid.
     */
    private String searchId;
    private void initView() {
        nav_bar = (NavigationSearchBar) findViewById(R.id.nav_bar);

        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        nullTip.setOnClickListener(this);

        // Built in code rather than inflated, then added to R.id.container below; pull-refresh is
        // on and load-more is off.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mListView.setPullRefreshEnable(true);// 设置支持下拉刷新
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setVerticalScrollBarEnabled(false);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.addView(mListView);

        deviceListAdapterOld = new DeviceListAdapterOld(mContext, arrays);
        mListView.setAdapter(deviceListAdapterOld);
        mListView.firstLoad();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and data starts at position - 1, because the list puts a
                // header row ahead of the data. For example, tapping position 3 opens
                // arrays.get(2).
                if(position>0) {
                    DeviceBean deviceBean = arrays.get(position - 1);
                    Intent intent = new Intent(mContext, SearchDeviceDetailActivity.class);
                    // "data" is the key SearchDeviceDetailActivity reads its DeviceBean from.
                    intent.putExtra("data",deviceBean);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device_list);
        searchId = getIntent().getStringExtra("id");
        initView();
    }

    /**
     * Sends fixed fields: an empty projectId, the current user id and typeList "0". b only adds an
     * early clear and notify; arrays is cleared again before refilling either way.
     */
    public void onQuery(final boolean b){
        // paramsMap is shared with the base class, so it is cleared to keep earlier keys out of
        // this request.
        paramsMap.clear();
        paramsMap.put("projectId", "");
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList","0");
        APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Both indicators stop first, so they end whatever the response holds.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // On failure, a String result of "login" triggers relogin(), and an empty or other
                // String shows a server-error toast. A non-String result returns with no message
                // and the list is left unchanged.
                if (!responseModel.isSuccess()) {
                    if (responseModel.getResult() instanceof String) {
                        String ss = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(ss)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(ss)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }
                DeviceListModelOld array = JsonUtils.fromJson(result, DeviceListModelOld.class);
                if (array != null) {
                    if (b) {
                        arrays.clear();
                        deviceListAdapterOld.notifyDataSetChanged();
                    }
                    arrays.clear();
                    for (DeviceBean bean : array.getRows()) {
                        // Example: with searchId "12", guid 5123 is kept because "5123" contains
                        // "12", and guid 345 is dropped.
                        if (TextUtils.isEmpty(searchId) || String.valueOf(bean.getGuid()).contains(searchId)) arrays.add(bean);
                    }
                    // The tip appears when the server returned no rows or none matched the filter.
                    showNull(arrays.size() == 0 ? true : false);
                    deviceListAdapterOld.notifyDataSetChanged();
                    // Kept off after every load, so the footer never asks for more rows.
                    mListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

    }

    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onLoadMore() {

            onQuery(false);
        }

        @Override
        public void onRefresh() {
            // A refresh resets page, hides the tip while loading and asks onQuery to clear the
            // list first.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

    };

    /**
     * GONE removes the tip from the layout, so the list is not pushed down when it is hidden.
     */
    public void showNull(boolean b) {
        if(b){
            nullTip.setVisibility(View.VISIBLE);
        }else{
            nullTip.setVisibility(View.GONE);
        }
    }
}
