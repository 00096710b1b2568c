package com.torvirel.qihua.data.source.remote.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.data.source.remote.UserRemoteDataSource;
import com.torvirel.qihua.data.source.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The login kept in the cookie jar: it outlives an app restart (a new RetrofitGenerator built over
 * the cookies persisted in SharedPreferences) and is forgotten on logout (clearCookies).
 */
@RunWith(RobolectricTestRunner.class)
public class PersistentCookieJarTest {

    /** The singletons a restart drops; the server client and the user repository over it. */
    private static final Class<?>[] SINGLETONS = {RetrofitGenerator.class, UserRemoteDataSource.class, UserRepository.class};

    @Test
    public void aLoginOutlivesARestartAndLogoutForgetsIt() throws Exception {
        AppTestSupport.server();
        AppTestSupport.loadConfig();
        Object[] before = restart(new Object[SINGLETONS.length]);
        try {
            String phone = AppTestSupport.newPhone();
            AppTestSupport.signUp(phone, "pw1234");
            User user = UserRepository.getInstance().login(phone, "pw1234").toBlocking().first();
            // another user looked up by name is that user, not the one logged in
            String other = AppTestSupport.newPhone();
            AppTestSupport.signUp(other, "pw1234");
            assertEquals(other, UserRepository.getInstance().getUserByName(other, false).toBlocking().first().getName());

            restart(new Object[SINGLETONS.length]);
            assertEquals(user.getId(), UserRepository.getInstance().isLoginUser(phone).toBlocking().first().getId());

            assertTrue(UserRepository.getInstance().logout().toBlocking().first());
            assertTrue(client().getAllCookies().isEmpty());
            restart(new Object[SINGLETONS.length]);
            assertTrue(client().getAllCookies().isEmpty());
            assertTrue(UserRepository.getInstance().isLoginUser(phone).materialize().toBlocking().first().isOnError());
        } finally {
            restart(before);
        }
    }

    private static RetrofitGenerator client() {
        return RetrofitGenerator.getInstance(AppApplication.getAppInstance().getSysCfg().getBASE_URL());
    }

    /** Sets the singletons (null: made anew on next use, as after a restart); returns the former ones. */
    private static Object[] restart(Object[] instances) throws Exception {
        Object[] former = new Object[SINGLETONS.length];
        for (int i = 0; i < SINGLETONS.length; i++) {
            Field field = SINGLETONS[i].getDeclaredField("INSTANCE");
            field.setAccessible(true);
            former[i] = field.get(null);
            field.set(null, instances[i]);
        }
        return former;
    }
}
