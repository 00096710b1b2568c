/*
 * Tests the profile page the drawer opens. Nick and slogan are edited through the input page, sex
 * through the select page, and an empty nick must be refused. enter makes one trip through the
 * input page and waits until the profile is back on top. onServer reads the user again through
 * UserRepository, so each change is checked where it is stored as well as where it is shown.
 */
package com.torvirel.qihua.pages.settings;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.pages.detail.InputFragment;
import com.torvirel.qihua.pages.detail.SelectFragment;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile page the drawer's settings item opens; nick, slogan and sex are edited through
 * the input and select pages, saved on the server, and the drawer's header follows.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    static Fragment top(WXEntryActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }

    /** The drawer's settings item, as a user picks it. */
    public static UserInfoFragment openProfile(WXEntryActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the activity's selection handler directly with the menu item, as a tap in the
        // drawer would, without opening the drawer.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_setting));
        waitFor(() -> top(activity) instanceof UserInfoFragment);
        // Public so that settings tests can reach the profile the same way.
        return (UserInfoFragment) top(activity);
    }

    static String text(WXEntryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static User onServer(User user) {
        // Blocks for the first user UserRepository returns for this name, which the checks treat
        // as the stored copy.
        return UserRepository.getInstance().isLoginUser(user.getName()).toBlocking().first();
    }

    static void enter(WXEntryActivity activity, int row, String value) {
        // Waiting for the profile again after done lets the caller go on in the same way whether
        // the value was accepted or refused.
        activity.findViewById(row).performClick();
        waitFor(() -> top(activity) instanceof InputFragment);
        ((EditText) activity.findViewById(R.id.edit_input_name)).setText(value);
        activity.findViewById(R.id.travel_setting_name_done).performClick();
        waitFor(() -> top(activity) instanceof UserInfoFragment);
    }

    @Test
    public void editNickSloganAndSex() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        WXEntryActivity activity = AppTestSupport.startApp(user).get();
        openProfile(activity);
        assertEquals(user.getNick(), text(activity, R.id.user_nick));
        // The capacity label is filled in later, and a slash in it shows it has loaded.
        waitFor(() -> text(activity, R.id.user_capacity).contains("/"));

        enter(activity, R.id.user_setting_nick, "Wanderer");
        // The new nick has to reach both user_name and user_nick, and the server copy.
        waitFor(() -> "Wanderer".equals(text(activity, R.id.user_name)));
        assertEquals("Wanderer", text(activity, R.id.user_nick));
        assertEquals("Wanderer", onServer(user).getNick());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mdf_success), ShadowToast.getTextOfLatestToast());

        enter(activity, R.id.user_setting_slogan, "Slow roads");
        waitFor(() -> "Slow roads".equals(text(activity, R.id.user_slogan)));
        assertEquals("Slow roads", onServer(user).getSlogan());

        activity.findViewById(R.id.user_setting_sex).performClick();
        waitFor(() -> top(activity) instanceof SelectFragment);
        RecyclerView choices = activity.findViewById(R.id.select_content);
        // The select page lists two choices, and the second, Female, is picked with one click that
        // also saves it.
        waitFor(() -> choices.getChildCount() == 2);
        assertEquals("Female", text(choices.getChildAt(1)));
        choices.getChildAt(1).performClick();
        waitFor(() -> "Female".equals(text(activity, R.id.user_sex)));
        // The saved sex is compared as the User.Sex value, not as the label.
        assertEquals(User.Sex.FEMALE, onServer(user).getSex());
    }

    @Test
    public void anEmptyNickIsRefused() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        WXEntryActivity activity = AppTestSupport.startApp(user).get();
        openProfile(activity);
        // The empty value has to produce the nike_name_error toast, while the label and the server
        // keep the original nick.
        enter(activity, R.id.user_setting_nick, "");
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.nike_name_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user.getNick(), onServer(user).getNick());
        assertEquals(user.getNick(), text(activity, R.id.user_nick));
        assertTrue(top(activity) instanceof UserInfoFragment);
    }

    /**
     * Reads the label of one select card, as opposed to the activity-wide text helper.
     */
    private static String text(android.view.View card) {
        return ((TextView) card.findViewById(R.id.select_name)).getText().toString();
    }
}
