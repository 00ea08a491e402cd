// Stand-in for the app's two cloud servers, which can't be had here: the new platform
// (https://platform.example/api + APIAction paths; JSON, "Authorization: bearer <token>", reply {code, message, data})
// and the old one (http://www.monitor-platform.example/apiXxxAction.do?method=…; form/query, JSESSIONID token,
// reply {success, result, …}). A plain loopback HTTP server: accounts, sessions and tokens, devices with probes and
// readings, alarms, messages, projects, permissions, orders, bills and uploaded logger files are kept in memory,
// starting from seed.json beside this file. Payment endpoints create orders but never mark anything paid. It also
// serves the device manuals and stands in for the vendor's download host (www.app-vendor.example: the ad picture, a
// placeholder). startForApp() starts it on a free port and sets the system property "app.server" that OkHttpHelper
// follows.
package com.torritro.f.ch.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Routes each request by its path in handle: paths under "/api/" go to the new-platform table that
 * api() fills, and "apiXxxAction.do" paths go to the old-platform table that old() fills under
 * action plus method; a few fixed paths get canned geocoding, download, manual and payment
 * answers. First, read merges the query string and a form, JSON or multipart body into one Req.
 * The route's handler then runs while holding this object's monitor, with acct set from the bearer
 * token or the JSESSIONID unless the route is in open. All handlers read and change the one shared
 * db tree, so a change made through either platform shows through the other. A new-platform result
 * is wrapped by envelope, and a Refuse supplies its code there; an old-platform result is built as
 * {success, result} by ok or no.
 */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StandInServer forApp;
    private static String forAppTestClass;

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, Long> sessions = new HashMap<>();   // old platform JSESSIONID -> account id
    private final Map<String, Long> tokens = new HashMap<>();     // new platform token -> account id
    private final Map<String, String> codes = new HashMap<>();    // phone/e-mail -> verification code sent
    private final Map<String, H> api = new HashMap<>();           // new platform: path after /api
    private final Map<String, H> old = new HashMap<>();           // old platform: "apiXxxAction.method"
    private final Set<String> open = new HashSet<>();             // routes answered without a session
    private long nextId = 10000;

    interface H { Object on(Req r) throws Exception; }

    /** A refused new-platform call: {code != 0, message}. */
    static final class Refuse extends Exception {
        final int code;
        Refuse(int code, String message) { super(message); this.code = code; }
    }

    /** Raw bytes answered as they are (file downloads, pages). */
    static final class Raw {
        final String type; final byte[] bytes;
        Raw(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        String path, fileName, sid;
        byte[] file;
        JsonObject acct;
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        long l(String k, long d) { try { return (long) Double.parseDouble(s(k).trim()); } catch (Exception e) { return d; } }
        JsonObject jo() { return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }
        long uid() { return acct.get("id").getAsLong(); }
    }

    // ------------------------------------------------------------------ start / stop

    /**
     * Starts the app's server once per test class (each class begins with the seed data, whatever the classes
     * before it stored) and points "app.server" at it.
     */
    public static synchronized StandInServer startForApp() {
        String testClass = callingTestClass();
        if (forApp != null && !java.util.Objects.equals(testClass, forAppTestClass)) {
            forApp.stop();
            forApp = null;
        }
        if (forApp == null) {
            try {
                forApp = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            forAppTestClass = testClass;
        }
        System.setProperty("app.server", forApp.url());
        return forApp;
    }

    private static String callingTestClass() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            String name = frame.getClassName().split("\\$")[0];
            if (name.endsWith("Test")) return name;
        }
        return null;
    }

    public static StandInServer start(int port) throws IOException {
        routeExampleHosts();
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            return new StandInServer(port, new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    private StandInServer(int port, JsonObject seed) throws IOException {
        db = seed;
        // Seeded times keep their spacing; in a day's first hours they move forward so that today still holds them.
        long now = Math.max(now(), startOfToday() + 121 * 60);
        for (JsonObject a : list("accounts")) a.addProperty("password", md5(str(a, "password")));
        for (JsonObject d : list("devices")) for (JsonElement r : d.getAsJsonArray("readings")) ago(r.getAsJsonObject(), now);
        for (String k : new String[]{"alarms", "messages", "orders", "files"}) for (JsonObject o : list(k)) ago(o, now);
        for (String k : new String[]{"files", "shares", "templates", "transfers", "prizes", "addresses", "invoices"}) {
            if (!db.has(k)) db.add(k, new JsonArray());
        }
        routesAccount();
        routesDevice();
        routesData();
        routesPayment();
        routesOld();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /**
     * Stands in for the network's way to the vendor's hosts: plain-http requests for a host under ".example" made
     * outside OkHttpHelper (HttpURLConnection: the ad picture) go through "app.server" as their proxy; unset, they
     * go as before.
     */
    private static synchronized void routeExampleHosts() {
        ProxySelector was = ProxySelector.getDefault();
        if (was != null && was.getClass().getName().startsWith(StandInServer.class.getName())) return;
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String server = System.getProperty("app.server");
                if (server != null && "http".equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().endsWith(".example")) {
                    URI to = URI.create(server);
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(to.getHost(), to.getPort())));
                }
                return was == null ? Collections.singletonList(Proxy.NO_PROXY) : was.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                if (was != null) was.connectFailed(uri, address, e);
            }
        });
    }

    public void stop() { http.stop(0); }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange x) throws IOException {
        try {
            Req r = read(x);
            String path = r.path;
            if (path.startsWith("/api/")) {
                newPlatform(x, r, path.substring(4));
            } else if (path.matches("/api\\w*Action\\.do")) {
                oldPlatform(x, r, path.substring(1, path.length() - 3) + "." + r.s("method"));
            } else if (path.startsWith("/maps/api/geocode/json")) {
                // Any address gets status OK and a single result whose formatted_address is "Near"
                // plus the query, with no geometry. The geocoding service this path follows
                // instead looks the address up, returns coordinates with each result, and answers
                // ZERO_RESULTS when nothing matches.
                send(x, 200, "application/json", GSON.toJson(o("status", "OK", "results",
                        arr(o("formatted_address", "Near " + r.s("address"))))));
            } else if (path.startsWith("/reverse_geocoding/v3")) {
                send(x, 200, "application/json", GSON.toJson(o("status", 0, "result",
                        o("formatted_address", "Near " + r.s("location")))));
            } else if (path.equals(URI.create(str(db.getAsJsonObject("app"), "andrioddlurl")).getPath())) {
                send(x, 200, "application/vnd.android.package-archive", "version " + db.getAsJsonObject("app").get("andriod"));
            } else if (path.startsWith("/manual/") || path.startsWith("/dl/advertise/")) {
                synchronized (this) {
                    JsonObject ad = db.getAsJsonObject("advertise"), manualOf = null;
                    for (JsonObject d : list("devices")) if (d.has("manual") && path.equals("/manual/" + str(d, "manual"))) manualOf = d;
                    if (manualOf != null) send(x, 200, "application/pdf", pdf("Manual of " + str(manualOf, "typeName")));
                    else if (path.equals("/dl/advertise/" + str(ad, "imageAppName"))) send(x, 200, "image/png", picture(0x2f80ed));
                    else send(x, 404, "text/plain", "not found");
                }
            } else if (path.startsWith("/pay/")) {
                send(x, 200, "text/html", "<html><body>Payment is not available here; the order stays unpaid.</body></html>");
            } else {
                send(x, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(x, 500, "text/plain", String.valueOf(e));
        } finally {
            x.close();
        }
    }

    private Req read(HttpExchange x) throws IOException {
        Req r = new Req();
        r.path = x.getRequestURI().getRawPath();
        params(x.getRequestURI().getRawQuery(), r.p);
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("multipart/")) {
            multipart(body, type, r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            params(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (body.length > 0) {
            try {
                r.body = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                for (Map.Entry<String, JsonElement> e : r.jo().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (RuntimeException notJson) {
                params(new String(body, StandardCharsets.UTF_8), r.p);
            }
        }
        String sid = x.getRequestHeaders().getFirst("JSESSIONID");
        String cookie = x.getRequestHeaders().getFirst("Cookie");
        if (sid == null && cookie != null) {
            for (String c : cookie.split(";\\s*")) if (c.startsWith("JSESSIONID=")) sid = c.substring(11);
        }
        if (!r.s("token").isEmpty()) sid = r.s("token");
        r.sid = sid;
        String auth = x.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.toLowerCase().startsWith("bearer ")) r.p.putIfAbsent("_bearer", auth.substring(7).trim());
        return r;
    }

    /** "k=v&k2=v2" (also "?&k=v" as the app writes it); only %XX escapes are decoded, a '+' stays a '+'. */
    private static void params(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            into.put(unescape(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : unescape(kv.substring(eq + 1)));
        }
    }

    private static String unescape(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Keeps the first part that carries a file name (the logger upload has exactly one). */
    private static void multipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!m.find()) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            r.fileName = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            r.file = content.getBytes(StandardCharsets.ISO_8859_1);
            return;
        }
    }

    private static void send(HttpExchange x, int status, String type, String text) throws IOException {
        send(x, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int status, String type, byte[] bytes) throws IOException {
        x.getResponseHeaders().set("Content-Type", type.contains("charset") || !type.startsWith("text") && !type.contains("json")
                ? type : type + ";charset=UTF-8");
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = x.getResponseBody()) { out.write(bytes); }
    }

    private void newPlatform(HttpExchange x, Req r, String route) throws IOException {
        H h = api.get(route);
        if (h == null && route.startsWith("/device/DeviceApp/app/queryDeviceDetailInfo/")) {
            r.p.put("deviceId", route.substring(route.lastIndexOf('/') + 1));
            h = api.get("/device/DeviceApp/app/queryDeviceDetailInfo/");
        }
        if (h == null) { send(x, 404, "application/json", GSON.toJson(envelope(404, "no such route", null))); return; }
        synchronized (this) {
            if (!open.contains(route)) {
                Long id = tokens.get(r.s("_bearer"));
                if (id == null) { send(x, 401, "application/json", GSON.toJson(envelope(401, "Unauthorized", null))); return; }
                r.acct = account(id);
            }
            Object data;
            try {
                data = h.on(r);
            } catch (Refuse e) {
                send(x, 200, "application/json", GSON.toJson(envelope(e.code, e.getMessage(), null)));
                return;
            } catch (Exception e) {
                send(x, 200, "application/json", GSON.toJson(envelope(500, "bad request: " + e, null)));
                return;
            }
            if (data instanceof Raw) send(x, 200, ((Raw) data).type, ((Raw) data).bytes);
            else send(x, 200, "application/json", GSON.toJson(envelope(0, "success", data)));
        }
    }

    private static JsonObject envelope(int code, String message, Object data) {
        return o("code", code, "message", message, "data", data, "error", null, "time", fmt(now()));
    }

    private void oldPlatform(HttpExchange x, Req r, String route) throws IOException {
        H h = old.get(route);
        if (h == null) { send(x, 200, "application/json", GSON.toJson(no("error"))); return; }
        synchronized (this) {
            Long id = r.sid == null ? null : sessions.get(r.sid);
            if (id != null) r.acct = account(id);
            else if (!open.contains(route)) { send(x, 200, "application/json", GSON.toJson(no("login"))); return; }
            Object reply;
            try {
                reply = h.on(r);
            } catch (Exception e) {
                reply = no("error");
            }
            if (reply instanceof Raw) { send(x, 200, ((Raw) reply).type, ((Raw) reply).bytes); return; }
            JsonObject j = (JsonObject) reply;
            if (j.has("JSESSIONID")) x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + str(j, "JSESSIONID") + "; Path=/");
            send(x, 200, "application/json", GSON.toJson(j));
        }
    }

    private void api(String path, boolean isOpen, H h) {
        String route = path.endsWith("?") ? path.substring(0, path.length() - 1) : path;
        api.put(route, h);
        if (isOpen) open.add(route);
    }

    private void old(String actionMethods, boolean isOpen, H h) {
        String action = actionMethods.substring(0, actionMethods.indexOf('.'));
        for (String m : actionMethods.substring(action.length() + 1).split(",")) {
            old.put(action + "." + m, h);
            if (isOpen) open.add(action + "." + m);
        }
    }

    // ------------------------------------------------------------------ new platform: account

    private void routesAccount() {
        String acc = "/base/BaseAccount/";
        // type 1 (login by code) and 3 (password reset) need the account; 2 serves both registering and changing the
        // e-mail with the password, so whether the address is taken is decided by register or modify, not here.
        H sendCode = r -> {
            String to = r.p.containsKey("phone") ? r.s("phone") : r.s("email");
            if (to.isEmpty()) throw new Refuse(1, "phone or e-mail missing");
            String type = r.s("type");
            if (("1".equals(type) || "3".equals(type)) && find(to) == null) throw new Refuse(1002, "account does not exist");
            codes.put(to, str(db, "verCode"));
            return null;
        };
        api(acc + "code/phone?", true, sendCode);
        api(acc + "code/email?", true, sendCode);
        api(acc + "register?", true, r -> {
            String to = r.s("phoneOrEmail");
            checkCode(to, r.s("verCode"));
            if (find(to) != null || find(r.s("userName")) != null) throw new Refuse(1001, "account already exists");
            JsonObject a = o("id", ++nextId, "username", r.s("userName").isEmpty() ? to : r.s("userName"),
                    "phone", to.contains("@") ? "" : to, "email", to.contains("@") ? to : "", "password", r.s("accountPassword").toLowerCase(),
                    "role", 1, "servicetype", 1, "supportPhone", "", "address", "", "temperatureUnit", 0, "timezone", "GMT+08:00",
                    "timezonecity", "Asia/Shanghai", "parentId", 0, "lotteryCount", 0, "organizationName", r.s("organizationName"),
                    "accountType", r.s("type"));
            db.getAsJsonArray("accounts").add(a);
            return o("token", token(a));
        });
        api(acc + "forgot?", true, r -> {
            checkCode(r.s("userName"), r.s("verCode"));
            JsonObject a = find(r.s("userName"));
            if (a == null) throw new Refuse(1002, "account does not exist");
            a.addProperty("password", r.s("accountPassword").toLowerCase());
            return null;
        });
        api(acc + "login?", true, r -> {
            JsonObject a;
            if (r.p.containsKey("phoneCode")) {
                checkCode(r.s("phone"), r.s("phoneCode"));
                a = find(r.s("phone"));
            } else {
                a = find(r.s("userName").isEmpty() ? r.s("phone") : r.s("userName"));
                if (a != null && !str(a, "password").equalsIgnoreCase(r.s("accountPassword"))) throw new Refuse(1003, "wrong password");
            }
            if (a == null) throw new Refuse(1002, "account does not exist");
            return o("token", token(a));
        });
        H social = r -> {
            String key = r.p.containsKey("qqUnionid") ? "qq" : "wechat";
            String id = r.p.containsKey("qqUnionid") ? r.s("qqUnionid") : r.s("code");
            for (JsonObject a : list("accounts")) if (id.equals(str(a, key))) return o("token", token(a));
            throw new Refuse(1004, "not bound to a phone yet");
        };
        api(acc + "login/wechat/app?", true, social);
        api(acc + "login/qq/app?", true, social);
        api(acc + "binding?", true, r -> {
            checkCode(r.s("phone"), r.s("verCode"));
            JsonObject a = find(r.s("phone"));
            if (a == null) {
                a = o("id", ++nextId, "username", r.s("phone"), "phone", r.s("phone"), "email", "", "password",
                        r.s("accountPassword").toLowerCase(), "role", 1, "servicetype", 1, "temperatureUnit", 0,
                        "timezonecity", "Asia/Shanghai", "parentId", 0, "lotteryCount", 0);
                db.getAsJsonArray("accounts").add(a);
            }
            if (r.p.containsKey("wechat")) a.addProperty("wechat", r.s("wechat"));
            if (r.p.containsKey("qq")) a.addProperty("qq", r.s("qq"));
            return o("token", token(a));
        });
        api(acc + "login/toOldPaltform?", true, r -> {
            Long id = tokens.get(r.s("_bearer"));
            JsonObject a = id != null ? account(id) : find(r.s("userName"));
            if (a == null || id == null && !str(a, "password").equalsIgnoreCase(r.s("accountPassword"))) throw new Refuse(1003, "wrong account or password");
            return o("JSESSIONID", session(a));
        });
        api(acc + "accountInfo?", false, r -> o(
                "baseAccount", o("id", r.uid(), "userName", str(r.acct, "username"), "email", str(r.acct, "email"), "phone", str(r.acct, "phone")),
                "userProfile", o("timeZone", str(r.acct, "timezonecity"), "temperatureUnit", r.acct.get("temperatureUnit").getAsInt() + 1)));
        H byKey = r -> {
            JsonObject a = find(r.p.containsKey("email") ? r.s("email") : r.s("phone"));
            return a == null ? null : o("id", a.get("id"), "userName", str(a, "username"), "email", str(a, "email"), "phone", str(a, "phone"));
        };
        api(acc + "getAccountInfoByPhone?", false, byKey);
        api(acc + "getAccountInfoByEamil?", false, byKey);
        api("/base/BaseDict/queryTimeZoneByType?", false, r -> dict("TIME_ZONE"));
        api("/base/BaseDict/queryDictByType?", false, r -> dict(r.s("dataType")));
        api("/base/BaseUnit/queryUnitByDataCode?", false, r -> db.get("units"));
        api("/base/BaseUserProfile/update?", false, r -> {
            if (r.p.containsKey("timeZone")) r.acct.addProperty("timezonecity", r.s("timeZone"));
            if (r.p.containsKey("temperatureUnit")) r.acct.addProperty("temperatureUnit", r.l("temperatureUnit", 1) - 1);
            return null;
        });
        H modify = r -> {
            if (!str(r.acct, "password").equalsIgnoreCase(r.s("accountPassword"))) throw new Refuse(1003, "wrong password");
            for (String k : new String[]{"email", "phone"}) {
                if (r.s(k).isEmpty() || r.s(k).equals(str(r.acct, k))) continue;
                checkCode(r.s(k), r.s(k + "Code"));
                if (find(r.s(k)) != null) throw new Refuse(1001, "already used by another account");
                r.acct.addProperty(k, r.s(k));
            }
            if (!r.s("newAccountPassword").isEmpty()) r.acct.addProperty("password", r.s("newAccountPassword").toLowerCase());
            return null;
        };
        api(acc + "modifyEmailAndPassword?", false, modify);
        api(acc + "modifyPhoneAndPassword?", false, modify);
        api("/message/MessageAppChannel/reportAppChannel?", false, r -> {
            r.acct.add("channel", r.jo());
            return null;
        });
    }

    // ------------------------------------------------------------------ new platform: devices

    private void routesDevice() {
        String app = "/device/DeviceApp/app/";
        api(app + "deviceList?", false, r -> {
            String dim = r.s("dimContent").toLowerCase();
            long project = r.l("projectId", -1);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject d : visible(r.acct)) {
                if (!dim.isEmpty() && !(str(d, "name") + " " + str(d, "guid") + " " + str(d, "typeName")).toLowerCase().contains(dim)) continue;
                if (project >= 0 && d.get("projectId").getAsLong() != project) continue;
                all.add(deviceNew(d, r.acct));
            }
            return page(all, r.l("start", 1), r.l("pageSize", 10));
        });
        api(app + "queryDeviceDetailInfo/", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            JsonObject j = deviceNew(d, r.acct);
            j.addProperty("googleLatitude", d.get("lat").getAsDouble());
            j.addProperty("googleLongitude", d.get("lng").getAsDouble());
            j.addProperty("address", "");
            JsonArray probes = new JsonArray();
            for (JsonObject p : probes(d)) probes.add(o("probeName", str(p, "name"), "unitCode", str(p, "unit"), "lowerLimit", str(p, "lower"), "upperLimit", str(p, "upper")));
            j.add("probeList", probes);
            return j;
        });
        api(app + "queryDeviceProjectInfo?", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : list("projects")) {
                if (p.get("owner").getAsLong() != r.uid()) continue;
                int n = 0;
                for (JsonObject d : visible(r.acct)) if (d.get("projectId").getAsLong() == p.get("id").getAsLong()) n++;
                out.add(o("projectId", p.get("id"), "projectName", str(p, "name"), "gmtCreate", str(p, "createTime"), "deviceNum", n));
            }
            return out;
        });
        api(app + "modifyDevice?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            if (r.p.containsKey("deviceName")) d.addProperty("name", r.s("deviceName"));
            if (r.p.containsKey("timeZone")) d.addProperty("timeZone", r.s("timeZone"));
            if (r.p.containsKey("googleLatitude")) d.addProperty("lat", Double.parseDouble(r.s("googleLatitude")));
            if (r.p.containsKey("googleLongitude")) d.addProperty("lng", Double.parseDouble(r.s("googleLongitude")));
            return null;
        });
        api(app + "addDevice?", false, r -> {
            JsonObject d = claim(r.acct, r.s("deviceGuid"), r.s("deviceName"), r.s("timeZone"));
            if (d == null) throw new Refuse(2001, "device does not exist");
            if (d.get("owner").getAsLong() != r.uid()) throw new Refuse(2002, "device is bound to another account");
            d.addProperty("useFlag", !"false".equals(r.s("useFlag")));
            return o("deviceId", d.get("id"), "netType", d.get("netType"), "wifiType", d.get("wifiType"));
        });
        api(app + "subscribeDevice?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            JsonArray focus = d.has("focus") ? d.getAsJsonArray("focus") : new JsonArray();
            JsonPrimitive me = new JsonPrimitive(r.uid());
            if (!focus.remove(me)) focus.add(me);
            d.add("focus", focus);
            return null;
        });
        api("/device/Device/app/deleteDevice?", false, r -> {
            for (JsonElement id : r.body.getAsJsonArray()) {
                JsonObject d = mine(r, id.getAsLong());
                if (d.get("owner").getAsLong() == r.uid()) {
                    d.addProperty("owner", 0);
                    d.addProperty("projectId", 0);
                    removeIf("shares", s -> s.get("deviceId").getAsLong() == id.getAsLong());
                } else {
                    removeIf("shares", s -> s.get("deviceId").getAsLong() == id.getAsLong() && s.get("accountId").getAsLong() == r.uid());
                }
            }
            return null;
        });
        api("/device/Device/app/startAndStoUseDevice?", false, r -> {
            for (JsonElement id : r.body.getAsJsonArray()) {
                JsonObject d = owned(r, id.getAsLong());
                d.addProperty("stopUse", !bool(d, "stopUse"));
            }
            return null;
        });
        api("/device/Device/app/deprecateDevice?", false, r -> {
            for (JsonElement id : r.body.getAsJsonArray()) owned(r, id.getAsLong()).addProperty("deprecated", true);
            return null;
        });
        H members = r -> {
            String kind = r.path.contains("Share") ? "share" : "transfer";
            Set<Long> seen = new HashSet<>();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : list(kind.equals("share") ? "shares" : "transfers")) {
                if (s.get("fromId").getAsLong() != r.uid() || !seen.add(s.get("accountId").getAsLong())) continue;
                JsonObject a = account(s.get("accountId").getAsLong());
                out.add(o("email", str(a, "email"), "userName", str(a, "username"), "phone", str(a, "phone")));
            }
            return page(out, r.l("start", 1), r.l("pageSize", 20));
        };
        api(app + "queryShareMember?", false, members);
        api(app + "queryTransferMember?", false, members);
        api(app + "shareDevice?", false, r -> {
            JsonObject to = find(r.s("email"));
            if (to == null) throw new Refuse(1002, "account does not exist");
            if (to == r.acct) throw new Refuse(1005, "cannot share with yourself");
            for (JsonElement id : r.jo().getAsJsonArray("deviceIdList")) {
                owned(r, id.getAsLong());
                removeIf("shares", s -> s.get("deviceId").getAsLong() == id.getAsLong() && s.get("accountId").getAsLong() == to.get("id").getAsLong());
                db.getAsJsonArray("shares").add(o("deviceId", id.getAsLong(), "accountId", to.get("id").getAsLong(),
                        "fromId", r.uid(), "authId", r.l("deviceAuthId", 0), "permission", 1));
            }
            return null;
        });
        api(app + "transferDevice?", false, r -> {
            JsonObject to = find(r.s("email"));
            if (to == null) throw new Refuse(1002, "account does not exist");
            for (JsonElement id : r.jo().getAsJsonArray("deviceIdList")) {
                JsonObject d = owned(r, id.getAsLong());
                long stamp = now() * 1000 + (nextId++ % 1000);
                db.getAsJsonArray("transfers").add(o("deviceId", id.getAsLong(), "accountId", to.get("id").getAsLong(), "fromId", r.uid()));
                db.getAsJsonArray("messages").add(o("accountId", to.get("id").getAsLong(), "msgType", 3, "t", now(),
                        "msgContent", str(r.acct, "username") + " transfers " + str(d, "name") + " (" + str(d, "guid") + ") to you.",
                        "state", 2, "timeStamp", String.valueOf(stamp), "deviceId", id.getAsLong(), "fromId", r.uid()));
            }
            return null;
        });

        String perm = "/device/app/DevicePermission/";
        api(perm + "selectModelList?", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : list("templates")) if (t.get("accountId").getAsLong() == r.uid()) out.add(o("id", t.get("id"), "modelName", t.get("modelName")));
            return out;
        });
        api(perm + "selectDevicePermission?", false, r -> permissions(mine(r, r.l("deviceId", 0)), r.acct));
        api(perm + "savePermission?", false, r -> {
            long id = ++nextId;
            db.getAsJsonArray("templates").add(o("id", id, "accountId", r.uid(), "modelName", r.s("modelName"),
                    "deviceId", r.l("deviceId", 0), "detailList", r.jo().get("detailList")));
            return id;
        });

        String param = "/device/app/DeviceParam/";
        api(param + "selectDeviceProbeParam?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            JsonArray probes = new JsonArray();
            int k = 0;
            for (JsonObject p : probes(d)) {
                probes.add(o("id", k + 1, "probeKey", k, "deviceId", d.get("id"), "groupId", 1, "probeName", str(p, "name"),
                        "deviceProbeName", str(p, "name"), "probeType", str(p, "unit"), "lowerLimit", str(p, "lower"), "upperLimit", str(p, "upper"),
                        "paramMin", "-100", "paramMax", "100", "paramDefault", "0", "lowerLimitStatus", true, "upperLimitStatus", true,
                        "probeStatus", true, "probeReadWriteStatus", true, "probeTypeStatus", false, "realTimeData", lastValue(d, k)));
                k++;
            }
            return arr(o("groupName", "Probes", "id", 1, "typeId", d.get("typeId"), "probeList", probes));
        });
        api(param + "selectDeviceParamByClassify?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            JsonArray out = new JsonArray();
            for (JsonObject p : params(d)) {
                out.add(o("id", p.get("key"), "paramKey", p.get("key").getAsString(), "paramName", str(p, "label"), "paramUnitName", str(p, "unit"), "readWriteType", 2,
                        "dataType", "BOOLEAN".equals(str(p, "type")) ? 2 : "ENUM".equals(str(p, "type")) ? 13 : 1,
                        "paramDefault", "BOOLEAN".equals(str(p, "type")) ? bool(p, "value") ? "1" : "0" : p.get("value").getAsString(),
                        "valueRange", p.has("options") ? String.join(",", GSON.fromJson(p.get("options"), String[].class)) : ""));
            }
            return arr(o("groupName", "Other", "paramList", out));
        });
        H saveProbe = r -> {
            JsonArray items = r.body.isJsonArray() ? r.body.getAsJsonArray() : arr(r.jo());
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject d = owned(r, it.get("deviceId").getAsLong());
                int k = it.has("probeKey") ? it.get("probeKey").getAsInt() : 0;
                if (k >= probes(d).size()) throw new Refuse(3001, "no such probe");
                JsonObject p = probes(d).get(k);
                if (it.has("lowerLimit")) p.addProperty("lower", it.get("lowerLimit").getAsString());
                if (it.has("upperLimit")) p.addProperty("upper", it.get("upperLimit").getAsString());
                if (it.has("probeName")) p.addProperty("name", it.get("probeName").getAsString());
            }
            return null;
        };
        api(param + "saveProbeParam?", false, saveProbe);
        api(param + "saveParam?", false, r -> {
            JsonArray items = r.body.isJsonArray() ? r.body.getAsJsonArray() : arr(r.jo());
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject d = owned(r, it.get("deviceId").getAsLong());
                for (JsonObject p : params(d)) if (p.get("key").getAsString().equals(it.get("paramKey").getAsString())) setValue(p, it.get("value").getAsString());
            }
            return null;
        });

        String push = "/device/app/DevicePush/";
        api(push + "selectDeviceSetting?", false, r -> push(mine(r, r.l("deviceId", 0))));
        H merge = r -> {
            JsonObject s = push(owned(r, r.l("deviceId", 0)));
            for (Map.Entry<String, JsonElement> e : r.jo().entrySet()) if (!e.getKey().equals("id") && !e.getKey().equals("deviceId")) s.add(e.getKey(), e.getValue());
            return null;
        };
        api(push + "update?", false, merge);
        api(push + "updateRule?", false, merge);
        api(push + "updateWarn?", false, merge);
        api(push + "insertRuleList?", false, merge);
        api(push + "insertMessageList?", false, r -> {
            JsonArray items = r.body.getAsJsonArray();
            if (items.size() == 0) return null;
            JsonObject s = null;
            for (JsonObject d : visible(r.acct)) if (d.has("push") && d.getAsJsonObject("push").get("id").equals(items.get(0).getAsJsonObject().get("pushSettingId"))) s = push(d);
            if (s == null) throw new Refuse(3002, "no such push setting");
            Set<String> levels = new HashSet<>();
            for (JsonElement e : items) levels.add(String.valueOf(e.getAsJsonObject().get("pushLevel")));
            JsonArray kept = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("items")) if (!levels.contains(String.valueOf(e.getAsJsonObject().get("pushLevel")))) kept.add(e);
            kept.addAll(items);
            s.add("items", kept);
            return null;
        });
        api(push + "applyAllDevice?", false, r -> {
            JsonObject from = push(owned(r, r.l("deviceId", 0)));
            for (JsonObject d : list("devices")) {
                if (d.get("owner").getAsLong() != r.uid() || d == owned(r, r.l("deviceId", 0))) continue;
                JsonObject copy = from.deepCopy();
                copy.addProperty("id", d.get("id").getAsLong());
                copy.addProperty("deviceId", d.get("id").getAsLong());
                d.add("push", copy);
            }
            return null;
        });

        api("/device/app/DeviceService/selectDeviceServiceInfo?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            JsonObject lv = level(d.get("levelId").getAsInt());
            return o("deviceId", d.get("id"), "deviceName", str(d, "name"), "deviceGuid", str(d, "guid"), "levelId", lv.get("levelId"),
                    "levelName", str(lv, "levelName"), "packageId", lv.get("packageId"), "serviceExpiredDate", str(d, "serviceExpiredDate"),
                    "dataExpiredDate", str(d, "serviceExpiredDate"), "simIccid", str(d, "simIccid"), "jcIccidStatus", !str(d, "simIccid").isEmpty(),
                    "smsCount", d.get("smsCount"), "voiceCount", d.get("voiceCount"), "countryCode", 86);
        });
        api("/device/app/FileDownload/getPageInfoByCondition?", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : list("files")) {
                if (f.get("accountId").getAsLong() == r.uid()) {
                    out.add(0, o("id", f.get("id"), "fileId", f.get("id"), "fileName", str(f, "fileName"), "gmtCreate", fmt(f.get("t").getAsLong()),
                            "fileSize", str(f, "content").length(), "fileStatus", 1));
                }
            }
            return page(out, r.l("start", r.l("page", 1)), r.l("pageSize", r.l("rows", 20)));
        });
        api("/device/app/FileDownload/downLoadSysFile?", false, r -> {
            for (JsonObject f : list("files")) {
                if (str(f, "id").equals(r.s("fileId")) && f.get("accountId").getAsLong() == r.uid()) {
                    return new Raw("application/octet-stream", str(f, "content").getBytes(StandardCharsets.UTF_8));
                }
            }
            throw new Refuse(4004, "no such file");
        });
        api("/device/app/export/excel?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            StringBuilder csv = new StringBuilder("time,alarm,message,handled\n");
            for (JsonObject a : alarms(d, r.l("startTime", 0), r.l("endTime", Long.MAX_VALUE))) {
                csv.append(fmt(a.get("t").getAsLong())).append(',').append(str(a, "alarmName")).append(',')
                        .append(str(a, "alarmMessage")).append(',').append(a.get("handleState")).append('\n');
            }
            return file(r, str(d, "name") + "_alarms.csv", csv.toString());
        });

        String alarm = "/device/app/alarm/";
        api(alarm + "page?", false, r -> alarmPage(r, arr1(mine(r, r.l("deviceId", 0)))));
        api(alarm + "pageByUser?", false, r -> alarmPage(r, visible(r.acct)));
        api(alarm + "handle?", false, r -> {
            for (JsonObject a : list("alarms")) {
                if (a.get("id").getAsLong() != r.l("id", -1)) continue;
                mine(r, a.get("deviceId").getAsLong());
                a.addProperty("handleState", r.l("handleState", 1));
                a.addProperty("handleContent", r.s("handleResult"));
                a.addProperty("userName", str(r.acct, "username"));
                return null;
            }
            throw new Refuse(4004, "no such alarm");
        });
    }

    // ------------------------------------------------------------------ new platform: data, messages

    private void routesData() {
        api("/data/app/device/chartData?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> probes = probes(d);
            for (JsonObject rd : readings(d, r.l("startTime", 0), r.l("endTime", Long.MAX_VALUE))) {
                JsonArray values = new JsonArray();
                for (int k = 0; k < probes.size(); k++) {
                    JsonObject p = probes.get(k);
                    values.add(o("probeName", str(p, "name"), "unitCode", str(p, "unit"), "paramValue", value(rd, k),
                            "lowerLimit", str(p, "lower"), "upperLimit", str(p, "upper"), "fault", false));
                }
                rows.add(0, o("monitorTime", fmt(rd.get("t").getAsLong()), "rowKey", d.get("id").getAsString() + "_" + rd.get("t").getAsLong(),
                        "remark", rd.has("remark") ? str(rd, "remark") : "", "onOfflineMode", 0, "paramDataModelList", values));
            }
            JsonObject pg = page(rows, r.l("page", 1), r.l("rows", 20));
            JsonArray list = pg.getAsJsonArray("list");
            return o("data", list, "reportInterval", 10, "hasNext", pg.get("hasNextPage"),
                    "startRowKey", list.size() == 0 ? "" : str(list.get(0).getAsJsonObject(), "rowKey"),
                    "endRowKey", list.size() == 0 ? "" : str(list.get(list.size() - 1).getAsJsonObject(), "rowKey"));
        });
        api("/data/attribute/remark?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            for (JsonElement e : d.getAsJsonArray("readings")) {
                JsonObject rd = e.getAsJsonObject();
                if ((d.get("id").getAsString() + "_" + rd.get("t").getAsLong()).equals(r.s("rowKey"))) {
                    rd.addProperty("remark", r.s("remark"));
                    return null;
                }
            }
            throw new Refuse(4004, "no such row");
        });
        api("/data/app/probe/realtimeData?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            JsonArray out = new JsonArray();
            List<JsonObject> probes = probes(d);
            for (int k = 0; k < probes.size(); k++) {
                JsonArray points = new JsonArray();
                for (JsonObject rd : readings(d, r.l("startTime", 0), r.l("endTime", Long.MAX_VALUE))) {
                    points.add(o("value", value(rd, k), "monitorTime", fmt(rd.get("t").getAsLong())));
                }
                out.add(o("probeName", str(probes.get(k), "name"), "unitCode", str(probes.get(k), "unit"), "probeDataList", points));
            }
            return out;
        });
        api("/data/app/position/list?", false, r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            JsonArray out = new JsonArray();
            for (JsonObject rd : readings(d, r.l("startTime", 0), r.l("endTime", Long.MAX_VALUE))) {
                if (!rd.has("lat")) continue;
                out.add(o("latitude", str(rd, "lat"), "longitude", str(rd, "lng"), "monitorTime", fmt(rd.get("t").getAsLong()), "address", ""));
            }
            return out;
        });
        H export = r -> {
            JsonObject d = mine(r, r.l("deviceId", 0));
            boolean asPdf = r.path.endsWith("pdf"), records = bool(r.jo(), "exportDataList");
            String sep = asPdf ? "   " : ",";
            long from = r.l("startTimeStamp", 0), to = r.l("endTimeStamp", Long.MAX_VALUE);
            List<JsonObject> probes = probes(d);
            boolean[] inF = new boolean[probes.size()];
            StringBuilder head = new StringBuilder("time");
            for (int k = 0; k < probes.size(); k++) {
                inF[k] = r.l("temperatureUnit", 1) == 2 && str(probes.get(k), "unit").equals("\u2103");
                head.append(sep).append(str(probes.get(k), "name")).append(" (").append(inF[k] ? "\u2109" : str(probes.get(k), "unit")).append(')');
            }
            List<String> lines = new ArrayList<>();
            if (records) lines.add(head.toString());
            List<JsonObject> rows = readings(d, from, to);
            long every = Math.max(1, r.l("dataInterval", 1));
            for (int i = 0; records && i < rows.size(); i += every) {
                StringBuilder line = new StringBuilder(fmt(rows.get(i).get("t").getAsLong()));
                for (int k = 0; k < probes.size(); k++) {
                    String v = value(rows.get(i), k);
                    line.append(sep).append(inF[k] ? String.format(Locale.ROOT, "%.1f", Double.parseDouble(v) * 1.8 + 32) : v);
                }
                lines.add(line.toString());
            }
            if (bool(r.jo(), "exportAlarm")) {
                lines.add("Alarms");
                for (JsonObject a : alarms(d, from, to)) lines.add(fmt(a.get("t").getAsLong()) + sep + str(a, "alarmName") + sep + str(a, "alarmMessage"));
            }
            if (bool(r.jo(), "exportRemark")) {
                lines.add("Remarks");
                for (JsonObject rd : rows) if (!str(rd, "remark").isEmpty()) lines.add(fmt(rd.get("t").getAsLong()) + sep + str(rd, "remark"));
            }
            if (bool(r.jo(), "exportGeoPosition")) {
                lines.add("Positions");
                for (JsonObject rd : rows) if (rd.has("lat")) lines.add(fmt(rd.get("t").getAsLong()) + sep + str(rd, "lat") + sep + str(rd, "lng"));
            }
            if (!asPdf) return file(r, str(d, "name") + "_data.csv", String.join("\n", lines) + "\n");
            String[] fields = {"orderNumber", "Order number", "sender", "Sender", "carrier", "Carrier", "receiver", "Receiver", "content", "Content"};
            List<String> report = new ArrayList<>(List.of("Report of " + str(d, "name")));
            for (int i = 0; i < fields.length; i += 2) report.add(fields[i + 1] + ": " + r.s(fields[i]));
            report.add("One record in " + every);
            report.addAll(lines);
            return file(r, str(d, "name") + "_report.pdf", new String(pdf(report.toArray(new String[0])), StandardCharsets.ISO_8859_1));
        };
        api("/data/app/device/data/export/excel?", false, export);
        api("/data/app/device/report/export/pdf?", false, export);
        api("/data/sysMsg/page/record?", false, r -> {
            JsonObject pi = r.jo().has("pageInfo") ? r.jo().getAsJsonObject("pageInfo") : new JsonObject();
            long from = r.l("startTimeStamp", 0), to = r.l("endTimeStamp", Long.MAX_VALUE);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : list("messages")) {
                long t = m.get("t").getAsLong();
                if (m.get("accountId").getAsLong() != r.uid() || t < from || t > to) continue;
                out.add(0, o("msgType", m.get("msgType"), "msgTime", fmt(t), "msgContent", str(m, "msgContent"), "state", m.get("state"),
                        "timeStamp", m.has("timeStamp") ? str(m, "timeStamp") : String.valueOf(t * 1000)));
            }
            int index = pi.has("pageIndex") ? pi.get("pageIndex").getAsInt() : 1;
            int size = pi.has("pageSize") ? pi.get("pageSize").getAsInt() : 10;
            int next = pi.has("pageMode") && pi.get("pageMode").getAsInt() == 1 && pi.has("endRowKey") ? index + 1 : Math.max(index, 1);
            JsonObject pg = page(out, next, size);
            return o("data", pg.get("list"), "hasNext", pg.get("hasNextPage"), "pageIndex", next, "pageSize", size,
                    "startRowKey", String.valueOf(next), "endRowKey", String.valueOf(next));
        });
        api("/data/sysMsg/updateDeviceTransferState?", false, r -> {
            for (JsonObject m : list("messages")) {
                if (m.get("accountId").getAsLong() != r.uid() || !r.s("timeStamp").equals(str(m, "timeStamp"))) continue;
                if (m.get("state").getAsInt() != 2) throw new Refuse(5001, "already handled");
                int state = (int) r.l("state", 1);
                m.addProperty("state", state);
                if (state == 0) {
                    JsonObject d = device(m.get("deviceId").getAsLong());
                    if (d.get("owner").getAsLong() != m.get("fromId").getAsLong()) throw new Refuse(5002, "device no longer belongs to the sender");
                    d.addProperty("owner", r.uid());
                    d.addProperty("projectId", 0);
                    removeIf("shares", s -> s.get("deviceId").getAsLong() == d.get("id").getAsLong());
                }
                return null;
            }
            throw new Refuse(4004, "no such message");
        });
    }

    // ------------------------------------------------------------------ new platform: payment, bills

    private void routesPayment() {
        String pay = "/payment/app/PayService/";
        api(pay + "selectMyOrderList?", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject or : list("orders")) {
                if (or.get("accountId").getAsLong() != r.uid()) continue;
                out.add(0, o("orderId", or.get("orderId"), "orderCode", str(or, "orderCode"), "payFee", or.get("payFee"),
                        "gmtCreate", fmt(or.get("t").getAsLong()), "payStatus", or.get("payStatus"), "applyFlag", bool(or, "applyFlag")));
            }
            return page(out, r.l("start", 1), r.l("pageSize", 20));
        });
        api(pay + "selectDeviceDepositInfo?", false, r -> {
            mine(r, r.l("deviceId", 0));
            return db.get("levels");
        });
        api(pay + "selectAllServiceItemByDevice?", false, r -> {
            mine(r, r.l("deviceId", 0));
            return db.get("serviceItems");
        });
        api(pay + "selectDepositView?", false, r -> {
            JsonObject lv = level((int) r.l("levelId", 1));
            JsonArray years = new JsonArray();
            for (JsonObject y : list("levelYears")) {
                int months = y.get("timeLength").getAsInt();
                years.add(o("id", y.get("id"), "timeLength", months, "discount", y.get("discount"),
                        "serviceFee", lv.get("serviceFee").getAsLong() * months / 12, "dataFee", lv.get("dataFee").getAsLong() * months / 12));
            }
            return o("levelYearList", years);
        });
        api(pay + "selectSmsDepositView?", false, r -> o("smsList", db.get("smsPackages"), "voiceList", db.get("voicePackages")));
        H create = r -> {
            mine(r, r.l("deviceId", 0));
            long id = ++nextId;
            db.getAsJsonArray("orders").add(o("orderId", id, "accountId", r.uid(), "orderCode", "NP" + id, "payFee", r.l("totalFee", 0),
                    "t", now(), "payStatus", 1, "applyFlag", false, "request", r.jo()));
            return o("orderId", id, "paypalUrl", url() + "/pay/" + id);
        };
        api(pay + "createDeviceDeposit?", false, create);
        api(pay + "createSmsDeposit?", false, create);
        api(pay + "internationalPay?", false, r -> {
            throw new Refuse(6001, "payment not received; order " + r.s("orderId") + " stays unpaid");
        });
        api(pay + "applyBatchInvoice?", false, r -> {
            bill(r, r.l("billId", 0));
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement id : r.jo().getAsJsonArray("orderIds")) {
                JsonObject or = null;
                for (JsonObject x : list("orders")) if (x.get("orderId").getAsLong() == id.getAsLong() && x.get("accountId").getAsLong() == r.uid()) or = x;
                if (or == null || or.get("payStatus").getAsInt() != 2 || bool(or, "applyFlag")) throw new Refuse(6002, "order " + id + " cannot be invoiced");
                chosen.add(or);
            }
            for (JsonObject or : chosen) or.addProperty("applyFlag", true);
            return null;
        });
        String bill = "/payment/app/PayBillService/";
        api(bill + "selectBillList?", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : list("bills")) if (b.get("accountId").getAsLong() == r.uid()) out.add(b);
            return out;
        });
        api(bill + "selectDefaultBill?", false, r -> {
            for (JsonObject b : list("bills")) if (b.get("accountId").getAsLong() == r.uid() && bool(b, "billDefaultStatus")) return b;
            return null;
        });
        H save = r -> {
            JsonObject b = r.path.endsWith("insert") ? o("billId", ++nextId, "accountId", r.uid()) : bill(r, r.l("billId", 0));
            for (Map.Entry<String, JsonElement> e : r.jo().entrySet()) if (!e.getKey().equals("billId") && !e.getKey().equals("accountId")) b.add(e.getKey(), e.getValue());
            if (bool(b, "billDefaultStatus")) for (JsonObject x : list("bills")) if (x != b && x.get("accountId").getAsLong() == r.uid()) x.addProperty("billDefaultStatus", false);
            if (r.path.endsWith("insert")) db.getAsJsonArray("bills").add(b);
            return b.get("billId");
        };
        api(bill + "insert?", false, save);
        api(bill + "update?", false, save);
        api(bill + "delete?", false, r -> {
            JsonObject b = bill(r, r.l("pk", 0));
            db.getAsJsonArray("bills").remove(b);
            return null;
        });
    }

    // ------------------------------------------------------------------ old platform

    private void routesOld() {
        old("apiLoginAction.login", true, r -> {
            JsonObject a = find(r.s("username"));
            if (a == null) return no("usernoexist");
            if (!str(a, "password").equalsIgnoreCase(md5(r.s("password")))) return no("passworderror");
            return ok(null, "JSESSIONID", session(a), "androidVersion", db.getAsJsonObject("app").get("andriod"),
                    "informationId", infoFor(6).get("id"), "user", userOld(a));
        });
        old("apiLoginAction.toNewPlat", false, r -> ok(null, "token", token(r.acct)));
        old("apiLoginAction.logout", true, r -> {
            sessions.remove(r.s("JSESSIONID"));
            if (r.sid != null) sessions.remove(r.sid);
            return ok(null);
        });
        old("apiLoginAction.checkSession", true, r -> r.acct == null ? no("login") : ok(null));
        old("apiLoginAction.sendCode", true, r -> {
            if (!md5(r.s("username") + "android").equalsIgnoreCase(r.s("sign"))) return no("error");
            if (find(r.s("username")) == null) return no("nouser");
            codes.put(r.s("username"), str(db, "verCode"));
            return ok("success");
        });
        old("apiLoginAction.registerNew", true, r -> {
            if (!str(db, "verCode").equals(r.s("authcode")) || !str(db, "verCode").equals(codes.get(r.s("username")))) return no("errorauthcode");
            if (find(r.s("username")) != null) return no("user.add.exist");
            db.getAsJsonArray("accounts").add(o("id", ++nextId, "username", r.s("username"), "phone", r.s("username").contains("@") ? "" : r.s("username"),
                    "email", r.s("username").contains("@") ? r.s("username") : "", "password", md5(r.s("password")), "role", 1, "servicetype", 1,
                    "temperatureUnit", 0, "timezonecity", "Asia/Shanghai", "parentId", 0, "lotteryCount", 0));
            return ok("success");
        });
        old("apiUserAction.newPassword", true, r -> {
            JsonObject a = find(r.s("username"));
            if (a == null) return no("nouser");
            if (!r.s("authcode").equals(codes.get(r.s("username")))) return no("errorauthcode");
            a.addProperty("password", md5(r.s("newpassword")));
            return ok("success");
        });
        old("apiUserAction.get", false, r -> ok(userOld(r.acct)));
        old("apiUserAction.updatePasswword", false, r -> {
            if (!str(r.acct, "password").equalsIgnoreCase(md5(r.s("password")))) return no("passworderror");
            r.acct.addProperty("password", md5(r.s("newpassword")));
            return ok("success");
        });
        old("apiUserAction.setTempUnit", false, r -> {
            r.acct.addProperty("temperatureUnit", r.l("user.temperatureUnit", 0));
            return ok(o("temperatureUnit", r.acct.get("temperatureUnit")));
        });
        old("apiUserAction.updateUser", false, r -> {
            r.acct.addProperty("timezonecity", r.s("timezonecity"));
            return ok("success");
        });
        old("apiUserAction.getMyWallet", false, r -> {
            JsonObject w = r.acct.has("wallet") ? r.acct.getAsJsonObject("wallet") : o("totalMoney", 0, "remainingMoney", 0, "withdrawMoney", 0);
            JsonArray rows = new JsonArray();
            for (JsonObject or : list("orders")) {
                if (or.get("accountId").getAsLong() == r.uid() && or.get("payStatus").getAsInt() == 2) {
                    rows.add(o("deviceName", "Service order " + str(or, "orderCode"), "createTime", date(or.get("t").getAsLong()),
                            "price", or.get("payFee"), "status", 1));
                }
            }
            return ok(null, "totalMoney", w.get("totalMoney"), "remainingMoney", w.get("remainingMoney"), "withdrawMoney", w.get("withdrawMoney"),
                    "rows", rows, "total", rows.size());
        });
        old("apiUserAction.getAllSubusers", false, r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject a : list("accounts")) if (a.get("parentId").getAsLong() == r.uid()) rows.add(userOld(a));
            return ok(null, "rows", rows, "total", rows.size());
        });
        old("apiUserAction.addUser", false, r -> {
            if (find(r.s("user.username")) != null) return no("user.add.exist");
            if (!r.s("user.phone").isEmpty() && find(r.s("user.phone")) != null) return no("user.phone.exist");
            if (!r.s("user.email").isEmpty() && find(r.s("user.email")) != null) return no("user.email.exist");
            JsonObject a = o("id", ++nextId, "username", r.s("user.username"), "phone", r.s("user.phone"), "email", r.s("user.email"),
                    "password", md5(r.s("user.password")), "role", 2, "servicetype", r.acct.get("servicetype"), "temperatureUnit", 0,
                    "timezonecity", str(r.acct, "timezonecity"), "parentId", r.uid(), "permission", 0, "lotteryCount", 0);
            db.getAsJsonArray("accounts").add(a);
            return ok(userOld(a));
        });
        old("apiUserAction.deleteUser", false, r -> {
            JsonObject a = account(r.l("userId", -1));
            if (a == null || a.get("parentId").getAsLong() != r.uid()) return no("noauthority");
            db.getAsJsonArray("accounts").remove(a);
            removeIf("shares", s -> s.get("accountId").getAsLong() == a.get("id").getAsLong());
            return ok("success");
        });
        old("apiUserAction.distributionDevice", false, r -> {
            JsonObject d = device(r.l("deviceId", -1));
            if (d == null || d.get("owner").getAsLong() != r.uid()) return no("noauthority");
            for (String id : r.s("userIds").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject a = account(Long.parseLong(id.trim()));
                if (a == null || a.get("parentId").getAsLong() != r.uid()) return no("noauthority");
                removeIf("shares", s -> s.get("deviceId").getAsLong() == d.get("id").getAsLong() && s.get("accountId").getAsLong() == a.get("id").getAsLong());
                db.getAsJsonArray("shares").add(o("deviceId", d.get("id").getAsLong(), "accountId", a.get("id").getAsLong(), "fromId", r.uid(),
                        "authId", 0, "permission", r.l("permission", 0)));
            }
            return ok("success");
        });
        old("apiAdvertiseAction.getAdvertiseInfo", true, r -> ok(db.get("advertise")));
        old("apiAboutAction.getAppVersion", true, r -> {
            JsonObject reply = ok(null);
            for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("app").entrySet()) reply.add(e.getKey(), e.getValue());
            return reply;
        });
        old("apiInformationAction.getInfo", false, r -> {
            JsonObject info = r.p.containsKey("id") ? null : infoFor((int) r.l("type", 6));
            for (JsonObject i : list("information")) if (str(i, "id").equals(r.s("id"))) info = i;
            return info == null ? no("inforamtionempty") : ok(info);
        });

        // devices
        old("apiDeviceAction.getList", false, r -> {
            String project = r.s("projectId");
            boolean recorders = "1".equals(r.s("typeList"));
            JsonArray rows = new JsonArray();
            for (JsonObject d : visible(r.acct)) {
                if (!project.isEmpty() && !project.equals(d.get("projectId").getAsString())) continue;
                if (recorders != d.has("hardid")) continue;
                rows.add(deviceOld(d, r.acct));
            }
            return ok(null, "rows", rows, "total", rows.size(), "authorityMap", authorityMap());
        });
        old("apiDeviceAction.get", false, r -> {
            JsonObject d = device(r.l("id", -1));
            return d == null || !visible(r.acct).contains(d) ? no("noauthority") : ok(deviceOld(d, r.acct));
        });
        old("apiDeviceAction.checkRegion", false, r -> ok("success"));
        old("apiDeviceAction.getGuidByHardid", false, r -> {
            for (JsonObject d : list("devices")) if (r.s("hardid").equals(str(d, "hardid"))) return ok(str(d, "guid"));
            return no("nodevice");
        });
        old("apiDeviceAction.update,saveTimeZone,delete", false, r -> {
            JsonObject d = device(r.l("device.id", -1));
            if (d == null || !visible(r.acct).contains(d)) return no("noauthority");
            if (r.s("method").equals("delete")) {
                if (d.get("owner").getAsLong() != r.uid()) return no("noauthority");
                d.addProperty("owner", 0);
                d.addProperty("projectId", 0);
                removeIf("shares", s -> s.get("deviceId").getAsLong() == d.get("id").getAsLong());
            } else if (r.s("method").equals("update")) {
                d.addProperty("name", r.s("device.name"));
            } else {
                d.addProperty("timeZone", r.s("device.newTimezone"));
            }
            return ok("success");
        });
        old("apiDeviceAction.add", false, r -> {
            if (r.s("device.guid").length() != 20) return no("hardidinvalid");
            for (JsonObject d : list("devices")) if (bool(d, "newPlatformOnly") && str(d, "guid").equalsIgnoreCase(r.s("device.guid"))) return no("noexist");
            JsonObject d = claim(r.acct, r.s("device.guid"), r.s("device.name"), r.s("device.newTimezone"));
            if (d == null) return no("noexist");
            if (d.get("owner").getAsLong() != r.uid()) return no("used");
            return ok(deviceOld(d, r.acct));
        });
        old("apiDeviceAction.addRecorder", false, r -> {
            String hard = r.s("device.hardid");
            if (hard.length() < 2 || !hard.startsWith("r")) return no("hardidinvalid");
            for (JsonObject d : list("devices")) {
                if (!hard.equals(str(d, "hardid"))) continue;
                if (d.get("owner").getAsLong() != r.uid() && d.get("owner").getAsLong() != 0) return no("used");
                d.addProperty("owner", r.uid());
                return ok(deviceOld(d, r.acct));
            }
            JsonObject d = o("id", ++nextId, "guid", hard, "hardid", hard, "name", r.s("device.name"), "typeId", 9, "typeName", "recorder",
                    "typeCode", 0, "owner", r.uid(), "projectId", 0, "online", false, "netType", 0, "wifiType", 0, "timeZone", str(r.acct, "timezonecity"),
                    "lat", 0, "lng", 0, "power", 100, "signal", 0, "levelId", 1, "serviceExpiredDate", "", "smsCount", 0, "voiceCount", 0,
                    "simIccid", "", "probes", new JsonArray(), "readings", new JsonArray());
            db.getAsJsonArray("devices").add(d);
            return ok(deviceOld(d, r.acct));
        });

        // device data
        old("apiDeviceDataAction.addRecorderData", false, r -> {
            JsonObject d = null;
            for (JsonObject x : visible(r.acct)) if (r.s("device.hardid").equals(str(x, "hardid"))) d = x;
            if (d == null) return no("nodevice");
            if (r.file == null || r.file.length == 0) return no("norecords ");
            long id = ++nextId;
            db.getAsJsonArray("files").add(o("id", id, "accountId", r.uid(), "deviceId", d.get("id"), "fileName", r.fileName, "t", now(),
                    "content", new String(r.file, StandardCharsets.ISO_8859_1), "binary", true));
            return ok("success");
        });
        old("apiDeviceDataAction.getListForChart", false, r -> {
            JsonObject d = readable(r, "GRAPHIC");
            if (d == null) return unauth();
            JsonArray times = new JsonArray();
            JsonArray data = new JsonArray();
            for (int k = 0; k < probes(d).size(); k++) data.add(new JsonArray());
            for (JsonObject rd : readings(d, parse(r.s("startDate"), 0), parse(r.s("endDate"), Long.MAX_VALUE))) {
                times.add(fmt(rd.get("t").getAsLong()));
                for (int k = 0; k < probes(d).size(); k++) data.get(k).getAsJsonArray().add(value(rd, k));
            }
            return ok(null, "total", times.size(), "timeArray", times, "dataArray", data);
        });
        old("apiDeviceDataAction.getList,getDataList,getDeviceDataList,getList4Track", false, r -> {
            JsonObject d = readable(r, r.s("method").equals("getList4Track") ? "MAP_LOCATION" : "DATA_VIEW");
            if (d == null) return unauth();
            List<JsonObject> rows = new ArrayList<>();
            boolean track = r.s("method").equals("getList4Track");
            for (JsonObject rd : readings(d, parse(r.s("startDate"), 0), parse(r.s("endDate"), Long.MAX_VALUE))) {
                if (track && !rd.has("lat")) continue;
                JsonObject row = o("deviceId", d.get("id"), "createTime", date(rd.get("t").getAsLong()), "realAddress", "",
                        "latitude", rd.has("lat") ? rd.get("lat").getAsDouble() : d.get("lat").getAsDouble(),
                        "longitude", rd.has("lng") ? rd.get("lng").getAsDouble() : d.get("lng").getAsDouble());
                for (int k = 0; k < probes(d).size() && k < 8; k++) {
                    row.addProperty("probe" + (k + 1), value(rd, k));
                    row.addProperty("probe" + (k + 1) + "State", state(probes(d).get(k), value(rd, k)));
                    row.addProperty("probe" + (k + 1) + "Type", str(probes(d).get(k), "unit"));
                }
                rows.add(0, row);
            }
            boolean located = false;
            for (JsonObject rd : readings(d, 0, Long.MAX_VALUE)) located |= rd.has("lat");
            if (track && !located) return ok(null, "total", -1, "rows", new JsonArray());
            JsonObject pg = page(rows, r.l("page", 1), r.l("rows", 20));
            return ok(null, "total", rows.size(), "rows", pg.get("list"), "probes", deviceOld(d, r.acct).get("probes"));
        });

        // device parameters
        old("apiDeviceParamAction.getList,getDeviceTypeParamList", false, r -> {
            JsonArray groups = db.getAsJsonObject("controllerGroups").getAsJsonArray(r.s("deviceType")), flat = new JsonArray();
            if (groups != null) {
                for (JsonElement g : groups) flat.addAll(g.getAsJsonObject().getAsJsonArray("deviceParamList"));
                return ok(flat);
            }
            JsonObject d = r.p.containsKey("deviceGuid") ? byGuid(r) : null;
            if (r.p.containsKey("deviceGuid") && d == null) return no("noauthority");
            return ok(d == null ? db.get("paramTemplate") : paramsOld(d));
        });
        old("apiDeviceParamAction.getDeviceTypeGroupParamList", false, r -> db.getAsJsonObject("controllerGroups").has(r.s("deviceType"))
                ? ok(db.getAsJsonObject("controllerGroups").get(r.s("deviceType")))
                : ok(arr(o("groupName", "Parameters", "deviceParamList", db.get("paramTemplate")))));
        old("apiDeviceParamAction.getColdStorageParam,getENColdStorageParam,getENTHColdStorageParam", false, r -> {
            JsonObject d = byGuid(r);
            if (d == null) return no("noauthority");
            JsonArray ps = paramsOld(d);
            JsonObject sw = ps.get(0).getAsJsonObject();
            double set = ps.get(1).getAsJsonObject().get("value").getAsDouble();
            double up = ps.get(2).getAsJsonObject().get("value").getAsDouble(), down = ps.get(3).getAsJsonObject().get("value").getAsDouble();
            String cur = probes(d).isEmpty() ? "---" : lastValue(d, 0);
            boolean on = "1".equals(sw.get("value").getAsString()) && bool(d, "online");
            double t = cur.equals("---") ? set : Double.parseDouble(cur);
            JsonObject vo = o("supportSwitch", true, "apiDeviceParamVo", sw, "temperatureUnit", probes(d).isEmpty() ? "℃" : str(probes(d).get(0), "unit"),
                    "onTemperature", String.valueOf(set + up), "offTemperature", String.valueOf(set - down), "currentTemperature", cur,
                    "cooling", on && t > set, "heating", false, "heatingWait", false, "coolingWait", on && t <= set);
            if (r.s("method").contains("TH")) {
                String hum = probes(d).size() < 2 ? "---" : lastValue(d, 1);
                vo.addProperty("onHumi", "80");
                vo.addProperty("offHumi", "20");
                vo.addProperty("currentHumi", hum);
                for (String k : new String[]{"humiing", "dehumiing", "humiingWait", "dehumiingWait"}) vo.addProperty(k, false);
            }
            return ok(null, "coldStorageParamVo", vo, "deviceVo", deviceOld(d, r.acct));
        });
        old("apiDeviceCfgAction.setParam", false, r -> {
            JsonObject d = byGuid(r);
            if (d == null) return no("noauthority");
            if (!bool(d, "online")) return no("offline");
            String key = null, value = null;
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                if (e.getKey().endsWith(".key")) key = e.getValue();
                if (e.getKey().endsWith(".value")) value = e.getValue();
            }
            for (JsonElement e : paramsOld(d)) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("key").getAsString().equals(key)) continue;
                if (!bool(p, "set")) return no("fail");
                try {
                    setValue(p, value);
                } catch (RuntimeException bad) {
                    return no("dataerror");
                }
                return ok("success");
            }
            return no("dataerror");
        });

        // alarms
        old("apiAlarmAction.getList", false, r -> {
            JsonObject d = readable(r, "DEVICE_ALARM");
            if (d == null) return unauth();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : alarms(d, 0, Long.MAX_VALUE)) {
                rows.add(0, o("id", a.get("id"), "deviceId", d.get("id"), "deviceName", str(d, "name"), "createTime", date(a.get("t").getAsLong()),
                        "state", a.get("handleState").getAsInt() == 0 ? 0 : 1, "alarmClassify", a.has("alarmClassify") ? str(a, "alarmClassify") : "",
                        "content", str(a, "alarmMessage"), "title", str(a, "alarmName")));
            }
            JsonObject pg = page(rows, r.l("page", 1), r.l("rows", 20));
            return ok(null, "rows", pg.get("list"), "total", rows.size());
        });
        old("apiAlarmAction.dealAlarm", false, r -> {
            for (JsonObject a : list("alarms")) {
                if (a.get("id").getAsLong() != r.l("alarmId", -1)) continue;
                if (!visible(r.acct).contains(device(a.get("deviceId").getAsLong()))) return no("noauthority");
                a.addProperty("handleState", 1);
                a.addProperty("alarmClassify", r.s("alarmClassify"));
                a.addProperty("handleContent", r.s("alarmClassify"));
                a.addProperty("userName", str(r.acct, "username"));
                return ok("success");
            }
            return no("error");
        });
        old("apiAlarmClassifyAction.getList", false, r -> ok(arr(o("title", "Door left open"), o("title", "Defrosting"),
                o("title", "Sensor fault"), o("title", "Other"))));
        old("apiAlarmPushConfigAction.getPushConfigInfo", false, r -> {
            JsonObject d = byGuidKey(r, "device.guid");
            if (d == null) return no("noauthority");
            JsonObject cfg = pushOld(d);
            JsonObject reply = ok(null, "apiAlarmPushConfigVo", cfg.get("vo"), "legacy", false);
            for (String k : new String[]{"alarm", "alarmExt", "alarmExt2"}) {
                reply.add(k + "AllParamNames", cfg.get(k + "Names"));
                reply.add(k + "SelectParamValues", cfg.get(k + "Values"));
            }
            return reply;
        });
        old("apiAlarmPushConfigAction.save", false, r -> {
            JsonObject d = byGuidKey(r, "alarmPushConfig.guid");
            if (d == null) d = byGuidKey(r, "device.guid");
            if (d == null) for (JsonObject x : visible(r.acct)) if (x.has("pushOld")) d = x;
            if (d == null || d.get("owner").getAsLong() != r.uid()) return no("noauthority");
            JsonObject cfg = pushOld(d), vo = cfg.getAsJsonObject("vo");
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                if (!e.getKey().startsWith("alarmPushConfig.")) continue;
                String k = e.getKey().substring(16), v = e.getValue();
                JsonElement was = vo.get(k);
                if (was != null && was.isJsonPrimitive() && was.getAsJsonPrimitive().isNumber()) vo.add(k, number(v.isEmpty() ? "0" : v));
                else if (was != null && was.isJsonPrimitive() && was.getAsJsonPrimitive().isBoolean()) vo.addProperty(k, Boolean.parseBoolean(v));
                else vo.addProperty(k, v);
            }
            for (String k : new String[]{"alarm", "alarmExt", "alarmExt2"}) {
                String bits = r.s(k + "PushBit");
                JsonArray values = cfg.getAsJsonArray(k + "Values");
                for (int i = 0; i < values.size(); i++) values.set(i, new JsonPrimitive((";" + bits).contains(";" + i + ";")));
            }
            return ok("success");
        });

        // service fees, orders, invoices (payment never completes here)
        old("apiDeviceServiceFeeAction.getServiceFeeList,getServiceFeeListNew", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : list("serviceFees")) {
                String price = GSON.toJson(o("_$12", o("avgMoney", f.get("avgMoney"))));
                out.add(o("serviceType", f.get("serviceType"), "simultaneously", false, "originalPriceJson", price, "recentPriceJson", price,
                        "serviceContent", GSON.toJson(arr(o("label", "Data storage", "comment", "", "supplement", "", "icon", "e_u2",
                                "enabled", true, "time", "12")))));
            }
            return ok(out);
        });
        old("apiDeviceServiceFeeAction.getMoreYearDiscount", false, r -> ok(db.get("levelYears")));
        old("apiAbroadPayOrderAction.createOrder,createPaypalOrder", false, r -> ok(orderOld(r)));
        old("apiWechatPayOrderAction.createSystemServiceOrder,createMoreOrder", false, r -> ok(orderOld(r)));
        old("apiPayOrderHistoryAction.getPayOrderList", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject or : list("orders")) {
                if (or.get("accountId").getAsLong() != r.uid()) continue;
                rows.add(0, o("id", or.get("orderId"), "orderCode", str(or, "orderCode"), "money", or.get("payFee"), "createTime", date(or.get("t").getAsLong()),
                        "state", or.get("payStatus"), "involiceFlag", 0, "applyFlag", bool(or, "applyFlag") ? 1 : 0));
            }
            JsonObject pg = page(rows, r.l("page", 1), r.l("rows", 20));
            return ok(null, "rows", pg.get("list"), "total", rows.size());
        });
        old("apiInvoiceAction.getThreeInvoice", false, r -> {
            JsonArray out = new JsonArray();
            List<JsonObject> all = list("invoices");
            for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).get("accountId").getAsLong() == r.uid() && out.size() < 3) out.add(all.get(i));
            return ok(out);
        });
        old("apiInvoiceAction.applyInvoice", false, r -> {
            JsonObject or = null;
            for (JsonObject x : list("orders")) if (str(x, "orderId").equals(r.s("orderCodeId")) && x.get("accountId").getAsLong() == r.uid()) or = x;
            if (or == null || or.get("payStatus").getAsInt() != 2 || bool(or, "applyFlag")) return no("error");
            or.addProperty("applyFlag", true);
            db.getAsJsonArray("invoices").add(o("accountId", r.uid(), "companyName", r.s("companyname"), "taxNumber", r.s("taxnumber"),
                    "email", r.s("email"), "telephone", r.s("phone")));
            return ok("success");
        });
        old("apiProjectAction.getList", false, r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject p : list("projects")) {
                if (p.get("owner").getAsLong() != r.uid()) continue;
                rows.add(o("id", p.get("id"), "name", str(p, "name"), "type", str(p, "type"), "creatorName", str(r.acct, "username"),
                        "createTime", date(parse(str(p, "createTime"), 0))));
            }
            return ok(null, "rows", rows, "total", rows.size());
        });

        // lucky draw
        old("apiDevicePrizeRecordAction.getUserLotteryCount", false, r -> ok(r.acct.get("lotteryCount").getAsInt()));
        old("apiDevicePrizeRecordAction.getTopLotteryList", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : list("prizes")) {
                String phone = str(account(p.get("accountId").getAsLong()), "phone");
                out.add(o("contactPhone", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone, "prizeName", str(p, "prizeName")));
            }
            return ok(out);
        });
        old("apiDevicePrizeRecordAction.getMyLotteryList", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : list("prizes")) {
                if (p.get("accountId").getAsLong() == r.uid()) out.add(o("orderId", p.get("orderId"), "prizeName", str(p, "prizeName"),
                        "prizeStatus", p.get("prizeStatus"), "createTime", date(p.get("t").getAsLong())));
            }
            return ok(out);
        });
        old("apiDevicePrizeAction.getPrizeStatus", false, r -> ok(!bool(db, "lotteryEnded")));
        old("apiDevicePrizeAction.getLottery", false, r -> {
            if (bool(db, "lotteryEnded")) return no("504");
            int left = r.acct.get("lotteryCount").getAsInt();
            if (left <= 0) return no("0");
            JsonArray codes = db.getAsJsonArray("prizeCodes");
            int drawn = db.has("drawn") ? db.get("drawn").getAsInt() : 0;
            String code = codes.get(drawn % codes.size()).getAsString();
            db.addProperty("drawn", drawn + 1);
            r.acct.addProperty("lotteryCount", left - 1);
            if (!"1".equals(code)) {
                String[] names = {"", "", "三合一数据线", "精美笔记本", "充电宝", "智能手环", "天猫精灵", "高档进口空气检测仪", "华为P40 5G 手机"};
                db.getAsJsonArray("prizes").add(o("orderId", ++nextId, "accountId", r.uid(), "prizeName", names[Integer.parseInt(code)],
                        "prizeStatus", 0, "t", now()));
            }
            return ok(o("code", code, "count", left - 1));
        });
        old("apiDevicePrizeAddressAction.getPrizeAddress", false, r -> {
            for (JsonObject a : list("addresses")) if (a.get("accountId").getAsLong() == r.uid()) return ok(a);
            return ok(null);
        });
        old("apiDevicePrizeAddressAction.addPrizeAddress,updatePrizeAddress", false, r -> {
            if (bool(db, "lotteryEnded")) return no("504");
            removeIf("addresses", a -> a.get("accountId").getAsLong() == r.uid());
            db.getAsJsonArray("addresses").add(o("accountId", r.uid(), "contactName", r.s("contactName"), "contactPhone", r.s("contactPhone"),
                    "contactAddress", r.s("contactAddress")));
            for (JsonObject p : list("prizes")) {
                if (p.get("accountId").getAsLong() == r.uid() && (r.s("orderId").isEmpty() || str(p, "orderId").equals(r.s("orderId")))
                        && p.get("prizeStatus").getAsInt() == 0) p.addProperty("prizeStatus", 1);
            }
            return ok("success");
        });

        // uploaded logger files, fetched by name ("<n>_<fileName>")
        old("apiResourceAction.get", true, r -> {
            String name = r.s("fileId").substring(r.s("fileId").indexOf('_') + 1);
            for (JsonObject f : list("files")) {
                if (str(f, "fileName").equals(name)) {
                    return new Raw("application/octet-stream", str(f, "content").getBytes(bool(f, "binary") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
                }
            }
            return no("error");
        });
    }

    // ------------------------------------------------------------------ views of the store

    private JsonObject deviceNew(JsonObject d, JsonObject viewer) {
        JsonArray data = new JsonArray();
        List<JsonObject> probes = probes(d);
        boolean alarm = false;
        for (int k = 0; k < probes.size(); k++) {
            String v = lastValue(d, k);
            int st = state(probes.get(k), v) == 3 ? 1 : 0;
            alarm |= st == 1;
            data.add(o("probeName", str(probes.get(k), "name"), "dataDetailList", arr(o("value", v, "unitCode", str(probes.get(k), "unit"),
                    "state", st, "alarmPic", "", "unitPic", ""))));
        }
        JsonObject lv = level(d.get("levelId").getAsInt());
        JsonArray readings = d.getAsJsonArray("readings");
        String last = readings.size() == 0 ? "" : fmt(readings.get(readings.size() - 1).getAsJsonObject().get("t").getAsLong());
        return o("id", d.get("id").getAsLong(), "typeId", d.get("typeId"), "deviceName", str(d, "name"), "deviceTypeName", str(d, "typeName"),
                "deviceGuid", str(d, "guid"), "gmtRealTimeData", last, "deviceImg", "", "onlineFlag", bool(d, "online"),
                "devicePower", d.get("power"), "signalStrength", d.get("signal"), "netType", d.get("netType"), "wifiType", d.get("wifiType"),
                "stopUse", bool(d, "stopUse"), "useFlag", !d.has("useFlag") || bool(d, "useFlag"), "deprecated", bool(d, "deprecated"),
                "focusFlag", d.has("focus") && d.getAsJsonArray("focus").contains(new JsonPrimitive(viewer.get("id").getAsLong())),
                "alarmFlag", alarm, "timeZone", str(d, "timeZone"), "creatorName", str(account(d.get("owner").getAsLong()), "username"),
                "serviceExpiredDate", str(d, "serviceExpiredDate"), "smsCount", d.get("smsCount"), "voiceCount", d.get("voiceCount"),
                "levelId", lv.get("levelId"), "levelName", str(lv, "levelName"), "packageId", lv.get("packageId"),
                "projectId", d.get("projectId"), "shared", d.get("owner").getAsLong() != viewer.get("id").getAsLong(),
                "vipInfo", o("levelIcon", str(lv, "levelIcon"), "levelName", str(lv, "levelName"), "deviceExpireDate", str(d, "serviceExpiredDate")),
                "data", data);
    }

    private JsonObject deviceOld(JsonObject d, JsonObject viewer) {
        JsonArray probes = new JsonArray();
        for (int k = 0; k < probes(d).size(); k++) {
            JsonObject p = probes(d).get(k);
            String v = lastValue(d, k);
            probes.add(o("number", k + 1, "name", str(p, "name"), "type", str(p, "unit"), "currentValue", v, "state", state(p, v),
                    "upperLimit", str(p, "upper"), "lowerLimit", str(p, "lower")));
        }
        int unhandled = 0;
        for (JsonObject a : alarms(d, 0, Long.MAX_VALUE)) if (a.get("handleState").getAsInt() == 0) unhandled++;
        JsonArray readings = d.getAsJsonArray("readings");
        long last = readings.size() == 0 ? 0 : readings.get(readings.size() - 1).getAsJsonObject().get("t").getAsLong();
        String projectName = "";
        for (JsonObject p : list("projects")) if (p.get("id").getAsLong() == d.get("projectId").getAsLong()) projectName = str(p, "name");
        StringBuilder files = new StringBuilder();
        for (JsonObject f : list("files")) {
            if (f.has("deviceId") && f.get("deviceId").getAsLong() == d.get("id").getAsLong()) {
                files.append(files.length() == 0 ? "" : ",").append(f.get("id").getAsLong()).append('_').append(str(f, "fileName"));
            }
        }
        long expires = parse(str(d, "serviceExpiredDate"), 0);
        int level = d.get("levelId").getAsInt();
        return o("id", d.get("id").getAsLong(), "name", str(d, "name"), "type", str(d, "typeName"), "guid", str(d, "guid"), "subuid", 0,
                "typeCode", d.get("typeCode"), "deviceDepartmentId", d.has("departmentId") ? d.get("departmentId").getAsInt() : 1, "hardid", d.has("hardid") ? str(d, "hardid") : null, "recordIds", files.toString(),
                "authorityMap", authorityMap(), "vip", level > 1, "vipLevel", level, "authLevel", authLevel(d, viewer), "supportMap", true,
                "wifi", d.get("netType").getAsInt() == 1, "online", bool(d, "online"), "wifiType", d.get("wifiType"), "alarm", unhandled,
                "connType", d.get("netType").getAsInt() == 1 ? 0 : 1, "probeCount", probes.size(), "simState", str(d, "simIccid").isEmpty() ? 0 : 1,
                "simData", 100, "serviceType", 3, "simPayMonth", 12, "probes", probes, "lastDataTime", date(last),
                "serviceExpiredTime", date(expires), "simExpiredTime", date(expires), "realAddress", "", "creatorName",
                str(account(d.get("owner").getAsLong()), "username"), "projectName", projectName, "timezonecity", str(d, "timeZone"),
                "simIccid", str(d, "simIccid"), "serviceTypeNameEn", str(level(level), "levelName"),
                "manual", d.has("manual") ? url() + "/manual/" + str(d, "manual") : "",
                "latitude", d.get("lat").getAsString(), "longitude", d.get("lng").getAsString(), "netType", d.get("netType"));
    }

    private JsonObject userOld(JsonObject a) {
        return o("id", a.get("id").getAsLong(), "username", str(a, "username"), "password", "", "phone", str(a, "phone"), "email", str(a, "email"),
                "role", a.get("role"), "servicetype", a.get("servicetype"), "supportPhone", str(a, "supportPhone"), "address", str(a, "address"),
                "temperatureUnit", a.get("temperatureUnit").getAsInt(), "timezone", str(a, "timezone"), "timezonecity", str(a, "timezonecity"),
                "permission", a.has("permission") ? a.get("permission").getAsInt() : 1);
    }

    private JsonArray permissions(JsonObject d, JsonObject viewer) {
        boolean owner = d.get("owner").getAsLong() == viewer.get("id").getAsLong();
        JsonArray granted = null;
        if (!owner) {
            for (JsonObject s : list("shares")) {
                if (s.get("deviceId").getAsLong() != d.get("id").getAsLong() || s.get("accountId").getAsLong() != viewer.get("id").getAsLong()) continue;
                for (JsonObject t : list("templates")) if (t.get("id").getAsLong() == s.get("authId").getAsLong()) granted = t.getAsJsonArray("detailList");
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement code : db.getAsJsonArray("permissions")) {
            String c = code.getAsString();
            int view = owner ? 1 : c.startsWith("DEVICE_DETAIL_") && !c.equals("DEVICE_DETAIL_SHARE") ? 0 : 1, set = owner ? 1 : 0;
            if (granted != null) {
                for (JsonElement g : granted) {
                    JsonObject gj = g.getAsJsonObject();
                    if (!c.equals(str(gj, "permissionCode"))) continue;
                    view = gj.has("viewStatus") ? gj.get("viewStatus").getAsInt() : view;
                    set = gj.has("setStatus") ? gj.get("setStatus").getAsInt() : set;
                }
            }
            out.add(o("permissionCode", c, "permissionName", c.substring(7).replace('_', ' ').toLowerCase(), "viewStatus", view, "setStatus", set));
        }
        return out;
    }

    private JsonObject push(JsonObject d) {
        if (!d.has("push")) {
            d.add("push", o("id", d.get("id").getAsLong(), "deviceId", d.get("id").getAsLong(), "pushEnable", true, "gradePushEnable", false,
                    "pushMode", "3", "pushCount", 3, "pushIntervalMinute", 30, "pushTimeStart", "00:00", "pushTimeEnd", "23:59",
                    "hourPushEnable", false, "hourPush1", 8, "hourPush2", 12, "hourPush3", 18, "pushDelayMinute", 0,
                    "pushLevel1DelayMinute", 0, "pushLevel2DelayMinute", 10, "pushLevel3DelayMinute", 30, "items", new JsonArray()));
        }
        return d.getAsJsonObject("push");
    }

    private JsonObject pushOld(JsonObject d) {
        if (!d.has("pushOld")) {
            JsonObject vo = o("guid", str(d, "guid"), "subuid", 0, "connType", d.get("netType").getAsInt() == 1 ? 0 : 1, "pushInterval", 30,
                    "pushLimit", 3, "pushHour1", -1, "pushHour2", -1, "pushHour3", -1, "smsPushLimit", 0, "smsPushCount", 0, "pushSms", false,
                    "pushEmail", true, "pushOnline", true, "pushOffline", true, "smsPushLatestTime", null, "pushTime", null,
                    "powerDownPushTime", null, "sensorFaultPushTime", null, "pushedHour1", null, "pushedHour2", null, "pushedHour3", null);
            for (int i = 1; i <= 5; i++) {
                vo.addProperty("smsUser" + i, "");
                vo.addProperty("smsPhone" + i, "");
                vo.addProperty("emailUser" + i, i == 1 ? str(account(d.get("owner").getAsLong()), "username") : "");
                vo.addProperty("emailAddress" + i, i == 1 ? str(account(d.get("owner").getAsLong()), "email") : "");
            }
            JsonArray names = new JsonArray(), values = new JsonArray();
            for (JsonObject p : probes(d)) {
                names.add(str(p, "name") + " above upper limit");
                names.add(str(p, "name") + " below lower limit");
                values.add(true);
                values.add(true);
            }
            d.add("pushOld", o("vo", vo, "alarmNames", names, "alarmValues", values,
                    "alarmExtNames", arr("Power down", "Sensor fault"), "alarmExtValues", arr(true, true),
                    "alarmExt2Names", new JsonArray(), "alarmExt2Values", new JsonArray()));
        }
        return d.getAsJsonObject("pushOld");
    }

    private JsonArray paramsOld(JsonObject d) {
        if (!d.has("params")) {
            JsonArray ps = db.getAsJsonArray("paramTemplate").deepCopy();
            for (JsonElement e : ps) {
                JsonObject p = e.getAsJsonObject();
                for (int v = 0; v < 4; v++) p.addProperty("vipv" + v + "Set", true);
                if (!p.has("unit")) p.addProperty("unit", "");
                if (!p.has("desc")) p.addProperty("desc", "");
                if (!p.has("deviceProperty")) p.addProperty("deviceProperty", "");
            }
            d.add("params", ps);
        }
        return d.getAsJsonArray("params");
    }

    /** A parameter keeps its value as its type has it: a number (INT, LONG, ENUM), true/false (BOOLEAN; "1" is true) or text. */
    private static void setValue(JsonObject p, String value) {
        String type = str(p, "type");
        if (type.equals("INT") || type.equals("LONG") || type.equals("ENUM")) p.add("value", number(value));
        else if (type.equals("BOOLEAN")) p.addProperty("value", Boolean.parseBoolean(value) || "1".equals(value));
        else p.addProperty("value", value);
    }

    private List<JsonObject> params(JsonObject d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : paramsOld(d)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject alarmPage(Req r, List<JsonObject> devices) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : devices) {
            for (JsonObject a : alarms(d, r.l("startTime", 0), r.l("endTime", Long.MAX_VALUE))) {
                out.add(o("id", a.get("id").getAsInt(), "deviceId", d.get("id"), "deviceName", str(d, "name"), "alarmName", str(a, "alarmName"),
                        "alarmTime", fmt(a.get("t").getAsLong()), "alarmMessage", str(a, "alarmMessage"), "handleState", a.get("handleState").getAsInt(),
                        "handleContent", a.has("handleContent") ? str(a, "handleContent") : "", "userName", a.has("userName") ? str(a, "userName") : "",
                        "t", a.get("t").getAsLong()));
            }
        }
        out.sort((a, b) -> Long.compare(b.get("t").getAsLong(), a.get("t").getAsLong()));
        return page(out, r.l("page", 1), r.l("rows", 20));
    }

    private JsonObject orderOld(Req r) {
        long id = ++nextId;
        db.getAsJsonArray("orders").add(o("orderId", id, "accountId", r.uid(), "orderCode", "OP" + id, "payFee", r.l("money", r.l("totalFee", 0)),
                "t", now(), "payStatus", 1, "applyFlag", false, "request", GSON.toJsonTree(r.p)));
        return o("orderId", id, "orderCode", "OP" + id, "payUrl", url() + "/pay/" + id, "state", 0);
    }

    private JsonObject file(Req r, String name, String content) {
        db.getAsJsonArray("files").add(o("id", ++nextId, "accountId", r.uid(), "fileName", name, "t", now(), "content", content));
        return null;
    }

    /** A one-page PDF showing lines of text (℃ and ℉ as °C and °F, letters past Latin-1 as '?'); the bytes are ASCII. */
    private static byte[] pdf(String... lines) {
        StringBuilder page = new StringBuilder("BT /F1 12 Tf 16 TL 56 760 Td");
        for (String line : lines) {
            page.append(" (");
            for (char c : line.replace("\u2103", "\u00b0C").replace("\u2109", "\u00b0F").toCharArray()) {
                if (c == '(' || c == ')' || c == '\\') page.append('\\').append(c);
                else if (c > 255) page.append('?');
                else if (c > 126) page.append(String.format("\\%03o", (int) c));
                else page.append(c < 32 ? ' ' : c);
            }
            page.append(") '");
        }
        page.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + page.length() + " >>\nstream\n" + page + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int at = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A plain placeholder picture: one solid colour, in the splash's upright shape. */
    private static byte[] picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ------------------------------------------------------------------ store helpers

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private void removeIf(String key, Predicate<JsonObject> which) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(key)) if (!which.test(e.getAsJsonObject())) kept.add(e);
        db.add(key, kept);
    }

    private JsonObject account(long id) {
        for (JsonObject a : list("accounts")) if (a.get("id").getAsLong() == id) return a;
        return null;
    }

    /** Account by user name, phone or e-mail. */
    private JsonObject find(String key) {
        if (key == null || key.isEmpty()) return null;
        for (JsonObject a : list("accounts")) {
            if (key.equals(str(a, "username")) || key.equals(str(a, "phone")) || key.equalsIgnoreCase(str(a, "email"))) return a;
        }
        return null;
    }

    private JsonObject device(long id) {
        for (JsonObject d : list("devices")) if (d.get("id").getAsLong() == id) return d;
        return null;
    }

    private List<JsonObject> visible(JsonObject acct) {
        long me = acct.get("id").getAsLong();
        Set<Long> shared = new HashSet<>();
        for (JsonObject s : list("shares")) if (s.get("accountId").getAsLong() == me) shared.add(s.get("deviceId").getAsLong());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : list("devices")) if (d.get("owner").getAsLong() == me || shared.contains(d.get("id").getAsLong())) out.add(d);
        return out;
    }

    private JsonObject mine(Req r, long id) throws Refuse {
        JsonObject d = device(id);
        if (d == null || !visible(r.acct).contains(d)) throw new Refuse(2003, "no such device or no permission");
        return d;
    }

    private JsonObject owned(Req r, long id) throws Refuse {
        JsonObject d = mine(r, id);
        if (d.get("owner").getAsLong() != r.uid()) throw new Refuse(2004, "only the owner may do this");
        return d;
    }

    private JsonObject claim(JsonObject acct, String guid, String name, String timeZone) {
        for (JsonObject d : list("devices")) {
            if (!guid.equalsIgnoreCase(str(d, "guid"))) continue;
            if (d.get("owner").getAsLong() == 0) {
                d.addProperty("owner", acct.get("id").getAsLong());
                if (!name.isEmpty()) d.addProperty("name", name);
                if (!timeZone.isEmpty()) d.addProperty("timeZone", timeZone);
                d.addProperty("stopUse", false);
                d.addProperty("deprecated", false);
            }
            return d;
        }
        return null;
    }

    private JsonObject byGuid(Req r) { return byGuidKey(r, "deviceGuid"); }

    private JsonObject byGuidKey(Req r, String key) {
        for (JsonObject d : visible(r.acct)) if (str(d, "guid").equalsIgnoreCase(r.s(key))) return d;
        return null;
    }

    /** The device named by "deviceId" when the viewer may read it ({@code feature} needs no level above theirs here). */
    private JsonObject readable(Req r, String feature) {
        JsonObject d = device(r.l("deviceId", -1));
        return d != null && visible(r.acct).contains(d) && authLevel(d, r.acct) >= authorityMap().get(feature).getAsInt() ? d : null;
    }

    private int authLevel(JsonObject d, JsonObject viewer) {
        if (d.get("owner").getAsLong() == viewer.get("id").getAsLong()) return 3;
        for (JsonObject s : list("shares")) {
            if (s.get("deviceId").getAsLong() == d.get("id").getAsLong() && s.get("accountId").getAsLong() == viewer.get("id").getAsLong()) {
                return s.get("permission").getAsInt();
            }
        }
        return 0;
    }

    private static JsonObject authorityMap() {
        return o("DATA_VIEW", 0, "GRAPHIC", 0, "DEVICE_ALARM", 0, "TIMING_PUSH", 1, "REMOTE_ALARM", 1, "REMOTE_PARAM_SET", 1,
                "MAP_LOCATION", 0, "ENERGY", 0);
    }

    private JsonObject level(int id) {
        for (JsonObject l : list("levels")) if (l.get("levelId").getAsInt() == id) return l;
        return list("levels").get(0);
    }

    private JsonObject bill(Req r, long id) throws Refuse {
        for (JsonObject b : list("bills")) if (b.get("billId").getAsLong() == id && b.get("accountId").getAsLong() == r.uid()) return b;
        throw new Refuse(4004, "no such bill");
    }

    private JsonArray dict(String type) {
        JsonObject dicts = db.getAsJsonObject("dicts");
        return dicts.has(type) ? dicts.getAsJsonArray(type) : new JsonArray();
    }

    private JsonObject infoFor(int type) {
        for (JsonObject i : list("information")) if (i.get("type").getAsInt() == type) return i;
        return null;
    }

    private static List<JsonObject> probes(JsonObject d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("probes")) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> readings(JsonObject d, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("readings")) {
            long t = e.getAsJsonObject().get("t").getAsLong();
            if (t >= from && t <= to) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private List<JsonObject> alarms(JsonObject d, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list("alarms")) {
            long t = a.get("t").getAsLong();
            if (a.get("deviceId").getAsLong() == d.get("id").getAsLong() && t >= from && t <= to) out.add(a);
        }
        return out;
    }

    private static String value(JsonObject reading, int probe) {
        JsonArray v = reading.getAsJsonArray("v");
        return probe < v.size() ? v.get(probe).getAsString() : "-";
    }

    private static String lastValue(JsonObject d, int probe) {
        JsonArray rs = d.getAsJsonArray("readings");
        return rs.size() == 0 ? "---" : value(rs.get(rs.size() - 1).getAsJsonObject(), probe);
    }

    /** Old-platform probe state: 3 = out of limits (alarm), 1 = normal, 255 = no value. */
    private static int state(JsonObject probe, String value) {
        try {
            double v = Double.parseDouble(value);
            return v > Double.parseDouble(str(probe, "upper")) || v < Double.parseDouble(str(probe, "lower")) ? 3 : 1;
        } catch (RuntimeException e) {
            return 255;
        }
    }

    private String token(JsonObject a) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, a.get("id").getAsLong());
        return t;
    }

    private String session(JsonObject a) {
        String s = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(s, a.get("id").getAsLong());
        return s;
    }

    private void checkCode(String to, String code) throws Refuse {
        if (code.isEmpty() || !code.equals(codes.get(to))) throw new Refuse(1006, "wrong verification code");
    }

    private static JsonObject page(List<JsonObject> all, long page, long size) {
        page = Math.max(page, 1);
        size = Math.max(size, 1);
        JsonArray list = new JsonArray();
        for (long i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get((int) i));
        boolean last = page * size >= all.size();
        return o("list", list, "total", all.size(), "pageNum", page, "pageSize", size, "size", list.size(),
                "isFirstPage", page == 1, "isLastPage", last, "hasNextPage", !last, "hasPreviousPage", page > 1);
    }

    private static JsonObject ok(Object result, Object... extra) {
        JsonObject j = o("success", true, "result", result);
        JsonObject more = o(extra);
        for (Map.Entry<String, JsonElement> e : more.entrySet()) j.add(e.getKey(), e.getValue());
        return j;
    }

    private static JsonObject no(String key) { return o("success", false, "result", key); }

    private static JsonObject unauth() { return o("status", "201", "message", "not authorised", "success", false, "result", "noauthority"); }

    // ------------------------------------------------------------------ JSON and time helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object it : items) a.add(GSON.toJsonTree(it));
        return a;
    }

    private static List<JsonObject> arr1(JsonObject one) {
        List<JsonObject> l = new ArrayList<>();
        l.add(one);
        return l;
    }

    static String str(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A whole number stays whole (Gson reads "60.0" into no int field). */
    private static JsonPrimitive number(String v) {
        double d = Double.parseDouble(v);
        return d == Math.rint(d) && !v.contains(".") ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
    }

    static boolean bool(JsonObject j, String k) {
        JsonElement e = j.get(k);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static void ago(JsonObject o, long now) {
        if (o.has("minutesAgo")) o.addProperty("t", now - o.get("minutesAgo").getAsLong() * 60);
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static long startOfToday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    private static String fmt(long secs) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(secs * 1000)); }

    /** The old platform's date object: {time: epoch ms}. */
    private static JsonObject date(long secs) { return o("time", secs * 1000); }

    private static long parse(String s, long fallback) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime() / 1000;
        } catch (Exception e) {
            return fallback;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
