/*
 * Opens WXEntryActivity with ACTION_VIEW links and checks which travel feed comes up and under
 * which login. open builds and sets up one activity per link and keeps its controller, so close
 * can take every one of them down after the test. feedTravelId reads the travel parcel from the
 * top fragment's arguments, or -1 while the top is not a travel feed, and the tests poll it until
 * it equals the created travel's id. Links with a non-numeric or missing id must finish their
 * activity with the error_travel toast.
 */
package com.torvirel.qihua.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.utils.FragmentNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A view link (?id=N) opens travel N's feed, with the saved login or as guest. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Every activity built in a test, in the order opened.
     */
    private final List<ActivityController<WXEntryActivity>> opened = new ArrayList<>();

    private WXEntryActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup takes the activity through its start-up calls before open returns it.
        opened.add(Robolectric.buildActivity(WXEntryActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** The feed keeps polling: its screen is closed so that nothing of it runs after the test. */
    @After
    public void close() {
        for (ActivityController<WXEntryActivity> c : opened) {
            // Each controller is taken through pause, stop and destroy, so a test that opens
            // several activities closes all of them.
            c.pause().stop().destroy();
        }
    }

    private static String viewLink(long travelId) {
        // The travel id is the link's only query parameter.
        return "https://api.sample-trips.example:8333/page/unsafe/view_travel.do?id=" + travelId;
    }

    private static long feedTravelId(WXEntryActivity activity) {
        BaseFragment top = FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
        if (!(top instanceof TravelFeedFragment)) return -1;
        // The id comes from the TRAVEL parcel the feed was opened with, not from its view model.
        return top.getArguments().<Travel>getParcelable("TRAVEL").getId();
    }

    @Test
    public void aLinkOpensTheTravelWithTheSavedLogin() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        final long travelId = AppTestSupport.newTravel("link").getTravel().getId();
        // The app forgets its in-memory user while the name is written to the prefs, so only the
        // saved name can bring this user back.
        AppApplication.getAppInstance().setUser(null);
        RuntimeEnvironment.getApplication().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                .edit().putString("PREFS_USER_NAME", user.getName()).commit();

        final WXEntryActivity activity = open(viewLink(travelId));
        AppTestSupport.waitFor(() -> feedTravelId(activity) == travelId);
        // Compared by id, the current user must be the one newLoggedInUser created, not the guest.
        assertEquals(user.getId(), AppApplication.getAppInstance().getCurrentUser().getId());
    }

    @Test
    public void withoutASavedLoginTheLinkLogsInAsGuestAndABadLinkCloses() {
        AppTestSupport.server();
        AppTestSupport.newLoggedInUser();
        final long travelId = AppTestSupport.newTravel("link").getTravel().getId();
        // Nothing is written to the prefs in this test, so the link has no saved name to use.
        AppApplication.getAppInstance().setUser(null);

        final WXEntryActivity activity = open(viewLink(travelId));
        AppTestSupport.waitFor(() -> feedTravelId(activity) == travelId);
        assertEquals("guest", AppApplication.getAppInstance().getCurrentUser().getName());

        String error = RuntimeEnvironment.getApplication().getString(R.string.error_travel);
        for (String bad : new String[]{"https://api.sample-trips.example:8333/page/unsafe/view_travel.do?id=abc",
                "https://api.sample-trips.example:8333/page/unsafe/view_travel.do"}) {
            // Reset so the toast checked below is this link's and not one left by the previous
            // loop pass.
            ShadowToast.reset();
            WXEntryActivity closed = open(bad);
            // Gives the bad link 200 ms to be rejected before the activity is checked.
            AppTestSupport.settle(200);
            assertTrue(closed.isFinishing());
            assertEquals(error, ShadowToast.getTextOfLatestToast());
        }
    }
}
