/*
 * Holds an ActionPresenter as its single variable and observes it in slot 0. Setting the
 * presenter, or a whole-object change on it, marks bit 0x1 and requests a rebind. The only write
 * in executeBindings, which attaches the back listener, is guarded by the full-rebind bit 0x2.
 * Replacing the presenter therefore needs no view update, because the click callback looks the
 * presenter up when the click happens. The factories either inflate the layout or bind an existing
 * view after checking its layout tag.
 */
package com.torvirel.qihua.databinding;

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

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.feed.ActionPresenter;

/**
 * Binds fragment_location. Only the back button is bound, and each click calls onBackClick() on
 * the current presenter. The title and the RecyclerView are exposed as fields but get no values
 * from this binding.
 */
public class FragmentLocationBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes =null ;

    /**
     * Id-only views are placed after the two tagged ones (the root at 0 and the back button at 1),
     * which makes the six slots passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray(); static {
        sViewsWithIds.put(R.id.location_appbar, 2);
        sViewsWithIds.put(R.id.location_toolbar, 3);
        sViewsWithIds.put(R.id.location_title, 4);
        sViewsWithIds.put(R.id.location_content, 5);
    }


    public final CoordinatorLayout fragmentLocation;

    public final AppBarLayout locationAppbar;

    public final AppCompatImageView locationBack;

    public final RecyclerView locationContent;

    public final AppCompatTextView locationTitle;

    public final PercentRelativeLayout locationToolbar;

    private ActionPresenter mViewModel;

    private long mDirtyFlags = 0xffffffffffffffffL;

    private final View.OnClickListener mCallback82;

    public FragmentLocationBinding(android.databinding.DataBindingComponent bindingComponent,View root) {
        // One observed slot: slot 0, which setViewModel registers for the presenter.
        super(bindingComponent, root, 1);

        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.fragmentLocation = (CoordinatorLayout) bindings[0];
        // Only the root and the back button carry binding tags, so only their tags are cleared.
        // The id-only views keep whatever tags the layout gave them.
        this.fragmentLocation.setTag(null);
        this.locationAppbar = (AppBarLayout) bindings[2];
        this.locationBack = (AppCompatImageView) bindings[1];
        this.locationBack.setTag(null);
        this.locationContent = (RecyclerView) bindings[5];
        this.locationTitle = (AppCompatTextView) bindings[4];
        this.locationToolbar = (PercentRelativeLayout) bindings[3];
        setRootTag(root);

        // Built with source id 1. _internalCallbackOnClick does not check the id, because this is
        // the only callback.
        this.mCallback82 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings acts on, so this full rebind is what
                // attaches the back listener, starting from the constructor.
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
                setViewModel((ActionPresenter) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ActionPresenter ViewModel) {
        // Registers the presenter in slot 0 so that its BR._all notifications reach
        // onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public ActionPresenter getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ActionPresenter) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ActionPresenter ViewModel, int fieldId) {
        switch (fieldId) {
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
        synchronized(this) {
            // Bits are taken and cleared together under the lock, so a change made during this
            // pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvirel.qihua.pages.feed.ActionPresenter viewModel = mViewModel;
        // The listener object never changes, so it is attached only on a full rebind. A pass with
        // only 0x1 set leaves the view untouched.
        if ((dirtyFlags & 0x2L) != 0) {

            this.locationBack.setOnClickListener(mCallback82);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // The presenter is read at click time, not bind time, so the click goes to whichever
        // presenter is current. With none set, the click is ignored.
        com.torvirel.qihua.pages.feed.ActionPresenter viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onBackClick();
        }
    }
    public static FragmentLocationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLocationBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_location, null, false), bindingComponent);
    }
    public static FragmentLocationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLocationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentLocationBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_location, root, attachToRoot, bindingComponent);
    }
    public static FragmentLocationBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLocationBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a root that lacks the fragment_location layout tag with RuntimeException, before
        // the constructor casts any slot.
        if (!"layout/fragment_location_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLocationBinding(bindingComponent, view);
    }
}
