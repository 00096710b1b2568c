/*
 * Base fragment for each page shown in the activity's container. It reads its container id and
 * root flag from its arguments, gives its root view the theme background when it has none, makes
 * the root clickable, and hides the keyboard on pause. A page pushed with addFragmentForResult
 * carries a FragmentResult in its arguments, which it fills through setFragmentResult. When
 * popBackStack removes it, handleFragmentResult makes the previous page current and, after the
 * platform's medium animation time, calls that page's onPrepare and onFragmentResult. Resumed
 * top-level pages register as the activity's current fragment so back and key events reach them.
 */
package com.torvirel.qihua.pages.base;

import android.databinding.ViewDataBinding;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.auth.LoginFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.utils.FragmentResult;
import com.torvirel.qihua.utils.ToastUtils;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class BaseFragment<VM extends BasePresenter, B extends ViewDataBinding> extends Fragment implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    /**
     * Pushes a new login page over this fragment through addFragment, that is replaceFragment with
     * cancelable false.
     */
    public class NavigateHomeAction implements BasePresenter.LoginRequiredListener {
        @Override
        public void onLoginRequired() {
            addFragment(LoginFragment.newInstance());
        }
    }

    /**
     * Only a listener set before onActivityCreated gets the layout observer installed, since
     * registration happens only there.
     */
    private KeyboardListener keyboardListener;
    private CompositeSubscription subscriptions;
    protected ActivityCallback activityListener;
    /**
     * Taken from the ROOT_CONTAINER argument in onCreate; stays false when there are no arguments.
     */
    private boolean rootContainer;
    protected VisibilityListener visibilityListener;
    private VM viewModel;
    private B binding;
    /**
     * Taken from the CONTAINER_ID argument; zero when absent.
     */
    private int containerId;
    private boolean enabled = true;
    /**
     * Last measured keyboard height, starting at zero; the layout observer acts only when a new
     * measurement differs from it.
     */
    private int keyboardHeight;
    private InputMethodManager inputMethodManager;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    protected long lastActionTime = 0;

    /**
     * The observer runs on every layout pass of this view's tree; keeping the reference in
     * layoutListener lets onDestroyView remove it.
     */
    private void registerLayoutListener() {
        if (getView() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener =
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (getView() != null) {
                                Rect r = new Rect();
                                getView().getWindowVisibleDisplayFrame(r);
                                int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());//状态栏高度
                                int screenHeight = getView().getRootView().getHeight();
                                if (r.top != statusBarHeight ){
                                    //以状态栏高度作为可见区域顶部
                                    r.top = statusBarHeight;
                                }
                                // Height is how much the root view is taller than the visible
                                // frame measured from the status bar down. Example: root 1920,
                                // status bar 72, bottom 1920 gives 1920 - 1848 = 72, below 150 so
                                // reported as GONE; bottom 1120 gives 1920 - 1048 = 872.
                                int keyboardHeight = screenHeight - (r.bottom - r.top);

                                // Repeated layouts with an unchanged height return here, so the
                                // listener is called at most once per change.
                                if (keyboardHeight == BaseFragment.this.keyboardHeight) {
                                    return;
                                } else {
                                    BaseFragment.this.keyboardHeight = keyboardHeight;
                                }

                                // Below 150 px counts as no keyboard, and the listener receives View.GONE
                                // rather than the measured value. Heights of 150 px or more are
                                // not reported.
                                if (keyboardHeight < 150) {
                                    keyboardListener.onKeyboardStateChanged(View.GONE);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Runs as this page is being popped: the page FragmentNavigator reports as previous becomes
     * the activity's current fragment at once, while its callbacks wait config_mediumAnimTime
     * milliseconds. onPrepare runs even without a result; onFragmentResult needs a FRAGMENT_RESULT
     * entry in this page's arguments.
     */
    private void handleFragmentResult() {
        Bundle bundle = getArguments();
        final BaseFragment preFragment = FragmentNavigator.getPreFragment(this);
        if (preFragment != null) {
            AppApplication.getAppInstance().getPageRouter().setCurrentFragment(preFragment);
            final FragmentResult result = (bundle != null && bundle.containsKey("FRAGMENT_RESULT")) ?
                    (FragmentResult) bundle.getParcelable("FRAGMENT_RESULT") : null;
            int duration = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
            ((BaseActivity) getActivity()).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    preFragment.onPrepare();
                    if (result != null) {
                        preFragment.onFragmentResult(result.requestCode, result.resultCode, result.data);
                    }
                }
            }, duration);
        }
    }

    /**
     * Looks up the input method service once and caches it; the first call needs an attached
     * activity.
     */
    private void ensureInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    public void onPrepare() {
    }

    /**
     * Does nothing when no activity is registered as page router.
     */
    public void setScreenOrientation(int orientation) {
        if (AppApplication.getAppInstance().getPageRouter() != null) {
            AppApplication.getAppInstance().getPageRouter().setRequestedOrientation(orientation);
        }
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Writes only into a FragmentResult that addFragmentForResult put in this page's arguments; on
     * a page pushed without one the call has no effect. The codes reach the previous page when
     * this page is popped.
     */
    public void setFragmentResult(int resultCode, Bundle data) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("FRAGMENT_RESULT")) {
                FragmentResult result = bundle.getParcelable("FRAGMENT_RESULT");
                if (result != null) {
                    result.resultCode = resultCode;
                    result.data = data;
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        ToastUtils.showToast(R.string.common_permission_success);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visibility);
    }

    public interface KeyboardListener {
        void onKeyboardStateChanged(int visibility);
    }

    public void setBinding(B binding) {
        this.binding = binding;
    }

    public interface ActivityCallback {
        void openDrawer();
    }

    public void showDialog(Fragment dialog) {
        if (dialog != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentNavigator.pushFragment(fm, this, dialog);
        }
    }

    /**
     * Unlike showDialog, this goes through replaceFragment and passes the cancelable flag;
     * addFragment uses it with false.
     */
    public void showDialogWithCancel(Fragment dialog, boolean cancelable) {
        if (dialog != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentNavigator.replaceFragment(fm, this, dialog, cancelable);
        }
    }

    /**
     * A background set by the layout is kept; only a view with none gets the theme's window
     * background.
     */
    protected void applyDefaultBackground(View target) {
        if (target != null) {
            if (target.getBackground() == null) {
                target.setBackgroundResource(getDefaultBackgroundResource());
            }
        }
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public void addFragment(BaseFragment fragment) {
        showDialogWithCancel(fragment, false);
    }

    /**
     * Arguments are created if the fragment has none so the request code can be stored; any
     * earlier FRAGMENT_RESULT entry is replaced by a fresh one whose result code and data stay
     * unset until the pushed page calls setFragmentResult.
     */
    public void addFragmentForResult(BaseFragment fragment, int code) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        FragmentResult result = new FragmentResult();
        result.requestCode = code;
        bundle.putParcelable("FRAGMENT_RESULT", result);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentNavigator.pushFragment(fm, this, fragment);
    }

    public void setViewModel(VM viewModel) {
        this.viewModel = viewModel;
    }


    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns 0 when the theme's windowBackground is not a resource reference, and
     * setBackgroundResource with 0 leaves the view with no background.
     */
    protected int getDefaultBackgroundResource() {
        TypedArray array = getActivity().getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowBackground
        });
        int backgroundResource = array.getResourceId(0, 0);
        // The TypedArray must be recycled, so the id is copied out before this.
        array.recycle();
        return backgroundResource;
    }

    public void setSoftInputMode(int softInputMode) {
        if (AppApplication.getAppInstance().getPageRouter() != null) {
            AppApplication.getAppInstance().getPageRouter().getWindow().setSoftInputMode(softInputMode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public VM getViewModel() {
        return viewModel;
    }

    public B getBinding() {
        return binding;
    }

    public int getContainerId() {
        return containerId;
    }

    /**
     * The activity is finished only when this page had nothing on the back stack to pop.
     */
    public void popOrFinish() {
        if (!popBackStack()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


    /**
     * Uses the manager this fragment belongs to; with an empty back stack nothing is popped and
     * false lets the caller, such as the activity's Back handling or popOrFinish, fall back.
     */
    public boolean popBackStack() {
        boolean result = false;
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            int stackSize = fm.getBackStackEntryCount();
            if (stackSize > 0) {
                handleFragmentResult();
                // The pop is asynchronous and takes effect when the fragment manager next runs its
                // pending transactions.
                fm.popBackStack();
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns false without an activity. When nothing has focus, a new unattached View stands in
     * so there is still a window token to pass.
     */
    protected boolean hideKeyboard() {
        ensureInputMethodManager();
        boolean result = false;
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view == null) {
                view = new View(getActivity());
            }
            result = inputMethodManager
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return result;
    }

    public void notifyListenerVisible() {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard listener has to be set before this point, because the layout observer is
        // installed only here.
        if (keyboardListener != null) {
            registerLayoutListener();
        }
        View view = getView();
        applyDefaultBackground(view);
        if (view != null) {
            // A clickable root consumes touches so they do not fall through to a page beneath it
            // in the same container.
            view.setClickable(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both callbacks are optional: the activity fills each role only if it implements that
        // interface.
        if (context instanceof ActivityCallback) {
            activityListener = (ActivityCallback) context;
        }
        if (context instanceof VisibilityListener) {
            visibilityListener = (VisibilityListener) context;
            // A page's child (a pager's list) is not a page and reports nothing.
            if (getParentFragment() == null) notifyListenerVisible();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave containerId at 0 and rootContainer false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            containerId = bundle.getInt("CONTAINER_ID");
            rootContainer = bundle.getBoolean("ROOT_CONTAINER");
        }

        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onDestroyView() {
        // The view is still available here because removal happens before super.onDestroyView; the
        // field is cleared even when there was no view.
        if (layoutListener != null && getView() != null) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's subscriptions and drops its view, so later presenter
        // callbacks that check isViewAttached no longer reach this fragment.
        if (viewModel != null) {
            viewModel.detachView();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references stops the fragment from calling into an activity it is no
        // longer attached to.
        activityListener = null;
        visibilityListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden every time the page pauses.
        hideKeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to the permission helper
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A page shown again (Back from the page pushed over it) reports as when it was attached.
        if (!hidden && getParentFragment() == null) notifyListenerVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resumed page becomes the activity's current fragment, which then receives back
        // and key events; a page's child (a pager's list) is not a page.
        if (getParentFragment() == null) AppApplication.getAppInstance().getPageRouter().setCurrentFragment(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records under FRAGMENT_IS_HIDDEN whether this page was hidden when its state was saved.
        outState.putBoolean("FRAGMENT_IS_HIDDEN", isHidden());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
