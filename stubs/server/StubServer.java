/*
 * Stand-in for the app's backend: a small in-memory HTTP server on 127.0.0.1,
 * built on the JDK's com.sun.net.httpserver. It answers the endpoints of
 * data/source/remote/Api/*ApiService with the app's own Gson
 * (RetrofitGenerator.gson) and the app's own data objects (data/bo) as wire types, serves the config
 * JSON (/config/app-config.json, with BASE_URL and CDN_NAME pointing here), the share config and a
 * share page, and is the object store the uploads go to (/cdn/KEY: PUT or POST with a login to
 * store, GET to read; "!style" and "?query" ignored).
 *
 * Nothing is canned: the data start empty but for the guest/guest account that deep links log in
 * with, and every answer is computed from what callers sent before. Codes that would go out by SMS
 * (sign-up, password reset) are printed to stdout and kept for lastCode(phone).
 *
 * It also plays WeChat's two OAuth calls (/sns/oauth2/access_token, /sns/userinfo; the app sends
 * them here when -Dqihua.wechat names this server): wechatCode(unionId) is the code WeChat would
 * hand the app once that WeChat account agreed, and a login with the unionid (or openid) and the
 * access token it was given logs in the user whose "wechat" is that unionid.
 *
 * This file: transport, routing, errors (status + "x-qihua-code" header + a sentence as body), login
 * sessions (cookie SESSION, plus a "remember-me" cookie), users, SMS codes, config, objects.
 * TravelStore.java: travels and everything in them. One lock (this server) covers every request.
 *
 * Start alone: java -cp CLASSPATH server.StubServer [port]   (port 0 or none: a free one).
 * In a run: StubServer s = new StubServer(); s.start(0);
 *           System.setProperty("qihua.server", s.getUrl());  ...  s.stop();
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torvirel.qihua.data.bo.DeviceType;
import com.torvirel.qihua.data.bo.NewUser;
import com.torvirel.qihua.data.bo.StatusCode;
import com.torvirel.qihua.data.bo.SysCfg;
import com.torvirel.qihua.data.bo.Token;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.UserEx;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StubServer {

    /** The app's own Gson: dates as epoch ms, enums by name, JSON keys = Java field names. */
    static final Gson GSON = RetrofitGenerator.gson;
    /** A handler's answer for Observable<Void> endpoints: 200 with an empty body. */
    static final Object VOID = new Object();
    static final String CODE_HEADER = "x-qihua-code";
    static final String SESSION_COOKIE = "SESSION";
    static final String REMEMBER_COOKIE = "remember-me";
    /** Default storage quota of a new user (UserEx.capacity), in bytes. */
    static final long DEFAULT_CAPACITY = 1L << 30;

    interface Handler {
        Object handle(Call c);
    }

    /** An error answer: HTTP status and the StatusCode name sent in x-qihua-code. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code) {
            super(status + " " + code);
            this.status = status;
            this.code = code;
        }
    }

    /** An answer written as it is (HTML pages, stored objects). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its query (repeated keys kept), body, cookies and, on /safe/ paths, its user. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final byte[] body;
        final Map<String, String> cookies;
        final List<String> setCookies = new ArrayList<>();
        User user;

        Call(String method, String path, Map<String, List<String>> query, byte[] body, Map<String, String> cookies) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.cookies = cookies;
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String need(String key) {
            String v = q(key);
            if (v == null || v.trim().isEmpty()) throw new ApiError(400, "PARAM_MISSING");
            return v;
        }

        long num(String key) {
            try {
                return Long.parseLong(need(key).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "PARAM_INVALID");
            }
        }

        long num(String key, long otherwise) {
            return q(key) == null || q(key).trim().isEmpty() ? otherwise : num(key);
        }

        List<Long> nums(String key) {
            List<Long> out = new ArrayList<>();
            List<String> v = query.get(key);
            if (v != null) {
                for (String s : v) {
                    for (String part : s.split(",")) {
                        if (part.trim().isEmpty()) continue;
                        try {
                            out.add(Long.parseLong(part.trim()));
                        } catch (NumberFormatException e) {
                            throw new ApiError(400, "PARAM_INVALID");
                        }
                    }
                }
            }
            return out;
        }

        /** The body read as the app's class; a missing or malformed body is a 400. */
        <T> T body(Class<T> type) {
            T t;
            try {
                t = GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
            } catch (RuntimeException e) {
                throw new ApiError(400, "BODY_INVALID");
            }
            if (t == null) throw new ApiError(400, "BODY_MISSING");
            return t;
        }
    }

    /** A login session; it lapses after sessionTimeoutMs without a request. */
    static final class LoginSession {
        final long userId;
        long lastAccess;
        boolean expired;

        LoginSession(long userId, long now) {
            this.userId = userId;
            this.lastAccess = now;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;
    private String url;
    private long lastMs;
    private long sessionTimeoutMs = TimeUnit.HOURS.toMillis(12);
    private long cookieMaxAgeS = TimeUnit.DAYS.toSeconds(30);

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, UserEx> userExs = new HashMap<>();
    private long userSeq;
    private final Map<String, LoginSession> logins = new HashMap<>();
    private final Map<String, Long> remembered = new HashMap<>();
    private final Map<String, String> signUpCodes = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    private final Map<String, String> wechatTokens = new HashMap<>();
    final TravelStore travels = new TravelStore(this);

    public StubServer() {
        User guest = new User();
        guest.setName("guest");
        guest.setPwd("guest");
        guest.setNick("guest");
        guest.setTitle(User.Title.GUEST);
        addUser(guest);

        on("GET", "/config/app-config.json", this::config);
        on("GET", "/config/app-config-share.json", this::shareConfig);
        on("GET", "/feedback/index.html", c -> html("<h1>Feedback</h1><p>Signed in: "
                + (userOf(c, false) != null ? esc(userOf(c, false).getName()) : "no") + "</p>"));
        on("POST", "/xxooxx", this::login);
        on("POST", "/ooxxoo", this::logout);
        on("GET", "/Composed/safe/isLoginUser", this::isLoginUser);
        on("PUT", "/Composed/unsafe/welcome/newUserToken", this::newUserToken);
        on("PUT", "/Composed/unsafe/welcome/newUser", this::newUser);
        on("PUT", "/Composed/unsafe/welcome/resetPwdToken", this::resetPwdToken);
        on("PUT", "/Composed/unsafe/welcome/resetPwd", this::resetPwd);
        on("GET", "/UserService/safe/getById", c -> pub(existingUser(c.num("id"))));
        on("GET", "/UserService/safe/getByName", c -> {
            User u = userByName(c.need("name"));
            if (u == null) throw new ApiError(404, "USER_NOT_FOUND");
            return pub(u);
        });
        on("GET", "/UserExService/safe/getByUserId", this::getUserEx);
        on("PUT", "/Composed/safe/profile/updateUser", this::updateUser);
        on("GET", "/Composed/safe/common/ossToken", this::ossToken);
        on("GET", "/sns/oauth2/access_token", this::wechatAccessToken);
        on("GET", "/sns/userinfo", this::wechatUserInfo);
        on("POST", "/ResourceService/addEvent", c -> {
            if (!objects.containsKey(objectKey(c.need("uri")))) throw new ApiError(404, "RESOURCE_NOT_FOUND");
            return VOID;
        });
        travels.register();
    }

    void on(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    // ---------------------------------------------------------------- lifecycle

    public synchronized void start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The root, e.g. http://127.0.0.1:40123 (no trailing slash): the value for -Dqihua.server. */
    public String getUrl() {
        return url;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The last code "sent by SMS" to this phone (sign-up or password reset), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The authorization code WeChat hands the app after the WeChat account unionId agreed (single use). */
    public synchronized String wechatCode(String unionId) {
        String code = token();
        wechatCodes.put(code, unionId);
        return code;
    }

    /** Idle time after which a login session lapses (LOGIN_SESSION_TIMEOUT). */
    public synchronized void setSessionTimeoutMs(long ms) {
        sessionTimeoutMs = ms;
    }

    /** The bytes stored under an object key (as uploaded), or null. */
    public synchronized byte[] object(String key) {
        return objects.get(objectKey(key));
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.getUrl()
                + "  (run the app with -Dqihua.server=" + server.getUrl() + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out = null;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Call c = new Call(method, path, parseQuery(ex.getRequestURI().getRawQuery()), body,
                    parseCookies(ex.getRequestHeaders().get("Cookie")));
            Object result;
            synchronized (this) {
                if (path.startsWith("/cdn/")) {
                    result = cdn(c);
                } else if (path.startsWith("/share/") && "GET".equals(method)) {
                    result = travels.sharePage(path.substring(7));
                } else {
                    Handler h = routes.get(method + " " + path);
                    if (h == null) throw new ApiError(404, "NOT_FOUND");
                    if (path.contains("/safe/")) c.user = authenticate(c);
                    result = h.handle(c);
                }
            }
            for (String cookie : c.setCookies) ex.getResponseHeaders().add("Set-Cookie", cookie);
            if (result == null) {
                status = 204;
            } else if (result == VOID) {
                out = new byte[0];
            } else if (result instanceof Raw) {
                type = ((Raw) result).type;
                out = ((Raw) result).bytes;
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            ApiError error = e instanceof ApiError ? (ApiError) e : new ApiError(500, "SERVER_ERROR");
            if (error != e) e.printStackTrace();
            status = error.status;
            ex.getResponseHeaders().set(CODE_HEADER, error.code);
            // the app shows the body as it is: USER_EXISTS gives "User exists."
            String sentence = error.code.toLowerCase(Locale.ROOT).replace('_', ' ');
            type = "text/plain; charset=utf-8";
            out = (Character.toUpperCase(sentence.charAt(0)) + sentence.substring(1) + ".").getBytes(StandardCharsets.UTF_8);
        }
        if (out != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = out == null || out.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, noBody ? -1 : out.length);
        if (!noBody) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new HashMap<>();
        if (raw == null) return query;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = decode(eq < 0 ? kv : kv.substring(0, eq));
            String v = eq < 0 ? "" : decode(kv.substring(eq + 1));
            List<String> list = query.get(k);
            if (list == null) query.put(k, list = new ArrayList<>());
            list.add(v);
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, String> parseCookies(List<String> headers) {
        Map<String, String> cookies = new HashMap<>();
        if (headers == null) return cookies;
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return cookies;
    }

    // ---------------------------------------------------------------- helpers shared with TravelStore

    /** A strictly increasing clock, so that no two records share a gmtCreate (the feed pages on it). */
    Date now() {
        long t = System.currentTimeMillis();
        if (t <= lastMs) t = lastMs + 1;
        lastMs = t;
        return new Date(t);
    }

    /** Re-reads any object as another class through the app's Gson (JSON keys = field names). */
    static <T> T conv(Object from, Class<T> to) {
        return GSON.fromJson(from instanceof JsonElement ? (JsonElement) from : GSON.toJsonTree(from), to);
    }

    /** An object's JSON tree, to read members that its class has no getter for. */
    static JsonObject tree(Object o) {
        return GSON.toJsonTree(o).getAsJsonObject();
    }

    static Raw html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    User user(long id) {
        return users.get(id);
    }

    User existingUser(long id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(404, "USER_NOT_FOUND");
        return u;
    }

    /** A copy of the user as sent out: never the password. */
    static User pub(User u) {
        if (u == null) return null;
        User copy = conv(u, User.class);
        copy.setPwd(null);
        return copy;
    }

    /** Adds the (public copy of the) user to a userMap. */
    void putUser(Map<Long, User> userMap, long userId) {
        User u = users.get(userId);
        if (u != null && !userMap.containsKey(userId)) userMap.put(userId, pub(u));
    }

    private User userByName(String name) {
        for (User u : users.values()) {
            if (u.getName() != null && u.getName().equals(name)) return u;
        }
        return null;
    }

    private User addUser(User u) {
        Date now = now();
        u.setId(++userSeq);
        if (u.getTitle() == null) u.setTitle(User.Title.NORMAL);
        u.setState(User.State.NORMAL);
        u.setGmtCreate(now);
        u.setGmtModified(now);
        users.put(u.getId(), u);
        UserEx ex = new UserEx();
        ex.setId(u.getId());
        ex.setUserId(u.getId());
        ex.setDeviceType(DeviceType.UNKNOWN);
        ex.setCapacity(DEFAULT_CAPACITY);
        ex.setGmtCreate(now);
        ex.setGmtModified(now);
        userExs.put(u.getId(), ex);
        return u;
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String sms(Map<String, String> codes, String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("[stub server] SMS to " + phone + " (" + purpose + "): " + code);
        return code;
    }

    // ---------------------------------------------------------------- login sessions

    private String cookie(String name, String value, long maxAgeS) {
        return name + "=" + value + "; Max-Age=" + maxAgeS + "; Path=/; HttpOnly";
    }

    private void openLogin(Call c, User u) {
        String t = token();
        logins.put(t, new LoginSession(u.getId(), System.currentTimeMillis()));
        c.setCookies.add(cookie(SESSION_COOKIE, t, cookieMaxAgeS));
    }

    /**
     * The user of the request's login session; an expired or unknown one falls back to a valid
     * remember-me cookie, which opens a fresh session. Null if neither holds; "timeout" is then
     * told apart from "invalid" when required.
     */
    private User userOf(Call c, boolean required) {
        long now = System.currentTimeMillis();
        boolean timedOut = false;
        LoginSession s = logins.get(c.cookies.get(SESSION_COOKIE));
        if (s != null && !s.expired && now - s.lastAccess > sessionTimeoutMs) s.expired = true;
        if (s != null && !s.expired && users.containsKey(s.userId)) {
            s.lastAccess = now;
            return users.get(s.userId);
        }
        timedOut = s != null && s.expired;
        Long remembered = this.remembered.get(c.cookies.get(REMEMBER_COOKIE));
        if (remembered != null && users.containsKey(remembered)) {
            User u = users.get(remembered);
            openLogin(c, u);
            return u;
        }
        if (!required) return null;
        throw new ApiError(401, timedOut ? StatusCode.LOGIN_SESSION_TIMEOUT.name() : StatusCode.LOGIN_SESSION_INVALID.name());
    }

    private User authenticate(Call c) {
        User u = userOf(c, true);
        if (u.getState() == User.State.FROZEN) throw new ApiError(403, "USER_FROZEN");
        return u;
    }

    // ---------------------------------------------------------------- config and objects

    private Object config(Call c) {
        JsonObject cfg = new JsonObject();
        cfg.addProperty("BASE_URL", url);
        cfg.addProperty("CDN_NAME", url + "/cdn/");
        cfg.addProperty("SHARE_TRAVEL_URL", url + "/share/%1$d");
        cfg.addProperty("SHARE_CFG_URL", url + "/config/app-config-share.json");
        cfg.addProperty("LOC_REFRESH_INTER_MS", 15000);
        cfg.addProperty("FEED_BACK_URL", url + "/feedback/index.html");
        return conv(cfg, SysCfg.class);
    }

    private Object shareConfig(Call c) {
        JsonObject cfg = new JsonObject();
        cfg.addProperty("SHARE_TITLE", "A travel journal");
        cfg.addProperty("SHARE_DES", "Follow the travel \"%s\" on its map");
        return cfg;
    }

    /** "/cdn/img/1/a.jpg!img_96x96" and "img/1/a.jpg" both name the object "img/1/a.jpg". */
    private String objectKey(String path) {
        String key = path.startsWith("/cdn/") ? path.substring(5) : path;
        if (url != null && key.startsWith(url + "/cdn/")) key = key.substring(url.length() + 5);
        int cut = key.indexOf('!');
        if (cut >= 0) key = key.substring(0, cut);
        cut = key.indexOf('?');
        if (cut >= 0) key = key.substring(0, cut);
        while (key.startsWith("/")) key = key.substring(1);
        return key;
    }

    /** PUT or POST stores the body (a login required; counted into the uploader's capacityUsed); GET or HEAD reads it. */
    private Object cdn(Call c) {
        String key = objectKey(c.path);
        if (key.isEmpty()) throw new ApiError(404, "NOT_FOUND");
        if ("PUT".equals(c.method) || "POST".equals(c.method)) {
            User u = authenticate(c);
            if (u.getTitle() == User.Title.GUEST) throw new ApiError(403, "GUEST_NOT_ALLOWED");
            UserEx ex = userExs.get(u.getId());
            byte[] old = objects.get(key);
            long used = ex.getCapacityUsed() - (old == null ? 0 : old.length) + c.body.length;
            if (used > ex.getCapacity()) throw new ApiError(403, "CAPACITY_FULL");
            objects.put(key, c.body);
            ex.setCapacityUsed(used);
            ex.setGmtModified(now());
            return VOID;
        }
        if (!"GET".equals(c.method) && !"HEAD".equals(c.method)) throw new ApiError(405, "METHOD_NOT_ALLOWED");
        byte[] bytes = objects.get(key);
        if (bytes == null) throw new ApiError(404, "NOT_FOUND");
        String type = URLConnection.guessContentTypeFromName(key);
        return new Raw(type != null ? type : "application/octet-stream", bytes);
    }

    /** Uploads go to /cdn/ with the login cookie, so no credentials are handed out; Token has no members. */
    private Object ossToken(Call c) {
        return new Token();
    }

    // ---------------------------------------------------------------- users

    private Object login(Call c) {
        User u = userByName(c.need("username"));
        if (u == null || u.getPwd() == null || !u.getPwd().equals(c.need("password"))) {
            u = wechatUser(c.need("username"), c.need("password"));
        }
        if (u == null) throw new ApiError(401, "LOGIN_FAILED");
        if (u.getState() == User.State.FROZEN) throw new ApiError(403, "USER_FROZEN");
        openLogin(c, u);
        if ("on".equals(c.q("remember-me")) && u.getTitle() != User.Title.GUEST) {
            String t = token();
            remembered.put(t, u.getId());
            c.setCookies.add(cookie(REMEMBER_COOKIE, t, cookieMaxAgeS));
        }
        UserEx ex = userExs.get(u.getId());
        if (c.q("deviceType") != null) {
            try {
                ex.setDeviceType(DeviceType.valueOf(c.q("deviceType")));
            } catch (IllegalArgumentException e) {
                ex.setDeviceType(DeviceType.UNKNOWN);
            }
        }
        if (c.q("deviceToken") != null) ex.setDeviceToken(c.q("deviceToken"));
        return pub(u);
    }

    /** The user whose "wechat" is the unionid the access token was given for, named by that unionid or its openid. */
    private User wechatUser(String loginId, String accessToken) {
        String unionId = wechatTokens.get(accessToken);
        if (unionId == null || !(loginId.equals(unionId) || loginId.equals(openId(unionId)))) return null;
        for (User u : users.values()) {
            if (unionId.equals(u.getWechat())) return u;
        }
        return null;
    }

    private static String openId(String unionId) {
        return "o-" + unionId;
    }

    /** WeChat's answers: 200 with the data, or 200 with errcode/errmsg, as WeChat answers. */
    private static JsonObject wechatError(int errcode, String errmsg) {
        JsonObject out = new JsonObject();
        out.addProperty("errcode", errcode);
        out.addProperty("errmsg", errmsg);
        return out;
    }

    private Object wechatAccessToken(Call c) {
        if (c.q("appid") == null || c.q("appid").isEmpty() || c.q("secret") == null || c.q("secret").isEmpty()) {
            return wechatError(40013, "invalid appid");
        }
        String unionId = c.q("code") == null ? null : wechatCodes.remove(c.q("code"));
        if (unionId == null) return wechatError(40029, "invalid code");
        String accessToken = token();
        wechatTokens.put(accessToken, unionId);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", accessToken);
        out.addProperty("expires_in", 7200);
        out.addProperty("refresh_token", token());
        out.addProperty("openid", openId(unionId));
        out.addProperty("scope", "snsapi_userinfo");
        out.addProperty("unionid", unionId);
        return out;
    }

    private Object wechatUserInfo(Call c) {
        String unionId = c.q("access_token") == null ? null : wechatTokens.get(c.q("access_token"));
        if (unionId == null || !openId(unionId).equals(c.q("openid"))) return wechatError(40001, "invalid credential");
        JsonObject out = new JsonObject();
        out.addProperty("openid", openId(unionId));
        out.addProperty("nickname", unionId);
        out.addProperty("unionid", unionId);
        return out;
    }

    private Object logout(Call c) {
        logins.remove(c.cookies.get(SESSION_COOKIE));
        remembered.remove(c.cookies.get(REMEMBER_COOKIE));
        c.setCookies.add(cookie(SESSION_COOKIE, "", 0));
        c.setCookies.add(cookie(REMEMBER_COOKIE, "", 0));
        return VOID;
    }

    /** The session user, if it is the one named (the app asks with its saved user name). */
    private Object isLoginUser(Call c) {
        String name = c.q("name");
        if (name != null && !name.isEmpty() && !name.equals(c.user.getName())) {
            throw new ApiError(401, StatusCode.LOGIN_SESSION_INVALID.name());
        }
        return pub(c.user);
    }

    private Object newUserToken(Call c) {
        String phone = c.need("num").trim();
        if (userByName(phone) != null) throw new ApiError(409, "USER_EXISTS");
        sms(signUpCodes, phone, "sign-up");
        return VOID;
    }

    private Object newUser(Call c) {
        NewUser body = c.body(NewUser.class);
        User sent = body.getUser();
        String token = body.getToken();
        if (sent == null || sent.getName() == null || sent.getName().trim().isEmpty()
                || sent.getPwd() == null || sent.getPwd().isEmpty()) {
            throw new ApiError(400, "PARAM_MISSING");
        }
        String name = sent.getName().trim();
        String code = signUpCodes.get(name);
        if (code == null || !code.equals(token)) throw new ApiError(400, "VERIFY_CODE_ERROR");
        if (userByName(name) != null) throw new ApiError(409, "USER_EXISTS");
        signUpCodes.remove(name);
        User u = new User();
        u.setName(name);
        u.setPwd(sent.getPwd());
        u.setPhone(name);
        u.setNick(sent.getNick() != null ? sent.getNick() : name);
        return pub(addUser(u));
    }

    private Object resetPwdToken(Call c) {
        String name = c.need("name").trim();
        if (userByName(name) == null) throw new ApiError(404, "USER_NOT_FOUND");
        sms(resetCodes, name, "password reset");
        return VOID;
    }

    private Object resetPwd(Call c) {
        String name = c.need("name").trim();
        User u = userByName(name);
        if (u == null) throw new ApiError(404, "USER_NOT_FOUND");
        String code = resetCodes.get(name);
        if (code == null || !code.equals(c.q("token"))) throw new ApiError(400, "VERIFY_CODE_ERROR");
        resetCodes.remove(name);
        u.setPwd(c.need("newPwd"));
        u.setGmtModified(now());
        return VOID;
    }

    private Object getUserEx(Call c) {
        long userId = c.num("userId");
        if (userId != c.user.getId()) throw new ApiError(403, "NO_PERMISSION");
        return conv(userExs.get(userId), UserEx.class);
    }

    /** Merges the fields sent (non-null) into the session user; the shared guest stays as it is. */
    private Object updateUser(Call c) {
        User sent = c.body(User.class);
        User u = c.user;
        if (sent.getId() != 0 && sent.getId() != u.getId()) throw new ApiError(403, "NO_PERMISSION");
        if (u.getTitle() == User.Title.GUEST) throw new ApiError(403, "GUEST_NOT_ALLOWED");
        if (sent.getNick() != null) u.setNick(sent.getNick());
        if (sent.getSlogan() != null) u.setSlogan(sent.getSlogan());
        if (sent.getSex() != null) u.setSex(sent.getSex());
        if (sent.getPortrait() != null) u.setPortrait(sent.getPortrait());
        if (sent.getBirthday() != null) u.setBirthday(sent.getBirthday());
        if (sent.getEmail() != null) u.setEmail(sent.getEmail());
        if (sent.getPhone() != null) u.setPhone(sent.getPhone());
        if (sent.getQq() != null) u.setQq(sent.getQq());
        if (sent.getWechat() != null) u.setWechat(sent.getWechat());
        if (sent.getAlipay() != null) u.setAlipay(sent.getAlipay());
        u.setGmtModified(now());
        return pub(u);
    }
}
