/*
 * Checks the HTTP request that addRecordData sends by pointing the app.server system property at a
 * JDK HttpServer on a loopback port picked by the system. The server records each request's raw
 * path, query and body text in a queue and answers {"success":true}. The test stores a session id
 * in the APP_DATA_KEY preferences, writes a small CSV file to the cache directory and uploads it
 * with a callback that ignores every outcome. It then waits up to ten seconds for the recorded
 * request.
 */
package com.torritro.f.ch.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sun.net.httpserver.HttpServer;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The old platform's record upload (addRecordData) goes out as the signed-in session: the token rides in the
 * query next to the device's hard id, and the file is the multipart part "records".
 */
@RunWith(RobolectricTestRunner.class)
public class APIActionOldRecordUploadTest {

    private HttpServer server;
    /**
     * Capacity 4: the handler's add throws if more requests arrive than that.
     */
    private final BlockingQueue<String[]> received = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build app.server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // The whole body is read before the reply goes out, so the recorded string holds
                // the complete multipart upload.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            // The raw path and query are kept undecoded, so the assertion sees the query exactly
            // as it was sent.
            received.add(new String[]{exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery(),
                    body.toString("UTF-8")});
            byte[] reply = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Set before the upload so that the request reaches this server; tearDown clears it and
        // stops the server.
        System.setProperty("app.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("app.server");
        server.stop(0);
    }

    @Test
    public void uploadCarriesSessionTokenAndRecordsPart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so JSESSIONID is stored before addRecordData reads it for
        // the token.
        context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit().putString("JSESSIONID", "S123").commit();
        File file = new File(context.getCacheDir(), "records.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("t,temp\n1,4.5\n".getBytes(StandardCharsets.UTF_8));
        }

        APIActionOld.addRecordData(context, OkHttpHelper.getInstance(context), "HW1", file, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String s) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        });

        // poll returns null if no request arrives within 10 seconds, and the next line then throws
        // on request[0].
        String[] request = received.poll(10, TimeUnit.SECONDS);
        // The stored session value S123 appears as the token parameter, after the hard id HW1, in
        // the query.
        assertEquals("/apiDeviceDataAction.do?method=addRecorderData&device.hardid=HW1&token=S123", request[0]);
        assertTrue(request[1].contains("name=\"records\""));
        assertTrue(request[1].contains("1,4.5"));
    }
}
