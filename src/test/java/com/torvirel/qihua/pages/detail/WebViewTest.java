package com.torvirel.qihua.pages.detail;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feedback page the profile opens: SysCfg's FEED_BACK_URL in the web view, with the
 * API login's cookies handed to the WebView's CookieManager; a mailto link goes to the mail app;
 * the page's previewImage call opens the photo viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    static Fragment top(WXEntryActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }

    @Test
    public void feedbackPageWithTheLoginCookies() {
        AppTestSupport.server();
        WXEntryActivity activity = AppTestSupport.startApp(AppTestSupport.newLoggedInUser()).get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_setting));
        waitFor(() -> activity.findViewById(R.id.user_feedback) != null && activity.findViewById(R.id.user_feedback).isShown());
        activity.findViewById(R.id.user_feedback).performClick();
        waitFor(() -> top(activity) instanceof WebViewFragment);

        String url = AppApplication.getAppInstance().getSysCfg().getFEED_BACK_URL();
        assertEquals(AppTestSupport.server().getUrl() + "/feedback/index.html", url);
        WebView page = activity.findViewById(R.id.web_container);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies != null && cookies.contains("SESSION="));

        // mailto: with an address goes to the mail app; anything else stays in the page
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:team@qihua.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:team@qihua.example", mail.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(page, "mailto:not-an-address"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the page's script shows its photos natively, opening on the one tapped
        WebViewFragment bridge = (WebViewFragment) shadowOf(page).getJavascriptInterface("android");
        String cdn = AppApplication.getAppInstance().getSysCfg().getCDN_NAME();
        bridge.previewImage("{\"current\":\"" + cdn + "b.jpg!img_1024x580\",\"urls\":[\"" + cdn + "a.jpg!img_1024x580\",\""
                + cdn + "b.jpg!img_1024x580\"]}");
        waitFor(() -> top(activity) instanceof ImagePreviewFragment);
        assertEquals(1, ((ImagePreviewFragment) top(activity)).getViewModel().getPosition());

        // Back leads to the feedback page, then to the profile
        activity.onBackPressed();
        waitFor(() -> top(activity) instanceof WebViewFragment);
        activity.onBackPressed();
        waitFor(() -> top(activity) instanceof com.torvirel.qihua.pages.settings.UserInfoFragment);
    }
}
