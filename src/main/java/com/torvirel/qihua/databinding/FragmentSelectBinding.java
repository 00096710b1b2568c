/*
 * Binds the fragment_select layout to a SelectViewModel. The static inflate and bind methods
 * create the binding, and the constructor pulls the views out of the inflated tree. A single click
 * callback on selectBack forwards to the view model's onBackClick. All pending work is kept in
 * mDirtyFlags under synchronized(this): setViewModel and whole-object change events set bit 0x1,
 * invalidateAll sets bit 0x2, and executeBindings consumes the bits when the library runs the
 * scheduled rebind. Only bit 0x2 leads to view work, so the click listener is attached on the
 * first full pass.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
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
import com.torvirel.qihua.pages.detail.SelectViewModel;

public class FragmentSelectBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view that has an id but no binding expression its slot in the bindings array.
     * Slots 2 to 5 follow slot 0 (the root) and slot 1 (selectBack), which are found through their
     * binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.select_appbar, 2);
        sViewsWithIds.put(R.id.select_toolbar, 3);
        sViewsWithIds.put(R.id.select_title, 4);
        sViewsWithIds.put(R.id.select_content, 5);
    }

    public final CoordinatorLayout fragmentSelect;
    public final AppBarLayout selectAppbar;
    /**
     * One reusable listener that carries source id 1; a click on selectBack reaches
     * _internalCallbackOnClick with that id.
     */
    private final View.OnClickListener mCallback47;
    public final AppCompatImageView selectBack;
    public final RecyclerView selectContent;
    public final AppCompatTextView selectTitle;
    public final PercentRelativeLayout selectToolbar;
    private SelectViewModel mViewModel;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2 before
     * any binding pass runs.
     */
    private long mDirtyFlags = -1;

    public FragmentSelectBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of local observable slots; slot 0 is the view model registered in
        // setViewModel.
        super(bindingComponent, root, 1);
        // mapBindings walks the view tree and fills a 6-slot array: tagged views land at the index
        // encoded in their tag, and id-only views land at their sViewsWithIds index.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.fragmentSelect = ((CoordinatorLayout) bindings[0]);
        // The root and selectBack carried binding tags that mattered only for mapping, so their
        // tags are cleared once mapped.
        this.fragmentSelect.setTag(null);
        this.selectAppbar = ((AppBarLayout) bindings[2]);
        this.selectBack = ((AppCompatImageView) bindings[1]);
        this.selectBack.setTag(null);
        this.selectContent = ((RecyclerView) bindings[5]);
        this.selectTitle = ((AppCompatTextView) bindings[4]);
        this.selectToolbar = ((PercentRelativeLayout) bindings[3]);
        // Stores this binding on the root view so DataBindingUtil can find it from the view later.
        setRootTag(root);
        // listeners
        mCallback47 = new OnClickListener(this, 1);
        // Sets bit 0x2 and requests the first pass, which is the pass that attaches the back click
        // listener.
        invalidateAll();
    }

    public static FragmentSelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentSelectBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_select, root, attachToRoot, bindingComponent);
    }

    public static FragmentSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSelectBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, no parent layout params are applied to the
        // root; bind then checks the root tag.
        return bind(inflater.inflate(R.layout.fragment_select, null, false), bindingComponent);
    }

    public static FragmentSelectBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSelectBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from another layout, or one with a null tag, fails this equals check and causes a
        // RuntimeException that names the tag actually found.
        if (!"layout/fragment_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectBinding(bindingComponent, view);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.viewModel is the id under which the view model is set. Any other id returns false so the caller
        // knows it was not handled. A value of the wrong type throws ClassCastException.
        switch (variableId) {
            case BR.viewModel:
                setViewModel((SelectViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(SelectViewModel ViewModel) {
        // Moves observer slot 0 from the previous view model to this one, so that model's change
        // events reach onFieldChange with local id 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 is not tested in executeBindings, so a new view model changes no view; the
            // click callback picks it up because it reads mViewModel at click time.
            mDirtyFlags |= 0x1L;
        }
        // The binding is itself observable, so listeners on it learn that viewModel was replaced.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public SelectViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SelectViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(SelectViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks the binding dirty and returns true to
            // request a rebind; a notification for a single property returns false.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means bits set by another thread during
        // this pass stay for the next pass rather than being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SelectViewModel viewModel = mViewModel;

        // After construction the flags are 0x2, and 0x2 & 0x2 is non-zero, so the listener is
        // attached. A later setViewModel leaves 0x1, and 0x1 & 0x2 is 0, so this step is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.selectBack.setOnClickListener(mCallback47);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        SelectViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;


        // A click that arrives before any view model is set does nothing. sourceId is not checked
        // because the only callback uses id 1.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.onBackClick();
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction (0x2) or any change until executeBindings zeroes the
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
