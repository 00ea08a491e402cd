/*
 * Signs in through APIActionOld and loads the new platform's device list through APIAction, with
 * OkHttpHelper sending each request to the server that StandInServer.startForApp starts. Every
 * request goes through call, which waits until a callback has filled in a reply string. The steps
 * run in order: the login reply's JSESSIONID is saved under APP_DATA_KEY before toNewPlat is sent.
 * toNewPlat's token is saved with PreferenceUtils before getDeviceListNew is sent.
 */
package com.torritro.f.ch.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Signing in as LoginActivity does (old platform login, then toNewPlat for the new platform's token) and loading the
 * new platform's device list, through OkHttpHelper and the app.server setting, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {
    private Context context;
    private OkHttpHelper helper;

    @Before
    public void setUp() {
        // The server is started before OkHttpHelper is fetched and before any request is sent.
        StandInServer.startForApp();
        context = RuntimeEnvironment.getApplication();
        helper = OkHttpHelper.getInstance(context);
    }

    @Test
    public void loginThenDeviceList() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", "demo");
        params.put("password", "123456");
        String reply = call(cb -> APIActionOld.userActionLogin(helper, params, cb));
        // The reply text doubles as the assertion message, so a failure shows what came back,
        // including the HTTP code or exception text that call records.
        assertTrue(reply, JsonUtils.fromJson(reply, BaseResponseModelOld.class).isSuccess());
        JsonObject login = JsonUtils.fromJson(reply, JsonObject.class);
        assertEquals("demo", login.getAsJsonObject("user").get("username").getAsString());
        // commit stores the session id synchronously, before toNewPlat is sent.
        context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("JSESSIONID", login.get("JSESSIONID").getAsString()).commit();

        Map<String, String> toNew = new HashMap<>();
        toNew.put("loginType", "2");
        toNew.put("userTest", "0");
        reply = call(cb -> APIActionOld.toNewPlat(context, helper, toNew, cb));
        assertTrue(reply, JsonUtils.fromJson(reply, BaseResponseModelOld.class).isSuccess());
        // toNewPlat's token is stored under the key token ahead of the device-list request.
        PreferenceUtils.setPrefString(context, "token", JsonUtils.fromJson(reply, JsonObject.class).get("token").getAsString());

        Map<String, String> page = new HashMap<>();
        page.put("pageSize", "10");
        page.put("start", "1");
        reply = call(cb -> APIAction.getDeviceListNew(context, helper, page, cb));
        DeviceListResponse devices = JsonUtils.fromJson(reply, DeviceListResponse.class);
        assertEquals(0, devices.getCode());
        List<String> names = new ArrayList<>();
        // Names are collected in list order, so the check below also fixes the order in which the
        // server returns them.
        for (DeviceListResponse.DataBeanX.ListBean device : devices.getData().getList()) names.add(device.getDeviceName());
        assertEquals(List.of("Freezer 1", "Truck 7", "Cold room 2"), names);
        // With a page size of 10 and three devices returned, this first page is also the last.
        assertTrue(devices.getData().isIsLastPage());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", "demo");
        params.put("password", "not-the-password");
        BaseResponseModelOld reply = JsonUtils.fromJson(call(cb -> APIActionOld.userActionLogin(helper, params, cb)), BaseResponseModelOld.class);
        assertFalse(reply.isSuccess());
        // The refusal arrives as a JSON body with success false and result passworderror.
        assertEquals("passworderror", reply.getResult());
    }

    /** Sends one request and runs the main looper until its callback has the reply body. */
    private String call(Consumer<BaseCallback<String>> request) throws InterruptedException {
        // A one-element array lets the anonymous callback set the value that the waiting loop
        // reads. Every callback stores a non-null string, so the wait ends as soon as any one of
        // them runs. Errors and failures come back as text, which then fails the caller's JSON or
        // success checks. The wait idles the main looper every 5 ms for at most 10 seconds; after
        // that, assertNotNull fails.
        final String[] reply = new String[1];
        request.accept(new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String s) {
                reply[0] = s;
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                reply[0] = "HTTP " + errorCode;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                reply[0] = "failed: " + e;
            }
        });
        for (long end = System.currentTimeMillis() + 10000; reply[0] == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply", reply[0]);
        return reply[0];
    }
}
