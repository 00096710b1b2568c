/*
 * Binds the fragment_setting layout to a SettingViewModel. The layout has a back button, a
 * clear-cache row with a size label, share and log-out entries, and a notification switch. The
 * binding observes three objects: the view model in slot 0, its cacheVisibility ObservableInt in
 * slot 1, and its notificationEnabled ObservableBoolean in slot 2. Each change event sets its own
 * bit in mDirtyFlags (0x1 view model, 0x2 cache visibility, 0x4 notification flag, 0x8 cache
 * size), and invalidateAll sets 0x10. executeBindings then uses bit masks to refresh only the
 * views that depend on the bits that are set. Four click callbacks, with source ids 1 to 4,
 * forward taps to view model methods at click time.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.settings.SettingViewModel;

public class FragmentSettingBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the id-only views (app bar, toolbar, title, scroll view, notification row and its
     * prompt) to slots 7 to 12. Slots 0 to 6 hold the root and the views that carry binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.setting_appbar, 7);
        sViewsWithIds.put(R.id.setting_toolbar, 8);
        sViewsWithIds.put(R.id.setting_title, 9);
        sViewsWithIds.put(R.id.app_setting_scroll, 10);
        sViewsWithIds.put(R.id.setting_notification, 11);
        sViewsWithIds.put(R.id.setting_notification_prompt, 12);
    }

    public final CoordinatorLayout appSetting;
    public final NestedScrollView appSettingScroll;
    public final AppBarLayout settingAppbar;
    public final AppCompatImageView settingBack;
    /**
     * Source id 2; attached to settingClearCache and routed to clearCache.
     */
    private final View.OnClickListener mCallback15;
    public final PercentRelativeLayout settingClearCache;
    public final AppCompatTextView settingClearCacheSize;
    /**
     * Source id 1; attached to settingBack and routed to navigateToProfile.
     */
    private final View.OnClickListener mCallback14;
    /**
     * Source id 4; attached to settingLogOut and routed to onLogoutClick.
     */
    private final View.OnClickListener mCallback17;
    public final AppCompatTextView settingLogOut;
    /**
     * Source id 3; attached to settingShare and routed to openFeedback.
     */
    private final View.OnClickListener mCallback16;
    public final PercentRelativeLayout settingNotification;
    public final AppCompatTextView settingNotificationPrompt;
    public final SwitchCompat settingNotificationSwitch;
    public final AppCompatTextView settingShare;
    public final AppCompatTextView settingTitle;
    public final PercentRelativeLayout settingToolbar;
    private SettingViewModel mViewModel;
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x10 before
     * the first pass.
     */
    private long mDirtyFlags = -1;

    public FragmentSettingBinding(DataBindingComponent bindingComponent, View root) {
        // Three local observable slots: 0 for the view model, 1 for cacheVisibility and 2 for
        // notificationEnabled.
        super(bindingComponent, root, 3);
        // mapBindings fills a 13-slot array. The tagged views (indexes 0 to 6) come from their
        // binding tags, and the rest come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.appSetting = ((CoordinatorLayout) bindings[0]);
        // Each view that had a binding tag gets its tag cleared after mapping; id-only views keep
        // theirs.
        this.appSetting.setTag(null);
        this.appSettingScroll = ((NestedScrollView) bindings[10]);
        this.settingAppbar = ((AppBarLayout) bindings[7]);
        this.settingBack = ((AppCompatImageView) bindings[1]);
        this.settingBack.setTag(null);
        this.settingClearCache = ((PercentRelativeLayout) bindings[2]);
        this.settingClearCache.setTag(null);
        this.settingClearCacheSize = ((AppCompatTextView) bindings[3]);
        this.settingClearCacheSize.setTag(null);
        this.settingLogOut = ((AppCompatTextView) bindings[6]);
        this.settingLogOut.setTag(null);
        this.settingNotification = ((PercentRelativeLayout) bindings[11]);
        this.settingNotificationPrompt = ((AppCompatTextView) bindings[12]);
        this.settingNotificationSwitch = ((SwitchCompat) bindings[4]);
        this.settingNotificationSwitch.setTag(null);
        this.settingShare = ((AppCompatTextView) bindings[5]);
        this.settingShare.setTag(null);
        this.settingTitle = ((AppCompatTextView) bindings[9]);
        this.settingToolbar = ((PercentRelativeLayout) bindings[8]);
        // Stores the binding on the root view so DataBindingUtil can look it up from the view.
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 2);
        mCallback14 = new OnClickListener(this, 1);
        mCallback17 = new OnClickListener(this, 4);
        mCallback16 = new OnClickListener(this, 3);
        // The listeners must exist before this call, because the pass it schedules (flag 0x10) is
        // the one that attaches them.
        invalidateAll();
    }

    public static FragmentSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentSettingBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_setting, root, attachToRoot, bindingComponent);
    }

    public static FragmentSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSettingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, no parent layout params are applied; bind
        // checks the root tag before constructing.
        return bind(inflater.inflate(R.layout.fragment_setting, null, false), bindingComponent);
    }

    public static FragmentSettingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSettingBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from another layout, or one with a null tag, makes this equals check fail and
        // throws a RuntimeException that shows the tag found.
        if (!"layout/fragment_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSettingBinding(bindingComponent, view);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.viewModel is the view model id. Other ids return false, and a wrong type throws
        // ClassCastException.
        switch (variableId) {
            case BR.viewModel:
                setViewModel((SettingViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(SettingViewModel ViewModel) {
        // Moves slot 0's observer to the new view model. Slots 1 and 2 are re-registered in
        // executeBindings, once the new model's fields have been read.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 is in every mask except the click-listener one (0x10), so replacing the view
            // model refreshes visibility, the switch state, its listener and the size text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public SettingViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; slots 1 and 2 carry the observable
        // fields, and slot 0 carries the view model itself.
        switch (localFieldId) {
            case 1:
                return onChangeViewModelCacheVisibility((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelNotificationEnabled((ObservableBoolean) object, fieldId);
            case 0:
                return onChangeViewModel((SettingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelCacheVisibility(ObservableInt ViewModelCacheVisibility, int fieldId) {
        switch (fieldId) {
            // Any change of the ObservableInt sets bit 0x2. For example, when cacheVisibility is
            // set, only the 0x13 blocks match, so only the clear-cache row's visibility is
            // reapplied.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelNotificationEnabled(ObservableBoolean ViewModelNotificationEnabled, int fieldId) {
        switch (fieldId) {
            // Sets bit 0x4, which only the 0x15 blocks test, so a change re-reads the boolean and
            // reapplies the switch's checked state.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModel(SettingViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    // A whole-object change sets 0x1, which makes executeBindings re-read every
                    // view model member.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.cacheSize: {
                // the cache size text depends on this property
                synchronized (this) {
                    // Bit 0x8 matches only mask 0x19, so the size label is refreshed without
                    // touching visibility or the switch.
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock keeps bits that arrive during this pass for the next
        // one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the view model or a field is null:
        // visibility 0 (View.VISIBLE), an unchecked switch, no change listener and null text.
        int viewModelCacheVisibilityInt1 = 0;
        boolean viewModelNotificationEnabledGet = false;
        ObservableInt viewModelCacheVisibility = null;
        ObservableBoolean viewModelNotificationEnabled = null;
        CompoundButton.OnCheckedChangeListener viewModelCreateNotificationListener = null;
        SettingViewModel viewModel = mViewModel;
        String viewModelCacheSize = null;

        // Mask 0x13 is 0x10, 0x2 and 0x1 together: a full refresh, a new view model, or a
        // cacheVisibility change.
        if ((dirtyFlags & 0x13L) != 0) {

            if (viewModel != null) {
                // read viewModel.cacheVisibility
                viewModelCacheVisibility = viewModel.cacheVisibility;
            }
            // Registering the field object that was just read keeps slot 1 tied to the current
            // model's ObservableInt. Passing null when the model is null drops the old
            // registration.
            updateRegistration(1, viewModelCacheVisibility);

            if (viewModelCacheVisibility != null) {
                // read viewModel.cacheVisibility.get()
                viewModelCacheVisibilityInt1 = viewModelCacheVisibility.get();
            }
        }
        // Mask 0x15 is 0x10, 0x4 and 0x1 together: a full refresh, a new view model, or a
        // notificationEnabled change.
        if ((dirtyFlags & 0x15L) != 0) {

            if (viewModel != null) {
                // read viewModel.notificationEnabled
                viewModelNotificationEnabled = viewModel.notificationEnabled;
            }
            // Keeps slot 2 observing the current model's ObservableBoolean, so a later set() on it
            // arrives as bit 0x4.
            updateRegistration(2, viewModelNotificationEnabled);

            if (viewModelNotificationEnabled != null) {
                // read viewModel.notificationEnabled.get()
                viewModelNotificationEnabledGet = viewModelNotificationEnabled.get();
            }
        }
        // Mask 0x19 makes getCacheSize run again when field BR.cacheSize of the view model fires. With a null
        // view model the text is set to null.
        if ((dirtyFlags & 0x19L) != 0 && viewModel != null) {
            // read viewModel.cacheSize
            viewModelCacheSize = viewModel.getCacheSize();
        }
        // Mask 0x11 is a full refresh or a new view model. The listener is recreated only then,
        // not on every switch state change.
        if ((dirtyFlags & 0x11L) != 0 && viewModel != null) {
            // read viewModel.createNotificationListener()
            viewModelCreateNotificationListener = viewModel.createNotificationListener();
        }
        // Only invalidateAll sets 0x10, so the four click listeners are attached once per full
        // refresh. They read mViewModel at click time, so a model swap needs no re-attach.
        if ((dirtyFlags & 0x10L) != 0) {
            this.settingBack.setOnClickListener(mCallback14);
            this.settingClearCache.setOnClickListener(mCallback15);
            this.settingLogOut.setOnClickListener(mCallback17);
            this.settingShare.setOnClickListener(mCallback16);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.settingClearCache.setVisibility(viewModelCacheVisibilityInt1);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.settingClearCacheSize, viewModelCacheSize);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // The checked state is applied before the change listener is replaced. On a full pass,
            // this means the listener left from the previous pass is the one attached while the
            // state is set.
            CompoundButtonBindingAdapter.setChecked(this.settingNotificationSwitch, viewModelNotificationEnabledGet);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.settingNotificationSwitch.setOnCheckedChangeListener(viewModelCreateNotificationListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        // The source id identifies the view that was clicked: 1 is back, 2 is the clear-cache row,
        // 3 is share and 4 is log out. Each case does nothing while no view model is set.
        switch (sourceId) {
            case 1: {
                SettingViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.navigateToProfile();
                }
                break;
            }
            case 2: {
                SettingViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.clearCache();
                }
                break;
            }
            case 3: {
                SettingViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.openFeedback();
                }
                break;
            }
            case 4: {
                SettingViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onLogoutClick();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction (0x10) and after any change, until executeBindings zeroes the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 matches every mask in executeBindings (0x10, 0x11, 0x13, 0x15, 0x19), so a full
            // pass rebuilds every bound view.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
}
