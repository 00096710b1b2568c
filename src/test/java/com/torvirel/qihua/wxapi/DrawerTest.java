/*
 * Checks the main activity's navigation drawer against the stub server. The first test saves a
 * nick and slogan on the server before start-up and reads them from the drawer header. It then
 * selects each menu item and waits until that item's screen is on top, and checks that the
 * drawer's lock mode follows the screen shown. The second test copies the session cookies and logs
 * out through user info and settings. It then replays the old cookies on a plain
 * HttpURLConnection, expects a 401, and checks that the app's cookie list is empty.
 */
package com.torvirel.qihua.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.RingtoneManager;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.SysCfg;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.pages.auth.LoginFragment;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.home.HomeFragment;
import com.torvirel.qihua.pages.home.QrCodeFragment;
import com.torvirel.qihua.pages.home.SquareTabFragment;
import com.torvirel.qihua.pages.settings.SettingFragment;
import com.torvirel.qihua.pages.settings.UserInfoFragment;
import com.torvirel.qihua.utils.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Cookie;

/** The drawer's header and items; log out from the settings screen reached through it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static BaseFragment top(WXEntryActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }

    /**
     * performIdentifierAction runs the item's action as a tap on it would, and the wait ends once
     * the given screen class is on top.
     */
    private static void select(final WXEntryActivity activity, int item, final Class<?> screen) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        AppTestSupport.waitFor(() -> screen.isInstance(top(activity)));
    }

    @Test
    public void theHeaderShowsTheUserAndEachItemOpensItsScreen() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        user.setNick("Drawer nick");
        user.setSlogan("Drawer slogan");
        // Saved on the server before the app starts, so the header can only show these values as
        // they come back from it.
        UserRepository.getInstance().updateUser(user).toBlocking().first();
        final WXEntryActivity activity = AppTestSupport.startApp(user).get();
        // on the square, with its lists shown, the drawer can be swiped open
        AppTestSupport.waitFor(() -> top(activity) instanceof SquareTabFragment
                && !top(activity).getChildFragmentManager().getFragments().isEmpty());
        android.support.v4.widget.DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START));

        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Drawer nick", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals("Drawer slogan", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_slogan)).getText().toString());

        select(activity, R.id.nav_setting, UserInfoFragment.class);
        // A pushed screen locks the drawer closed; the back press below must unlock it again on
        // the START side.
        assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(android.view.Gravity.START));
        // Back to the square: the drawer can be swiped open again
        activity.onBackPressed();
        AppTestSupport.waitFor(() -> top(activity) instanceof SquareTabFragment);
        assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START));
        select(activity, R.id.nav_setting, UserInfoFragment.class);
        // the scanner's beep: the device's notification sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        // The notification sound's media info is registered just above, before this screen opens,
        // because Robolectric's MediaPlayer shadow needs info for any data source it is given.
        select(activity, R.id.nav_scan, QrCodeFragment.class);
        select(activity, R.id.nav_user_home, HomeFragment.class);
        // Each selection starts from the screen the previous one left, and the last returns to the
        // square.
        select(activity, R.id.nav_home, SquareTabFragment.class);
    }

    @Test
    public void logOutFromTheSettingsEndsTheSessionAndShowsLogin() throws Exception {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        final WXEntryActivity activity = AppTestSupport.startApp(user).get();
        SysCfg cfg = com.torvirel.qihua.AppApplication.getAppInstance().getSysCfg();
        // Copied before logout as one Cookie header value of name=value pairs, each followed by ";
        // ".
        StringBuilder cookies = new StringBuilder();
        for (Cookie c : RetrofitGenerator.getInstance(cfg.getBASE_URL()).getAllCookies()) {
            cookies.append(c.name()).append('=').append(c.value()).append("; ");
        }

        select(activity, R.id.nav_setting, UserInfoFragment.class);
        // User info's system-setting item leads to SettingFragment, which holds the log-out item.
        top(activity).getView().findViewById(R.id.user_setting_system).performClick();
        AppTestSupport.waitFor(() -> top(activity) instanceof SettingFragment);
        top(activity).getView().findViewById(R.id.setting_log_out).performClick();
        AppTestSupport.waitFor(() -> top(activity) instanceof LoginFragment);

        // A plain connection outside the app's client, so only the copied header is sent; 401
        // means the server has dropped that session.
        HttpURLConnection old = (HttpURLConnection) new URL(cfg.getBASE_URL()
                + "/Composed/safe/isLoginUser?name=" + user.getName()).openConnection();
        old.setRequestProperty("Cookie", cookies.toString());
        assertEquals(401, old.getResponseCode());
        // Logging out must also clear the client's own cookies.
        assertTrue(RetrofitGenerator.getInstance(cfg.getBASE_URL()).getAllCookies().isEmpty());
    }
}
