/*
 * Shows an image in fragment_loading whose DraweeController comes from a LoadingViewModel. Setting
 * the view model, or a whole-object change on it, marks bit 0x1, and a full rebind marks 0x2.
 * executeBindings then calls getImageController and hands the result to loadingImage. Instances
 * come from inflate or bind, which check the root view's layout tag first.
 */
package com.torvirel.qihua.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.loading.LoadingViewModel;

public class FragmentLoadingBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =null ;

    /**
     * No id-only views exist here. Both views are found by their binding tags, so mapBindings
     * fills exactly two slots.
     */
    private static final SparseIntArray sViewsWithIds =null ;


    public final FrameLayout loadingContainer;

    public final SimpleDraweeView loadingImage;

    private LoadingViewModel mViewModel;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces that with 0x2 before
     * any bind runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentLoadingBinding(android.databinding.DataBindingComponent bindingComponent,View root) {
        // One observed slot: slot 0, which setViewModel registers for the view model.
        super(bindingComponent, root, 1);

        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.loadingContainer = (FrameLayout) bindings[0];
        this.loadingContainer.setTag(null);
        this.loadingImage = (SimpleDraweeView) bindings[1];
        this.loadingImage.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone matches the only mask in executeBindings, so assigning instead of
                // ORing loses nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.viewModel :
                setViewModel((LoadingViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(LoadingViewModel ViewModel) {
        // Moves the slot 0 observer to the new view model so its BR._all notifications reach
        // onChangeViewModel and set 0x1.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public LoadingViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((LoadingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(LoadingViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only whole-object changes (field id BR._all) are observed. A property-specific
            // notification returns false and does not refresh the image.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    // dirty flags: 0x1 viewModel, 0x2 full rebind
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so a change arriving during this pass sets
        // new bits and triggers a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvirel.qihua.pages.loading.LoadingViewModel viewModel = mViewModel;
        com.facebook.drawee.interfaces.DraweeController viewModelGetImageController = null;

                // Both bits lead to the same work. A new view model (0x1) or a full rebind (0x2)
                // asks for a controller. With no view model set, the controller stays null and
                // null is what the image receives.
                if ((dirtyFlags & 0x3L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.getImageController()
                            viewModelGetImageController = viewModel.getImageController();
                        }
                }
        if ((dirtyFlags & 0x3L) != 0) {

            this.loadingImage.setController(viewModelGetImageController);
        }
    }
    public static FragmentLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLoadingBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_loading, null, false), bindingComponent);
    }
    public static FragmentLoadingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLoadingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentLoadingBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_loading, root, attachToRoot, bindingComponent);
    }
    public static FragmentLoadingBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLoadingBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a root that lacks the fragment_loading layout tag with RuntimeException, so a
        // view from another layout is never cast into these fields.
        if (!"layout/fragment_loading_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLoadingBinding(bindingComponent, view);
    }
}
