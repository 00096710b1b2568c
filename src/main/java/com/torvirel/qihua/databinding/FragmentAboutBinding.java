/*
 * Binds the about screen's layout to an AboutViewModel. It looks up the views once, shows the
 * model's version text, and sends back and terms clicks to the model. Setting the model, or a
 * change notice from it, sets bits in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits and updates only the views whose mask they match. Click listeners
 * are built once in the constructor and attached only on a full invalidation; each click reads
 * whatever model is current at that moment.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.settings.AboutViewModel;

/**
 * Both click wrappers report back here through _internalCallbackOnClick, told apart by the id each
 * was built with.
 */
public class FragmentAboutBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final AppCompatTextView aboutCopyright;
    public final AppCompatImageView aboutLogo;
    public final PercentRelativeLayout aboutToolbar;
    public final AppCompatTextView aboutVersion;
    private final AppCompatTextView aboutTerms;
    public final CoordinatorLayout appSetting;
    public final AppCompatImageView avatarBack;
    public final AppCompatTextView avatarTitle;
    private AboutViewModel mViewModel;
    /**
     * Dirty bits: 0x1 means the model was replaced or all its properties changed, 0x2 the version
     * field changed, and 0x4 a full invalidation. The starting value of -1 sets every bit, but the
     * constructor's invalidateAll overwrites it with 0x4 before any binding runs.
     */
    private long mDirtyFlags = -1L;
    // click listeners
    private final View.OnClickListener termsClickListener;
    private final View.OnClickListener backClickListener;

    static {
        sViewsWithIds.put(R.id.about_toolbar, 4);
        sViewsWithIds.put(R.id.avatar_title, 5);
        sViewsWithIds.put(R.id.about_logo, 6);
        sViewsWithIds.put(R.id.about_copyright, 7);
    }

    public FragmentAboutBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots; slot 0 holds the view model and is registered
        // in setViewModel.
        super(bindingComponent, root, 1);
        // Walks the view tree once into an 8-slot array. Indices 0 to 3 come from the layout's
        // binding tags and 4 to 7 from sViewsWithIds, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.aboutCopyright = (AppCompatTextView) bindings[7];
        this.aboutLogo = (AppCompatImageView) bindings[6];
        this.aboutToolbar = (PercentRelativeLayout) bindings[4];
        this.aboutVersion = (AppCompatTextView) bindings[2];
        this.aboutVersion.setTag(null);
        this.appSetting = (CoordinatorLayout) bindings[0];
        this.appSetting.setTag(null);
        this.avatarBack = (AppCompatImageView) bindings[1];
        this.avatarBack.setTag(null);
        this.avatarTitle = (AppCompatTextView) bindings[5];
        this.aboutTerms = (AppCompatTextView) bindings[3];
        this.aboutTerms.setTag(null);
        // Records this binding on the root view once all lookups are done.
        setRootTag(root);
        // listeners
        termsClickListener = new OnClickListener(this, 2);
        backClickListener = new OnClickListener(this, 1);
        // Sets 0x4, which lies inside both the 0x7 and 0x4 masks, so the first pass writes the
        // version text and attaches both listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, whichever views it would touch.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x4 alone already matches every mask in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and changes nothing.
        switch (variableId) {
            case BR.viewModel:
                setViewModel((AboutViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(AboutViewModel ViewModel) {
        // Moves the observer in slot 0 from the old model to this one. Example: the 0x1 set below
        // matches the 0x7 mask but not 0x4, so the next pass refreshes the version text and leaves
        // the listeners as they are.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public AboutViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists. Returning false leaves the flags unchanged, so no rebind follows.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((AboutViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(AboutViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // BR._all means any property may have changed, so it is handled like a new model.
            case BR._all:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
            // A change of field BR.version sets 0x2. Only the 0x7 mask reads that bit, so this refreshes
            // the version text and leaves the listeners alone.
            case BR.version:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
        }
        // Other fields of the model play no part in this layout and are ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits and leads to another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelVersion = null;
        AboutViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            // With no model, viewModelVersion stays null and that null is what setText receives.
            if (viewModel != null) {
                viewModelVersion = viewModel.getVersionText();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.aboutVersion, viewModelVersion);
        }
        // Listeners need attaching only once, because they read mViewModel at click time; a new
        // model therefore needs no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {
            this.avatarBack.setOnClickListener(backClickListener);
            this.aboutTerms.setOnClickListener(termsClickListener);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                {
                    // localize variables for thread safety
                    AboutViewModel viewModel = mViewModel;
                    // A click that arrives while no model is set is dropped.
                    boolean viewModelJavaLangObjectNull = (viewModel != null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onBackClick();
                    }
                    break;
                }
            case 2:
                {
                    // localize variables for thread safety
                    AboutViewModel viewModel = mViewModel;
                    boolean viewModelJavaLangObjectNull = (viewModel != null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onTermsClick();
                    }
                    break;
                }
        }
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentAboutBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_about, root, attachToRoot, bindingComponent);
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then hands the root to bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.fragment_about, null, false), bindingComponent);
    }

    public static FragmentAboutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAboutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's root tag, for example a view inflated from
        // another layout, before any child is looked up.
        if (!"layout/fragment_about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAboutBinding(bindingComponent, view);
    }
}
