/*
 * Splash screen that uses a one-second tick timer to decide whether to show a cached advert image,
 * then where the user goes next. When online, onCreate requests advert info and, if a username is
 * saved, logs in again with the stored credentials. Both answers arrive through callbacks that set
 * playAd, the advert fields, loginSuccess and the stored profile, while the timer reads those
 * fields at its third tick. The timer, the skip button and the login chain all route through
 * toNextActivity. It waits while a login is pending and otherwise picks the guide, login or main
 * screen, the last through toMain.
 */
package com.torritro.f.ch.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.bean.UserBeanResponseOld;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.AdvResponseModel;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.ToNewPlatformResponse;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.NetUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AdActivity extends BaseActivity2 {

    private ImageView iv_advertising;
    private LinearLayout ll_skip;
    private TextView tv_second;
    /**
     * Timer ticks so far, one per second; countNum acts only when this reaches 3 and when it
     * reaches initTimeCount.
     */
    private int timeCount = 0;
    /**
     * Gate for the timer, cleared by the skip button, the advert click, the timer's own routing
     * and onDestroy; once false the handler stops rescheduling and countNum does nothing more.
     */
    private boolean continueCount = true;

    /**
     * Set true only when the advert-info answer carries a non-empty image name; read at the third
     * tick to decide whether to look for the image.
     */
    private boolean playAd = false;
    /**
     * Tick at which the countdown ends and the screen routes on; ticks 1 to 3 come before any
     * advert, so the default 6 gives about three seconds of advert.
     */
    private int initTimeCount = 6;

    /**
     * Image file name, used both as the local cache file name and appended to imageUrl to download
     * it.
     */
    private String imageName;
    private String imageUrl;

    /**
     * Page opened when the advert is tapped; while empty, taps on the advert are ignored.
     */
    private String url;
    private String title;

    /**
     * True only after a successful auto-login has stored the profile; toNextActivity needs it to
     * reach toMain, and the advert click passes it on.
     */
    private boolean loginSuccess = false;
    /** Auto-login sent and not answered yet: routing waits for its answer. */
    private boolean loginPending = false;

    private Bitmap bitmap;

    /**
     * Runs once per tick from the handler. At tick 3 it decides: offline or no advert means route
     * now; otherwise getAdPicture either shows the cached image or leaves the timer running. At
     * tick initTimeCount it routes. With the default 6, no advert routes at about 3 s and a cached
     * advert stays up from 3 s to 6 s.
     */
    private void countNum() {
        ++timeCount;
        if (timeCount == 3 && continueCount) {
            if (!NetUtils.isConnected(this)) {
                continueCount = false;
                toNextActivity();
            } else {
                if (playAd && !TextUtils.isEmpty(imageName)) {
                    getAdPicture();
                } else {
                    continueCount = false;
                    toNextActivity();
                }
            }
        } else if (timeCount == initTimeCount && continueCount) {
            continueCount = false;
            // Skip is disabled here so a tap during routing cannot start routing again.
            ll_skip.setEnabled(false);
            if (iv_advertising.getVisibility() == View.VISIBLE) {
                tv_second.setText("0\u79d2");
            }
            toNextActivity();
        }
    }

    /**
     * Drives the timer: each message runs countNum, then, while the gate holds, shows
     * initTimeCount minus timeCount over a visible advert (6 - 4 = 2 at the fourth tick) and posts
     * the next message one second later.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countNum();
            if (continueCount) {
                if (iv_advertising.getVisibility() == View.VISIBLE) {
                    tv_second.setText((initTimeCount - timeCount) + "\u79d2");
                }
                handler.sendMessageDelayed(handler.obtainMessage(-1), 1 * 1000);
            }
        }
    };

    /**
     * Adds 3 because the advert countdown starts at tick 3; setAdTime(5) gives initTimeCount 8, so
     * the label shows 5 at tick 3 and routing happens at tick 8.
     */
    public void setAdTime(int time) {
        this.initTimeCount = time + 3;
    }

    /**
     * A null bitmap, from a missing or undecodable file, stops the timer and routes straight on
     * instead of showing an empty advert.
     */
    public void setAdImg(Bitmap bitmap) {
        if (bitmap != null) {
            iv_advertising.setVisibility(View.VISIBLE);
            ll_skip.setVisibility(View.VISIBLE);
            iv_advertising.setImageBitmap(bitmap);
        } else {
            continueCount = false;
            toNextActivity();
        }
    }

    /**
     * Set on the first toMain call so that later calls from the timer or the login chain cannot
     * launch the main screen a second time.
     */
    private boolean goMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        iv_advertising = (ImageView) findViewById(R.id.iv_advertising);
        ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        tv_second = (TextView) findViewById(R.id.tv_second);

        // Both requests are sent only when connected, but the timer starts either way, so an
        // offline start still routes at the third tick.
        if (NetUtils.isConnected(this)) {
            getAdvertiseInfo();
            // A saved username triggers a silent login; without one, toNextActivity sends the user
            // to the guide or login screen instead.
            if (mSharedPreferences.contains("username")) {
                login(mSharedPreferences.getString("username", ""), mSharedPreferences.getString("password", ""));
            }
        }
        // Skip stays hidden until setAdImg shows an advert.
        ll_skip.setVisibility(View.INVISIBLE);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(-1), 1 * 1000);

        iv_advertising.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the timer and replaces this screen with the advert page, passing its title
                // and url, the login state and a flag marking the advert as the source.
                if (!TextUtils.isEmpty(url)) {
                    continueCount = false;
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", title);
                    map.put("url", url);
                    map.put("loginSuccess", loginSuccess);
                    map.put("fromAdv", true);
                    IntentUtil.startActivityAndFinish(mContext, QuestionActivityNew.class, map);
                }
            }
        });

        ll_skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer is stopped first so the next tick cannot route a second time.
                continueCount = false;
                toNextActivity();
            }
        });
    }

    /**
     * Fills playAd, imageName, imageUrl, title and url from the server. Any failure, error code or
     * empty image name leaves playAd false, so tick 3 routes without an advert. An answer that
     * arrives after tick 3 has no effect, because the timer has already decided.
     */
    private void getAdvertiseInfo() {
        // paramsMap is shared by every request in this screen, so each request clears it before
        // filling it.
        paramsMap.clear();
        APIActionOld.getAdvertiseInfo(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response httpResponse, String json) {
                BaseResponseModelOld response = JsonUtils.fromJson(json, BaseResponseModelOld.class);
                if (!response.isSuccess()) {
                    removeLoad();
                    // Only a result of "error" shows a toast; other rejected answers end quietly.
                    if ("error".equals((String) response.getResult())) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    playAd = false;
                    return;
                }
                AdvResponseModel advResponseModel = JsonUtils.fromJson(json, AdvResponseModel.class);
                if (advResponseModel.getResult() != null && !TextUtils.isEmpty(advResponseModel.getResult().getImageAppName())) {
                    playAd = true;
                    imageName = advResponseModel.getResult().getImageAppName();
                    // Base download address; downLoad appends imageName to it.
                    imageUrl = "http://www.app-vendor.example/dl/advertise/";
                    title = advResponseModel.getResult().getTitle();
                    url = advResponseModel.getResult().getAppUrl();
                } else {
                    playAd = false;
                }
            }

            @Override
            public void onError(Response httpResponse, int resCode, Exception e) {
                playAd = false;
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {
                playAd = false;
            }
        });
    }

    /**
     * Blocking download of httpUrl plus fileName into savePath, with a 5 s connect timeout and
     * 1024-byte copies until read returns -1. Returns the file, or null when the status is
     * anything but 200 or any step throws. getAdPicture calls it on a background thread.
     */
    public static File downLoad(String httpUrl, String fileName, String savePath) {
        File file = null;
        try {
            httpUrl = httpUrl + fileName;
            URL url = new URL(httpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            InputStream inputStream = null;
            if (conn.getResponseCode() == 200) {
                int fileSize = conn.getContentLength();// 根据响应获取文件大小
                inputStream = conn.getInputStream();
                file = new File(savePath);
                OutputStream os = new FileOutputStream(file);
                int len = -1;
                byte[] b = new byte[1024];
                while ((len = inputStream.read(b)) != -1) {
                    os.write(b, 0, len);
                }
                os.flush();
                os.close();
                inputStream.close();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * BitmapFactory returns null for a file it cannot decode, and setAdImg turns that null into
     * routing on.
     */
    private void getLocalPicture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        setAdImg(bitmap);
    }

    /**
     * Uses an Ad folder under the app's external files directory, creating it if absent. A cached
     * image is shown at once. Otherwise nothing is shown on this launch, so the timer keeps
     * running and routes at initTimeCount while the file downloads. An image name that would
     * resolve outside the folder is dropped the same way.
     */
    public void getAdPicture() {
        String path = getExternalFilesDir(null).getPath() + "/Ad";
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        final File imageFile = new File(file, imageName);
        if (!isInsideDir(file, imageFile)) {
            return;
        }
        if (imageFile.exists()) {
            getLocalPicture(imageFile.getAbsolutePath());
            return;
        }
        // Cache the image for a later launch
        new Thread() {
            public void run() {
                downLoad(imageUrl, imageName, imageFile.getAbsolutePath());
            }
        }.start();
    }

    /**
     * True when target's canonical path lies under dir. The separator is appended so a sibling
     * such as Ad2/x does not count as inside Ad, and canonical resolution turns Ad/../x.png into a
     * path outside. An IOException also gives false.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        continueCount = false;
        handler.removeCallbacksAndMessages(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Logs in again with the saved credentials. loginPending is set first so that toNextActivity
     * waits rather than opening the login screen while the answer is outstanding. A rejected
     * login, an error or a failure replaces this screen with LoginActivity (clear-top, single-top,
     * indexCnt 0). Success stores the profile and continues with toNewPlat.
     */
    private void login(final String username, final String password) {
        loginPending = true;
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String json) {
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(json, BaseResponseModelOld.class);
                if (!baseResponse.isSuccess()) {
                    Intent intent = new Intent(getApplication(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();
                } else {
                    // Profile fields are stored with fallbacks: "--" for an empty phone or email,
                    // the Celsius string for unit 0 and Fahrenheit otherwise, and GMT+08:00 and
                    // Asia/Shanghai for empty time zone fields.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    UserBeanResponseOld userBeanResponse = JsonUtils.fromJson(json, UserBeanResponseOld.class);
                    UserBean userBean = userBeanResponse.getUser();
                    editor.putString("JSESSIONID", userBeanResponse.getJSESSIONID());
                    editor.putString("username", username);
                    editor.putString("phone", TextUtils.isEmpty(userBean.getPhone()) ? "--" : userBean.getPhone());
                    editor.putString("email", TextUtils.isEmpty(userBean.getEmail()) ? "--" : userBean.getEmail());
                    editor.putString("userid", userBean.getId() + "");
                    editor.putString("password", password);
                    editor.putString("role", userBean.getRole() + "");
                    editor.putString("servicetype", userBean.getServicetype() + "");
                    editor.putString("support_phone", userBean.getSupportPhone());
                    editor.putString("address", userBean.getAddress());
                    if (userBean.getTemperatureUnit() == 0) {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    if (TextUtils.isEmpty(userBean.getTimezone())) {
                        editor.putString("timezone", "GMT+08:00");
                    } else {
                        editor.putString("timezone", userBean.getTimezone());
                    }

                    if (TextUtils.isEmpty(userBean.getTimezonecity())) {
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", userBean.getTimezonecity());
                    }
                    editor.putString("version", userBeanResponse.getAndroidVersion() + "");
                    editor.putString("informationId", userBeanResponse.getInformationId() + "");
                    // commit writes synchronously, so the stored profile is in place before the
                    // token request starts.
                    editor.commit();
                    toNewPlat();
                    // The token request's callbacks route through toNextActivity, which reaches
                    // toMain only while this flag is true.
                    loginSuccess = true;
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("indexCnt", 0);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("indexCnt", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Requests a token with loginType 2 and userTest 0, and stores it under "token" when the
     * answer reports success. Success, error and failure all route on afterwards, so routing
     * continues whether or not a token was obtained.
     */
    private void toNewPlat() {
        paramsMap.clear();
        paramsMap.put("loginType", "2");
        paramsMap.put("userTest", String.valueOf(0));
        APIActionOld.toNewPlat(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String json) {
                removeLoad();
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(json, BaseResponseModelOld.class);
                if (baseResponse.isSuccess()) {
                    ToNewPlatformResponse toNewPlatformResponse = JsonUtils.fromJson(json, ToNewPlatformResponse.class);
                    PreferenceUtils.setPrefString(mContext, "token", toNewPlatformResponse.getToken());
                }
                toNextActivity();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                toNextActivity();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                toNextActivity();
            }
        });
    }

    /**
     * Without a saved username, the newGuide preference (default true) picks the guide over the
     * login screen. With one, a successful login goes to toMain, and a pending login does nothing
     * so the login chain can route later. Otherwise no login was sent, as when offline at start,
     * and the login screen opens.
     */
    public void toNextActivity() {
        if (!mSharedPreferences.contains("username")) {
            boolean newGuide = getSharedPreferences("newGuide", MODE_PRIVATE).getBoolean("newGuide", true);
            IntentUtil.startActivityAndFinish(AdActivity.this, newGuide ? GuidePageActivity.class : LoginActivity.class);
        } else {
            if (loginSuccess) {
                toMain();
            } else if (!loginPending) {
                IntentUtil.startActivityAndFinish(AdActivity.this, LoginActivity.class);
            }
        }
    }

    /**
     * Picks the main screen once. An empty app type opens SelectModuleActivity. An extra whose key
     * contains "google" stores notification type 1 and opens MainActivity. Otherwise "nfc",
     * "logger" and "ble_controller" open their own screens. Any other type opens MainActivity when
     * last_quit_new_version is true, and MainActivityOld when it is false, which is also its
     * default.
     */
    private void toMain() {
        if (goMain == true) {
            return;
        }
        goMain = true;

        String type = ApplicationEx.getInstance().getAppType();
        if (TextUtils.isEmpty(type)) {
            startActivity(new Intent(mContext, SelectModuleActivity.class));
            finish();
            return;
        }

        if(AdActivity.this.getIntent().getExtras() != null) {
            boolean hasGoogle = false;
            Set<String> keys = AdActivity.this.getIntent().getExtras().keySet();
            for (String key : keys) {
                String item = key + "--" + AdActivity.this.getIntent().getExtras().get(key);
                if (!hasGoogle && key.contains("google")) {
                    hasGoogle = true;
                }
            }
            if (hasGoogle) {
                PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 1);
                Intent it = new Intent(mContext, MainActivity.class);
                startActivity(it);
                finish();
            } else {
                switch(type) {
                    case "nfc":
                        startActivity(new Intent(mContext, NFCActivity.class));
                        finish();
                        break;
                    case "logger":
                        startActivity(new Intent(mContext, LoggerMainActivity.class));
                        finish();
                        break;
                    case "ble_controller":
                        startActivity(new Intent(mContext, BleControllerScanActivity.class));
                        finish();
                        break;
                    default:
                        boolean lastQuit = PreferenceUtils.getPrefBoolean(mContext, "last_quit_new_version", false);
                        Intent it = null;
                        if(lastQuit) {
                            it = new Intent(mContext, MainActivity.class);
                        } else {
                            it = new Intent(mContext, MainActivityOld.class);
                        }
                        it.putExtra("indexCnt", 0);
                        startActivity(it);
                        finish();
                        break;
                }
            }
        } else {
            switch(type) {
                case "nfc":
                    startActivity(new Intent(mContext, NFCActivity.class));
                    finish();
                    break;
                case "logger":
                    startActivity(new Intent(mContext, LoggerMainActivity.class));
                    finish();
                    break;
                case "ble_controller":
                    startActivity(new Intent(mContext, BleControllerScanActivity.class));
                    finish();
                    break;
                default:
                    boolean lastQuit = PreferenceUtils.getPrefBoolean(mContext, "last_quit_new_version", false);
                    Intent it = new Intent(mContext, lastQuit ? MainActivity.class : MainActivityOld.class);
                    it.putExtra("indexCnt", 0);
                    startActivity(it);
                    finish();
                    break;
            }
        }
    }

}
