/*
 * Shows the device project list inside a ListFragment. It fetches the full list from the server
 * and filters it locally by project name. projectList holds the latest server response, and arrays
 * holds the rows the adapter shows. The search box's text watcher and the query callback both
 * rebuild arrays from projectList with the same case-insensitive substring match. The query button
 * stores the text in querytext and restarts loading, and tapping a row opens a detail screen for
 * the matching entry in arrays.
 */
package com.torritro.f.ch.iot.project.fragment;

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
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.project.activity.ProjectDetailActivity;
import com.torritro.f.ch.iot.project.adapter.ProjectListAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ProjectListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.view.fragment.ListFragment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ProjectListFragment extends ListFragment implements AdapterView.OnItemClickListener {

	private TextView tv_old_version;
	private TextView tv_new_version;
	private ImageView iv_menu;
	private View v_old_version;
	private View v_new_version;
	/**
	 * Unfiltered result of the last successful query; arrays below is the filtered subset the
	 * adapter displays.
	 */
	private List<ProjectListResponse.DataBean> projectList = new ArrayList<ProjectListResponse.DataBean>();
	private List<ProjectListResponse.DataBean> arrays = new ArrayList<ProjectListResponse.DataBean>();

	/**
	 * Changed only when the query button is pressed, so onQuery filters with the last submitted
	 * text rather than whatever is currently typed.
	 */
	private String querytext = "";

	public static ProjectListFragment getInstance() {
		ProjectListFragment fragment = new ProjectListFragment();
		return fragment;
	}

	/**
	 * Hides the soft keyboard for the focused view, and skips the call when nothing has focus or
	 * the focused view has no window token to pass.
	 */
	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getActivity().getCurrentFocus() != null) {
			if (getActivity().getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void initAdapterURL() {
		// The adapter is bound to arrays itself, which is why later code clears and refills that
		// list in place instead of replacing it.
		mListAdapter = new ProjectListAdapter(getActivity(),arrays);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class view holding the list is built first and later added into this layout's
		// container, so mListView and nullTip are already set when used below.
		View view_list = super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_my_project, null);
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
			public void onClick(View arg0) {
				// Switching to the old version resets the app's current index to 0 and replaces
				// this activity with MainActivityOld.
				ApplicationEx.getInstance().setCurrentIndex(0);
				IntentUtil.startActivityAndFinish(getActivity(),MainActivityOld.class);
			}
		});
		ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
		iv_add.setVisibility(View.INVISIBLE);
		nullTip.setText(getString(R.string.pj_list_hint));
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_query);
		final Button button = (Button) view.findViewById(R.id.btn_query);
		final EditText etQuery = (EditText) view.findViewById(R.id.et_query);
		etQuery.setHint(getResources().getString(R.string.e_query_tip));
		etQuery.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				// Enter only hides the keyboard and consumes the key; it does not start a query.
				if (i == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});
		etQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Does nothing until a query has loaded data, and empty text restores every
				// project. Both sides are lowercased, so typing "ab" keeps names such as "AB1" or
				// "cab"; projects with a null or empty name never match non-empty text.
				if (projectList.size() > 0) {
					arrays.clear();
					String temp = editable.toString();
					if (!TextUtils.isEmpty(temp)) {
						for (ProjectListResponse.DataBean obj: projectList) {
							if (obj.getProjectName() != null && obj.getProjectName().length() > 0 &&
									obj.getProjectName().toLowerCase().contains(temp.toLowerCase())) {
								arrays.add(obj);
							}
						}
					} else {
						arrays.addAll(projectList);
					}
					showNull(arrays.size() == 0 ? true : false);
					mListAdapter.notifyDataSetChanged();
				}
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// The text is saved before the reload starts so the reload filters with it.
					querytext = etQuery.getText().toString();
					mListView.firstLoad();
					hintKbTwo();
			}
		});
		layout.setVisibility(View.VISIBLE);
		iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.VISIBLE);
		iv_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer is looked up from the root of this fragment's view, so a host layout
				// without drawer_layout makes the tap do nothing.
				DrawerLayout mDrawerLayout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
				if (mDrawerLayout != null) {
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		});
		mListView.setFetchMore(1);
		mListView.setHeaderDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(new ColorDrawable());
		mListView.setDividerHeight(1 * -1);
		((ViewGroup) view.findViewById(R.id.container)).addView(view_list);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 is never opened and position n maps to arrays index n - 1, so the code treats
		// the first list row as a non-data row. The request code 2 identifies the result when the
		// detail screen returns.
		if (position > 0) {
			Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
			intent.putExtra("data",arrays.get(position - 1));
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must use the same page name as onResume so the analytics start and end events pair up.
		MobclickAgent.onPageEnd("项目列表");
	}

	@Override
	public void onQuery(final boolean refresh) {
		APIAction.queryDeviceProjectInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {
			}

			@Override
			public void onFailure(Request request, Exception e) {
				// Failure and error paths only stop the refresh and load-more indicators, leaving
				// the current rows as they were.
				getListView().stopRefresh();
				getListView().stopLoadMore();
			}

			@Override
			public void onSuccess(Response response, String responseBody) {
				getListView().stopRefresh();
				getListView().stopLoadMore();
				// The body is parsed twice: first as BaseResponse to read the status code, where
				// any nonzero code just shows the server message, then as ProjectListResponse for
				// the data.
				BaseResponse baseResponse = JsonUtils.fromJson(responseBody, BaseResponse.class);
				if (baseResponse.getCode() != 0) { // 失败
					Toast.makeText(
							mContext,
							baseResponse.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					ProjectListResponse projectListResponse = JsonUtils.fromJson(responseBody, ProjectListResponse.class);
					 // A null data list leaves both projectList and the shown rows unchanged.
					 if (projectListResponse.getData() != null) {
						 // Each response is the full list, so the shown rows are always rebuilt
						 // from it, and projectList is always replaced by the latest response.
						 if (refresh) {
						 	arrays.clear();
						 	mListAdapter.notifyDataSetChanged();
						 }
						 arrays.clear();
						 projectList.clear();
						 projectList.addAll(projectListResponse.getData());
						 if (projectList != null && projectList.size() > 0) {
						 	// Uses the same match as the text watcher, but with querytext, so text
						 	// typed without pressing the button is not applied after a reload.
						 	if (querytext != null && querytext.length() > 0) {
								for (ProjectListResponse.DataBean obj: projectList) {
									if (obj.getProjectName() != null && obj.getProjectName().length() > 0 &&
											obj.getProjectName().toLowerCase().contains(querytext.toLowerCase())) {
										arrays.add(obj);
									}
								}
							} else {
								arrays.addAll(projectList);
							}
						 }
						 // Shows the empty-list hint when no project matches or none was returned.
						 showNull(arrays.size() == 0 ? true : false);
						 mListAdapter.notifyDataSetChanged();
					 }
				}

			}

			@Override
			public void onError(Response response, int code, Exception e) {
				getListView().stopRefresh();
				getListView().stopLoadMore();
				// Only a 401 status triggers a new login; other errors are ignored.
				if (response.code() == 401) {
					relogin();
				}
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("项目列表");
	}
}
