/*
 * Binds the login layout to a LoginViewModel. The constructor locates the eight views,
 * setViewModel stores the model and sets dirty bit 0x1, and executeBindings applies the pending
 * work when the rebind runs. Dirty bit 0x1 marks a new or wholly changed model, and bit 0x2 marks
 * a full invalidation, which also attaches the four click listeners. Clicks come back through
 * _internalCallbackOnClick with source ids 1 to 4 and go to the current model. Each rebind that
 * touches the model swaps the username and password TextWatchers, so only the model's latest pair
 * stays attached.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.auth.LoginViewModel;

/**
 * Implements the listener interface so each generated click proxy can call back into this binding
 * with its source id.
 */
public class FragmentLoginBinding extends ViewDataBinding
        implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds views located by layout id rather than by binding tag; only other_login_text is
     * registered, at slot 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final AppCompatTextView forgotText;
    public final AppCompatButton login;
    /**
     * Click proxies use source ids 1 for the login button, 2 for the forgot text, 3 for the
     * sign-up text and 4 for the other-login icon.
     */
    private final View.OnClickListener mCallback22;
    private final View.OnClickListener mCallback24;
    private final View.OnClickListener mCallback23;
    private final View.OnClickListener mCallback25;
    private LoginViewModel mViewModel;
    /**
     * Holds the watchers attached in the last rebind so the next rebind can detach them first.
     */
    private TextWatcher mOldPasswordWatcher;
    private TextWatcher mOldUsernameWatcher;
    /**
     * Bit 0x1 means the model was replaced or wholly changed, and bit 0x2 means full invalidation.
     * The constructor's invalidateAll call overwrites this initial -1 with 2.
     */
    private long mDirtyFlags = -1L;
    public final AppCompatImageView otherLoginIcon;

    public final AppCompatTextView otherLoginText;

    public final AppCompatEditText passwordInput;

    public final PercentRelativeLayout signInContent;

    public final AppCompatTextView signUpText;

    public final AppCompatEditText userNameInput;

    public FragmentLoginBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots; slot 0 is the view model registered in
        // setViewModel.
        super(bindingComponent, root, 1);
        // Slots 0 to 6 come from views carrying binding tags and slot 7 from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.forgotText = ((AppCompatTextView) bindings[4]);
        // Clears the tag used to locate the view; otherLoginText is found by id and keeps its tag.
        this.forgotText.setTag(null);
        this.login = ((AppCompatButton) bindings[3]);
        this.login.setTag(null);
        this.otherLoginIcon = ((AppCompatImageView) bindings[6]);
        this.otherLoginIcon.setTag(null);
        this.otherLoginText = ((AppCompatTextView) bindings[7]);
        this.passwordInput = ((AppCompatEditText) bindings[2]);
        this.passwordInput.setTag(null);
        this.signInContent = ((PercentRelativeLayout) bindings[0]);
        this.signInContent.setTag(null);
        this.signUpText = ((AppCompatTextView) bindings[5]);
        this.signUpText.setTag(null);
        this.userNameInput = ((AppCompatEditText) bindings[1]);
        this.userNameInput.setTag(null);
        setRootTag(root);

        this.mCallback22 = new OnClickListener(this, 1);
        this.mCallback24 = new OnClickListener(this, 3);
        this.mCallback23 = new OnClickListener(this, 2);
        this.mCallback25 = new OnClickListener(this, 4);
        // Schedules the first bind with bit 0x2, so the click listeners get attached.
        invalidateAll();
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_login, null, false), bindingComponent);
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentLoginBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_login, root, attachToRoot, bindingComponent);
    }

    public static FragmentLoginBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other tag, or none, ends in a
        // RuntimeException.
        if ("layout/fragment_login_0".equals(view.getTag())) {
            return new FragmentLoginBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());

    }

    public static FragmentLoginBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Field id BR._all stands for a change of the whole object. Changes to single fields of the model
     * return false and request no rebind.
     */
    private boolean onChangeViewModel(LoginViewModel viewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
        }

        return false;
    }


    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reads the field once; if no model is set, the click is dropped.
        LoginViewModel viewModel = mViewModel;
        boolean viewModelNotNull = viewModel != null;
        switch (sourceId) {
            case 1:
                if (viewModelNotNull)
                    viewModel.onLoginClick();
                break;
            case 2:
                if (viewModelNotNull)
                    viewModel.onForgetPasswordClick();
                break;
            case 3:
                if (viewModelNotNull)
                    viewModel.onRegisterClick();
                break;
            case 4:
                if (viewModelNotNull)
                    viewModel.onWechatLoginClick();
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock, so changes arriving during the bind set
            // fresh bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        TextWatcher passwordWatcher = null;
        TextWatcher usernameWatcher = null;
        LoginViewModel viewModel = mViewModel;
        // Is true when either bit is set. After invalidateAll the flags are 2, and 2 & 0x3 = 2, so
        // the watchers are refetched as well as the listeners attached.
        boolean viewModelNotNull = (dirtyFlags & 0x3L) != 0L;
        if (viewModelNotNull)
            if (viewModel != null) {
                passwordWatcher = viewModel.getPasswordWatcher();
                usernameWatcher = viewModel.getUsernameWatcher();
            }
        // Listeners use no model data and are attached only on full invalidation. Setting a model
        // alone gives flags 1, and 1 & 0x2 = 0, so they are not touched.
        if ((dirtyFlags & 0x2L) != 0L) {
            this.forgotText.setOnClickListener(this.mCallback23);
            this.login.setOnClickListener(this.mCallback22);
            this.otherLoginIcon.setOnClickListener(this.mCallback25);
            this.signUpText.setOnClickListener(this.mCallback24);
        }
        if (viewModelNotNull) {
            // Detaching the previous pair first stops a replaced model's watchers from seeing
            // edits. With a null model the old pair is removed and nothing is added.
            this.passwordInput.removeTextChangedListener(mOldPasswordWatcher);
            this.userNameInput.removeTextChangedListener(mOldUsernameWatcher);
            if (passwordWatcher != null)
                this.passwordInput.addTextChangedListener(passwordWatcher);
            if (usernameWatcher != null)
                this.userNameInput.addTextChangedListener(usernameWatcher);
            mOldPasswordWatcher = passwordWatcher;
            mOldUsernameWatcher = usernameWatcher;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped; 0x2 still lies in the 0x3
            // mask, so the watchers refresh anyway.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // BR.viewModel is the variable id for the view model; setVariable returns false for any other
            // id.
            case BR.viewModel:
                setViewModel((LoginViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(LoginViewModel viewModel) {
        // Observes the model in slot 0, matching case 0 in onFieldChange.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            // Sets only bit 0x1, so the click listeners are not reattached.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((LoginViewModel) object, fieldId);
        }
        return false;
    }


    static {
        sViewsWithIds.put(R.id.other_login_text, 7);
    }


}
