/*
 * Builds the "more" tab by inflating a menu layout into a shared home-screen shell, hiding the
 * shell parts this tab does not use, and routing every menu tap through one click handler that
 * opens the matching activity. The logout entry asks for confirmation. If a push token is stored,
 * it first reports the channel to the server, then clears the stored app data, resets the current
 * tab index and moves to the login screen. The context saved in onAttach is what the logout flow
 * uses for preferences and the network call. Page start and end are reported to the analytics
 * agent on resume and pause.
 */
package com.torritro.f.ch.iot.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.activity.InvoiceListActivity;
import com.torritro.f.ch.iot.device.activity.OrderHistoryActivity;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.iot.main.MyInfoActivity;
import com.torritro.f.ch.iot.main.UserProfileSettingActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.AboutActivity;
import com.torritro.f.ch.view.activity.ContactUsActivity;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.MyWalletActivity;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.UserListActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.MenuItem;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The fragment itself is the click listener for all menu items, so onClick tells them apart only
 * by view id.
 */
public class MoreFragment extends BaseFragment implements OnClickListener {

    /**
     * Assigned in onAttach and used by the logout callbacks; it stays null if those paths run
     * before the fragment is attached.
     */
    public Context mContext;

    /**
     * Takes no arguments and sets no bundle, so every instance starts the same.
     */
    public static MoreFragment getInstance() {
        MoreFragment fragment = new MoreFragment();
        return fragment;
    }

    /**
     * All of these are filled by initView and stay null until onCreateView has run.
     */
    private MenuItem menu_account, menu_setting, menu_question, menuAbout, menu_notify, menu_orderHistory,
            menu_download_center, menu_install, menu_wallet, menu_invoice, menu_user, menu_contact_us;

    private TextView tv_unlogin;
    
    private LinearLayout ll_marqueeView;
    private ImageView iv_menu;

    /**
     * Must be given the inflated fragment_more view rather than the shell, because these ids are
     * looked up in the menu layout. Each item gets this fragment as its listener, including the
     * items that are then hidden.
     */
    private void initView(View view) {
        menu_account = (MenuItem) view.findViewById(R.id.menu_account);
        menu_setting = (MenuItem) view.findViewById(R.id.menu_setting);
        menu_question = (MenuItem) view.findViewById(R.id.menu_aq);
        menuAbout = (MenuItem) view.findViewById(R.id.menu_about);
        tv_unlogin = (TextView) view.findViewById(R.id.tv_unlogin);
        menu_install = (MenuItem) view.findViewById(R.id.menu_install);
        menu_wallet = (MenuItem) view.findViewById(R.id.menu_wallet);
        // The wallet entry shows a fixed promotional badge text every time the view is built.
        menu_wallet.showBadgeText("用户下单最高返30%");
        menu_notify = (MenuItem) view.findViewById(R.id.menu_notify);
        menu_notify.setVisibility(View.GONE);
        menu_orderHistory = (MenuItem) view.findViewById(R.id.menu_orderhistory);
        menu_invoice = (MenuItem) view.findViewById(R.id.menu_invoice);
        menu_user = (MenuItem) view.findViewById(R.id.menu_user);
        menu_user.setVisibility(View.GONE);
        menu_contact_us = (MenuItem) view.findViewById(R.id.menu_contact_us);
        menu_download_center = (MenuItem) view.findViewById(R.id.menu_download_center);
        menu_account.setOnClickListener(this);
        menu_setting.setOnClickListener(this);
        menu_question.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        tv_unlogin.setOnClickListener(this);
        menu_install.setOnClickListener(this);
        menu_wallet.setOnClickListener(this);
        menu_notify.setOnClickListener(this);
        menu_orderHistory.setOnClickListener(this);
        menu_invoice.setOnClickListener(this);
        menu_user.setOnClickListener(this);
        menu_contact_us.setOnClickListener(this);
        menu_download_center.setOnClickListener(this);
		// The invoice item is hidden after its listener is set, so its case in onClick is
		// reachable only if something makes it visible again.
		menu_invoice.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Every id handled here must also have its listener registered in initView. The install
        // and notify cases do nothing when tapped.
        switch (v.getId()) {
            case R.id.menu_account:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.menu_setting:
                startActivity(new Intent(getActivity(), UserProfileSettingActivity.class));
                break;
            case R.id.menu_aq:
                // The help screen gets its title and page address as map extras passed through
                // IntentUtil.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("title", getString(R.string.question));
                params.put("url", "http://www.help-portal.example/help/");
                IntentUtil.startActivity(getActivity(), QuestionActivityNew.class, params);
                break;
            case R.id.menu_about:
                IntentUtil.startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.tv_unlogin:
                // The confirmation dialog guards logout; the negative button has no listener, so
                // cancelling only dismisses it.
                new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.quit))
                        .setMessage(getResources().getString(R.string.logout))
                        .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The whole "APP_DATA_KEY" preferences file is cleared on every
                                // logout path below, not just the session fields.
                                final SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                                // The token stays empty unless a non-empty fcmToken is stored; a
                                // failure while reading it also leaves it empty, which skips the
                                // server report.
                                String token = "";
                                try {
                                    String fcmToken = PreferenceUtils.getPrefString(mContext, "fcmToken", "");
                                    if (!TextUtils.isEmpty(fcmToken)) {
                                        token = fcmToken;
                                    }
                                } catch (Exception e) {
                                    // without a token the channel is not reported
                                }
                                // With a token, the server report must finish before the session
                                // is cleared. Without one, logout happens at once.
                                if (!TextUtils.isEmpty(token)) {
                                    Map<String, Object> paramsMap = new HashMap<>();
                                    paramsMap.put("appDepartment", 1);
                                    paramsMap.put("channelId", token);
                                    paramsMap.put("appType", "3");
                                    paramsMap.put("switchState", false);
                                    APIAction.reportAppChannel(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                                        @Override
                                        public void onRequestBefore() {
                                        }

                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                            // A failed report still logs the user out, so a
                                            // network failure cannot trap the user in the session.
                                            ApplicationEx.getInstance().setCurrentIndex(0);
                                            // commit writes synchronously, so the cleared data is
                                            // on disk before LoginActivity starts.
                                            sp.edit().clear().commit();
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            // Finishing the host activity keeps the back button
                                            // from returning to the logged-in screens.
                                            getActivity().finish();
                                        }

                                        // This path and onFailure clear the session after a report.
                                        // onError acts only on a 401.
                                        @Override
                                        public void onSuccess(Response response, String s) {
                                            // The server's message is parsed from the response
                                            // body and shown as a toast before the session is
                                            // cleared.
                                            BaseResponse basePojo = JsonUtils.fromJson(s, BaseResponse.class);
                                            Toast.makeText(mContext, basePojo.getMessage(), Toast.LENGTH_SHORT).show();
                                            ApplicationEx.getInstance().setCurrentIndex(0);
                                            sp.edit().clear().commit();
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void onError(Response response, int code, Exception e) {
                                            if (response.code() == 401) {
                                                relogin();
                                            }
                                        }
                                    });
                                } else {
                                    // Same reset as in the callbacks: tab index back to 0,
                                    // preferences cleared, login screen opened and host activity
                                    // finished.
                                    ApplicationEx.getInstance().setCurrentIndex(0);
                                    sp.edit().clear().commit();
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                break;
            case R.id.menu_install:
                break;
            case R.id.menu_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.menu_notify:
                break;
            case R.id.menu_orderhistory:
                startActivity(new Intent(getActivity(), OrderHistoryActivity.class));
                break;
            case R.id.menu_download_center:
                startActivity(new Intent(getActivity(), DownloadCenterActivity.class));
                break;
            case R.id.menu_invoice:
                startActivity(new Intent(getActivity(), InvoiceListActivity.class));
                break;
            case R.id.menu_user:
                startActivity(new Intent(getActivity(), UserListActivity.class));
                break;
            case R.id.menu_contact_us:
                // Last case of the switch, so no break is needed.
                IntentUtil.startActivity(getActivity(), ContactUsActivity.class);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
        // The menu layout and the shell are both inflated without a parent. The menu is then added
        // to the shell's container, and the shell is what the fragment returns as its root.
        View developmentViewLayout = inflater.inflate(R.layout.fragment_more, null);
        View layout = inflater.inflate(R.layout.fragment_home, null);
        // The shell layout must contain a view with this id, or addView on the next line fails.
        ViewGroup viewGroup = layout.findViewById(R.id.container);
        viewGroup.addView(developmentViewLayout);
        ((TextView) layout.findViewById(R.id.titleText)).setText(getString(R.string.tab_more));
        ((ImageView) layout.findViewById(R.id.iv_add)).setVisibility(View.GONE);
        
       
        // The marquee strip and the query bar of the shared shell are hidden because this tab
        // shows neither.
        ll_marqueeView= (LinearLayout) layout.findViewById(R.id.ll_marqueeView);
        ll_marqueeView.setVisibility(View.GONE);
        
        ((LinearLayout) layout.findViewById(R.id.ll_query)).setVisibility(View.GONE);

       
        // The menu icon, hidden in the shell by default, is shown here so it can open the side
        // drawer.
        iv_menu = layout.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer lives in the host's layout, not the fragment's, so it is found from
                // the window's root view. If no drawer exists the tap is ignored.
                DrawerLayout drawer = v.getRootView().findViewById(R.id.drawer_layout);
                if (null != drawer) {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        // Runs after the shell is assembled, on the menu view, so the menu item fields are set
        // before the user can tap anything.
        initView(developmentViewLayout);
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the analytics
        // agent pairs the two calls.
        MobclickAgent.onPageEnd("更多界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period of the tab is counted once.
        MobclickAgent.onPageStart("更多界面");
    }
}
