/*
 * Runs OkHttpHelper's get and post against a local HTTP server and checks which BaseCallback
 * methods fire, and in what order. setUp starts the server on a free loopback port and writes its
 * address to the app.server system property. The assertions expect requests addressed to
 * platform.example to reach this server, which ties them to that property. Each Recorder logs its
 * callbacks as text. await polls until two of them are logged, idling the main looper so that
 * callbacks posted there can run.
 */
package com.torritro.f.ch.network.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
public class OkHttpHelperTest {

    /**
     * The server is started for each test in setUp and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        server = start();
        System.setProperty("app.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private HttpServer start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        // A backlog of 0 means the system default is used.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            // The end of the path picks the status: /fail gives 500, /expired gives 401, and
            // anything else gives 200. For example, /api/base/ok gets the JSON body, while the
            // other two get the text error.
            int code = path.endsWith("/fail") ? 500 : path.endsWith("/expired") ? 401 : 200;
            byte[] body = (code == 200 ? "{\"code\":0,\"message\":\"ok\"}" : "error").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client reads a body of fixed length.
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
        // Clearing the property keeps this run's port out of later tests.
        System.clearProperty("app.server");
        server.stop(0);
    }

    /** Records what reached the callback. */
    private static class Recorder<T> extends BaseCallback<T> {
        /**
         * events is a semicolon-ended log such as before;success;, which both await and the
         * assertions read.
         */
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

    /**
     * Waits up to 10 seconds for a second entry. Splitting before;success; on ; gives two parts,
     * while before; gives one because trailing empty strings are dropped. Idling the main looper
     * on each pass runs callbacks posted there. On timeout the method returns quietly, and the
     * assertions that follow fail.
     */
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
        // The empty braces make an anonymous subclass, which keeps String in its generic
        // superclass where reflection can read it. With String, the result is the raw body, as the
        // assertion below shows.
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
        // A 500 reaches onError with the status as errorCode and never reaches onSuccess, so
        // result stays null.
        assertEquals(500, failed.errorCode);
        assertNull(failed.result);

        Recorder<String> expired = new Recorder<String>() {
        };
        // The four-argument get takes a context and an empty third argument. A 401 is reported
        // through onError just like the 500.
        helper().get(RuntimeEnvironment.getApplication(), "https://platform.example/api/base/expired", "", expired);
        await(expired);
        assertEquals("before;error;", expired.events);
        assertEquals(401, expired.errorCode);

        // Nothing listens on the reserved port 1 of the loopback: a failed connection.
        Recorder<String> unreachable = new Recorder<String>() {
        };
        helper().get("http://127.0.0.1:1/none", unreachable);
        await(unreachable);
        // A connection error goes to onFailure, not to onError.
        assertEquals("before;failure;", unreachable.events);
    }
}
