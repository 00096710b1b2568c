/*
 * Tests the new-travel dialog opened from the square's and the home map's toolbar buttons. Each
 * creation types a name into the latest dialog and taps OK. The result is then checked in two
 * places: on screen, through the feed fragment's "TRAVEL" argument or a toast, and on the server,
 * through the repository's list of travels in the ON state. The second test depends on its step
 * order: the default-named travel it creates first is the travel in progress that makes the later
 * taps show a toast.
 */
package com.torvirel.qihua.pages.home;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.home.HomeTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewTravelTest {

    /** The name dialog from the square's toolbar creates the travel on the server and opens its feed. */
    @Test
    public void squareToolbarCreatesTheTravelAndOpensItsFeed() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        WXEntryActivity activity = HomeTestSupport.startApp(user, SquareTabFragment.class);
        // Runs the looper for a second so the square has loaded before its toolbar button is
        // tapped.
        AppTestSupport.settle(1000);
        ((SquareTabFragment) top(activity)).getBinding().squareNewTravel.performClick();
        String name = "Lakes " + user.getName();
        create(name);

        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        assertEquals(name, ((Travel) top(activity).getArguments().getParcelable("TRAVEL")).getName());
        // The user is new, so the only travel in progress is the one just made.
        assertEquals(name, onNow().get(0).getTravel().getName());
    }

    /**
     * From the home map's toolbar an empty name makes the default one; then a travel in progress
     * is refused with the code's message on the home map and on the square; and one begun elsewhere
     * since the square loaded is refused by the server, with the creation error.
     */
    @Test
    public void emptyNameTakesTheDefaultAndATravelInProgressIsRefused() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        WXEntryActivity activity = HomeTestSupport.startApp(user, SquareTabFragment.class);
        HomeTestSupport.drawer(activity, R.id.nav_user_home, HomeFragment.class);
        AppTestSupport.settle(1500);
        ((HomeFragment) top(activity)).getBinding().homeNewTravel.performClick();
        // Enters an empty name; the assertion below expects the travel_default_name string
        // instead.
        create("");
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.travel_default_name),
                onNow().get(0).getTravel().getName());

        HomeTestSupport.drawer(activity, R.id.nav_user_home, HomeFragment.class);
        AppTestSupport.settle(1500);
        ((HomeFragment) top(activity)).getBinding().homeNewTravel.performClick();
        // The travel made above is still in progress, so this tap is expected to show the
        // has_in_progress_travel_2 toast.
        assertInProgress();
        HomeTestSupport.drawer(activity, R.id.nav_home, SquareTabFragment.class);
        AppTestSupport.settle(1000);
        ((SquareTabFragment) top(activity)).getBinding().squareNewTravel.performClick();
        assertInProgress();

        User other = AppTestSupport.newLoggedInUser();
        WXEntryActivity second = HomeTestSupport.startApp(other, SquareTabFragment.class);
        // The square loads while this user has no travel. The next travel is made by the helper
        // outside the UI, after the load, so the dialog still opens and only the server refuses
        // the creation.
        AppTestSupport.settle(1000);
        AppTestSupport.newTravel("elsewhere " + other.getName());
        ((SquareTabFragment) top(second)).getBinding().squareNewTravel.performClick();
        create("Twice " + other.getName());
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.new_story_error_msg)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Still one travel in progress, the one made outside the UI, so the refused creation added
        // none.
        assertEquals(1, onNow().size());
        assertTrue(top(second) instanceof SquareTabFragment);
    }

    private static void assertInProgress() {
        // Gives the toast time to be posted. The reset afterwards stops a later check from passing
        // on this same toast.
        AppTestSupport.settle(100);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.has_in_progress_travel_2),
                ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Types the name into the open new-travel dialog and taps OK. */
    private static void create(String name) {
        // Lets the dialog show, so getLatestDialog returns it.
        AppTestSupport.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_new_travel_name)).setText(name);
        dialog.findViewById(R.id.dialog_new_travel_ok).performClick();
        // The dialog must close as soon as OK is tapped, before the test waits for any result.
        assertFalse(dialog.isShowing());
    }

    private static List<HomeTravel> onNow() {
        return TravelRepository.getInstance().getTravelsByState(Session.State.ON).toBlocking().first();
    }
}
