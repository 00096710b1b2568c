/*
 * Covers sign-up and password reset, both reached from the login screen, reusing LoginTest's
 * static helpers. open starts at login, taps a link and waits for the target fragment. The SMS
 * codes the screens ask for are read back from the test server through lastCode. A sign-up is
 * confirmed by logging in through UserRepository directly, and a reset by logging in through the
 * UI. The failure tests prefix the real code with "x" so it cannot match, then check the toast and
 * that the screen stays.
 */
package com.torvirel.qihua.pages.auth;

import static com.torvirel.qihua.pages.auth.LoginTest.fillAndTap;
import static com.torvirel.qihua.pages.auth.LoginTest.startAtLogin;
import static com.torvirel.qihua.pages.auth.LoginTest.text;
import static com.torvirel.qihua.pages.auth.LoginTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** Sign-up and password reset, both reached from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * link is the view id tapped on the login screen, and screen is the fragment class expected
     * next; isInstance is used because the class arrives as a value.
     */
    private static WXEntryActivity open(int link, Class<?> screen) {
        final WXEntryActivity activity = startAtLogin();
        top(activity).getView().findViewById(link).performClick();
        AppTestSupport.waitFor(() -> screen.isInstance(top(activity)));
        return activity;
    }

    @Test
    public void signUpWithTheSmsCodeThenLogin() {
        final WXEntryActivity activity = open(R.id.sign_up_text, RegisterFragment.class);
        final String phone = AppTestSupport.newPhone();
        fillAndTap(activity, R.id.send_code, R.id.sign_up_user_name_input, phone);
        // The code is read from the server, not the screen, so the test waits until the server has
        // recorded one for this phone.
        AppTestSupport.waitFor(() -> AppTestSupport.server().lastCode(phone) != null);

        // The phone typed before sending the code is still in its field, so only the password and
        // code are added.
        fillAndTap(activity, R.id.sign_up, R.id.sign_up_password_input, "pw-new",
                R.id.sign_up_code, AppTestSupport.server().lastCode(phone));
        AppTestSupport.waitFor(() -> top(activity) instanceof LoginFragment);
        assertEquals(text(R.string.sign_up_success), ShadowToast.getTextOfLatestToast());
        // toBlocking().first() waits for the Observable; a login error would surface as an
        // exception and fail the test.
        User user = UserRepository.getInstance().login(phone, "pw-new").toBlocking().first();
        assertEquals(phone, user.getName());

        // the phone is taken now: the server's answer is shown as a sentence
        top(activity).getView().findViewById(R.id.sign_up_text).performClick();
        AppTestSupport.waitFor(() -> top(activity) instanceof RegisterFragment);
        // Resetting before the request makes the wait below end on the reply to this request.
        ShadowToast.reset();
        fillAndTap(activity, R.id.send_code, R.id.sign_up_user_name_input, phone);
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("User exists.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpRefusesABadPhoneAndAWrongCode() {
        final WXEntryActivity activity = open(R.id.sign_up_text, RegisterFragment.class);
        // A value that is not a phone number is refused when asking for a code, with a short fixed
        // pause rather than a wait.
        fillAndTap(activity, R.id.send_code, R.id.sign_up_user_name_input, "not a phone");
        AppTestSupport.settle(100);
        assertEquals(text(R.string.sign_user_name_error), ShadowToast.getTextOfLatestToast());

        final String phone = AppTestSupport.newPhone();
        fillAndTap(activity, R.id.send_code, R.id.sign_up_user_name_input, phone);
        AppTestSupport.waitFor(() -> AppTestSupport.server().lastCode(phone) != null);
        ShadowToast.reset();
        fillAndTap(activity, R.id.sign_up, R.id.sign_up_password_input, "pw-new",
                R.id.sign_up_code, "x" + AppTestSupport.server().lastCode(phone));
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.sign_up_failed), ShadowToast.getTextOfLatestToast());
        // A refused sign-up leaves RegisterFragment on top.
        assertTrue(top(activity) instanceof RegisterFragment);
    }

    /** A phone signed up with "pw-old", asked for a reset code on the reset screen; the code has been sent. */
    private static String resetCodeSent(WXEntryActivity activity) {
        final String phone = AppTestSupport.newPhone();
        AppTestSupport.signUp(phone, "pw-old");
        // signUp already made the server issue one code for this phone, so it is kept to tell the
        // reset code apart from it.
        final String signUpCode = AppTestSupport.server().lastCode(phone);
        // On the reset screen, the phone goes into forget_user_name and send_code asks for a new
        // code.
        fillAndTap(activity, R.id.send_code, R.id.forget_user_name, phone);
        // The wait ends once the last code for the phone differs from the sign-up code, which
        // means the reset code was issued.
        AppTestSupport.waitFor(() -> !signUpCode.equals(AppTestSupport.server().lastCode(phone)));
        return phone;
    }

    @Test
    public void resetThePasswordWithTheSmsCodeThenLoginWithIt() {
        final WXEntryActivity activity = open(R.id.forgot_text, ForgetPasswordFragment.class);
        final String phone = resetCodeSent(activity);
        // sign_up is the submit button's id on the reset screen too.
        fillAndTap(activity, R.id.sign_up, R.id.forget_password, "pw-reset",
                R.id.forget_code, AppTestSupport.server().lastCode(phone));
        AppTestSupport.waitFor(() -> top(activity) instanceof LoginFragment);
        // A successful reset returns to LoginFragment, where the new password is then typed.
        assertEquals(text(R.string.mdf_success), ShadowToast.getTextOfLatestToast());

        fillAndTap(activity, R.id.login, R.id.user_name_input, phone, R.id.password_input, "pw-reset");
        AppTestSupport.waitFor(() -> top(activity) instanceof SquareTabFragment);
        assertEquals(phone, AppApplication.getAppInstance().getCurrentUser().getName());
    }

    @Test
    public void aWrongResetCodeKeepsTheScreenAndTheOldPassword() {
        final WXEntryActivity activity = open(R.id.forgot_text, ForgetPasswordFragment.class);
        final String phone = resetCodeSent(activity);
        ShadowToast.reset();
        fillAndTap(activity, R.id.sign_up, R.id.forget_password, "pw-reset",
                R.id.forget_code, "x" + AppTestSupport.server().lastCode(phone));
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.reset_pwd_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof ForgetPasswordFragment);
        // The old password must still work; a login error would throw from toBlocking().first()
        // and fail the test.
        UserRepository.getInstance().login(phone, "pw-old").toBlocking().first();
    }
}
