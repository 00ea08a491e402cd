/*
 * Connects each attached fragment to its host activity and shows an offline banner while neither
 * Wi-Fi nor mobile data is connected. onAttach caches the activity, its action bar, an
 * OkHttpHelper and empty parameter maps. onActivityCreated then finds the R.id.layout banner and
 * registers the inner NetChangeReceiver on the activity, and onDestroy unregisters it. One
 * progress dialog field is shared by addLoad and removeLoad, and the dialog is cancelled when the
 * view is destroyed. Other helpers set a centred custom action-bar title, restore the standard
 * action bar, replace fragments on the back stack and open the login screen.
 */
package com.torritro.f.ch.view.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.view.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.FragmentTransaction;

public class BaseFragment extends Fragment {

    public final String TAG = getClass().getSimpleName();
    public Context mContext;
    public FragmentActivity mActivity;
    public CustomProgressDialog progressDialog = null;
    public ActionBar mActionBar;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String>[] mMaps;
    /**
     * Created in onActivityCreated only when still null and reused after that; once it is set,
     * onDestroy unregisters it from mActivity.
     */
    public NetChangeReceiver StateReceiver;
    public Map<String, Object> paramsObjectMap;
    public Map<String, String> paramsMap;
    private TextView actionBarTitle;
    /**
     * Offline banner found by R.id.layout in onActivityCreated; while it is null,
     * NetChangeReceiver skips every banner step but still checks connectivity.
     */
    public LinearLayout layout;

    public static BaseFragment newInstance(Bundle args) {
        BaseFragment fragment = new BaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the progress dialog with an empty message.
     */
    public void addLoad() {
        addLoad("");
    }

    /**
     * A dialog that is still showing is cancelled first, so this field never leaves two of its
     * dialogs on screen; touching outside the new dialog does not dismiss it.
     */
    public void addLoad(String message) {
        removeLoad();
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is null for a fragment without a view, and the cast fails if R.id.layout is
        // not a LinearLayout; either exception is only printed, and the receiver is then not
        // registered.
        try {
            layout = (LinearLayout) getView().findViewById(R.id.layout);
            IntentFilter filter = new IntentFilter();
            if (StateReceiver == null)
                StateReceiver = new NetChangeReceiver();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mActivity.registerReceiver(StateReceiver, filter);
        } catch (Exception e) {
            System.out.println("Exception -->" + e.getMessage());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the host activity.
        mContext = getActivity();
        mActivity = getActivity();
        mActionBar = mActivity.getActionBar();
        // The parameter maps are new on every attach, so values from an earlier attachment are
        // dropped.
        mOkHttpHelper = OkHttpHelper.getInstance(mContext);
        paramsMap = new HashMap<String, String>();
        paramsObjectMap = new HashMap<String, Object>();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that onActivityCreated registered on.
        if (StateReceiver != null)
            mActivity.unregisterReceiver(StateReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps a still-showing progress dialog from staying on screen after the fragment's view
        // is gone.
        removeLoad();
    }


    /**
     * Returns null here; subclasses can override it to supply a map.
     */
    public Map<String, String> commit() {
        return null;
    }

    public void onShow() {

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the front and
     * finishes the activities above it, instead of stacking another copy.
     */
    public void relogin() {
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
    }

    public void removeLoad() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }


    /**
     * Undoes setActionbar and any tab navigation: tabs are removed, the navigation mode returns to
     * standard, the custom view is hidden and the bar is shown.
     */
    public void resetActionBar() {
        mActionBar.removeAllTabs();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.show();
    }

    /**
     * Inflates action_bar_title as a full-size, centred custom view and writes titleName into its
     * R.id.title text view.
     */
    public void setActionbar(String titleName) {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.action_bar_title, null);
        actionBarTitle = (TextView) view.findViewById(R.id.title);
        mActivity.getActionBar().setCustomView(view, lp);
        // setDisplayOptions with one argument replaces every display flag, so only the custom view
        // stays visible (no home, title or logo).
        mActivity.getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        mActivity.getActionBar().setDisplayShowCustomEnabled(true);
        actionBarTitle.setText(titleName);
    }

    /**
     * replace is the container view id. A non-null bundle overwrites the fragment's arguments, and
     * addToBackStack(null) lets Back bring back the previous fragment.
     */
    public void startFragment(int replace, BaseFragment fragment,
                              Bundle bundle) {
        FragmentTransaction trans = getFragmentManager()
                .beginTransaction();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        trans.replace(replace, fragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * Receives connectivity broadcasts and slides the offline banner in or out; tapping the banner
     * opens the system Settings screen.
     */
    public class NetChangeReceiver extends BroadcastReceiver {

        private LinearLayout net_layout;
        private boolean state = false;

        @Override
        public void onReceive(final Context context, Intent intent) {
            // The outer fragment's banner is read on each broadcast, so a layout found after the
            // receiver was created is still used.
            net_layout = layout;
            if (net_layout != null) {
                net_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.Settings");
                        intent.setComponent(cn);
                        intent.setAction("android.intent.action.VIEW");
                        context.startActivity(intent);
                    }
                });
            }
            ConnectivityManager connectionManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean wifiConnected = connectionManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
            NetworkInfo mobileInfo = connectionManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo returns null on devices without a mobile network type, and mobile
            // data then counts as disconnected.
            boolean gprsConnected = mobileInfo != null
                    && mobileInfo.getState() == NetworkInfo.State.CONNECTED;

            // The banner appears only when both Wi-Fi and mobile are down; either one being
            // connected hides it.
            if (!wifiConnected
                    && !gprsConnected) {
                System.out.println("不通");
                // Y moves from -1.0 to 0 of the banner's own height over 500 ms, so it slides down
                // from just above its place into view.
                TranslateAnimation trans = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0f
                );
                trans.setDuration(500);
                if (net_layout != null) {
                    net_layout.setAnimation(trans);
                    net_layout.setVisibility(View.VISIBLE);
                }
            } else {
                String tag = TAG;
                // Reverse motion from 0 to -1.0 of its height; the slide-up is attached as the
                // banner is set to GONE.
                TranslateAnimation trans = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1.0f
                );

                trans.setDuration(500);
                if (net_layout != null) {
                    net_layout.setAnimation(trans);
                    net_layout.setVisibility(View.GONE);
                }

            }
        }
    }
}
