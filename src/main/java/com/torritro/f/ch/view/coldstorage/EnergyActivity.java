/*
 * Shows an energy page for the device passed in the launching intent, gated by the user's stored
 * authority level. onCreate reads the serialized "device" extra, then initView compares the stored
 * authLevel with the level the device requires for "ENERGY". When the user's level is too low, the
 * web view is hidden and a tip names the required tier. Otherwise loadFlowHtml configures the
 * WebView and loads the device's energy page by id. Page start and finish callbacks drive the base
 * activity's loading indicator through addLoad and removeLoad.
 */
package com.torritro.f.ch.view.coldstorage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class EnergyActivity extends BaseActivity {

    private NavigationBar mNav;
    private LinearLayout linVipExpired;
    private TextView tv_vip_tip;
    private WebView webView;
    private DeviceBean device;
    public boolean isVip;
    public int authLevel;
    public int vipLevel;
    public List<DeviceDataBean> dataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_energy);
        // initView reads device, so this extra must be read before initView is called.
        device = (DeviceBean)getIntent().getSerializableExtra("device");
        initView();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.devicedetail_energy));
        // Defaults are not VIP and level 0, so with no stored values the user has the lowest
        // authority level.
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        webView = (WebView)findViewById(R.id.webview_request);
// Required authority level for the energy feature, looked up in the device's authority map under
// the key ENERGY.
Integer feature = (Integer)device.getAuthorityMap().get("ENERGY");
        // The comparison is strict, so an equal level is allowed. Example: authLevel 1 with
        // feature 3 shows the locked panel, while authLevel 3 with feature 3 loads the page.
        if(authLevel < feature){
            linVipExpired.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            String vipType = "Standard";
            // Maps the required level to the tier named in the tip: 3 gives Professional, 2 gives
            // Advanced, and any other value keeps Standard.
            switch(feature){
                case 3:
                    vipType = "Professional";
                    break;
                case 2:
                    vipType = "Advanced";
                    break;
                default:
                    break;
            }
            // auth_tip is used as a format string, with the tier name as its only argument.
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip),vipType));
        }else{
            linVipExpired.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            loadFlowHtml();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadFlowHtml() {

        // JavaScript is enabled for the remote page, and file access is turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        try {
            // setAllowUniversalAccessFromFileURLs is looked up by reflection and called only on
            // API 16 and above. The listed reflection failures are only printed, and the page
            // still loads.
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
            }
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        String deviceId = device.getId() + "";

        // The query selects the energy method, passes the device id and asks for the phone view.
        String url = "http://www.device-portal.example/deviceDataAction.do?method=energy&device.id=" + device.getId() + "&view=phone";

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pairs with addLoad in onPageStarted, so the loading indicator is shown only
                // while a page loads.
                removeLoad();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                addLoad();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }
}
