/*
 * Sends HTTP calls through one shared OkHttpClient and delivers every outcome to a BaseCallback on
 * the main thread. The public get, post, put and delete overloads fill a header map, often with a
 * bearer token read from preferences plus time-zone and locale values. A buildRequest overload
 * then turns the URL and either parameters, raw JSON or a file into a Request tagged with a
 * string, and request or requestResource enqueues it. The asynchronous OkHttp callback either
 * returns the raw string or parses the body with Gson, then callbackSuccess, callbackError or
 * callbackFailure posts the result through the main-looper Handler. getInstance must run first,
 * because it builds the client, and cancel relies on the same tags.
 */
package com.torritro.f.ch.network.okhttp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.okhttp.cookie.PersistentCookieStore;
import com.torritro.f.ch.util.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

/**
 * Singleton that wraps one shared OkHttpClient. Every callback result is posted to the main thread,
 * so callers can update the UI directly.
 */
public class OkHttpHelper {
    private final static String TAG = OkHttpHelper.class.getSimpleName();
    /**
     * Created lazily by getInstance and then reused for every later call, whatever Context those
     * calls pass.
     */
    private static OkHttpHelper mOkHttpHelperInstance;
    /**
     * Static, but assigned only in the constructor, so request, requestResource and cancel all
     * depend on getInstance having run at least once.
     */
    private static OkHttpClient mClientInstance;
    /**
     * One Gson instance is reused to parse every successful response whose callback type is not
     * String.
     */
    private Gson mGson;
    /**
     * Bound to the main looper; every callback* method posts through it, so BaseCallback methods
     * other than onRequestBefore run on the UI thread.
     */
    private Handler mHandler;

    /**
     * The Context only backs the cookie store, so the context given on the first getInstance call
     * is the one kept.
     */
    private OkHttpHelper(Context mCtx) {
        mClientInstance = new OkHttpClient();
        // Connect, write and read each get a separate 30-second limit; exceeding one ends the call
        // through onFailure and callbackFailure.
        mClientInstance.setConnectTimeout(30, TimeUnit.SECONDS);
        mClientInstance.setWriteTimeout(30, TimeUnit.SECONDS);
        mClientInstance.setReadTimeout(30, TimeUnit.SECONDS);

        // Limiting the protocol list to HTTP/1.1 means HTTP/2 is never negotiated with any server.
        mClientInstance.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        // Cookies from every host are accepted (ACCEPT_ALL) and handed to the
        // PersistentCookieStore built from the constructor's Context.
        mClientInstance.setCookieHandler(new CookieManager(new PersistentCookieStore(mCtx), CookiePolicy.ACCEPT_ALL));
        // Added before the rewrite interceptor, so it runs first in the application-interceptor
        // chain.
        mClientInstance.interceptors().add(new StethoInterceptor());
        // When the system property "app.server" is set (e.g. http://127.0.0.1:8080), requests for
        // both platforms' hosts and the Maps geocoding host go to that server instead, with the
        // same path and query.
        mClientInstance.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty("app.server");
                // HttpUrl.parse returns null for a string it cannot parse, so a missing, empty or
                // malformed property leaves every request untouched.
                HttpUrl target = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
                String host = request.httpUrl().host();
                if (target != null && (host.equals("platform.example") || host.equals("www.monitor-platform.example")
                        || host.equals("maps.googleapis.com"))) {
                    HttpUrl url = request.httpUrl().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        });

        mGson = new Gson();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds a request whose body is the raw string sent as UTF-8 JSON, with the given headers and
     * tag.
     */
    private Request buildRequest(String url, String tag, String raw, Map<String, String> headers, HttpMethodType mHttpMethodType) {
        Request.Builder mBuilder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, mBuilder);
        }
        mBuilder.url(url);
        RequestBody mBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), raw);
        mBuilder.post(mBody);
        // POST, PUT and DELETE all carry the same JSON body; this chain picks which builder call
        // attaches it.
        if (mHttpMethodType == HttpMethodType.POST)
            mBuilder.post(mBody);
        else if (mHttpMethodType == HttpMethodType.PUT)
            mBuilder.put(mBody);
        else if (mHttpMethodType == HttpMethodType.DELETE)
            mBuilder.delete(mBody);
        // The tag is what cancel(tag) matches, so callers that pass the URL as tag cancel by that
        // exact URL.
        mBuilder.tag(tag);
        return mBuilder.build();
    }

    /**
     * Uses the URL itself as the tag.
     */
    private Request buildRequest(String url, Map<String, String> params, HttpMethodType mHttpMethodType) {
        return buildRequest(url, url, params, mHttpMethodType);
    }

    /**
     * Adds no headers; the five-argument overload skips header building when the map is null.
     */
    private Request buildRequest(String url, String tag, Map<String, String> params, HttpMethodType mHttpMethodType) {
        return buildRequest(url, tag, params, null, mHttpMethodType);
    }

    /**
     * Builds a multipart POST with a single file part named m_data, using the file's own name as
     * filename; files must be non-null because getName is called on it.
     */
    private Request buildRequest(String url, String tag, String m_data, File files, Map<String, String> headers) {
        Request.Builder mBuilder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, mBuilder);
        }
        mBuilder.url(url);
        RequestBody mRequestBody = new MultipartBuilder()
                .type(MediaType.parse("multipart/form-data"))
                .addFormDataPart(m_data, files.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), files))
                .build();
        mBuilder.post(mRequestBody);
        mBuilder.tag(tag);
        return mBuilder.build();
    }

    /**
     * Form or query version: GET puts params in the URL, while DELETE, POST and PUT send them as a
     * form body.
     */
    private Request buildRequest(String url, String tag, Map<String, String> params, Map<String, String> headers, HttpMethodType mHttpMethodType) {
        Request.Builder mBuilder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, mBuilder);
        }
        if (mHttpMethodType == HttpMethodType.GET) {
            if (params != null && params.size() > 0) {
                url += buildRequestUrl(params);
            }
            mBuilder.url(url);
            mBuilder.get();
        } else if (mHttpMethodType == HttpMethodType.DELETE) {
            mBuilder.url(url);
            // The delete, post and put branches all build their form body with buildRequestBody,
            // so their parameters are never added to the URL.
            mBuilder.delete(buildRequestBody(params));
        } else if (mHttpMethodType == HttpMethodType.POST) {
            mBuilder.url(url);
            mBuilder.post(buildRequestBody(params));
        } else if (mHttpMethodType == HttpMethodType.PUT) {
            mBuilder.url(url);
            mBuilder.put(buildRequestBody(params));
        }

        mBuilder.tag(tag);
        return mBuilder.build();
    }

    /**
     * Form-encodes params through FormEncodingBuilder; a null or empty map gives an empty form
     * body.
     */
    private RequestBody buildRequestBody(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
                stringBuilder.append("&");
                stringBuilder.append(entry.getKey() + "=" + entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Uses addHeader, so headers are appended without replacing any already on the builder; the
     * order follows the map's iteration order.
     */
    private void buildRequestHeaders(Map<String, String> headers, Request.Builder mBuilder) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                mBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Builds "&k1=v1&k2=v2" from params, in the map's iteration order, each value percent-encoded.
     * A null map gives an empty string.
     */
    private String buildRequestUrl(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append("&");
                stringBuilder.append(entry.getKey() + "=" + Uri.encode(entry.getValue()));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Runs on the main thread. Any code other than 401 also shows a generic Toast; mCallback.onError
     * is always told, so callers can close their dialogs (and relogin on a 401).
     */
    private void callbackError(Response mHttpResponse, BaseCallback mCallback, Exception exception) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHttpResponse.code() != 401) {
                    Toast.makeText(ApplicationEx.getInstance(), ApplicationEx.getInstance().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }
                mCallback.onError(mHttpResponse, mHttpResponse.code(), exception);
            }
        });
    }

    /**
     * Unlike the Exception variant, the Toast shows the given message itself, and onError receives
     * that message wrapped in a new Exception.
     */
    private void callbackError(Response mHttpResponse, BaseCallback mCallback, String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mHttpResponse.code() != 401) {
                        Toast.makeText(ApplicationEx.getInstance(), message, Toast.LENGTH_SHORT).show();
                    }
                    mCallback.onError(mHttpResponse, mHttpResponse.code(), new Exception(message));

                } catch (Exception e) {
                    e.getLocalizedMessage();
                }

            }
        });
    }

    /**
     * Called when no response exists at all, for example on a timeout; the generic error Toast is
     * always shown before onFailure gets the request.
     */
    private void callbackFailure(Request mHttpRequest, BaseCallback mCallback, Exception exception) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationEx.getInstance(), ApplicationEx.getInstance().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                mCallback.onFailure(mHttpRequest, exception);
            }
        });
    }

    /**
     * Posts onSuccess to the main thread; object is the parsed body, the raw string, or null from
     * requestResource.
     */
    private void callbackSuccess(Response mHttpResponse, Object object, BaseCallback mCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onSuccess(mHttpResponse, object);
            }
        });
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from both constructing it.
     */
    public static OkHttpHelper getInstance(Context mCtx) {
        if (mOkHttpHelperInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mOkHttpHelperInstance == null) {
                    mOkHttpHelperInstance = new OkHttpHelper(mCtx);
                }
            }
        }
        return mOkHttpHelperInstance;
    }

    private void request(Request mHttpRequest, final BaseCallback mCallback) {
        // onRequestBefore runs synchronously on the calling thread before the call is queued, so
        // callers can show progress before any result arrives.
        mCallback.onRequestBefore();
        mClientInstance.newCall(mHttpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request mHttpRequest, IOException exception) {
                callbackFailure(mHttpRequest, mCallback, exception);
            }

            @Override
            public void onResponse(Response mHttpResponse) throws IOException {
                if (mHttpResponse.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so the body can't
                    // be read again afterwards.
                    String result = mHttpResponse.body().string();
                    // When the callback asks for String, it gets the raw body. Any other type is
                    // parsed with Gson. A parse error goes through callbackError (Toast and onError).
                    if (mCallback.mType == String.class) {
                        callbackSuccess(mHttpResponse, result, mCallback);
                    } else {
                        try {
                            Object obj = mGson.fromJson(result, mCallback.mType);
                            callbackSuccess(mHttpResponse, obj, mCallback);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            callbackError(mHttpResponse, mCallback, e);
                        }
                    }
                } else {
                    // Non-2xx responses are reported with the status message, not the body,
                    // which is closed so its connection goes back to the pool.
                    mHttpResponse.body().close();
                    callbackError(mHttpResponse, mCallback, mHttpResponse.message());
                }

            }
        });
    }

    /**
     * Unauthenticated JSON POST: sends the time-zone and fixed en-US locale headers but no
     * Authorization header; the URL is the tag.
     */
    public void post(String url, String raw, BaseCallback mCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-Type", "application/json");
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en_US");
        headers.put("Accept-Language", "en-US");
        request(buildRequest(url, url, raw, headers, HttpMethodType.POST), mCallback);
    }

    /**
     * Same as the overload above, plus an Authorization header built from the "token" preference
     * read at call time.
     */
    public void post(Context context, String url, String raw, BaseCallback mCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        headers.put("content-Type", "application/json");
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en_US");
        headers.put("Accept-Language", "en-US");
        request(buildRequest(url, url, raw, headers, HttpMethodType.POST), mCallback);
    }

    /**
     * Sends the params as a form-encoded body, even though the header map also carries a
     * content-Type entry.
     */
    public void post(Context context, String url, Map<String, String> params, BaseCallback mCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        headers.put("content-Type", "application/json");
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en_US");
        headers.put("Accept-Language", "en-US");
        request(buildRequest(url, url, params, headers, HttpMethodType.POST), mCallback);
    }

    /**
     * raw is the multipart part name, not body content; only the caller's headers are sent.
     */
    public void post(String url, String raw, File files, Map<String, String> headers, BaseCallback mCallback) {
        request(buildRequest(url, url, raw, files, headers), mCallback);
    }

    /**
     * Form POST with no headers, tagged with the URL.
     */
    public void post(String url, Map<String, String> params, BaseCallback mCallback) {
        request(buildRequest(url, params, HttpMethodType.POST), mCallback);
    }

    public void post(String url, Map<String, String> params, Map<String, String> headers, BaseCallback mCallback) {
        request(buildRequest(url, url, params, headers, HttpMethodType.POST), mCallback);
    }

    /**
     * Authenticated DELETE that sends raw as a JSON body.
     */
    public void delete(Context context, String url, String raw, BaseCallback mCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        headers.put("content-Type", "application/json");
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en_US");
        headers.put("Accept-Language", "en-US");
        request(buildRequest(url, url, raw, headers, HttpMethodType.DELETE), mCallback);
    }

    /**
     * Authenticated PUT that sends raw as a JSON body.
     */
    public void put(Context context, String url, String raw, BaseCallback mCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        headers.put("content-Type", "application/json");
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en_US");
        headers.put("Accept-Language", "en-US");
        request(buildRequest(url, url, raw, headers, HttpMethodType.PUT), mCallback);
    }

    /**
     * outParams is appended verbatim without encoding, so it must already be a valid query
     * fragment; the tag is the full URL after appending, and cancel needs that exact string.
     */
    public void get(Context context, String url, String outParams, BaseCallback mCallback) {
        Request.Builder mBuilder = new Request.Builder();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en_US");
        headers.put("Accept-Language", "en-US");
        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, mBuilder);
        }
        if (!TextUtils.isEmpty(outParams)) {
            url += outParams;
        }
        mBuilder.url(url);
        mBuilder.get();
        mBuilder.tag(url);
        request(mBuilder.build(), mCallback);
    }

    /**
     * Goes through get(url, tag, params) with the URL as tag and null params, so only the
     * time-zone and locale headers are sent.
     */
    public void get(String url, BaseCallback mCallback) {
        get(url, url, mCallback);
    }

    public void get(String url, String tag, BaseCallback mCallback) {
        get(url, tag, null, mCallback);
    }

    public void get(String url, Map<String, String> params, BaseCallback mCallback) {
        get(url, url, params, mCallback);
    }

    /**
     * Authenticated GET: params are percent-encoded by buildRequestUrl, and the tag is the URL
     * after the parameters are appended.
     */
    public void get(Context context, String url, Map<String, String> params, BaseCallback mCallback) {
        Request.Builder mBuilder = new Request.Builder();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en_US");
        headers.put("Accept-Language", "en-US");
        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, mBuilder);
        }
        if (params != null && params.size() > 0) {
            url += buildRequestUrl(params);
        }
        mBuilder.url(url);
        mBuilder.get();
        mBuilder.tag(url);
        request(mBuilder.build(), mCallback);
    }

    /**
     * Uses the URL as tag and sends only the caller's headers.
     */
    public void get(String url, Map<String, String> params, Map<String, String> headers, BaseCallback mCallback) {
        get(url, url, params, headers, mCallback);
    }

    /**
     * Adds time-zone and fixed en-US locale headers but no token, then delegates to the
     * five-argument get.
     */
    public void get(String url, String tag, Map<String, String> params, BaseCallback mCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en_US");
        headers.put("Accept-Language", "en-US");
        get(url, tag, params, headers, mCallback);
    }

    /**
     * The URL gets the query fragment from buildRequestUrl when params is non-empty.
     */
    public void get(String url, String tag, Map<String, String> params, Map<String, String> headers, BaseCallback mCallback) {
        request(buildRequest(url, tag, params, headers, HttpMethodType.GET), mCallback);
    }

    /**
     * Unlike the other authenticated overloads, sends the raw token in a "token" header and the
     * device's default locale, with no Accept-Language header.
     */
    public void get(Context context, String url, String tag, Map<String, String> params, BaseCallback mCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", PreferenceUtils.getPrefString(context, "token", ""));
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", Locale.getDefault().toString());
        get(url, tag, params, headers, mCallback);
    }

    /**
     * Routes through requestResource, so the response reaches onSuccess unparsed.
     */
    public void getNetResource(String url, String tag, Map<String, String> params, Map<String, String> headers, BaseCallback mCallback) {
        requestResource(buildRequest(url, tag, params, headers, HttpMethodType.GET), mCallback);
    }

    /**
     * 加载Token验证的请求
     */
    public void getResource(Context context, String url, Map<String, String> params, BaseCallback mCallback) {
        // The headers match the authenticated get overloads; the URL doubles as the tag.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + PreferenceUtils.getPrefString(context, "token", ""));
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", "en_US");
        headers.put("Accept-Language", "en-US");
        getNetResource(url, url, params, headers, mCallback);
    }

    /**
     * Every response, whatever its status code, goes to onSuccess with a null object; the body is
     * left unread for the caller to consume and close.
     */
    private void requestResource(Request mHttpRequest, final BaseCallback mCallback) {
        mCallback.onRequestBefore();
        mClientInstance.newCall(mHttpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request mHttpRequest, IOException e) {
                callbackFailure(mHttpRequest, mCallback, e);
            }

            @Override
            public void onResponse(Response mHttpResponse) {
                callbackSuccess(mHttpResponse, null, mCallback);
            }
        });
    }

    /**
     * 取消指定标签的请求
     */
    public void cancel(String tag) {
        // Cancels calls whose tag equals this string; most calls here use their URL as tag, with
        // the query part included.
        mClientInstance.cancel(tag);
    }

    /**
     * Chooses which Request.Builder method the buildRequest overloads use to attach the URL or
     * body.
     */
    public enum HttpMethodType {
        GET,
        POST,
        PUT,
        DELETE
    }
}
