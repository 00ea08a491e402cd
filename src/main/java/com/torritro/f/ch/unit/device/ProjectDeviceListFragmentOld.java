/*
 * Shows the devices of one project in a pull-to-refresh list and opens a detail screen for the
 * tapped device. getInstance stores the project id in the arguments, onCreate reads it back, and
 * onCreateView inflates the layout and builds the list in init only once. onStart and
 * pull-to-refresh call onQuery, whose callback fills the shared arrays list that both the adapter
 * and the click handler read. A successful query that carries an authority map replaces
 * authorityMap, which is attached to the device passed to the next screen.
 */
package com.torritro.f.ch.unit.device;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceListAdapterOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.coldstorage.ColdStorageActivity;
import com.torritro.f.ch.view.coldstorage.ColdStorageTHActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ProjectDeviceListFragmentOld extends BaseFragment {

    /**
     * Cached root view: it is inflated only while null, so init runs once per fragment instance
     * and later onCreateView calls return the same view.
     */
    private View view;
    private String projectId;
    private XListView mListView;
    private AppCompatTextView nullTip;
    /**
     * Backing list shared with the adapter and the click handler; it is changed in place and the
     * adapter notified, never replaced, so the adapter keeps pointing at the live data.
     */
    private List<DeviceBean> arrays = new ArrayList<>();
    private DeviceListAdapterOld mListAdapter;
    /**
     * Permissions from the last response that carried an authority map; each tapped bean gets this
     * map before it is sent to the next screen.
     */
    private Map<String, Integer> authorityMap=new HashMap<>();

    /**
     * The id is stored under "project_id", the key onCreate reads, so the fragment must be built
     * here for getArguments() to hold it.
     */
    public static ProjectDeviceListFragmentOld getInstance(String projectId){
        ProjectDeviceListFragmentOld fragment = new ProjectDeviceListFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", projectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after view is inflated: it looks up nullTip and the container inside it, then adds
     * the list built in code to that container.
     */
    private void init() {
        nullTip = view.findViewById(R.id.nullTip);
        nullTip.setText(getString(R.string.no_device));
        mListView = new XListView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(layoutParams);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        // Pull-to-refresh and load-more gestures are routed to mListViewListener, which calls
        // onQuery.
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        ViewGroup container = view.findViewById(R.id.container);
        container.addView(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // List positions run one ahead of arrays: position 0 is ignored and, for example,
                // position 3 reads arrays.get(2).
                if (position < 1) return;
                DeviceBean bean = arrays.get(position - 1);
                Intent intent;
                // Departments 2 and 8 with type code 0x892C open ColdStorageActivity, and with
                // 0x8549 open ColdStorageTHActivity. Every other case, including codes below
                // 0x8000 or any other department, opens DeviceDetailActivityOld.
                if (bean.getDeviceDepartmentId() == 2L || bean.getDeviceDepartmentId() == 8L) {
                    if (bean.getTypeCode() >= 0x8000) {
                        if (bean.getTypeCode() == 0x892C) {
                            intent = new Intent(mContext, ColdStorageActivity.class);
                        }else if(bean.getTypeCode() == 0x8549){
                            intent = new Intent(mContext, ColdStorageTHActivity.class);
                        }else {
                            intent = new Intent(mContext, DeviceDetailActivityOld.class);
                        }
                    } else {
                        intent = new Intent(mContext, DeviceDetailActivityOld.class);
                    }
                } else {
                    intent = new Intent(mContext, DeviceDetailActivityOld.class);
                }
                // The map is set on the bean before it is put in the intent, so the next screen
                // receives the permissions with the device; the result comes back under request
                // code 2.
                bean.setAuthorityMap(authorityMap);
                intent.putExtra("data", bean);
                intent.putExtra("select", 0);
                startActivityForResult(intent, 2);
            }
        });
        mListAdapter = new DeviceListAdapterOld(mContext, arrays);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString("project_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflated without a parent; init then fills the container inside this view.
            view = inflater.inflate(R.layout.project_device_list_fragment, null);
            init();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备列表");
    }

    /**
     * With up true the list is cleared and reloaded; with false the rows are appended. paramsMap
     * is cleared first so no key from an earlier request is sent again, and typeList is always
     * "0".
     */
    public void onQuery(final boolean up) {
        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId",ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", String.valueOf(0));
        APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                // Both indicators are stopped on every outcome, whichever gesture started the
                // request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // On failure a string result of "login" triggers relogin(), while an empty or any
                // other string shows the server-error toast. A non-string result shows nothing.
                if (!responseModel.isSuccess()) {
                    if (responseModel.getResult() instanceof String) {
                        String errorType = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(errorType)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(errorType)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // The same JSON is parsed a second time as the list model; a null parse leaves
                    // the list as it was.
                    DeviceListModelOld data = JsonUtils.fromJson(result, DeviceListModelOld.class);
                    if (data != null) {
                        // The map is replaced only when the response has one; otherwise the
                        // previous permissions stay.
                        if(data.getAuthorityMap()!=null){
                            authorityMap.clear();
                            authorityMap.putAll(data.getAuthorityMap());
                        }
                        if (up) {
                            arrays.clear();
                            mListAdapter.notifyDataSetChanged();
                        }
                        List<DeviceBean> items = data.getRows();
                        arrays.addAll(items);
                        // The empty tip follows the final row count, so a reload that returns no
                        // rows shows it.
                        showNull(arrays.size() == 0);
                        mListAdapter.notifyDataSetChanged();
                        // Load-more is switched off after every successful load, so the list never
                        // asks for a further page.
                        mListView.setPullLoadEnable(false);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Errors only stop the indicators; the rows already shown stay.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onFailure(Request request, Exception ie) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onRequestBefore() {
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备列表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running the full reload in onStart refreshes the list each time the fragment becomes
        // visible, including on return from the detail screen.
        onQuery(true);
    }

    /**
     * onRefresh hides the empty tip and reloads from scratch; onLoadMore appends, though load-more
     * is disabled after each successful load.
     */
    public IXListViewListener mListViewListener = new IXListViewListener(){;

        @Override
        public void onRefresh() {
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }

    };

    /**
     * Uses GONE rather than INVISIBLE, so the hidden tip takes no space in the layout.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
