/*
 * Shows the page at the "url" extra in a WebView titled by the "title" extra, with JavaScript on
 * and link navigations kept inside the view. Back, from the system key or the nav bar's left
 * button, first walks the WebView's history. When no history is left, the screen finishes, or,
 * when it was opened with "fromAdv", replaces itself with the screen nextAfterAd picks from
 * "loginSuccess" and the stored app type.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * A web page (help, terms, privacy, the splash ad's link) with the given title. Opened from the splash ad
 * (fromAdv), leaving it goes on to where the splash would have gone: the signed-in user's module, or login.
 */
public class QuestionActivityNew extends BaseActivity {

    private WebView webView;
    /**
     * Read once in onCreate and used only when back is pressed with no page history left; it is
     * false when the extra is absent.
     */
    private boolean loginSuccess;
    private boolean fromAdv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        loginSuccess = getIntent().getBooleanExtra("loginSuccess", false);
        fromAdv = getIntent().getBooleanExtra("fromAdv", false);

        NavigationBar nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        String title = getIntent().getStringExtra("title");
        nav_bar.setTitleString(title == null ? "" : title);
        // The left button goes through onBackPressed, so it follows the same history-first rules
        // as the system back key.
        nav_bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView, so visited pages build the
        // history that canGoBack walks.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With an empty or missing url nothing loads, and the first back press goes straight to
        // finish or to the next screen.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Only a screen opened from the splash ad skips finish() and starts the next screen
        // instead.
        if (fromAdv) {
            IntentUtil.startActivityAndFinish(mContext, nextAfterAd());
        } else {
            finish();
        }
    }

    /**
     * Not signed in gives LoginActivity, and an empty app type gives SelectModuleActivity.
     * Otherwise the matches are exact and case-sensitive, so "nfc" gives NFCActivity but "NFC" or
     * any other value falls to MainActivityOld.
     */
    private Class<?> nextAfterAd() {
        if (!loginSuccess) {
            return LoginActivity.class;
        }
        String appType = ApplicationEx.getInstance().getAppType();
        if (TextUtils.isEmpty(appType)) {
            return SelectModuleActivity.class;
        } else if ("nfc".equals(appType)) {
            return NFCActivity.class;
        } else if ("logger".equals(appType)) {
            return LoggerMainActivity.class;
        } else if ("ble_controller".equals(appType)) {
            return BleControllerScanActivity.class;
        }
        return MainActivityOld.class;
    }
}
