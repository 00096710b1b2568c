package com.torvirel.qihua;

import static org.junit.Assert.fail;

import android.os.Looper;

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
            System.setProperty("qihua.server", server.getUrl());
        }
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

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets background work and the main looper run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowIdle();
        }
    }

    private static void shadowIdle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
