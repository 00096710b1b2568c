/*
 * Shows a web page inside the app, with a title and an optional share button taken from the
 * arguments. onCreateView creates WebViewModel and attaches back and share callbacks, reads the
 * URL, title and share flag, then calls loadPage. loadPage copies the app's HTTP cookies into the
 * WebView, loads the URL and installs a client plus a JavaScript bridge named "android". Each
 * finished page has androidGetInfo run in it and marks the page loaded, which the share action
 * requires. Page script can call previewImage to open an image viewer and setShareInf to store
 * share text.
 */
package com.torvirel.qihua.pages.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.PreviewImageObj;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.databinding.FragmentWebViewBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.widget.LoadingDialog;
import com.torvirel.qihua.widget.SharePopup;

import java.util.List;

import okhttp3.Cookie;

public class WebViewFragment extends BaseFragment<WebViewModel, FragmentWebViewBinding> {
    private String url;
    private ProgressDialog progressDialog;
    /**
     * Set after the first page finishes loading and never cleared; onShare refuses to open the
     * popup until then.
     */
    private boolean pageLoaded = false;
    /**
     * Written by page script through setShareInf.
     */
    private String shareTitle;
    private String shareContent;
    private String shareLink;

    public static WebViewFragment newInstance(String url, String title, boolean shareEnabled) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TITLE", title);
        bundle.putBoolean("SHARE", shareEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing when url is null, empty or blank, so no client, bridge or dialog is set up in
     * that case.
     */
    private void loadPage() {
        if (!StringUtils.isBlank(url)) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().webContainer.getLayoutParams();
            // Places the WebView below the action bar by its height.
            layoutParams.topMargin = DisplayUtils.getActionBarSize();
            // Cookies are copied before loadUrl so the first request already carries them.
            syncCookies(getContext(), url);
            getBinding().webContainer.loadUrl(url);
            WebSettings settings = getBinding().webContainer.getSettings();
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);

            getBinding().webContainer.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Calls a function the loaded page is expected to define; this runs after
                    // every finished page, including later navigations.
                    getBinding().webContainer.loadUrl("javascript:androidGetInfo();");
                    pageLoaded = true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops any page whose certificate check fails rather than going on
                    // with it.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Example: a mailto URL whose remainder after "mailto:" is a valid email
                    // address is handed to a mail app with SENDTO, and returning true keeps the
                    // WebView from loading it; anything else gets the default handling.
                    if (url.startsWith("mailto")) {
                        String email = url.replace("mailto:", "");
                        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            // Exposes this fragment's @JavascriptInterface methods to page script as the object
            // android.
            getBinding().webContainer.addJavascriptInterface(this, "android");
            progressDialog = new LoadingDialog(getContext(), R.style.CustomDialog);
            progressDialog.setIndeterminate(true);
        }
    }

    /**
     * Clears session cookies, then, when a system config exists, copies each cookie
     * RetrofitGenerator holds for its BASE_URL into the WebView cookie store under the page URL.
     * With no config, only the clearing happens before the sync.
     */
    public void syncCookies(Context context, String url) {

        // createInstance must run before CookieSyncManager.getInstance below, which fails
        // otherwise.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        if (AppApplication.getAppInstance().getSysCfg() != null) {
            List<Cookie> cookies = RetrofitGenerator.getInstance(AppApplication.getAppInstance().getSysCfg().getBASE_URL()).getAllCookies();
            for (Cookie cookie : cookies) {
                cookieManager.setCookie(url, cookie.toString());
            }
        }
        CookieSyncManager.getInstance().sync();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setViewModel(WebViewModel.create());
        this.setBinding(FragmentWebViewBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        getViewModel().attachView(new WebViewModel.ShareCallback() {
            @Override
            public void onBack() {
                popBackStack();
            }

            @Override
            public void onShare() {
                if (pageLoaded) {
                    final SharePopup popup = new SharePopup(getContext());
                    // Anchored on webSetting at the bottom centre; the negative y offset lifts it
                    // by margin_large.
                    popup.showAtLocation(getBinding().webSetting, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                            -DisplayUtils.getDimensionPixelSize(R.dimen.margin_large));
                    popup.setListener(new SharePopup.ShareListener() {
                        @Override
                        public void onFirstOption() {
                            // Both share options only check through getWxApi whether the WeChat
                            // app is installed, and show an error toast when it is not.
                            if (!AppApplication.getAppInstance().getWxApi().isWXAppInstalled()) {
                                ToastUtils.showToast(R.string.share_wechat_error);
                            }
                        }

                        @Override
                        public void onSecondOption() {
                            if (!AppApplication.getAppInstance().getWxApi().isWXAppInstalled()) {
                                ToastUtils.showToast(R.string.share_wechat_error);
                            }
                        }

                        @Override
                        public void onThirdOption() {
                            // The third option closes the popup.
                            popup.dismiss();
                        }
                    });
                } else {
                    ToastUtils.showToast(R.string.share_travel_error);
                }
            }
        });
        // Read after attachView and before loadPage, which needs url.
        if (getArguments() != null) {
            url = getArguments().getString("URL");
            getViewModel().setTitle(getArguments().getString("TITLE"));
            getViewModel().setShareEnabled(getArguments().getBoolean("SHARE", false));
        }
        loadPage();
        return getBinding().getRoot();
    }

    @JavascriptInterface
    public void previewImage(String data) {
        // Parses the JSON the page sends. Example: urls [A, B, C] with current B opens the viewer
        // at position 1; a current that is null or not in the list opens at 0, and an empty or
        // missing urls list opens nothing.
        PreviewImageObj imageObj = RetrofitGenerator.gson.fromJson(data, PreviewImageObj.class);
        if (imageObj != null) {
            String currentUrl = imageObj.getCurrent();
            List<String> urls = imageObj.getUrls();
            if (CollectionUtils.isNotEmpty(urls)) {
                int currentPos = 0;
                for (int i = 0; i < urls.size(); i++) {
                    if (currentUrl != null && currentUrl.equals(urls.get(i))) {
                        currentPos = i;
                        break;
                    }
                }
                showDialog(ImagePreviewFragment.newInstance(new ImagePreviewFragment.ImagePreviewConfig().setPosition(currentPos)
                        .setImageUrls(imageObj.getUrls())));
            }
        }
    }

    @JavascriptInterface
    public void setShareInf(String shareTitle, String shareContent, String shareLink) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareLink = shareLink;
    }
}
