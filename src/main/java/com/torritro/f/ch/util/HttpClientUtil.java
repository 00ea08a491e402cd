/*
 * Sends GET and POST requests through one shared AsyncHttpClient and hands each reply to the
 * caller's response handler. Every URL goes through getAbsoluteUrl, which returns it unchanged, so
 * callers must pass full URLs.
 */
package com.torritro.f.ch.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpClientUtil {
    /**
     * Read once from SysCfg when this class loads.
     */
    private static final String BASE_URL = SysCfg.get().getServerUrl();

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String urlString, RequestParams params, ResponseHandlerInterface response) {
        client.get(getAbsoluteUrl(urlString), params, response);

    }

    public static void post(String urlString, RequestParams params, ResponseHandlerInterface response) {
        client.post(getAbsoluteUrl(urlString), params, response);
    }

    // URLs are passed through unchanged; BASE_URL is not prepended
    private static String getAbsoluteUrl(String relativeUrl) {
        return relativeUrl;
    }
}
