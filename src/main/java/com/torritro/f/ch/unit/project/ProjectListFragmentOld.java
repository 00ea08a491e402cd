/*
 * Lists the current user's projects, with a search box, a drawer menu button and a switch to the
 * newer main screen. onQuery fetches the user's projects into projectList, then copies the rows
 * that match querytext into arrays, which is the list the adapter shows. Typing filters
 * projectList into arrays locally and at once, while the query button stores the text in querytext
 * and reloads the list. Tapping a row opens ProjectDetailActivityOld with that project.
 */
package com.torritro.f.ch.unit.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.ProjectListAdapterOld;
import com.torritro.f.ch.bean.ProjectBean;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.ProjectListModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.fragment.ListFragment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ProjectListFragmentOld extends ListFragment implements AdapterView.OnItemClickListener {

	private TextView tv_old_version;
	private View v_old_version;

	private TextView tv_new_version;
	private View v_new_version;

	private ImageView iv_menu;

	public static ProjectListFragmentOld getInstance() {
		return new ProjectListFragmentOld();
	}
	
	/**
	 * Holds the full result of the last successful load; both filter paths start from this list.
	 */
	private List<ProjectBean> projectList = new ArrayList<ProjectBean>();
	
	/**
	 * Holds the filtered rows that are shown; initAdapterURL hands this same object to the
	 * adapter, so it must be changed in place and followed by notifyDataSetChanged.
	 */
	private List<ProjectBean> arrays = new ArrayList<ProjectBean>();
	
	/**
	 * Holds the search text applied when the list reloads; only the query button sets it, typing
	 * does not.
	 */
	private String querytext = "";

	/**
	 * 隐藏软键盘
	 */
	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and a focused view with a
		// window token exists; otherwise nothing happens.
		if (imm.isActive() && getActivity().getCurrentFocus() != null) {
			if (getActivity().getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	

	@Override
	public void initAdapterURL() {
		
		mListAdapter = new ProjectListAdapterOld(getActivity(), arrays);
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View superView = super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.fragment_my_project, null);
		nullTip.setText(getString(R.string.pj_list_hint));
		LinearLayout ll_query =  (LinearLayout) view.findViewById(R.id.ll_query);
		final Button btn_query = (Button) view.findViewById(R.id.btn_query);
		final EditText et_query = (EditText) view.findViewById(R.id.et_query);
		et_query.setHint(getResources().getString(R.string.e_query_tip));
		et_query.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int i, KeyEvent keyevent) {
				// Enter only hides the keyboard and consumes the key; it does not start a search.
				if (i == KeyEvent.KEYCODE_ENTER){  
					 InputMethodManager manager = 
		            (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					 if (manager.isActive()) {  
		                manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);  
					 }  
		            return true;
		        }  							
				return false;
			}
		});
		et_query.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable se) {
				// Live filtering runs only after data has loaded; before that, typing changes
				// nothing.
				if (projectList.size() > 0) {
					arrays.clear();
					// This local querytext shadows the field, so typing does not change what the
					// next reload filters by.
					String querytext = se.toString();
					if (!TextUtils.isEmpty(querytext)) {
						for (ProjectBean pr : projectList) {
							if (pr.getName() != null && pr.getName().length() > 0) {
								// Case-insensitive substring match: typing "PUMP" keeps a project
								// named "Water pump 2". Projects with a null or empty name never
								// match.
								if (pr.getName().toLowerCase().contains(querytext.toLowerCase())) {
									arrays.add(pr);
								}
							}
						}
					} else {
						arrays.addAll(projectList);
					}
					showNull(arrays.size() == 0);
					mListAdapter.notifyDataSetChanged();
				}
			}
		});
		btn_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike typing, this stores the text, so the filter in onQuery uses it on the
				// next load.
				querytext = et_query.getText().toString();
				mListView.firstLoad();
				hintKbTwo();
			}
		});
		
		ll_query.setVisibility(View.VISIBLE);
		iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.VISIBLE);
		iv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drawer belongs to the host's layout, so it is looked up from the root view;
				// if there is none, the tap does nothing.
				DrawerLayout drawerLayout = (DrawerLayout)view.getRootView().findViewById(R.id.drawer_layout);
				if (drawerLayout != null) {
					drawerLayout.openDrawer(GravityCompat.START);
				}
			}
		});


		mListView.setFetchMore(1);
		mListView.setHeaderDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(new ColorDrawable());//设置分割线颜色
		mListView.setDividerHeight(-1);
		ViewGroup container1 = (ViewGroup) view.findViewById(R.id.container);
		container1.addView(superView);
		
		// The version switch marks the old version as current: its label is white and its marker
		// view is shown, while the new label is grey and its marker is hidden.
		v_old_version = view.findViewById(R.id.v_old_version);
		v_old_version.setVisibility(View.VISIBLE);
		tv_old_version = (TextView) view.findViewById(R.id.tv_old_version);
		tv_old_version.setTextColor(getResources().getColor(R.color.white));
		tv_new_version = (TextView) view.findViewById(R.id.tv_new_version);
		tv_new_version.setTextColor(getResources().getColor(R.color.lightgray));
		tv_new_version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing the new version sets the app's current index to 0, opens MainActivity
				// and finishes the activity that hosts this list.
				ApplicationEx.getInstance().setCurrentIndex(0);
				IntentUtil.startActivityAndFinish(getActivity(), MainActivity.class);
			}
		});
		v_new_version = view.findViewById(R.id.v_new_version);
		v_new_version.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not a project row; later positions map to arrays at one less, so position
		// 3 opens arrays.get(2). The project goes under the "data" key that
		// ProjectDetailActivityOld reads.
		if (position > 0) {
			Intent intent = new Intent(getActivity(), ProjectDetailActivityOld.class);
			intent.putExtra("data", arrays.get(position - 1));
			startActivityForResult(intent, 2);
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("项目列表");
	}

	
	@Override
	public void onQuery(boolean isMore) {
		// Only the user id is sent; the rows that come back replace projectList and are filtered
		// on the device.
		paramsMap.clear();
		paramsMap.put("userId", ApplicationEx.getUserId(getActivity()));
		APIActionOld.getProjectList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {
			}

			@Override
			public void onFailure(Request request, Exception e) {
				// Failure, error and success all stop both the refresh and the load-more
				// indicators.
				getListView().stopRefresh();
				getListView().stopLoadMore();
			}

			@Override
			public void onSuccess(Response response, String result) {
				getListView().stopRefresh();
				getListView().stopLoadMore();
				BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
				// A failed response whose result is the string "login" triggers relogin. Any other
				// string result, including an empty one, shows a server-error toast, and a
				// non-string result shows nothing.
				if (!baseResponseModel.isSuccess()) {
					if(baseResponseModel.getResult() instanceof  String)
					{
						String token =  (String)baseResponseModel.getResult();
						if(TextUtils.isEmpty(token))
						{
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						}
						else
						{
							if("login".equals(token))
							{
								relogin();
							}
							else
							{
								Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					ProjectListModelOld projectListModel = JsonUtils.fromJson(result, ProjectListModelOld.class);
					if (projectListModel != null) {
						// Only when isMore is true are the shown rows cleared and the adapter
						// notified before the list is refilled.
						if (isMore) {
							arrays.clear();

							mListAdapter.notifyDataSetChanged();
						}
						projectList.clear();
						projectList.addAll(projectListModel.getRows());
						
						if (projectList != null && projectList.size() > 0) {
							// A reload filters by the stored querytext, with the same
							// case-insensitive match as typing, not by the text currently in the
							// box.
							if (querytext != null && querytext.length() > 0) {
								for (ProjectBean pr : projectList) {
									if (pr.getName() != null && pr.getName().length() > 0) {
										if (pr.getName().toLowerCase().contains(querytext.toLowerCase())) {
											arrays.add(pr);
										}
									}
								}
							} else {
								arrays.addAll(projectList);
							}
						}

						// The empty tip shows whenever no row is left, whether the server sent
						// none or the filter matched none.
						showNull(arrays.size() == 0);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				getListView().stopRefresh();
				getListView().stopLoadMore();
			}
		});
		
	   
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("项目列表");
	}
	

}
