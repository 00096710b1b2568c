/*
 * Connects the forgot-password layout to a ForgetPasswordViewModel. The constructor captures seven
 * views and creates three click listeners. setViewModel stores the model and registers it for
 * change callbacks, and executeBindings copies its state into the views. Change notices from the
 * model, its sendCodeEnabled flag and its submitEnabled flag reach onFieldChange, which sets bits
 * in mDirtyFlags, so the next pass refreshes only the views tied to those bits. Clicks on the back
 * icon and the two buttons come back through _internalCallbackOnClick and are forwarded to the
 * model, while the static bind and inflate methods are how callers obtain an instance.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;

/**
 * Implements the click-listener callback so each of the three OnClickListener instances can report
 * its source id back to this object.
 */
public class FragmentForgetBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null because no view is looked up by id alone, so every captured view is one the layout
     * marks for binding.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public final AppCompatImageView forgetBack;

    public final AppCompatEditText forgetCode;

    public final PercentRelativeLayout forgetContent;

    public final AppCompatEditText forgetPassword;

    public final AppCompatEditText forgetUserName;

    public final AppCompatButton sendCode;

    public final AppCompatButton signUp;
    /**
     * May be null; executeBindings and the click handler both check it before any read.
     */
    private com.torvirel.qihua.pages.auth.ForgetPasswordViewModel mViewModel;

    /**
     * Bit layout: 0x1 model replaced or fully changed, 0x2 sendCodeEnabled, 0x4 submitEnabled, 0x8
     * sendCodeText, 0x10 full refresh including click listeners. The -1 start value is replaced by
     * the constructor's call to invalidateAll, and every access is made under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Created once in the constructor with source ids 1, 2 and 3, which executeBindings attaches
     * to the back icon, the send-code button and the submit button.
     */
    private final View.OnClickListener mCallback1;

    private final View.OnClickListener mCallback3;

    private final View.OnClickListener mCallback2;

    public FragmentForgetBinding(DataBindingComponent bindingComponent, View root) {
        // Three observable slots: 0 for the view model, 1 for sendCodeEnabled and 2 for
        // submitEnabled, matching the ids used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3);
        // Seven views fill indexes 0 to 6, with index 0 being the root content layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.forgetBack = (AppCompatImageView) bindings[1];
        this.forgetBack.setTag(null);
        this.forgetCode = (AppCompatEditText) bindings[4];
        this.forgetCode.setTag(null);
        this.forgetContent = (PercentRelativeLayout) bindings[0];
        this.forgetContent.setTag(null);
        this.forgetPassword = (AppCompatEditText) bindings[3];
        this.forgetPassword.setTag(null);
        this.forgetUserName = (AppCompatEditText) bindings[2];
        this.forgetUserName.setTag(null);
        this.sendCode = (AppCompatButton) bindings[5];
        this.sendCode.setTag(null);
        this.signUp = (AppCompatButton) bindings[6];
        this.signUp.setTag(null);
        setRootTag(root);
        // click listeners routed to _internalCallbackOnClick by source id
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Schedules the first pass so the listeners get attached and the buttons start disabled,
        // even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only 0x10 is set, yet every mask in executeBindings includes 0x10, so this one
                // bit refreshes all views and reattaches the click listeners.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // BR.viewModel is the only variable id accepted. Any other id returns false so the caller knows
            // nothing was applied.
            case BR.viewModel :
                setViewModel((com.torvirel.qihua.pages.auth.ForgetPasswordViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Registers the model in slot 0 so its property changes reach onChangeViewModel. With null,
     * the next pass leaves the send-code text null and both buttons disabled.
     */
    public void setViewModel(com.torvirel.qihua.pages.auth.ForgetPasswordViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        // Requests a pass instead of running one, so several changes made before it runs are
        // applied together.
        super.requestRebind();
    }

    public com.torvirel.qihua.pages.auth.ForgetPasswordViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration. An unknown slot returns
        // false, which asks for no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.torvirel.qihua.pages.auth.ForgetPasswordViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelSendCodeEnabled((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelSubmitEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.torvirel.qihua.pages.auth.ForgetPasswordViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id BR._all means any property may have changed, so it is treated like a new view
            // model.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.sendCodeText: {
                // property change that only affects the send-code button text
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * ObservableBoolean reports its changes with BR._all, so only that id marks 0x2 for the
     * send-code button state.
     */
    private boolean onChangeViewModelSendCodeEnabled(ObservableBoolean SendCodeEnabled, int fieldId) {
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
    private boolean onChangeViewModelSubmitEnabled(ObservableBoolean SubmitEnabled, int fieldId) {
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
        // The bits are copied and cleared under the lock, so a change arriving while views are
        // being updated sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvirel.qihua.pages.auth.ForgetPasswordViewModel viewModel = mViewModel;
        String viewModelSendCodeText = null;
        ObservableBoolean viewModelSendCodeEnabled = null;
        boolean viewModelSendCodeEnabledGet = false;
        boolean viewModelSubmitEnabledGet = false;
        TextWatcher viewModelTokenWatcher = null;
        TextWatcher viewModelPasswordWatcher = null;
        TextWatcher viewModelUsernameWatcher = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            // Example: a sendCodeText change sets only 0x8. 0x19 matches it while 0x13, 0x15 and
            // 0x11 don't, so only the send-code label is rewritten.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.sendCodeText
                    viewModelSendCodeText = viewModel.getSendCodeText();
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (viewModel != null) {
                    // read viewModel.sendCodeEnabled
                    viewModelSendCodeEnabled = viewModel.sendCodeEnabled;
                }
                // Slot 1 is re-registered on each pass so the listener follows the
                // ObservableBoolean of the current model, and a null drops the old registration.
                updateRegistration(1, viewModelSendCodeEnabled);
                if (viewModelSendCodeEnabled != null) {
                    // read viewModel.sendCodeEnabled.get()
                    viewModelSendCodeEnabledGet = viewModelSendCodeEnabled.get();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                ObservableBoolean viewModelSubmitEnabled;
                if (viewModel != null) {
                    // read viewModel.submitEnabled
                    viewModelSubmitEnabled = viewModel.submitEnabled;
                } else {
                    viewModelSubmitEnabled = null;
                }
                // Same re-registration for slot 2, so submitEnabled changes keep reaching
                // onChangeViewModelSubmitEnabled after a model swap.
                updateRegistration(2, viewModelSubmitEnabled);
                if (viewModelSubmitEnabled != null) {
                    // read viewModel.submitEnabled.get()
                    viewModelSubmitEnabledGet = viewModelSubmitEnabled.get();
                }
            }
            // Watchers are read only when the model is replaced or everything is invalidated, not
            // on flag or text changes.
            if ((dirtyFlags & 0x11L) != 0) {
                if (viewModel != null) {
                    // read viewModel.tokenWatcher()
                    viewModelTokenWatcher = viewModel.tokenWatcher();
                    // read viewModel.passwordWatcher()
                    viewModelPasswordWatcher = viewModel.passwordWatcher();
                    // read viewModel.usernameWatcher()
                    viewModelUsernameWatcher = viewModel.usernameWatcher();
                }
            }
        }

        // Click listeners are attached only on a full refresh, since the callbacks themselves
        // never change.
        if ((dirtyFlags & 0x10L) != 0) {
            this.forgetBack.setOnClickListener(mCallback1);
            this.sendCode.setOnClickListener(mCallback2);
            this.signUp.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The watchers from the model are added to the code, password and user-name fields;
            // with no model they are null.
            this.forgetCode.addTextChangedListener(viewModelTokenWatcher);
            this.forgetPassword.addTextChangedListener(viewModelPasswordWatcher);
            this.forgetUserName.addTextChangedListener(viewModelUsernameWatcher);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // Stays false when either the model or its flag is null, so the button is disabled.
            this.sendCode.setEnabled(viewModelSendCodeEnabledGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.sendCode, viewModelSendCodeText);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.signUp.setEnabled(viewModelSubmitEnabledGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        com.torvirel.qihua.pages.auth.ForgetPasswordViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // Ids follow creation: 1 is the back icon calling onBackClick, 2 is send-code calling
        // sendToken, 3 is submit calling resetPassword. A click with no model set is ignored.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onBackClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.sendToken();
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.resetPassword();
                }
                break;
            }
        }
    }
    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static FragmentForgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentForgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates the layout and returns the binding it creates.
        return ((FragmentForgetBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_forget, root, attachToRoot, bindingComponent));
    }
    public static FragmentForgetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentForgetBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent, then binds it through the tag check in bind.
        return bind(inflater.inflate(R.layout.fragment_forget, null, false), bindingComponent);
    }
    public static FragmentForgetBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentForgetBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including one with no tag, throws
        // a RuntimeException.
        if (!"layout/fragment_forget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentForgetBinding(bindingComponent, view);
    }
}
