/*
 * Connects the fragment_input layout to an InputViewModel. The name field, length label, title and
 * done button are filled from the view model, and back and done clicks are passed to it. Setters
 * and observable callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock, re-reads just the view-model values whose bits
 * are set, and pushes them to the views. Two observed slots are kept: slot 0 is the view model and
 * slot 1 is its changed ObservableBoolean, which decides whether the done button is clickable.
 */
package com.torvirel.qihua.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.detail.InputViewModel;

public class FragmentInputBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes =null ;

    /**
     * Views that have an id but no binding expression. mapBindings puts them after the six tagged
     * views (indices 0 to 5), which gives the nine slots passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray(); static {
        sViewsWithIds.put(R.id.travel_setting_name_appbar, 6);
        sViewsWithIds.put(R.id.travel_setting_name_toolbar, 7);
        sViewsWithIds.put(R.id.input_scroll, 8);
    }


    public final AppCompatEditText editInputName;

    public final AppCompatTextView editNameLen;

    public final CoordinatorLayout fragmentInput;

    public final NestedScrollView inputScroll;

    private InputViewModel mViewModel;
    /**
     * The watcher attached to editInputName by the last pass that bound one. It is kept so the
     * next such pass can remove it before adding the new one, leaving a single watcher on the
     * field.
     */
    private android.text.TextWatcher mOldTextWatcher;

    /**
     * Pending-update bits, one per source, as listed above executeBindings. It starts with every
     * bit set, but the constructor's invalidateAll replaces that with 0x20 before any bind runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Forwards done-button clicks with source id 2, which _internalCallbackOnClick maps to
     * submit().
     */
    private final View.OnClickListener mCallback72;

    public final AppBarLayout travelSettingNameAppbar;

    public final AppCompatImageView travelSettingNameBack;

    public final AppCompatTextView travelSettingNameDone;

    public final AppCompatTextView travelSettingNameTitle;

    public final PercentRelativeLayout travelSettingNameToolbar;

    /**
     * Forwards back-button clicks with source id 1, which _internalCallbackOnClick maps to
     * cancel().
     */
    private final View.OnClickListener mCallback71;

    public FragmentInputBinding(android.databinding.DataBindingComponent bindingComponent,View root) {
        // The 2 is the number of observed slots, matching indices 0 and 1 used with
        // updateRegistration and handled in onFieldChange.
        super(bindingComponent, root, 2);

        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.editInputName = (AppCompatEditText) bindings[4];
        // The binding tag only served to locate the view during mapBindings, so it is cleared on
        // each view this class writes to. The id-only views are left as found.
        this.editInputName.setTag(null);
        this.editNameLen = (AppCompatTextView) bindings[5];
        this.editNameLen.setTag(null);
        this.fragmentInput = (CoordinatorLayout) bindings[0];
        this.fragmentInput.setTag(null);
        this.inputScroll = (NestedScrollView) bindings[8];
        this.travelSettingNameAppbar = (AppBarLayout) bindings[6];
        this.travelSettingNameBack = (AppCompatImageView) bindings[1];
        this.travelSettingNameBack.setTag(null);
        this.travelSettingNameDone = (AppCompatTextView) bindings[3];
        this.travelSettingNameDone.setTag(null);
        this.travelSettingNameTitle = (AppCompatTextView) bindings[2];
        this.travelSettingNameTitle.setTag(null);
        this.travelSettingNameToolbar = (PercentRelativeLayout) bindings[7];
        setRootTag(root);

        this.mCallback72 = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.mCallback71 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules a full bind (0x20) so every view is filled and both click listeners are
        // attached even before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x20 alone already matches every mask in
                // executeBindings, so other pending bits would add nothing.
                mDirtyFlags = 0x20L;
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
            // BR.viewModel is the variable id this binding uses for the view model. Any other id is rejected
            // by returning false.
            case BR.viewModel :
                setViewModel((InputViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(InputViewModel ViewModel) {
        // Moves observer slot 0 to the new view model so its notifications reach
        // onChangeViewModel. Bit 0x1 is in every mask except the 0x20-only one, so the next pass
        // refreshes everything but the back listener.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public InputViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the view model and 1 for its
        // changed flag. Returning true requests a rebind; returning false ignores the
        // notification.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((InputViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelChanged((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(InputViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id BR._all means the whole object changed, so everything read from the view model is
            // marked dirty through 0x1.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Each property notification sets one narrow bit, so only the views that depend on it
            // are touched. Example: leftCount sets 0x10, which among the masks in executeBindings
            // matches only 0x31, so only getLeftCount is read and only editNameLen is set.
            case BR.leftCount: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case BR.originalText: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // 0x4 matches the 0x25 masks, so getInitialValue is re-read and applied to both the
            // input hint and the title.
            case BR.textHint: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelChanged(android.databinding.ObservableBoolean ViewModelChanged, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    // A change to the ObservableBoolean arrives as BR._all. It sets 0x2, so the
                    // next pass re-reads changed.get() and updates whether the done button is
                    // clickable.
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    // dirty flags: 0x1 viewModel, 0x2 viewModel.changed, 0x4 initial value,
    // 0x8 text, 0x10 left count, 0x20 full rebind
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared together under the lock. A change posted while this pass
        // runs sets fresh bits and causes another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelInitialValue = null;
        com.torvirel.qihua.pages.detail.InputViewModel viewModel = mViewModel;
        boolean viewModelChangedGet = false;
        java.lang.String viewModelLeftCount = null;
        android.text.TextWatcher viewModelCreateTextWatcher = null;
        java.lang.String viewModelText = null;

        // 0x3f covers all six bits, so any pending bit lets the reads below run.
        if ((dirtyFlags & 0x3fL) != 0) {


                if ((dirtyFlags & 0x21L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.createTextWatcher()
                            viewModelCreateTextWatcher = viewModel.createTextWatcher();
                        }
                }
                if ((dirtyFlags & 0x23L) != 0) {

                        android.databinding.ObservableBoolean viewModelChanged = null;
                        if (viewModel != null) {
                            // read viewModel.changed
                            viewModelChanged = viewModel.changed;
                        }
                        // Re-registering slot 1 on each view-model change moves the observer to
                        // the current view model's changed field, or clears it when that field is
                        // null. In that case viewModelChangedGet stays false.
                        updateRegistration(1, viewModelChanged);

                    if (viewModelChanged != null) {
                        // read viewModel.changed.get()
                        viewModelChangedGet = viewModelChanged.get();
                    }
                }
                if ((dirtyFlags & 0x31L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.leftCount
                            viewModelLeftCount = viewModel.getLeftCount();
                        }
                }
                if ((dirtyFlags & 0x25L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.initialValue
                            viewModelInitialValue = viewModel.getInitialValue();
                        }
                }
                if ((dirtyFlags & 0x29L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.text
                            viewModelText = viewModel.getText();
                        }
                }
        }
        // Values were gathered above, and each view is written only when its own mask matches.
        // With a null view model the locals keep null and false, and those are the values applied.
        if ((dirtyFlags & 0x25L) != 0) {

            this.editInputName.setHint(viewModelInitialValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.travelSettingNameTitle, viewModelInitialValue);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.editInputName, viewModelText);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // This is guarded by 0x21 only, so text or count updates never attach another watcher.
            // Each full rebind or new view model replaces the watcher of the earlier pass.
            this.editInputName.removeTextChangedListener(mOldTextWatcher);
            this.editInputName.addTextChangedListener(viewModelCreateTextWatcher);
            mOldTextWatcher = viewModelCreateTextWatcher;
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.editNameLen, viewModelLeftCount);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The back listener never changes, so it is attached only on a full rebind.
            this.travelSettingNameBack.setOnClickListener(mCallback71);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // setOnClick attaches mCallback72 and sets clickable from viewModel.changed, so the
            // done button responds only while changed is true.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.travelSettingNameDone, mCallback72, viewModelChangedGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // sourceId is the id each callback was built with: 1 for mCallback71 (back) and 2 for
        // mCallback72 (done). mViewModel is read at click time, so a click made while no view
        // model is set does nothing.
        switch(sourceId) {
            case 1: {
                com.torvirel.qihua.pages.detail.InputViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.cancel();
                }
                break;
            }
            case 2: {
                com.torvirel.qihua.pages.detail.InputViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.submit();
                }
                break;
            }
        }
    }
    public static FragmentInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentInputBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and relies on bind to check the root tag. The four-argument
        // overload goes through DataBindingUtil instead.
        return bind(inflater.inflate(R.layout.fragment_input, null, false), bindingComponent);
    }
    public static FragmentInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentInputBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_input, root, attachToRoot, bindingComponent);
    }
    public static FragmentInputBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentInputBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root inflated from another layout lacks this tag and fails here with RuntimeException,
        // before any cast of its children.
        if (!"layout/fragment_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentInputBinding(bindingComponent, view);
    }
}
