/*
 * Tests the WeChat login button in two states. With no WeChat package installed, the tap shows a
 * toast and starts no activity. With a package installed for com.tencent.mm, the tap starts an
 * activity there. The test rebuilds the request from that intent's extras and answers it by
 * calling the activity's onResp itself. Before that, a user is linked to a union id, and the
 * qihua.wechat system property is set to the test server's URL, so the accepted code can lead back
 * to that user.
 */
package com.torvirel.qihua.pages.auth;

import static com.torvirel.qihua.pages.auth.LoginTest.startAtLogin;
import static com.torvirel.qihua.pages.auth.LoginTest.text;
import static com.torvirel.qihua.pages.auth.LoginTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.pages.home.SquareTabFragment;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The WeChat button asks WeChat for a code; WeChat's answer comes back through
 * WXEntryActivity.onResp, and the login goes on through WeChat's OAuth calls (played by the stub
 * server, -Dqihua.wechat) and the app's login.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    /** Puts WeChat on the device: its package, signed as the SDK expects. */
    private static void installWechat() throws Exception {
        // Reads the SDK's private static WX_APP_SIGNATURE field by reflection, so the installed
        // package carries the signature the SDK expects.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // get(null) reads a static field; its String value is passed to Signature(String).
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Robolectric's shadow package manager registers the package, so lookups for
        // com.tencent.mm find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void withoutWechatTheButtonShowsTheMessage() {
        final WXEntryActivity activity = startAtLogin();
        // No package is installed in this test, so the tap is expected to show the unknown-error
        // message.
        top(activity).getView().findViewById(R.id.other_login_icon).performClick();
        AppTestSupport.settle(100);
        assertEquals(text(R.string.wechat_error_code_unknown), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wechatsAnswerLogsTheLinkedUserIn() throws Exception {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        // The union id is "union-" plus the user's name; after saving it, setUser(null) clears the
        // current user so startAtLogin reaches the login screen.
        user.setWechat("union-" + user.getName());
        UserRepository.getInstance().updateUser(user).toBlocking().first();
        AppApplication.getAppInstance().setUser(null);
        // Set before the activity is built, together with installWechat.
        System.setProperty("qihua.wechat", AppTestSupport.server().getUrl());
        installWechat();
        final WXEntryActivity activity = startAtLogin();

        top(activity).getView().findViewById(R.id.other_login_icon).performClick();
        // The intent the button started; SendAuth.Req(Bundle) rebuilds the request from its extras
        // so its state can be echoed back.
        Intent toWechat = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(toWechat.getExtras());

        // WeChat answers with a code of its own: a code it never gave out is refused
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 and the request's own state make this a successful reply to this request, so
        // only the code decides the outcome.
        resp.errCode = 0;
        resp.state = req.state;
        resp.code = "not-from-wechat";
        // A code the server never issued is refused, giving the login-failed toast and keeping the
        // login screen.
        activity.onResp(resp);
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof LoginFragment);

        // wechatCode gets a code from the test server tied to the linked union id; the same resp
        // is reused with only the code changed.
        resp.code = AppTestSupport.server().wechatCode("union-" + user.getName());
        activity.onResp(resp);
        AppTestSupport.waitFor(() -> top(activity) instanceof SquareTabFragment);
        // Ids are compared, so the current user must be the linked account itself.
        assertEquals(user.getId(), AppApplication.getAppInstance().getCurrentUser().getId());
    }
}
