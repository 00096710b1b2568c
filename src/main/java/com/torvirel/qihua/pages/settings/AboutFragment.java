/*
 * Shows the about screen. The fragment creates AboutViewModel and attaches a listener in onCreate,
 * before onCreateView passes the view model to the binding, so that the layout's click handlers
 * can either pop this fragment or open the terms page in a web view dialog.
 */
package com.torvirel.qihua.pages.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.databinding.FragmentAboutBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.detail.WebViewFragment;
import com.torvirel.qihua.utils.DisplayUtils;

public class AboutFragment extends BaseFragment<AboutViewModel, FragmentAboutBinding> {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    /**
     * The view model calls these only while this listener is attached. Back pops this fragment off
     * the stack.
     */
    AboutViewModel.AboutListener listener = new AboutViewModel.AboutListener() {
        @Override
        public void onBack() {
            popBackStack();
        }

        @Override
        public void onTerms() {
            // Opens the terms page as a dialog titled with the setting_terms string. The false
            // flag is passed through to WebViewFragment unchanged.
            showDialog(WebViewFragment.newInstance("https://terms.example/aggrements.html",
                    DisplayUtils.getString(R.string.setting_terms), false));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewModel(AboutViewModel.newInstance());
        getViewModel().attachView(listener);
        // Locks the about screen to portrait for as long as it is shown.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setBinding(FragmentAboutBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        return getBinding().getRoot();
    }
}
