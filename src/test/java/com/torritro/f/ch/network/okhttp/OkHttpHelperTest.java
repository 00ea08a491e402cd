package com.torritro.f.ch.network.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sun.net.httpserver.HttpServer;
import com.torritro.f.ch.network.newModel.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OkHttpHelperTest {

    private HttpServer server;
    private HttpServer other;
    /** "host path?query" of each request the stand-in server received. */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        server = start("main");
        other = start("other");
        System.setProperty("app.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private HttpServer start(String name) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            received.add(name + " " + exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "")
                    + " " + path + (query == null ? "" : "?" + query));
            int code = path.endsWith("/fail") ? 500 : path.endsWith("/expired") ? 401 : 200;
            byte[] body = (code == 200 ? "{\"code\":0,\"message\":\"ok\"}" : "error").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        s.start();
        return s;
    }

    @After
    public void tearDown() {
        System.clearProperty("app.server");
        server.stop(0);
        other.stop(0);
    }

    /** Records what reached the callback. */
    private static class Recorder<T> extends BaseCallback<T> {
        String events = "";
        T result;
        int errorCode;

        @Override
        public void onRequestBefore() {
            events += "before;";
        }

        @Override
        public void onSuccess(Response response, T t) {
            events += "success;";
            result = t;
        }

        @Override
        public void onError(Response response, int errorCode, Exception e) {
            events += "error;";
            this.errorCode = errorCode;
        }

        @Override
        public void onFailure(Request request, Exception e) {
            events += "failure;";
        }
    }

    private static void await(Recorder<?> recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (recorder.events.split(";").length < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static OkHttpHelper helper() {
        return OkHttpHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dispatchesSuccessServerErrorAndUnauthorizedToTheCallback() throws Exception {
        Recorder<String> ok = new Recorder<String>() {
        };
        helper().get("https://platform.example/api/base/ok", ok);
        await(ok);
        assertEquals("before;success;", ok.events);
        assertEquals("{\"code\":0,\"message\":\"ok\"}", ok.result);

        // Any other type argument is parsed from the body with Gson.
        Recorder<BaseResponse> typed = new Recorder<BaseResponse>() {
        };
        helper().post("https://platform.example/api/base/ok", "{}", typed);
        await(typed);
        assertEquals("before;success;", typed.events);
        assertEquals(0, typed.result.getCode());
        assertEquals("ok", typed.result.getMessage());

        Recorder<String> failed = new Recorder<String>() {
        };
        helper().get("https://platform.example/api/base/fail", failed);
        await(failed);
        assertEquals("before;error;", failed.events);
        assertEquals(500, failed.errorCode);
        assertNull(failed.result);

        Recorder<String> expired = new Recorder<String>() {
        };
        helper().get(RuntimeEnvironment.getApplication(), "https://platform.example/api/base/expired", "", expired);
        await(expired);
        assertEquals("before;error;", expired.events);
        assertEquals(401, expired.errorCode);

        // Nothing listens on the reserved port 1 of the loopback: a failed connection.
        Recorder<String> unreachable = new Recorder<String>() {
        };
        helper().get("http://127.0.0.1:1/none", unreachable);
        await(unreachable);
        assertEquals("before;failure;", unreachable.events);
    }

    @Test
    public void appServerTakesBothPlatformHostsKeepingPathAndQuery() throws Exception {
        Recorder<String> newPlatform = new Recorder<String>() {
        };
        helper().get("https://platform.example/api/device/DeviceApp/app/queryDeviceDetailInfo/7?&a=1", newPlatform);
        await(newPlatform);
        Recorder<String> oldPlatform = new Recorder<String>() {
        };
        helper().get("http://www.monitor-platform.example/apiLoginAction.do?method=toNewPlat&loginType=2", oldPlatform);
        await(oldPlatform);
        // Other hosts are left alone.
        String otherUrl = "http://localhost:" + other.getAddress().getPort() + "/x?b=2";
        Recorder<String> untouched = new Recorder<String>() {
        };
        helper().get(otherUrl, untouched);
        await(untouched);

        assertEquals("before;success;", newPlatform.events);
        assertEquals("before;success;", oldPlatform.events);
        assertEquals("before;success;", untouched.events);
        assertEquals("main 127.0.0.1 /api/device/DeviceApp/app/queryDeviceDetailInfo/7?&a=1", received.get(0));
        assertEquals("main 127.0.0.1 /apiLoginAction.do?method=toNewPlat&loginType=2", received.get(1));
        assertEquals("other localhost /x?b=2", received.get(2));
        assertEquals(3, received.size());
        assertTrue(newPlatform.result.contains("\"code\":0"));
    }
}
