/*
 * Drives the login screen end to end under Robolectric. startAtLogin builds WXEntryActivity and
 * waits until LoginFragment is on top. fillAndTap writes texts into views of the top fragment and
 * clicks a button. Each test then waits for the next top fragment or for a toast. The static
 * helpers top, startAtLogin, fillAndTap and text are also imported by SignUpTest and
 * WechatLoginTest. Each test signs up a fresh phone through AppTestSupport first, so the login has
 * an account to find.
 */
package com.torvirel.qihua.pages.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.home.SquareTabFragment;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in on the login screen the app shows on a first start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The tests compare this fragment's class to know which screen is showing.
     */
    static BaseFragment top(WXEntryActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }

    /** Starts the app with no saved user and waits for its login screen. */
    static WXEntryActivity startAtLogin() {
        // The test server is obtained before the activity is built; its return value is not kept
        // here.
        AppTestSupport.server();
        final WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Polls instead of asserting at once, since LoginFragment need not be on top yet when
        // setup() returns.
        AppTestSupport.waitFor(() -> top(activity) instanceof LoginFragment);
        return activity;
    }

    /** Types into the views of the screen on top and taps the button. */
    static void fillAndTap(WXEntryActivity activity, int button, Object... idsAndTexts) {
        // Ids are looked up under the top fragment's root, so they must belong to whichever screen
        // is showing at call time.
        View root = top(activity).getView();
        // idsAndTexts alternates a view id and its text, stepped by two; (user_name_input, phone,
        // password_input, "pw-login") fills two fields. With no pairs, only the button is tapped.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        // The click comes after every field is set, so the screen reads the final texts.
        root.findViewById(button).performClick();
    }

    /**
     * Resolves a string resource through the application, so assertions compare against the same
     * text the app shows.
     */
    static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * Logs in through the UI, then checks both the in-memory current user and the name saved under
     * PREFS_USER_NAME in QI_HUA_PREFS.
     */
    @Test
    public void loginKeepsTheUserAndOpensTheSquare() {
        final WXEntryActivity activity = startAtLogin();
        String phone = AppTestSupport.newPhone();
        AppTestSupport.signUp(phone, "pw-login");

        fillAndTap(activity, R.id.login, R.id.user_name_input, phone, R.id.password_input, "pw-login");
        AppTestSupport.waitFor(() -> top(activity) instanceof SquareTabFragment);
        assertEquals(phone, AppApplication.getAppInstance().getCurrentUser().getName());
        // The preference default is empty, so a missing saved name fails the equality check.
        assertEquals(phone, RuntimeEnvironment.getApplication()
                .getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE).getString("PREFS_USER_NAME", ""));
    }

    /**
     * Three taps on one screen: both fields empty, only the user name, then a wrong password.
     */
    @Test
    public void blankFieldsAndAWrongPasswordStayOnLogin() {
        final WXEntryActivity activity = startAtLogin();
        String phone = AppTestSupport.newPhone();
        AppTestSupport.signUp(phone, "pw-right");

        // With no pairs, both fields stay empty and only the login button is tapped.
        fillAndTap(activity, R.id.login);
        // A fixed short pause is used here, as opposed to the waitFor used after the server-backed
        // tap.
        AppTestSupport.settle(100);
        assertEquals(text(R.string.sign_user_name_empty), ShadowToast.getTextOfLatestToast());
        // The user name stays in its field from now on; the password is still empty.
        fillAndTap(activity, R.id.login, R.id.user_name_input, phone);
        AppTestSupport.settle(100);
        assertEquals(text(R.string.sign_password_empty), ShadowToast.getTextOfLatestToast());

        // Clearing the toasts makes the following waitFor wait for a new toast instead of passing
        // at once on the password-empty one.
        ShadowToast.reset();
        fillAndTap(activity, R.id.login, R.id.password_input, "pw-wrong");
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof LoginFragment);
    }
}
