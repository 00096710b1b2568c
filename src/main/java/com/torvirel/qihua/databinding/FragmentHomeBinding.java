/*
 * Connects the home screen layout to a HomeMapPresenter. The presenter's loadingVisibility and
 * contentVisibility values set the visibility of the progress bar and the travel list, and the
 * menu and new-travel icons forward clicks to it. setViewModel and onFieldChange mark bits in
 * mDirtyFlags, and executeBindings reads them to update only the affected views. The map, app bar,
 * toolbar, title and content layout are only captured as fields.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.baidu.mapapi.map.TextureMapView;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;

public class FragmentHomeBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps five views that carry no bindings to indexes 5 to 9, so they become fields without
     * taking part in any update.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.home_map, 5);
        sViewsWithIds.put(R.id.user_home_appbar, 6);
        sViewsWithIds.put(R.id.user_home_toolbar, 7);
        sViewsWithIds.put(R.id.setting_title, 8);
        sViewsWithIds.put(R.id.travel_content, 9);
    }

    public final CoordinatorLayout fragmentMain;

    public final TextureMapView homeMap;

    public final AppCompatImageView homeNewTravel;

    public final ProgressBar progress;

    public final AppCompatTextView settingTitle;

    public final RecyclerView travel;

    public final PercentRelativeLayout travelContent;

    public final AppBarLayout userHomeAppbar;

    public final AppCompatImageView userHomeMenu;

    public final PercentRelativeLayout userHomeToolbar;
    /**
     * May be null; both executeBindings and the click handler check it before use.
     */
    private com.torvirel.qihua.pages.home.HomeMapPresenter mViewModel;

    /**
     * Bit layout: 0x1 presenter replaced or fully changed, 0x2 loadingVisibility, 0x4
     * contentVisibility, 0x8 full refresh including click listeners. All access is made under
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;

    private final View.OnClickListener mCallback1;

    private final View.OnClickListener mCallback2;

    public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        // Three observable slots: 0 for the presenter, 1 for loadingVisibility and 2 for
        // contentVisibility.
        super(bindingComponent, root, 3);
        // Ten views: indexes 0 to 4 are bound views, and 5 to 9 come from sViewsWithIds, which is
        // why those get no setTag(null) below.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.fragmentMain = (CoordinatorLayout) bindings[0];
        this.fragmentMain.setTag(null);
        this.homeMap = (TextureMapView) bindings[5];
        this.homeNewTravel = (AppCompatImageView) bindings[2];
        this.homeNewTravel.setTag(null);
        this.progress = (ProgressBar) bindings[4];
        this.progress.setTag(null);
        this.settingTitle = (AppCompatTextView) bindings[8];
        this.travel = (RecyclerView) bindings[3];
        this.travel.setTag(null);
        this.travelContent = (PercentRelativeLayout) bindings[9];
        this.userHomeAppbar = (AppBarLayout) bindings[6];
        this.userHomeMenu = (AppCompatImageView) bindings[1];
        this.userHomeMenu.setTag(null);
        this.userHomeToolbar = (PercentRelativeLayout) bindings[7];
        setRootTag(root);
        // click listeners routed to _internalCallbackOnClick by source id
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Schedules the first pass so the click listeners get attached before any presenter is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x8 alone is enough because masks 0xf, 0xb and 0xd all include it, so every view
                // is refreshed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change bit is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // BR.viewModel is the only variable id accepted. Any other id returns false.
            case BR.viewModel :
                setViewModel((com.torvirel.qihua.pages.home.HomeMapPresenter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Registers the presenter in slot 0 and marks 0x1, which re-reads both visibility values. With
     * null, both views later get visibility 0.
     */
    public void setViewModel(com.torvirel.qihua.pages.home.HomeMapPresenter ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public com.torvirel.qihua.pages.home.HomeMapPresenter getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot from updateRegistration; unknown slots return false and request
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.torvirel.qihua.pages.home.HomeMapPresenter) object, fieldId);
            case 1 :
                return onChangeViewModelLoadingVisibility((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelContentVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.torvirel.qihua.pages.home.HomeMapPresenter ViewModel, int fieldId) {
        switch (fieldId) {
            // Only field id BR._all, meaning any property, triggers a refresh. A change to a single
            // named property returns false and leaves the views as they are.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * ObservableInt reports its changes with BR._all, so only that id marks 0x2 for the progress
     * bar.
     */
    private boolean onChangeViewModelLoadingVisibility(ObservableInt LoadingVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelContentVisibility(ObservableInt ContentVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so changes that arrive during the pass
        // schedule another pass instead of being dropped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvirel.qihua.pages.home.HomeMapPresenter viewModel = mViewModel;
        ObservableInt viewModelLoadingVisibility = null;
        int viewModelLoadingVisibilityGet = 0;
        int viewModelContentVisibilityGet = 0;

        if ((dirtyFlags & 0xfL) != 0) {
            // Example: a loadingVisibility change sets 0x2. 0xb matches it and 0xd doesn't, so
            // only the progress bar is updated.
            if ((dirtyFlags & 0xbL) != 0) {
                if (viewModel != null) {
                    // read viewModel.loadingVisibility
                    viewModelLoadingVisibility = viewModel.loadingVisibility;
                }
                // Slot 1 is re-registered on each pass so it follows the current presenter's
                // ObservableInt, and a null clears the old registration.
                updateRegistration(1, viewModelLoadingVisibility);

                if (viewModelLoadingVisibility != null) {
                    // read viewModel.loadingVisibility.get()
                    viewModelLoadingVisibilityGet = viewModelLoadingVisibility.get();
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    ObservableInt viewModelContentVisibility;
                    if (viewModel != null) {
                        // read viewModel.contentVisibility
                        viewModelContentVisibility = viewModel.contentVisibility;
                    } else {
                        viewModelContentVisibility = null;
                    }
                    // Same re-registration for slot 2, keeping contentVisibility changes flowing
                    // to onChangeViewModelContentVisibility.
                    updateRegistration(2, viewModelContentVisibility);

                        if (viewModelContentVisibility != null) {
                            // read viewModel.contentVisibility.get()
                            viewModelContentVisibilityGet = viewModelContentVisibility.get();
                        }
            }
        }
        // The click listeners are set only on a full refresh, because the two callback objects
        // never change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.homeNewTravel.setOnClickListener(mCallback2);
            this.userHomeMenu.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The int is passed straight to setVisibility. With no presenter it is 0, which equals
            // View.VISIBLE, so the progress bar shows.
            this.progress.setVisibility(viewModelLoadingVisibilityGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Same rule for the travel list: a missing presenter or field leaves it at 0, which is
            // visible.
            this.travel.setVisibility(viewModelContentVisibilityGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        com.torvirel.qihua.pages.home.HomeMapPresenter viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // 1 calls onMenuClick and 2 calls onNewTravelClick. A click with no presenter set is ignored.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onMenuClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onNewTravelClick();
                }
                break;
            }
        }
    }
    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates the layout and returns the binding it creates.
        return ((FragmentHomeBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_home, root, attachToRoot, bindingComponent));
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the root tag is checked.
        return bind(inflater.inflate(R.layout.fragment_home, null, false), bindingComponent);
    }
    public static FragmentHomeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not this layout's, including an untagged view, with a
        // RuntimeException.
        if (!"layout/fragment_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeBinding(bindingComponent, view);
    }
}
