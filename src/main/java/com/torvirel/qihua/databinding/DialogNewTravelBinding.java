/*
 * Binds the dialog_new_travel layout to a NewTravelPresenter. The presenter supplies a text
 * watcher for the name field and receives clicks from the OK and Cancel buttons. The constructor
 * finds the views once. After that, setViewModel or invalidateAll set bits in mDirtyFlags and
 * request a rebind, and executeBindings does only the work those bits call for. The presenter is
 * observed in slot 0, so its change notifications reach onFieldChange and mark the binding dirty
 * again. Clicks arrive through _internalCallbackOnClick with source id 1 for OK and 2 for Cancel.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.home.NewTravelPresenter;

public class DialogNewTravelBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Only the prompt, at index 4, is found by its resource id. The views at indices 0 to 3 are
     * the bound ones, and the constructor clears their tags after lookup.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.dialog_new_travel_prompt, 4);
    }

    public final AppCompatButton dialogNewTravelCancel;
    public final AppCompatEditText dialogNewTravelName;
    public final AppCompatButton dialogNewTravelOk;
    public final AppCompatTextView dialogNewTravelPrompt;
    private final PercentRelativeLayout mboundView0;
    private final View.OnClickListener mCallback84;
    private final View.OnClickListener mCallback83;
    private NewTravelPresenter mViewModel;
    private TextWatcher mNameWatcher;
    /**
     * Bit 0x1 marks a changed presenter and bit 0x2 marks a full invalidation. Starting at -1 sets
     * every bit, and the constructor's invalidateAll then replaces that value with 0x2.
     */
    private long mDirtyFlags = -1l;

    public DialogNewTravelBinding(DataBindingComponent bindingComponent, View root) {
        // The count 1 reserves one observable slot, slot 0, which setViewModel fills with the
        // presenter.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.dialogNewTravelCancel = (AppCompatButton) bindings[3];
        this.dialogNewTravelCancel.setTag(null);
        this.dialogNewTravelName = (AppCompatEditText) bindings[1];
        this.dialogNewTravelName.setTag(null);
        this.dialogNewTravelOk = (AppCompatButton) bindings[2];
        this.dialogNewTravelOk.setTag(null);
        this.dialogNewTravelPrompt = (AppCompatTextView) bindings[4];
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback84 = new OnClickListener(this, 2);
        // _internalCallbackOnClick switches on source ids 1 and 2, so each id must stay paired
        // with the button it is set on in executeBindings.
        mCallback83 = new OnClickListener(this, 1);
        // Sets 0x2, so the first pass attaches both click listeners and the name watcher.
        invalidateAll();
    }

    public static DialogNewTravelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogNewTravelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (DialogNewTravelBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_new_travel, root, attachToRoot, bindingComponent);
    }

    public static DialogNewTravelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static DialogNewTravelBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dialog_new_travel, null, false), bindingComponent);
    }

    public static DialogNewTravelBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DialogNewTravelBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose root tag is not this layout's tag, including a view with no tag, is
        // rejected before construction.
        if (!"layout/dialog_new_travel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogNewTravelBinding(bindingComponent, view);
    }

    public NewTravelPresenter getViewModel() {
        return mViewModel;
    }

    public void setViewModel(NewTravelPresenter viewModel) {
        // Registers this presenter in slot 0, so its change notifications reach onFieldChange with
        // localFieldId 0.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1l;
        }
        // BR.viewModel is the same id that setVariable routes here.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops any pending 0x1. Nothing is lost, because the
            // 0x3 mask in executeBindings treats 0x2 alone as covering the watcher.
            mDirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first executeBindings clears the flags, and
            // again after each setViewModel or presenter change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewModel is accepted; any other id leaves the state unchanged and returns
        // false.
        boolean variableSet = true;
        switch (variableId) {
            case BR.viewModel:
                setViewModel((NewTravelPresenter) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((NewTravelPresenter) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(NewTravelPresenter viewModel, int fieldId) {
        switch (fieldId) {
            // Only field id BR._all, the whole presenter, marks the binding dirty. Any other field id is
            // ignored.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1l;
                }
                // Returning true reports that the change was handled and a rebind is due.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a change that lands during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final NewTravelPresenter viewModel = mViewModel;
        TextWatcher viewModelCreateNameWatcher = null;
        // The 0x3 mask matches either bit. After setViewModel alone (0x1) the watcher is rebuilt
        // and the click listeners stay as they were; after invalidateAll (0x2) both run. With a
        // null presenter the watcher stays null.
        if ((dirtyFlags & 0x3l) != 0) {

            if (viewModel != null) {
                viewModelCreateNameWatcher = viewModel.createNameWatcher();
            }
        }
        if ((dirtyFlags & 0x2l) != 0) {
            // The listeners are bound only on a full invalidation, because they read mViewModel at
            // click time rather than capturing it.
            this.dialogNewTravelCancel.setOnClickListener(mCallback84);
            this.dialogNewTravelOk.setOnClickListener(mCallback83);
        }
        if ((dirtyFlags & 0x3l) != 0) {
            // Each pass with 0x3 set adds the watcher from a fresh createNameWatcher call.
            // The watcher from the earlier pass is removed first.
            if (mNameWatcher != null) {
                this.dialogNewTravelName.removeTextChangedListener(mNameWatcher);
            }
            // Kept so the next pass can detach exactly this watcher.
            mNameWatcher = viewModelCreateNameWatcher;
            this.dialogNewTravelName.addTextChangedListener(viewModelCreateNameWatcher);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        NewTravelPresenter viewModel = mViewModel;

        // A click with no presenter set is ignored. The presenter is read once into a local, so
        // the check and the call use the same reference.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            switch (sourceId) {
                case 1: {
                    // Source id 1 is the callback set on the OK button.
                    viewModel.createTravel();
                    break;
                }
                case 2: {
                    viewModel.onCancelClick();
                    break;
                }
            }
        }
    }
}
