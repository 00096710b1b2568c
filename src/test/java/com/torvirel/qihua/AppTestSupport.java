package com.torvirel.qihua;

import static org.junit.Assert.fail;


import com.torvirel.qihua.data.bo.NewUser;
import com.torvirel.qihua.data.bo.SysCfg;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.CfgRepository;
import com.torvirel.qihua.data.source.repository.UserRepository;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import server.StubServer;

/**
 * Test helpers: the stub server (one per Robolectric sandbox, started before the app's first server
 * call, which fixes the URL that the app's remote sources keep), waiting while the main looper runs,
 * and users made through the app's own repositories.
 */
public final class AppTestSupport {
    private static StubServer server;
    private static final AtomicLong phones = new AtomicLong(13800000000L);

    private AppTestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = new StubServer();
            try {
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The property is JVM-wide and each sandbox has its own server: point it at this one again.
        System.setProperty("qihua.server", server.getUrl());
        return server;
    }

    /** Loads the config as the loading screen does and keeps it in the application. */
    public static SysCfg loadConfig() {
        server();
        SysCfg cfg = CfgRepository.getInstance().getCfg(server.getUrl() + "/config/app-config.json")
                .toBlocking().first();
        AppApplication.getAppInstance().setSysCfg(cfg);
        return cfg;
    }

    /** A new phone number for a user name nobody has yet. */
    public static String newPhone() {
        return String.valueOf(phones.incrementAndGet());
    }

    /** Signs a new user up with the code the server "sent by SMS". */
    public static void signUp(String phone, String password) {
        loadConfig();
        UserRepository.getInstance().sendToken(phone).toBlocking().subscribe();
        NewUser newUser = new NewUser();
        newUser.getUser().setName(phone);
        newUser.getUser().setPwd(password);
        newUser.setToken(server.lastCode(phone));
        UserRepository.getInstance().newUser(newUser).toBlocking().first();
    }

    /** Signs a new user up and logs in as that user, as the login screen leaves it. */
    public static User newLoggedInUser() {
        String phone = newPhone();
        signUp(phone, "secret1");
        User user = UserRepository.getInstance().login(phone, "secret1").toBlocking().first();
        AppApplication.getAppInstance().setUser(user);
        return user;
    }

    /** A public travel of the logged-in user and its first session, made as the new-travel dialog makes them. */
    public static com.torvirel.qihua.data.bo.NewTravel newTravel(String name) {
        com.torvirel.qihua.data.bo.Travel travel = new com.torvirel.qihua.data.bo.Travel();
        travel.setName(name);
        travel.setVisibility(com.torvirel.qihua.data.bo.Visibility.PUBLIC);
        travel.setOwnerId(AppApplication.getAppInstance().getCurrentUser().getId());
        com.google.gson.JsonObject params = new com.google.gson.JsonObject();
        params.add("travel", com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator.gson.toJsonTree(travel));
        params.addProperty("startTime", System.currentTimeMillis());
        return com.torvirel.qihua.data.source.repository.TravelRepository.getInstance().newTravel(params)
                .toBlocking().first();
    }

    /** A small JPEG of this colour put in the object store by the app's uploader, as the logged-in user; returns its key. */
    public static String uploadPhoto(int color) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return com.torvirel.qihua.data.source.remote.aliyun.OSSApiService.getInstance(AppApplication.getInstance())
                .uploadImage(out.toByteArray(), "img/" + AppApplication.getAppInstance().getCurrentUser().getId()
                        + "/" + java.util.UUID.randomUUID() + ".jpg").toBlocking().first();
    }

    /** An event of the logged-in user in this session, with this many photos (small JPEGs put in the object store by the app's uploader). */
    public static com.torvirel.qihua.data.bo.Event newEvent(long sessionId, String text, int photos) {
        java.util.List<com.torvirel.qihua.data.bo.Resource> resources = new java.util.ArrayList<>();
        for (int i = 0; i < photos; i++) {
            com.torvirel.qihua.data.bo.Resource photo = new com.torvirel.qihua.data.bo.Resource();
            photo.setUri(uploadPhoto(0xff00aa00 + i));
            photo.setSource(com.torvirel.qihua.data.bo.Resource.Source.IMG_CDN);
            photo.setType(com.torvirel.qihua.data.bo.Resource.Type.IMG);
            resources.add(photo);
        }
        com.torvirel.qihua.data.bo.Event e = new com.torvirel.qihua.data.bo.Event();
        e.setSessionId(sessionId);
        e.setText(text);
        e.setType(photos == 0 ? com.torvirel.qihua.data.bo.Event.Type.TEXT : com.torvirel.qihua.data.bo.Event.Type.IMAGE);
        e.setVisibility(com.torvirel.qihua.data.bo.Visibility.PUBLIC);
        e.setTime(new java.util.Date());
        com.torvirel.qihua.data.bo.AddEvent add = new com.torvirel.qihua.data.bo.AddEvent();
        add.setEvent(e);
        add.setResources(resources);
        return com.torvirel.qihua.data.source.remote.EventRemoteDataSource.getInstance().add(add).toBlocking().first().getEvent();
    }

    /** Launches the app with the user's name saved, as a former login leaves it, and waits for the square (which then opens an ongoing travel of the user). */
    public static org.robolectric.android.controller.ActivityController<com.torvirel.qihua.wxapi.WXEntryActivity> startApp(User user) {
        AppApplication.getAppInstance().getSharedPreferences("QI_HUA_PREFS", android.content.Context.MODE_PRIVATE)
                .edit().putString("PREFS_USER_NAME", user.getName()).commit();
        final org.robolectric.android.controller.ActivityController<com.torvirel.qihua.wxapi.WXEntryActivity> app =
                org.robolectric.Robolectric.buildActivity(com.torvirel.qihua.wxapi.WXEntryActivity.class).setup();
        waitFor(() -> app.get().getSupportFragmentManager()
                .findFragmentByTag(com.torvirel.qihua.pages.home.SquareTabFragment.class.getName()) != null);
        return app;
    }

    /** Runs the main looper until the condition holds (30 s at most, for a loaded machine). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                // the main looper's clock moves on with real time, so posted delays come due
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets background work and the main looper run for a while; the looper's clock keeps up with real time. */
    public static void settle(long millis) {
        long start = System.currentTimeMillis();
        long moved = 0;
        while (moved < millis) {
            long step = Math.min(millis, System.currentTimeMillis() - start + 10) - moved;
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
            moved += step;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
