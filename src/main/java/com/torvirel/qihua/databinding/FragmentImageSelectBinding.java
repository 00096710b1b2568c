/*
 * Connects the views of the fragment_image_select layout to an ImageSelectViewModel, following the
 * same dirty-bit scheme as the preview binding. Changes to the view model or its promptVisibility
 * observable set bits in mDirtyFlags. executeBindings then refreshes only the count prompt's text
 * and visibility and, on a full rebind, attaches click listeners to the back and complete views.
 * Those listeners call cancel() or complete() on whichever view model is current when the click
 * happens.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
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

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.detail.ImageSelectViewModel;

/**
 * Binds fragment_image_select to an ImageSelectViewModel. The bits of mDirtyFlags are: 1 the view
 * model, 2 promptVisibility, 4 view model property BR.imageCountPrompt, and 8 a full rebind that also
 * attaches the click listeners.
 */
public class FragmentImageSelectBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds the ids of views without binding expressions (appbar, toolbar, grid) and their indices
     * 4 to 6 in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final AppBarLayout imageSelectAppbar;
    public final AppCompatImageView imageSelectBack;
    public final AppCompatTextView imageSelectComplete;
    public final AppCompatTextView imageSelectCountPrompt;
    public final RecyclerView imageSelectGrid;
    public final PercentRelativeLayout imageSelectToolbar;
    private final CoordinatorLayout mboundView0;
    /**
     * mCallback5 carries source id 1 (back image) and mCallback6 carries source id 2 (complete
     * text).
     */
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback5;
    /**
     * -1L is replaced by 8 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private ImageSelectViewModel mViewModel;

    static {
        sViewsWithIds.put(R.id.image_select_appbar, 4);
        sViewsWithIds.put(R.id.image_select_toolbar, 5);
        sViewsWithIds.put(R.id.image_select_grid, 6);
    }

    public FragmentImageSelectBinding(DataBindingComponent bindingComponent, View root) {
        // There are 2 observable slots: 0 for the view model and 1 for promptVisibility.
        super(bindingComponent, root, 2);
        // 7 views: indices 0 to 3 are views with binding expressions, located by their tags, and 4
        // to 6 come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.imageSelectAppbar = (AppBarLayout) bindings[4];
        this.imageSelectBack = (AppCompatImageView) bindings[1];
        this.imageSelectBack.setTag(null);
        this.imageSelectComplete = (AppCompatTextView) bindings[3];
        this.imageSelectComplete.setTag(null);
        this.imageSelectCountPrompt = (AppCompatTextView) bindings[2];
        this.imageSelectCountPrompt.setTag(null);
        this.imageSelectGrid = (RecyclerView) bindings[6];
        this.imageSelectToolbar = (PercentRelativeLayout) bindings[5];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        this.mCallback6 = new OnClickListener(this, 2);
        this.mCallback5 = new OnClickListener(this, 1);
        // Bit 8 makes the first pass set the prompt and attach both click listeners.
        invalidateAll();
    }

    public static FragmentImageSelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentImageSelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentImageSelectBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_image_select, root, attachToRoot, bindingComponent);
    }

    public static FragmentImageSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentImageSelectBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_image_select, null, false), bindingComponent);
    }

    public static FragmentImageSelectBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentImageSelectBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag; any other view, including one with a null
        // tag, throws.
        if ("layout/fragment_image_select_0".equals(view.getTag())) {
            return new FragmentImageSelectBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 is enough, because both masks, 11 and 13, contain bit 8.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Slot 0 is the view model and slot 1 is its promptVisibility observable; no other slots
     * exist.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ImageSelectViewModel) object, fieldId);
            case 1:
                return onChangeViewModelPromptVisibility((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId BR._all means the whole object changed. Property BR.imageCountPrompt refreshes only
     * getCountPrompt. Other ids are ignored.
     */
    private boolean onChangeViewModel(ImageSelectViewModel viewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case BR.imageCountPrompt:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets bit 2, which only affects mask 11, the prompt's visibility.
     */
    private boolean onChangeViewModelPromptVisibility(ObservableInt observable, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    // Each dirty bit stands for one observable; only the views depending on changed bits are refreshed.
    protected void executeBindings() {
        long dirtyFlags;
        int viewModelPromptVisibilityGet;
        String viewModelGetCountPrompt;
        synchronized (this) {
            // Takes the flags and clears them under the lock, so a change during this pass is kept
            // for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ImageSelectViewModel viewModel = this.mViewModel;
        if ((15 & dirtyFlags) != 0) {
            // 11 = 8 + 2 + 1: visibility is reread on a full rebind, a change to promptVisibility,
            // or a new view model, which may hold a different observable.
            if ((11 & dirtyFlags) != 0) {
                ObservableInt viewModelPromptVisibility;
                if (viewModel != null) {
                    viewModelPromptVisibility = viewModel.promptVisibility;
                } else {
                    viewModelPromptVisibility = null;
                }
                // Moves slot 1's listener to the current promptVisibility object. A null view
                // model leaves the slot with no observable.
                updateRegistration(1, viewModelPromptVisibility);
                if (viewModelPromptVisibility != null) {
                    viewModelPromptVisibilityGet = viewModelPromptVisibility.get();
                } else {
                    viewModelPromptVisibilityGet = 0;
                }
            } else {
                viewModelPromptVisibilityGet = 0;
            }
            // 13 = 8 + 4 + 1. Example: only property BR.imageCountPrompt fired, so the flags are
            // 4, 4 & 13 is non-zero and getCountPrompt() is called, while 4 & 11 is 0 and the
            // visibility is left as it is.
            viewModelGetCountPrompt = ((dirtyFlags & 13) == 0 || viewModel == null) ? null : viewModel.getCountPrompt();
        } else {
            viewModelPromptVisibilityGet = 0;
            viewModelGetCountPrompt = null;
        }
        // Listeners are attached only on a full rebind. They look up mViewModel at click time, so
        // a new view model does not require attaching them again.
        if ((8 & dirtyFlags) != 0) {
            this.imageSelectBack.setOnClickListener(this.mCallback5);
            this.imageSelectComplete.setOnClickListener(this.mCallback6);
        }
        if ((dirtyFlags & 13) != 0) {
            TextViewBindingAdapter.setText(this.imageSelectCountPrompt, viewModelGetCountPrompt);
        }
        if ((dirtyFlags & 11) != 0) {
            // The value goes straight to setVisibility, so promptVisibility must hold VISIBLE,
            // INVISIBLE or GONE. With no view model it is 0, which is View.VISIBLE.
            this.imageSelectCountPrompt.setVisibility(viewModelPromptVisibilityGet);
        }
    }

    /**
     * A click while no view model is set does nothing. Source id 1 calls cancel() and source id 2
     * calls complete().
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        ImageSelectViewModel viewModel;
        boolean value;
        switch (sourceId) {
            case 1:
                viewModel = this.mViewModel;
                if (viewModel == null) {
                    value = false;
                } else {
                    value = true;
                }
                if (value) {
                    viewModel.cancel();
                    return;
                }
                return;
            case 2:
                viewModel = this.mViewModel;
                if (viewModel == null) {
                    value = false;
                } else {
                    value = true;
                }
                if (value) {
                    viewModel.complete();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public ImageSelectViewModel getViewModel() {
        return this.mViewModel;
    }

    public void setViewModel(ImageSelectViewModel ViewModel) {
        // Registers the new object in slot 0 before storing it. Bit 1 lies in both masks, so text
        // and visibility are reread, but the click listeners are not attached again.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        // Requests the pass that runs executeBindings with bit 1 set.
        super.requestRebind();
    }

    /**
     * Only id BR.viewModel is accepted. A value of the wrong type fails the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.viewModel:
                setViewModel((ImageSelectViewModel) variable);
                return true;
            default:
                return false;
        }
    }
}
