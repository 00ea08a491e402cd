/*
 * Lists the devices of one project that have alarms and lets the user narrow the list by name or
 * type; tapping a row opens WarnActivity for that device. onQuery sends projectId and userId to
 * the device-list API. On success it keeps only rows with getAlarm() above zero in deviceList,
 * then copies the rows that match querytext into arrays, the list the adapter shows. The search
 * box's text watcher refilters arrays from deviceList on every edit without a network call. The
 * authority map from the latest response is attached to a device just before it is sent to
 * WarnActivity.
 */
package com.torritro.f.ch.unit.warn;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceListAdapterOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.unit.project.ProjectDetailActivityOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.fragment.ListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class WarnDeviceListFragment extends ListFragment implements AdapterView.OnItemClickListener{
	private View view;
    private String projectId;
    private EditText etQuery;
    private ImageView iv_menu;
    
    private TextView tv_old_version;
    private TextView tv_new_version;
    private View v_old_version;
    private View v_new_version;
    
    /**
     * deviceList holds every alarm device from the latest response, and arrays is the filtered
     * subset. The adapter is bound to arrays, so it is always cleared and refilled in place, never
     * replaced.
     */
    private List<DeviceBean> deviceList = new ArrayList<DeviceBean>();
	private List<DeviceBean> arrays = new ArrayList<DeviceBean>();
	private Map<String,Integer> authorityMap = new HashMap<String,Integer>();//权限
	/**
	 * Query text applied after each server load; onQuery refreshes it from etQuery whenever the
	 * search box exists.
	 */
	private String querytext = "";
	
	public static WarnDeviceListFragment getInstance(String projectId, boolean showTitle, boolean needRefresh){
    	WarnDeviceListFragment fragment = new WarnDeviceListFragment();
    	Bundle args = new Bundle();
    	args.putString("project_id", projectId);
    	args.putBoolean("showTitle", showTitle);
    	args.putBoolean("needRefresh", needRefresh);
    	
    	fragment.setArguments(args);
    	return fragment;
    }
	
	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input manager is active and a focused view with a
		// window token exists, so no null token is passed.
		if (imm.isActive() && getActivity().getCurrentFocus() != null) {
			if (getActivity().getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void initAdapterURL() {
		// Binds the adapter to arrays; every later filter changes arrays and then calls
		// notifyDataSetChanged.
		mListAdapter = new DeviceListAdapterOld(mContext, arrays);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		projectId = getArguments().getString("project_id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// The inflated view is cached. When the fragment's view is created again, it is detached
		// from its old parent in the else branch, because a View can only be added to one parent
		// at a time.
		if (view == null) {
	    	boolean showTitle = getArguments().getBoolean("showTitle");
			// With a title, the list from super is placed inside a layout that adds the search
			// bar, the menu button and the version tabs. Without one, a bare list is built only
			// when hosted by ProjectDetailActivityOld.
			if (showTitle) {
				View header = super.onCreateView(inflater, container, savedInstanceState);
				view = inflater.inflate(R.layout.fragment_my_project,null);
				ViewGroup parent = (ViewGroup) view.findViewById(R.id.container);
				parent.addView(header);
				LinearLayout ll_query = (LinearLayout)view.findViewById(R.id.ll_query);
				Button btn_query = (Button)view.findViewById(R.id.btn_query);
				etQuery = (EditText)view.findViewById(R.id.et_query);
				etQuery.setHint(getResources().getString(R.string.d_query_tip));
				etQuery.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Enter only hides the keyboard and is consumed, so no newline is typed
						// and no query is sent.
						if (keyCode == KeyEvent.KEYCODE_ENTER) { //修改回车键功能
							// 先隐藏键盘
							InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
							if (imm.isActive()) {  
								imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 
					        }
							
							return true;
						}
						return false;
					}
				});

				etQuery.addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						// Both sides are lowercased, so typing "PUMP" matches a device named
						// "Water pump". A device with no name is matched on its type alone, and
						// empty text restores the full list. Nothing runs until a load has filled
						// deviceList.
						if (deviceList.size()>0) {
							arrays.clear();
							String textString = s.toString();
							if(!TextUtils.isEmpty(textString)){
								for (DeviceBean dto : deviceList) {
									if (dto.getName() != null && dto.getName().length() > 0) {
										if (dto.getName().toLowerCase().contains(textString.toLowerCase()) || dto.getType().toLowerCase().contains(textString.toLowerCase())) {
											arrays.add(dto);
										}
									} else {
										if (dto.getType().toLowerCase().contains(textString.toLowerCase())) {
											arrays.add(dto);
										}
									}
								}
							}else{
								arrays.addAll(deviceList);
							}
							showNull(arrays.size() == 0);
							mListAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

				btn_query.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saves the text for onQuery to apply, then starts a fresh load.
						querytext = etQuery.getText().toString();
						mListView.firstLoad();
					}
				});

				ll_query.setVisibility(View.VISIBLE);
				
				iv_menu = (ImageView)view.findViewById(R.id.iv_menu);
				iv_menu.setVisibility(View.VISIBLE);
				iv_menu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The drawer is looked up from the root view, so it can belong to the
						// hosting activity's layout. Hosts without one are skipped.
						DrawerLayout drawerLayout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
						if(drawerLayout != null) {
							drawerLayout.openDrawer(Gravity.START);//打开左侧菜单
						}
					}
				});
				
				v_old_version = view.findViewById(R.id.v_old_version);
				v_old_version.setVisibility(View.VISIBLE);
				tv_old_version = (TextView)view.findViewById(R.id.tv_old_version);
				tv_old_version.setTextColor(getResources().getColor(R.color.white));
				tv_new_version  = (TextView)view.findViewById(R.id.tv_new_version);
				tv_new_version.setTextColor(getResources().getColor(R.color.lightgray));
				tv_new_version.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//切换到新版本
						// Switching to the new version sets the app's current index to 0 and
						// replaces this activity with MainActivity.
						ApplicationEx.getInstance().setCurrentIndex(0);
						IntentUtil.startActivityAndFinish(getActivity(),MainActivity.class);
					}
				});
				v_new_version = view.findViewById(R.id.v_new_version);
				// The old-version tab stays highlighted in white, the new one is gray, and its
				// indicator is hidden.
				v_new_version.setVisibility(View.INVISIBLE);//默认隐藏掉
			} else if (mContext instanceof ProjectDetailActivityOld) {
				view = super.onCreateView(inflater, container,savedInstanceState);
			}
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		// Runs on every onCreateView, including when the cached view is reused.
		nullTip.setText(getString(R.string.no_device));
		mListView.setFetchMore(1);
		mListView.setHeaderDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(new ColorDrawable());
		mListView.setDividerHeight(-1);

		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
		int position = pos;
		// Position 0 is treated as a header row, so list position 1 maps to arrays.get(0).
		if (position > 0) {
			Intent intent = new Intent(mContext, WarnActivity.class);
			//权限赋值
			arrays.get(position-1).setAuthorityMap(authorityMap);
			intent.putExtra("data", arrays.get(position-1));
			startActivityForResult(intent, 2);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("告警设备列表");
	}
	
	@Override
	public void onQuery(boolean refresh) {
		// etQuery exists only in the titled layout; otherwise the previous querytext is kept.
		if (etQuery!=null) {
			querytext = etQuery.getText().toString(); 
		}
		
		hintKbTwo();
		hintKbTwo();
		// paramsMap is shared, so it is cleared to keep earlier keys out of this request.
		paramsMap.clear();
		paramsMap.put("projectId", projectId);
		paramsMap.put("userId", ApplicationEx.getUserId(mContext));
		paramsMap.put("typeList", "0");
		
		APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
			@Override
			public void onRequestBefore() {}

			@Override
			public void onFailure(Request request, Exception e) {
				// On failure only the refresh and load-more indicators stop; the shown list is
				// left as it was.
				getListView().stopRefresh();
		        getListView().stopLoadMore();
			}

			@Override
			public void onSuccess(Response httpResponse, String result) {
				getListView().stopRefresh();
		        getListView().stopLoadMore();

				// The body is parsed twice: first as the base model to check success, then as the
				// device-list model.
				BaseResponseModelOld resp = JsonUtils.fromJson(result, BaseResponseModelOld.class);
				if (resp.isSuccess()) {
					DeviceListModelOld model = JsonUtils.fromJson(result, DeviceListModelOld.class);
					if (model != null) {
						// The stored authority map is replaced only when the response carries one.
						if (model.getAuthorityMap()!=null) {
							authorityMap.clear();
							authorityMap.putAll(model.getAuthorityMap());
						}
						// Only a refresh clears arrays; otherwise the matches below are appended
						// to its existing entries.
						if (refresh) {
							arrays.clear();
							mListAdapter.notifyDataSetChanged();
						}
			            // deviceList is always rebuilt from this response alone.
			            deviceList.clear();
						List<DeviceBean> devices = model.getRows();
						if (devices != null && devices.size() > 0) {
							//告警设备
							for(DeviceBean dto:devices){
								if (dto.getAlarm()>0) {
									deviceList.add(dto);
								}
							}
						}
						if (deviceList != null && deviceList.size() > 0) {
							// Applies the same name-or-type filter as the text watcher, using
							// querytext.
							if (querytext != null && querytext.length() > 0) {
								for (DeviceBean dto : deviceList) {
									if (dto.getName() != null && dto.getName().length() > 0) {
										if (dto.getName().toLowerCase().contains(querytext.toLowerCase()) || dto.getType().toLowerCase().contains(querytext.toLowerCase())) {
											arrays.add(dto);
										}
									} else {
										if (dto.getType().toLowerCase().contains(querytext.toLowerCase())) {
											arrays.add(dto);
										}
									}
								}
							} else {
								arrays.addAll(deviceList);
							}
							
						}
						
						showNull(arrays.size() == 0);
						mListAdapter.notifyDataSetChanged();
						// Load-more is turned off after each successful load.
						getListView().setPullLoadEnable(false);
					}
				} else {
					// A "login" result calls relogin(), and an empty or other string result shows
					// the server-error toast. A result that is not a string shows nothing.
					if (resp.getResult() instanceof String) {
						String status = (String) resp.getResult();
						if (TextUtils.isEmpty(status))
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						else if ("login".equals(status)) {
							relogin();
						} else {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				// An error response is handled like a failure: only the indicators stop.
				getListView().stopRefresh();
		        getListView().stopLoadMore();
			}

		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart("告警设备列表");
	}
}
