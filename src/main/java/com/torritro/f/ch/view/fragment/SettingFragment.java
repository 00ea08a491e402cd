/*
 * Builds the "more" tab: the settings layout is placed inside the shared home layout, every menu
 * row is routed to one click handler that opens its screen, and a server request fills the notify
 * row with one information item's title. The OkHttp helper and a single parameter map are created
 * in onCreate. Both the information request and the logout request reuse them, and each clears the
 * map first. Logout is confirmed in a dialog. Only after the server replies successfully are the
 * stored preferences cleared and the user sent to the login screen.
 */
package com.torritro.f.ch.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.InformationBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.AboutActivity;
import com.torritro.f.ch.view.activity.ContactUsActivity;
import com.torritro.f.ch.view.activity.InformationDetailActivity;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.MyInfoActivityOld;
import com.torritro.f.ch.view.activity.MyWalletActivity;
import com.torritro.f.ch.view.activity.OrderHistoryActivityOld;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.UserListActivity;
import com.torritro.f.ch.view.activity.UserProfileSettingActivityOld;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.MenuItem;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Acts as its own click listener, so every menu row goes through the single switch in onClick,
 * keyed by view id.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LoggerSettingFragment";

    /**
     * Set in onAttach and used by the network callbacks to show toasts, read preferences and start
     * activities.
     */
    public Context mContext;
    private MenuItem menu_account;
    private MenuItem menu_setting;
    private MenuItem menu_question;
    private MenuItem menuAbout; 
    private TextView tv_unlogin;
    private MenuItem menu_wallet,menu_notify;
    private MenuItem menu_orderHistory;
    private MenuItem menu_user;
    private MenuItem menu_contact_us;
    /**
     * Starts as an empty bean from onCreate and is replaced by the parsed server result in
     * getInformation. The notify click reads its id and title.
     */
    private InformationBean information;
    private LinearLayout ll_marqueeView;
    private OkHttpHelper mOkHttpHelper;
    /**
     * Shared by both requests and cleared before each one, so keys from one request never go out
     * with the other. For example, logout's username is not sent with type=1.
     */
    private Map<String, String> paramsMap;
    private ImageView iv_menu;

    /**
     * Creates the fragment with no arguments; all state is set up later in the lifecycle methods.
     */
    public static SettingFragment getInstance() {
        SettingFragment sf = new SettingFragment();
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The settings content is inflated without a parent and then added into the home layout's
        // container. Returning rootView means the title bar and menu button of the home layout
        // frame the settings rows.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        View rootView = inflater.inflate(R.layout.fragment_home, null);
        ViewGroup containView = (ViewGroup) rootView.findViewById(R.id.container);
        containView.addView(view);

        TextView tV_title = (TextView) rootView.findViewById(R.id.titleText);
        tV_title.setText(getString(R.string.tab_more));

        // 隐藏告警信息
        ll_marqueeView = (LinearLayout) rootView.findViewById(R.id.ll_marqueeView);
        // The home layout carries a marquee and a query bar that this tab does not use, so both
        // are hidden.
        ll_marqueeView.setVisibility(View.GONE);
        // 隐藏
        LinearLayout ll_query = (LinearLayout) rootView.findViewById(R.id.ll_query);
        ll_query.setVisibility(View.GONE);
        iv_menu = (ImageView) rootView.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The drawer belongs to the hosting window, so it is looked up from the clicked
                // view's root. If the host has no such drawer, the click does nothing.
                DrawerLayout mDrawerLayout = v.getRootView().findViewById(R.id.drawer_layout);
                if (null != mDrawerLayout) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });


        // Given the inner settings view, not rootView, because the menu ids live in
        // fragment_setting.
        initView(view);
        return rootView;
    }

    /**
     * Looks up every menu row, registers this fragment as each row's listener, and then starts the
     * information request.
     */
    private void initView(View v) {
        menu_account = v.findViewById(R.id.menu_account);
        menu_setting = v.findViewById(R.id.menu_setting);
        menu_question= v.findViewById(R.id.menu_aq);
        menuAbout= v.findViewById(R.id.menu_about);
        tv_unlogin= v.findViewById(R.id.tv_unlogin);
        menu_wallet= v.findViewById(R.id.menu_wallet);
        menu_wallet.showBadgeText("用户下单最高返30%");

        menu_notify= v.findViewById(R.id.menu_notify);
        menu_orderHistory= v.findViewById(R.id.menu_orderhistory);
        menu_user= v.findViewById(R.id.menu_user);
        menu_contact_us = v.findViewById(R.id.menu_contact_us);
        menu_account.setOnClickListener(this);
        menu_setting.setOnClickListener(this);
        menu_question.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        tv_unlogin.setOnClickListener(this);
        menu_wallet.setOnClickListener(this);
        menu_notify.setOnClickListener(this);
        menu_orderHistory.setOnClickListener(this);
        menu_user.setOnClickListener(this);
        menu_contact_us.setOnClickListener(this);
        // Runs on every view creation, so the notify row is re-queried each time the tab's view is
        // rebuilt.
        getInformation();
    }
    /**
     * Asks the server for information of type 1 and shows or hides the notify row according to the
     * reply.
     */
    private void getInformation() {
        paramsMap.clear();
        paramsMap.put("type","1");
        APIActionOld.getInformation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Transport failures and server errors both end in the same generic server-error
                // toast.
                Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                String resultLog = "result->" + resultStr;


                // Parses the reply envelope. When it is not a success, the result is read as a
                // string code. An empty code shows the error toast, "login" triggers relogin,
                // "inforamtionempty" hides the notify row, and any other code shows the error
                // toast.
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if (!baseResponseModel.isSuccess()) {
                    String result = (String) baseResponseModel.getResult();
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(result)) {
                        relogin();
                    } else if("inforamtionempty".equals(result)){
                        menu_notify.setVisibility(View.GONE);
                    }else {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // The envelope holds the result as an untyped object, so it is serialized back
                    // to JSON and parsed as InformationBean.
                    information= JsonUtils.fromJson(JsonUtils.toJson(baseResponseModel.getResult()),InformationBean.class);
                    if(information!=null){
                        menu_notify.setVisibility(View.VISIBLE);
                        // The title may hold HTML. Html.fromHtml(...).toString() drops the markup,
                        // so "<b>Notice</b>" becomes "Notice".
                        menu_notify.setTitle(Html.fromHtml(information.getTitle()).toString());
                    }else{
                        menu_notify.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here, before onCreate and onCreateView run, so the context is ready for the first
        // request.
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_setting:
                // 设置
                startActivity(new Intent(getActivity(), UserProfileSettingActivityOld.class));
                break;
            case R.id.menu_account:  //账号信息
                startActivity(new Intent(getActivity(), MyInfoActivityOld.class));
                break;
            case R.id.menu_aq: //使用帮助
                // The help screen receives its title and page address through a map that
                // IntentUtil passes to the activity.
                Map<String,Object> map=new HashMap<>();
                map.put("title",getString(R.string.question));
                map.put("url","http://www.datalogger.example/help/");
                IntentUtil.startActivity(getActivity(), QuestionActivityNew.class,map);
                break;
            case R.id.menu_about: //关于
                IntentUtil.startActivity(getActivity(), AboutActivity.class);
                break;
            // 通知详情
            case R.id.menu_notify:
                // Passes the id and title of the information loaded by getInformation.
                Map<String,Object> map1=new HashMap<>();
                map1.put("infoId",information.getId());
                map1.put("infoTitle",information.getTitle());
                IntentUtil.startActivity(mContext, InformationDetailActivity.class,map1);
                break;
            case R.id.tv_unlogin:
                // A confirmation dialog guards logout. The negative button has no listener, so it
                // only closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.quit))
                        .setMessage(getResources().getString(R.string.logout))
                        .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Session values come from the "APP_DATA_KEY" preferences; any
                                // missing key reads as an empty string.
                                final SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                                paramsMap.clear();
                                String JSESSIONID = sp.getString("JSESSIONID","");
                                String username = sp.getString("username","");
                                String channelId = sp.getString("channelId","");
                                paramsMap.put("username", username);
                                paramsMap.put("JSESSIONID", JSESSIONID);
                                // channelId is sent unless recvMsg is exactly "false". A missing
                                // key reads as "", which is not "false", so channelId is still
                                // sent.
                                if(!"false".equals(sp.getString("recvMsg",""))){
                                    paramsMap.put("channelId",channelId);
                                }
                                APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                                    @Override
                                    public void onRequestBefore() {

                                    }

                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    }

                                    // Local logout happens only on a successful reply. On failure
                                    // or error the user stays logged in and sees a toast.
                                    @Override
                                    public void onSuccess(Response response, String resultStr) {
                                        String resultLog = "result->" + resultStr;

                                        // 修改标志位
                                        ApplicationEx.getInstance().setCurrentIndex(0);
                                        // 清空用户信息
                                        sp.edit().clear().commit();
                                        // 到登录页面
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        mContext.startActivity(intent);
                                        // The reply arrives asynchronously, and by then the
                                        // fragment may be detached, making getActivity() null.
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }

                                    @Override
                                    public void onError(Response response, int errorCode, Exception e) {
                                        Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }

                        })
                        .setNegativeButton(getResources().getString(R.string.cancel),null)
                        .show();


                break;
            case R.id.menu_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.menu_orderhistory:
                startActivity(new Intent(getActivity(), OrderHistoryActivityOld.class));
                break;
            case R.id.menu_user:
                startActivity(new Intent(getActivity(), UserListActivity.class));
                break;
            case R.id.menu_contact_us:
                IntentUtil.startActivity(getActivity(), ContactUsActivity.class);
                break;
            default:
                break;
        }

    }
    /**
     * Only forwards to the superclass; this fragment handles no results itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the bean, the HTTP helper and the parameter map. These must exist before
        // onCreateView calls getInformation, which the Android order onAttach, onCreate,
        // onCreateView ensures.
        information=new InformationBean();
        mOkHttpHelper = OkHttpHelper.getInstance(getActivity());
        paramsMap=new HashMap<>();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end, paired with the start in onResume under the same page name, so time
        // on this screen is counted from resume to pause.
        MobclickAgent.onPageEnd("更多界面");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of the analytics page span that onPause closes.
        MobclickAgent.onPageStart("更多界面");
    }
}
