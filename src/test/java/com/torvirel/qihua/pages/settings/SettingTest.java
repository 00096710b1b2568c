/*
 * Drives the app settings page end to end under Robolectric against the test server. It first puts
 * a 3 KB file in the image cache folder, then logs in and goes from the drawer to the profile and
 * on to settings. Each control is checked by its visible result and by what it stores: the
 * notification switch through the shared prefs, the cache row through its size label, the deleted
 * file and the latest toast, and About through its version text and the row after it. Navigation
 * is checked by waiting on the top fragment after each click or Back.
 */
package com.torvirel.qihua.pages.settings;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.detail.WebViewFragment;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app settings the profile's "Settings" row opens: the notification switch (kept in the
 * prefs the push handler reads), the image cache's size and clearing, and About with its terms page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Looks the id up in the whole activity, so it reads whichever page on the stack currently
     * holds a view with that id.
     */
    static String text(WXEntryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsCacheAndAbout() throws Exception {
        // Called before anything logs in or starts the app, so that their requests have the test
        // server to reach.
        AppTestSupport.server();
        // The file goes in the app's external files folder named ImageCacheDefault, and 3 * 1024
        // zero bytes is exactly what the size label later has to show as 3.00KB.
        File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("ImageCacheDefault"), "cached.0");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[3 * 1024]);
        }
        WXEntryActivity activity = AppTestSupport.startApp(AppTestSupport.newLoggedInUser()).get();
        UserInfoTest.openProfile(activity);
        activity.findViewById(R.id.user_setting_system).performClick();
        waitFor(() -> UserInfoTest.top(activity) instanceof SettingFragment);

        CompoundButton notifications = activity.findViewById(R.id.setting_notification_switch);
        // The switch starts on while nothing is stored yet.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // The click has to write false under PREFS_NOTIFICATION in QI_HUA_PREFS before this read,
        // because nothing waits here; with true as the default, a missing key also fails the test.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                .getBoolean("PREFS_NOTIFICATION", true));

        // The size is worked out off the main thread, hence the wait; 3072 bytes / 1024 = 3 is
        // shown as 3.00KB, while the emptied cache is shown as 0MB, so the unit depends on the
        // amount.
        waitFor(() -> "3.00KB".equals(text(activity, R.id.setting_clear_cache_size)));
        // Clearing has to delete the seeded file, set the label to 0MB and toast the success
        // string.
        activity.findViewById(R.id.setting_clear_cache).performClick();
        waitFor(() -> "0MB".equals(text(activity, R.id.setting_clear_cache_size)));
        assertFalse(cache.exists());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_clear_cache_success),
                ShadowToast.getTextOfLatestToast());

        // the About row opens About, whose terms open in the web page
        activity.findViewById(R.id.setting_share).performClick();
        waitFor(() -> UserInfoTest.top(activity) instanceof AboutFragment);
        // The version label is read by its own id.
        assertEquals("QihuaV1.0", text(activity, R.id.about_version));
        TextView version = activity.findViewById(R.id.about_version);
        // The terms row has no id of its own to look up, so it is taken as the view right after
        // the version label in the same parent; changing the order in that layout breaks this
        // lookup.
        android.view.ViewGroup column = (android.view.ViewGroup) version.getParent();
        TextView terms = (TextView) column.getChildAt(column.indexOfChild(version) + 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_terms), terms.getText().toString());
        terms.performClick();
        waitFor(() -> UserInfoTest.top(activity) instanceof WebViewFragment);
        WebView page = activity.findViewById(R.id.web_container);
        // The WebView's shadow records the URL the page was asked to load, so no network fetch is
        // needed to check it.
        assertEquals("https://terms.example/aggrements.html", shadowOf(page).getLastLoadedUrl());

        // Back leads through each page to the one that opened it
        activity.onBackPressed();
        // Each Back pops exactly one page: first the web page, then About.
        waitFor(() -> UserInfoTest.top(activity) instanceof AboutFragment);
        activity.onBackPressed();
        waitFor(() -> UserInfoTest.top(activity) instanceof SettingFragment);
        // the toolbar's arrow goes back as Back does
        activity.findViewById(R.id.setting_back).performClick();
        // The arrow on the settings page leaves the profile on top.
        waitFor(() -> UserInfoTest.top(activity) instanceof UserInfoFragment);
    }
}
