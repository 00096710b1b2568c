/*
 * Starts WXEntryActivity cold and checks where its loading screen ends up. With no saved user name
 * it ends on login. With a name in QI_HUA_PREFS whose session the server still holds, it logs that
 * user back in and shows the square. A name without a session ends on login as well. When the
 * qihua.server property points at a server that has been stopped, the activity must finish with
 * the load_failed toast within 20 s.
 */
package com.torvirel.qihua.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.pages.auth.LoginFragment;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.home.SquareTabFragment;
import com.torvirel.qihua.utils.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The loading screen loads the config, checks the saved user name and opens login or the square. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static BaseFragment top(WXEntryActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }

    @Test
    public void firstStartShowsLoginAndASavedLoginOpensTheSquare() {
        AppTestSupport.server();
        final WXEntryActivity first = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        AppTestSupport.waitFor(() -> top(first) instanceof LoginFragment);

        User user = AppTestSupport.newLoggedInUser();
        // The in-memory user is cleared, so the second start can only find the user through the
        // saved name.
        AppApplication.getAppInstance().setUser(null);
        RuntimeEnvironment.getApplication().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                .edit().putString("PREFS_USER_NAME", user.getName()).commit();
        final WXEntryActivity next = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        AppTestSupport.waitFor(() -> top(next) instanceof SquareTabFragment);
        assertEquals(user.getId(), AppApplication.getAppInstance().getCurrentUser().getId());
    }

    @Test
    public void aNameWithoutItsSessionShowsLoginAndAConfigThatCannotBeLoadedCloses() throws Exception {
        // Only the config is loaded here; the saved name is a fresh phone number that has never
        // logged in, so it has no session.
        AppTestSupport.loadConfig();
        RuntimeEnvironment.getApplication().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                .edit().putString("PREFS_USER_NAME", AppTestSupport.newPhone()).commit();
        final WXEntryActivity stale = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        AppTestSupport.waitFor(() -> top(stale) instanceof LoginFragment);

        // Started and stopped at once, so its URL points where no server answers any more.
        StubServer gone = new StubServer();
        gone.start(0);
        gone.stop();
        // The old value is kept and restored in finally, so the server property is put back even
        // when an assert fails.
        String root = System.getProperty("qihua.server");
        System.setProperty("qihua.server", gone.getUrl());
        try {
            final WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            // the loading screen retries three times, 3 s apart, before it gives up
            long end = System.currentTimeMillis() + 20000;
            // Polls in 100 ms settles for at most 20 s, well beyond three retries 3 s apart.
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                AppTestSupport.settle(100);
            }
            assertTrue(activity.isFinishing());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_failed),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("qihua.server", root);
        }
    }
}
