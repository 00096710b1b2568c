/*
 * Keeps the resource list screen in step with its model using three dirty bits: 0x1 for a new or
 * wholly changed model, 0x2 for the cardAdapter field and 0x4 for a full refresh. The model is
 * observed in slot 0 and its cardAdapter field in slot 1, and executeBindings registers slot 1
 * again on every pass. Any set bit makes the pass read cardAdapter.get() and give it to the
 * RecyclerView. Bit 0x4, set only by invalidateAll, also attaches the back listener, which calls
 * onBackClick while a model is set.
 */
package com.torvirel.qihua.databinding;

import android.view.View;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.userresource.CardResourceAdapter;
import com.torvirel.qihua.pages.userresource.UserResourceListViewModel;

/**
 * Binds the user resource layout to a UserResourceListViewModel. The list adapter is read from the
 * model's observable cardAdapter field.
 */
public class FragmentUserResourceBinding extends android.databinding.ViewDataBinding
        implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists slots 3 to 5, the id-only views. Slots 0 to 2 are not listed, and the constructor
     * clears their tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    public final android.support.v7.widget.RecyclerView allUserResourceContent;
    public final android.support.design.widget.CoordinatorLayout fragmentUserResource;
    public final android.support.design.widget.AppBarLayout userResourceAppbar;
    public final android.support.v7.widget.AppCompatImageView userResourceBack;
    public final android.support.v7.widget.AppCompatTextView userResourceTitle;
    public final android.support.percent.PercentRelativeLayout userResourceToolbar;
    // variables
    private UserResourceListViewModel mViewModel;
    /**
     * Holds bits as in the mapping at the end of the class. It starts as all ones, and the
     * constructor's invalidateAll call replaces that with 0x4. Every access happens inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback38;

    public FragmentUserResourceBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observable slots: 0 is the model and 1 is the cardAdapter field read during the
        // last pass.
        super(bindingComponent, root, 2);
        // Fills 6 slots, and each one is cast to a fixed view type below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.allUserResourceContent = (android.support.v7.widget.RecyclerView) bindings[2];
        this.allUserResourceContent.setTag(null);
        this.fragmentUserResource = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.fragmentUserResource.setTag(null);
        this.userResourceAppbar = (android.support.design.widget.AppBarLayout) bindings[3];
        this.userResourceBack = (android.support.v7.widget.AppCompatImageView) bindings[1];
        this.userResourceBack.setTag(null);
        this.userResourceTitle = (android.support.v7.widget.AppCompatTextView) bindings[5];
        this.userResourceToolbar = (android.support.percent.PercentRelativeLayout) bindings[4];
        // Tags the root view with this binding so that the binding can later be found from the
        // view.
        setRootTag(root);
        // listeners
        mCallback38 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x4 falls inside the 0x7 mask, so this pass both sets the adapter and attaches
                // the back listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // BR.viewModel is the generated id of the viewModel variable
            if (BR.viewModel == variableId) {
                // An object of any other type makes this cast throw ClassCastException.
                setViewModel((UserResourceListViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(UserResourceListViewModel ViewModel) {
        // Points slot 0 at the new model. The cardAdapter slot is moved to the new model's field
        // on the next pass.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 is inside 0x7, so a new model makes the next pass re-read its adapter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public UserResourceListViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((UserResourceListViewModel) object, fieldId);
            // A field reported here with id BR._all sets 0x2, and that schedules a pass that reads
            // the field's current value.
            case 1 :
                // Slot 1 follows whichever cardAdapter field the last binding pass registered.
                return onChangeViewModelCardAdapter((android.databinding.ObservableField<com.torvirel.qihua.pages.userresource.CardResourceAdapter>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(UserResourceListViewModel ViewModel, int fieldId) {
        // Only a whole-model change (id BR._all) rebinds. Other property ids return false, so a model
        // that swaps its cardAdapter field object needs to report id BR._all.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCardAdapter(android.databinding.ObservableField<com.torvirel.qihua.pages.userresource.CardResourceAdapter> ViewModelCardAdapter, int fieldId) {
        // Any change the field reports with id BR._all marks the adapter dirty; other ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears in one locked step, so a change made during the pass starts a new
            // pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Field mViewModel.cardAdapter.get()
        CardResourceAdapter viewModelCardAdapterGet = null;
        // Field mViewModel != null
        boolean mViewModelJavaLangObjectNull = false;
        // Field mViewModel.cardAdapter
        android.databinding.ObservableField<com.torvirel.qihua.pages.userresource.CardResourceAdapter> viewModelCardAdapter = null;
        // Field mViewModel
        UserResourceListViewModel mViewModel = this.mViewModel;



        mViewModelJavaLangObjectNull = (mViewModel) != (null);
        // 0x7 matches any of the three bits. For example, a new value in cardAdapter sets 0x2, 0x2
        // & 0x7 is nonzero, and the adapter is read again.
        if ((dirtyFlags & 0x7L) != 0) {


            if (mViewModelJavaLangObjectNull) {
                // read mViewModel.cardAdapter
                viewModelCardAdapter = mViewModel.cardAdapter;
            }
            // Registers slot 1 again on every pass so that it follows the field object the model
            // holds now. With no model or no field it is given null.
            updateRegistration(1, viewModelCardAdapter);


            if (viewModelCardAdapter != null) {
                // read mViewModel.cardAdapter.get()
                viewModelCardAdapterGet = viewModelCardAdapter.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Uses the same mask as the read above, so the adapter is set again on every pass,
            // even when only 0x4 is set.
            this.allUserResourceContent.setAdapter(viewModelCardAdapterGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached once per full refresh. The listener looks up the current model when it is
            // clicked.
            this.userResourceBack.setOnClickListener(mCallback38);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // mViewModel
        UserResourceListViewModel mViewModel = this.mViewModel;
        // mViewModel != null
        boolean mViewModelJavaLangObjectNull = false;

        // This binding has only one click source, so sourceId is not checked. The back view calls
        // onBackClick, and the click is dropped when no model is set.
        mViewModelJavaLangObjectNull = (mViewModel) != (null);
        // A click that comes while no model is set is ignored.
        if (mViewModelJavaLangObjectNull) {


            mViewModel.onBackClick();
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.user_resource_appbar, 3);
        sViewsWithIds.put(R.id.user_resource_toolbar, 4);
        sViewsWithIds.put(R.id.user_resource_title, 5);
    }

    public static FragmentUserResourceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserResourceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding, and the cast assumes the
        // layout maps to this class.
        return (FragmentUserResourceBinding)android.databinding.DataBindingUtil.inflate(inflater, com.torvirel.qihua.R.layout.fragment_user_resource, root, attachToRoot, bindingComponent);
    }

    public static FragmentUserResourceBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserResourceBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, which checks the root's tag.
        return bind(inflater.inflate(com.torvirel.qihua.R.layout.fragment_user_resource, null, false), bindingComponent);
    }

    public static FragmentUserResourceBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserResourceBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted. Any other tag, or none, throws.
        if (!"layout/fragment_user_resource_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentUserResourceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): mViewModel.cardAdapter
        flag 2 (0x4L): null
    flag mapping end*/
}
