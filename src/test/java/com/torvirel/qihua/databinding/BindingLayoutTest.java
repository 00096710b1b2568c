/*
 * Inflates fragment_login through DataBindingUtil under the app theme and checks that the
 * generated binding exposes the user name, password and login views. It also checks that the
 * binding is the one DataBindingUtil finds again from its root view.
 */
package com.torvirel.qihua.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import com.torvirel.qihua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutTest {

    @Test
    public void loginLayoutInflatesToItsBindingWithItsViews() {
        // The application context is wrapped with AppTheme so the layout's theme attributes
        // resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        FragmentLoginBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, null, false);
        assertNotNull(binding.userNameInput);
        assertNotNull(binding.passwordInput);
        assertNotNull(binding.login);
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }
}
