/*
 * Abstract base for a paged list screen that adds a network helper, a progress dialog and
 * session-expiry handling to RefreshListFragment. onAttach stores the context, the helper and a
 * new parameter map. onCreateView builds the list once, lets the subclass supply mListAdapter
 * through initAdapterURL, and registers this fragment as both query listener and item-click
 * listener. A subclass therefore answers pulls and load-more through onQuery and taps through
 * onItemClick, while onStart asks for the first load.
 */
package com.torritro.f.ch.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.inter.OnQueryData;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListFragment extends RefreshListFragment implements AdapterView.OnItemClickListener, OnQueryData {

    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Row data as string maps, shared with subclasses; nothing here reads or fills it.
     */
    public List<Map<String, String>> data = new ArrayList<>();

    public BaseAdapter mListAdapter;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String> paramsMap;

    public Context mContext;

    public CustomProgressDialog progressDialog = null;
    private View mView;
    public static final int REQUEST_REFRESH = 1001;

    public void addLoad() {
        addLoad("");
    }

    public boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A screen started with REQUEST_REFRESH that returns RESULT_OK forces a reload through
     * firstLoad, which skips the one-time hasRefreshed guard in refreshData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_REFRESH == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                getListView().firstLoad();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mOkHttpHelper = OkHttpHelper.getInstance(context);
        // paramsMap is replaced on every attach, so request parameters do not survive a detach and
        // reattach.
        paramsMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built earlier is reused and initAdapterURL is not run again; it is first removed
        // from its old parent because a View can have only one parent.
        if(mView != null){
            ViewGroup parent = (ViewGroup)mView.getParent();
            if(parent != null){
                parent.removeView(mView);
            }
           return mView;
        }
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // initAdapterURL must assign mListAdapter here, before it is handed to the list.
        initAdapterURL();
        setAdapter(mListAdapter);
        setOnQueryLisetener(this);
        getListView().setOnItemClickListener(this);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first page loads once, when the list first shows (the tabs are added on first
        // selection); later loads come from pull, query and the screens' own reload flags.
        refreshData();
    }

    /**
     * Clears the stored JSESSIONID and token, broadcasts the same intent with action
     * "action.exit", opens LoginActivity and finishes the current activity.
     */
    public void relogin() {
        Toast.makeText(mContext, R.string.token_expired, Toast.LENGTH_SHORT).show();
        PreferenceUtils.setPrefString(mContext, "JSESSIONID", "");
        PreferenceUtils.setPrefString(mContext, "token", "");
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setAction("action.exit");
        getActivity().sendBroadcast(intent);
        startActivity(intent);
        getActivity().finish();
    }

    public void removeLoad() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Each call builds a new dialog and overwrites the field, so removeLoad can cancel only the
     * latest one.
     */
    public void addLoad(String message) {
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public abstract void initAdapterURL();

    /**
     * Returns the list it receives unchanged; a subclass may override it to reshape rows.
     */
    public List<Map<String, String>> onDataRecieve(List<Map<String, String>> data) {
        return data;
    }

    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
