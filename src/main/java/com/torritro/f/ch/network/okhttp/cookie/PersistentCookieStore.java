/*
 * Implements java.net.CookieStore with an in-memory map from host to cookie key (name@path) to
 * cookie, mirrored into preferences. Each host gets one host_ entry listing its keys joined by
 * ';', and each cookie gets one cookie_ entry holding it as JSON. The constructor loads that
 * layout back, and every change to a host goes through save, which rewrites that host's entries.
 * expiries remembers each cookie's absolute expiry so that reloading does not restart its
 * lifetime, and every public method is synchronized on the store.
 */
package com.torritro.f.ch.network.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * CookieStore that keeps the cookies in memory by host and writes them to the preference file
 * "CookiePrefsFile", so a server session outlives the process. Expired cookies are dropped.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String HOST_NAME_PREFIX = "host_";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    private final Map<String, Map<String, HttpCookie>> allCookies = new HashMap<>();
    /**
     * Absolute expiry in milliseconds per cookie object, or -1 for a session cookie. It is keyed
     * by identity, so the entry of a replaced or removed object is dropped explicitly.
     */
    private final Map<HttpCookie, Long> expiries = new IdentityHashMap<>();
    private final SharedPreferences cookiePrefs;
    private final Gson gson = new Gson();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // Only host_ entries are walked; the cookie_ entries are fetched through them.
            if (!entry.getKey().startsWith(HOST_NAME_PREFIX)) {
                continue;
            }
            String host = entry.getKey().substring(HOST_NAME_PREFIX.length());
            // The split values are the cookie keys that save wrote (name@path), so the in-memory
            // map gets the same keys that add would use.
            for (String name : TextUtils.split((String) entry.getValue(), ";")) {
                String encoded = cookiePrefs.getString(COOKIE_NAME_PREFIX + host + ";" + name, null);
                HttpCookie cookie = decode(encoded);
                // Undecodable and already expired cookies are left out of memory; their stored
                // entries stay until save next rewrites the host.
                if (cookie != null && !cookie.hasExpired()) {
                    hostCookies(host).put(name, cookie);
                }
            }
        }
    }

    private Map<String, HttpCookie> hostCookies(String host) {
        Map<String, HttpCookie> cookies = allCookies.get(host);
        if (cookies == null) {
            cookies = new HashMap<>();
            allCookies.put(host, cookies);
        }
        return cookies;
    }

    private static String cookieKey(HttpCookie cookie) {
        return cookie.getName() + "@" + cookie.getPath();
    }

    private static String hostOf(URI uri, HttpCookie cookie) {
        String domain = cookie.getDomain();
        if (!TextUtils.isEmpty(domain)) {
            // A domain such as ".example.com" is stored under "example.com", so both forms share
            // one host bucket.
            return domain.startsWith(".") ? domain.substring(1) : domain;
        }
        return uri.getHost();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String host = hostOf(uri, cookie);
        if (host == null) {
            return;
        }
        String key = cookieKey(cookie);
        if (cookie.hasExpired()) {
            // Map.remove and Map.put return the previous cookie or null. Passing that to
            // expiries.remove drops the old object's expiry, and null changes nothing.
            expiries.remove(hostCookies(host).remove(key));
        } else {
            expiries.remove(hostCookies(host).put(key, cookie));
            // Example: maxAge 3600 at 1,000,000 ms gives an expiry of 4,600,000 ms.
            expiries.put(cookie, cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
        }
        save(host);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        String host = uri.getHost();
        if (host == null) {
            return result;
        }
        for (Map.Entry<String, Map<String, HttpCookie>> entry : allCookies.entrySet()) {
            String cookieHost = entry.getKey();
            // A stored host serves the request host itself or any subdomain of it: "example.com"
            // serves "api.example.com" but not "myexample.com".
            if (!host.equals(cookieHost) && !host.endsWith("." + cookieHost)) {
                continue;
            }
            for (HttpCookie cookie : entry.getValue().values()) {
                if (!cookie.hasExpired()) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        for (Map<String, HttpCookie> cookies : allCookies.values()) {
            for (HttpCookie cookie : cookies.values()) {
                if (!cookie.hasExpired()) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (String host : allCookies.keySet()) {
            try {
                result.add(new URI("http", host, "/", null));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String host = hostOf(uri, cookie);
        Map<String, HttpCookie> cookies = allCookies.get(host);
        HttpCookie removed = cookies == null ? null : cookies.remove(cookieKey(cookie));
        if (removed == null) {
            return false;
        }
        expiries.remove(removed);
        save(host);
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        // True when any host bucket exists, including a bucket left empty after its cookies were
        // removed.
        boolean had = !allCookies.isEmpty();
        allCookies.clear();
        expiries.clear();
        cookiePrefs.edit().clear().apply();
        return had;
    }

    /**
     * Rewrites the host's entries: the list of cookie keys and one entry per cookie.
     */
    private void save(String host) {
        SharedPreferences.Editor editor = cookiePrefs.edit();
        // The trailing ';' keeps "cookie_a.com;" from matching the entries of "a.com.cn".
        String prefix = COOKIE_NAME_PREFIX + host + ";";
        // Old entries are removed first so that a cookie deleted from memory leaves no stale entry
        // behind. The removals and the new puts land together in the single apply.
        for (String key : cookiePrefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        Map<String, HttpCookie> cookies = hostCookies(host);
        Iterator<Map.Entry<String, HttpCookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, HttpCookie> entry = it.next();
            // Expired cookies are pruned from memory here as well as left unwritten.
            if (entry.getValue().hasExpired()) {
                it.remove();
                expiries.remove(entry.getValue());
            } else {
                editor.putString(prefix + entry.getKey(), encode(entry.getValue()));
            }
        }
        // The key list is written even when empty; the constructor then splits it into no names.
        editor.putString(HOST_NAME_PREFIX + host, TextUtils.join(";", cookies.keySet()));
        editor.apply();
    }

    /** The stored form of a cookie; the expiry is kept as an absolute time. */
    private static class StoredCookie {
        String name;
        String value;
        String domain;
        String path;
        long expiresAt;
        boolean secure;
        boolean httpOnly;
        int version;
    }

    private String encode(HttpCookie cookie) {
        StoredCookie stored = new StoredCookie();
        stored.name = cookie.getName();
        stored.value = cookie.getValue();
        stored.domain = cookie.getDomain();
        stored.path = cookie.getPath();
        // An expiry recorded by add or decode is reused; only a cookie unknown to expiries gets an
        // expiry computed from its current maxAge.
        Long expiresAt = expiries.get(cookie);
        stored.expiresAt = expiresAt != null ? expiresAt
                : cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
        stored.secure = cookie.getSecure();
        stored.httpOnly = cookie.isHttpOnly();
        stored.version = cookie.getVersion();
        return gson.toJson(stored);
    }

    private HttpCookie decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            StoredCookie stored = gson.fromJson(encoded, StoredCookie.class);
            HttpCookie cookie = new HttpCookie(stored.name, stored.value);
            cookie.setDomain(stored.domain);
            cookie.setPath(stored.path);
            // Turns the absolute expiry back into whole seconds left; for example, 90,500 ms
            // remaining gives maxAge 90.
            cookie.setMaxAge(stored.expiresAt < 0 ? -1 : (stored.expiresAt - System.currentTimeMillis()) / 1000);
            cookie.setSecure(stored.secure);
            cookie.setHttpOnly(stored.httpOnly);
            cookie.setVersion(stored.version);
            // Recording the stored expiry lets the next encode write the same time instead of
            // recomputing it from the truncated maxAge.
            expiries.put(cookie, stored.expiresAt);
            return cookie;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
