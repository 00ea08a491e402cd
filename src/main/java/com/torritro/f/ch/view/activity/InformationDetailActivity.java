/*
 * Displays one information article: onCreate reads its id and title from the launching intent,
 * shows the title in the navigation bar, and getInformation fetches the full article by id. A
 * successful reply is converted into an InformationBean whose HTML content is rendered into a new
 * TextViewForFullHtml appended to ll_content; a "login" failure code triggers relogin, and other
 * failures show a server-error toast.
 */
package com.torritro.f.ch.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.InformationBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.TextViewForFullHtml;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class InformationDetailActivity extends BaseActivity {

    private NavigationBar mNav;
    private LinearLayout ll_content;

    private long infoId;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        Bundle bundle = getIntent().getExtras();
        // Both extras must be present or neither is read, leaving infoId at 0 and title null.
        if (bundle != null && bundle.containsKey("infoId") && bundle.containsKey("infoTitle")) {
            infoId = bundle.getLong("infoId");
            title = bundle.getString("infoTitle");
        }

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        // The title may contain HTML, so it is rendered and flattened to plain text; the server's
        // title replaces it once the article loads.
        mNav.setTitleString(Html.fromHtml(title).toString());
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        getInformation();
    }

    private void getInformation() {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(infoId));
        APIActionOld.getInformation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onSuccess(Response response, String body) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(body, BaseResponseModelOld.class);
                if (!responseModel.isSuccess()) {
                    String result = (String) responseModel.getResult();
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(result)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // getResult returns an untyped object, so it is serialized back to JSON and
                    // parsed again as InformationBean.
                    InformationBean bean = JsonUtils.fromJson(JsonUtils.toJson(responseModel.getResult()), InformationBean.class);
                    mNav.setTitleString(Html.fromHtml(bean.getTitle()).toString());
                    String content = bean.getContent();
                    Spanned info;
                    // From API 24 the legacy mode handles paragraphs itself; on older versions
                    // paragraphs are rewritten by hand first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        info = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        // Opening p tags are removed, closing ones become line breaks, and the
                        // whole text is wrapped in one paragraph, e.g. "<p>a</p><p>b</p>" becomes
                        // "<p>a<br />b<br /></P>".
                        content = content.replaceAll("<p>", "");
                        String c = content.replaceAll("</p>", "<br />");
                        c = "<p>" + c + "</P>";
                        info = Html.fromHtml(c);
                    }
                    // A new view is appended on each successful fetch rather than an existing one
                    // being updated.
                    TextViewForFullHtml textViewForFullHtml = new TextViewForFullHtml(InformationDetailActivity.this);
                    textViewForFullHtml.loadContent(info);
                    ll_content.addView(textViewForFullHtml);
                }
            }

            @Override
            public void onRequestBefore() {
            }

            // Transport failures and HTTP errors leave the screen showing only the intent's title
            // with no content.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }
}
