/*
 * Checks that the loaded config's base and CDN URLs both start with the stub server's root. It
 * then signs up a fresh phone number, logs in, and confirms that isLoginUser returns the same user
 * id, with every call blocking on its first emitted value.
 */
package com.torvirel.qihua.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.bo.SysCfg;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Test
    public void configPointsAtTheServerAndALoginAnswersSafeCalls() {
        SysCfg cfg = AppTestSupport.loadConfig();
        String root = AppTestSupport.server().getUrl();
        assertTrue(cfg.getBASE_URL().startsWith(root));
        assertTrue(cfg.getCDN_NAME().startsWith(root));

        String phone = AppTestSupport.newPhone();
        AppTestSupport.signUp(phone, "pw1234");
        User user = UserRepository.getInstance().login(phone, "pw1234").toBlocking().first();
        User same = UserRepository.getInstance().isLoginUser(phone).toBlocking().first();
        assertEquals(user.getId(), same.getId());
    }
}
