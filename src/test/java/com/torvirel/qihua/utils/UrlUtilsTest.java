package com.torvirel.qihua.utils;

import static org.junit.Assert.assertEquals;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.bo.StatusCode;
import com.torvirel.qihua.data.source.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * UrlUtils.getStatusCode, which the event upload and the home map read the server's refusals
 * with: the x-qihua-code header names the code; an unknown name or no HTTP answer is NONE.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void statusCodeComesFromTheServersHeader() throws Exception {
        AppTestSupport.server();
        String phone = AppTestSupport.newLoggedInUser().getName();
        // the login belongs to another user name than the one asked for
        assertEquals(StatusCode.LOGIN_SESSION_INVALID, code(UserRepository.getInstance().isLoginUser(phone + "0")));
        // a code the app does not know (a wrong password)
        assertEquals(StatusCode.NONE, code(UserRepository.getInstance().login(phone, "wrong")));
        assertEquals(StatusCode.NONE, UrlUtils.getStatusCode(new IOException("no network")));

        // after a logout, a guest login (no remember-me) that lapsed on the server
        UserRepository.getInstance().logout().toBlocking().first();
        UserRepository.getInstance().login("guest", "guest").toBlocking().first();
        AppTestSupport.server().setSessionTimeoutMs(1);
        try {
            Thread.sleep(20);
            assertEquals(StatusCode.LOGIN_SESSION_TIMEOUT, code(UserRepository.getInstance().isLoginUser("guest")));
        } finally {
            AppTestSupport.server().setSessionTimeoutMs(TimeUnit.HOURS.toMillis(12));
        }
    }

    private static StatusCode code(Observable<?> call) {
        return UrlUtils.getStatusCode(call.materialize().toBlocking().first().getThrowable());
    }
}
