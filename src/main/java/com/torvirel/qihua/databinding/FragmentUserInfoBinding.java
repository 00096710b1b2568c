/*
 * Ties the views of the fragment_user_info layout to a UserInfoViewModel and keeps them current.
 * The view model's change reports arrive through onFieldChange, which sets bits in mDirtyFlags,
 * and each bit stands for one value. executeBindings takes and clears those bits under the lock,
 * calls only the getters whose bits are set, and writes the results into five text views and the
 * avatar view. Bit 0x80 is set only by invalidateAll, and it attaches the seven click listeners.
 * Their clicks come back through _internalCallbackOnClick, which passes them to the model's
 * handlers. The static inflate and bind methods create instances, and bind rejects a view whose
 * tag doesn't match this layout.
 */
package com.torvirel.qihua.databinding;

import android.view.View;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.settings.UserInfoViewModel;

public class FragmentUserInfoBinding extends android.databinding.ViewDataBinding
        implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Set to null in the static block, since this layout has no included binding layouts to map.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the resource ids of the views in slots 14 to 27 of the bindings array to those slots.
     * Slots 0 to 13 are not listed here, and the constructor clears their tags once they are
     * mapped.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    public final android.support.design.widget.CoordinatorLayout fragmentUserInfoSetting;
    public final android.support.v7.widget.AppCompatTextView userAccount;
    public final android.support.v7.widget.AppCompatTextView userAccountPrompt;
    public final android.support.v7.widget.AppCompatTextView userCapacity;
    public final android.support.v7.widget.AppCompatTextView userCapacityPrompt;
    public final android.support.v7.widget.AppCompatTextView userFeedback;
    public final android.support.design.widget.AppBarLayout userInfoSettingAppbar;
    public final com.facebook.drawee.view.SimpleDraweeView userInfoSettingAvatar;
    public final android.support.v7.widget.AppCompatTextView userInfoSettingAvatarPrompt;
    public final android.support.v7.widget.AppCompatImageView userInfoSettingBack;
    public final android.support.v4.widget.NestedScrollView userInfoSettingScroll;
    public final android.support.v7.widget.AppCompatTextView userInfoSettingTitle;
    public final android.support.percent.PercentRelativeLayout userInfoSettingToolbar;
    public final android.support.v7.widget.AppCompatTextView userNick;
    public final android.support.percent.PercentRelativeLayout userSettingAccount;
    public final android.support.percent.PercentRelativeLayout userSettingAvatar;
    public final android.support.percent.PercentRelativeLayout userSettingCapacity;
    public final android.support.percent.PercentRelativeLayout userSettingNick;
    public final android.support.v7.widget.AppCompatTextView userSettingNikePrompt;
    public final android.support.percent.PercentRelativeLayout userSettingSex;
    public final android.support.percent.PercentRelativeLayout userSettingSlogan;
    public final android.support.percent.PercentRelativeLayout userSettingSystem;
    public final android.support.v7.widget.AppCompatTextView userSex;
    public final android.support.v7.widget.AppCompatTextView userSexPrompt;
    public final android.support.v7.widget.AppCompatTextView userSlogan;
    public final android.support.v7.widget.AppCompatTextView userSloganPrompt;
    public final android.support.v7.widget.AppCompatTextView userSystem;
    public final android.support.v7.widget.AppCompatTextView userSystemPrompt;
    // variables
    private UserInfoViewModel mViewModel;
    /**
     * Holds one bit per value to refresh, as in the flag mapping at the end of the class. It
     * starts as all ones, and the constructor's invalidateAll call replaces that with 0x80. Every
     * read and write of it happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback7;

    public FragmentUserInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves a single observable slot, index 0, for the view model. setViewModel registers
        // the model there, and onFieldChange handles only case 0.
        super(bindingComponent, root, 1);
        // Fills 28 slots from the inflated tree, and each slot below is cast to a fixed view type.
        // If a view in the layout changes type, its cast here fails.
        final Object[] bindings = mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds);
        this.fragmentUserInfoSetting = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Slots 0 to 13, the views that take values or listeners and the root, have their tags
        // cleared. The id-only views in slots 14 to 27 keep theirs.
        this.fragmentUserInfoSetting.setTag(null);
        this.userAccount = (android.support.v7.widget.AppCompatTextView) bindings[6];
        this.userAccount.setTag(null);
        this.userAccountPrompt = (android.support.v7.widget.AppCompatTextView) bindings[21];
        this.userCapacity = (android.support.v7.widget.AppCompatTextView) bindings[11];
        this.userCapacity.setTag(null);
        this.userCapacityPrompt = (android.support.v7.widget.AppCompatTextView) bindings[25];
        this.userFeedback = (android.support.v7.widget.AppCompatTextView) bindings[12];
        this.userFeedback.setTag(null);
        this.userInfoSettingAppbar = (android.support.design.widget.AppBarLayout) bindings[14];
        this.userInfoSettingAvatar = (com.facebook.drawee.view.SimpleDraweeView) bindings[3];
        this.userInfoSettingAvatar.setTag(null);
        this.userInfoSettingAvatarPrompt = (android.support.v7.widget.AppCompatTextView) bindings[18];
        this.userInfoSettingBack = (android.support.v7.widget.AppCompatImageView) bindings[1];
        this.userInfoSettingBack.setTag(null);
        this.userInfoSettingScroll = (android.support.v4.widget.NestedScrollView) bindings[17];
        this.userInfoSettingTitle = (android.support.v7.widget.AppCompatTextView) bindings[16];
        this.userInfoSettingToolbar = (android.support.percent.PercentRelativeLayout) bindings[15];
        this.userNick = (android.support.v7.widget.AppCompatTextView) bindings[5];
        this.userNick.setTag(null);
        this.userSettingAccount = (android.support.percent.PercentRelativeLayout) bindings[20];
        this.userSettingAvatar = (android.support.percent.PercentRelativeLayout) bindings[2];
        this.userSettingAvatar.setTag(null);
        this.userSettingCapacity = (android.support.percent.PercentRelativeLayout) bindings[24];
        this.userSettingNick = (android.support.percent.PercentRelativeLayout) bindings[4];
        this.userSettingNick.setTag(null);
        this.userSettingNikePrompt = (android.support.v7.widget.AppCompatTextView) bindings[19];
        this.userSettingSex = (android.support.percent.PercentRelativeLayout) bindings[9];
        this.userSettingSex.setTag(null);
        this.userSettingSlogan = (android.support.percent.PercentRelativeLayout) bindings[7];
        this.userSettingSlogan.setTag(null);
        this.userSettingSystem = (android.support.percent.PercentRelativeLayout) bindings[13];
        this.userSettingSystem.setTag(null);
        this.userSex = (android.support.v7.widget.AppCompatTextView) bindings[10];
        this.userSex.setTag(null);
        this.userSexPrompt = (android.support.v7.widget.AppCompatTextView) bindings[23];
        this.userSlogan = (android.support.v7.widget.AppCompatTextView) bindings[8];
        this.userSlogan.setTag(null);
        this.userSloganPrompt = (android.support.v7.widget.AppCompatTextView) bindings[22];
        this.userSystem = (android.support.v7.widget.AppCompatTextView) bindings[27];
        this.userSystemPrompt = (android.support.v7.widget.AppCompatTextView) bindings[26];
        // Tags the root view with this binding so that the binding can later be found from the
        // view.
        setRootTag(root);
        // listeners
        mCallback11 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback13 = new android.databinding.generated.callback.OnClickListener(this, 7);
        mCallback12 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first pass with bit 0x80. That bit is part of every mask executeBindings
        // checks, so the first pass reads all six values and attaches every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs. Any bits already pending are covered, because 0x80 is
                // in every mask executeBindings tests (0xa1, 0xc1, 0x83, 0x89, 0x85, 0x91 and
                // 0x80).
                mDirtyFlags = 0x80L;
        }
        // Only asks for a pass. The views change when executeBindings runs, not here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the 0x80 left by the constructor until the
            // first pass clears it.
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
                // A variable of any other type makes this cast throw ClassCastException.
                setViewModel((UserInfoViewModel) variable);
            }
            else {
                // Any other variable id is reported back as unused, and nothing is stored.
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(UserInfoViewModel ViewModel) {
        // Points observable slot 0 at the new model, so that its property reports reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every value mask but not in the listener-only mask 0x80. A new model
            // therefore re-reads all six values without attaching the listeners again.
            mDirtyFlags |= 0x1L;
        }
        // BR.viewModel is the viewModel variable id, the same one setVariable checks.
        notifyPropertyChanged(BR.viewModel);
        // The new model's values show up only after the scheduled pass.
        super.requestRebind();
    }

    public UserInfoViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other localFieldId returns false and marks
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((UserInfoViewModel) object, fieldId);
        }
        return false;
    }

    // fieldId values are the generated property ids of the view model
    private boolean onChangeViewModel(UserInfoViewModel ViewModel, int fieldId) {
        // Property id BR._all means the whole model changed. It maps to bit 0, which re-reads every
        // value.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.account) {
            // The account property sets bit 0x8, which the flag mapping calls name. That bit makes
            // the next pass call getName and write the result into userAccount.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.avatar) {
            // The avatar property sets 0x2, which makes the next pass call getPortraitImage and
            // hand the result to userInfoSettingAvatar.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.capacityText) {
            // The remaining properties each set one bit: capacityText sets 0x40, nick sets 0x4,
            // sex sets 0x20 and slogan sets 0x10.
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.nick) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.sex) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.slogan) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // An unknown property id marks nothing and returns false, so no pass follows from it.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a change that arrives during this pass
        // sets new bits for a later pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Field mViewModel.name
        java.lang.String name = null;
        // Field mViewModel.nick
        java.lang.String mViewModelNick = null;
        // Field mViewModel.slogan
        java.lang.String mViewModelSlogan = null;
        // Field mViewModel.sex
        java.lang.String mViewModelSex = null;
        // Field mViewModel.capacityText
        java.lang.String mViewModelCapacityText = null;
        // Field mViewModel.avatar
        com.facebook.drawee.interfaces.DraweeController mViewModelAvatar = null;
        // Field mViewModel
        UserInfoViewModel mViewModel = this.mViewModel;

        // 0xff covers all eight bits. With a null model every local stays null, so the text views
        // get null text and the avatar gets a null controller.
        if ((dirtyFlags & 0xffL) != 0) {

            // Each mask is the property's own bit plus 0x1 (new model) and 0x80 (full refresh).
            // For example, a sex report sets 0x20, and 0x20 & 0xa1 is nonzero, so only getSexName
            // is called and only userSex is rewritten.
            if ((dirtyFlags & 0xa1L) != 0) {

                    if (mViewModel != null) {
                        // read mViewModel.sex
                        mViewModelSex = mViewModel.getSexName();
                    }
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (mViewModel != null) {
                        // read mViewModel.capacityText
                        mViewModelCapacityText = mViewModel.getCapacityText();
                    }
            }
            // The avatar reads getPortraitImage, a DraweeController and not a URL, which
            // setController applies directly.
            if ((dirtyFlags & 0x83L) != 0) {

                    if (mViewModel != null) {
                        // read mViewModel.avatar
                        mViewModelAvatar = mViewModel.getPortraitImage();
                    }
            }
            if ((dirtyFlags & 0x89L) != 0) {

                    if (mViewModel != null) {
                        // read mViewModel.name
                        name = mViewModel.getName();
                    }
            }
            if ((dirtyFlags & 0x85L) != 0) {

                    if (mViewModel != null) {
                        // read mViewModel.nick
                        mViewModelNick = mViewModel.getNick();
                    }
            }
            if ((dirtyFlags & 0x91L) != 0) {

                    if (mViewModel != null) {
                        // read mViewModel.slogan
                        mViewModelSlogan = mViewModel.getSlogan();
                    }
            }
        }
        // The views are written outside the lock using the locals read above, and each write uses
        // the same mask as its read.
        if ((dirtyFlags & 0x89L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.userAccount, name);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.userCapacity, mViewModelCapacityText);
        }
        // Only invalidateAll sets 0x80. The listeners are fixed objects that look up the current
        // model at click time, so changing the model does not need them attached again.
        if ((dirtyFlags & 0x80L) != 0) {

            // Source ids go to views as follows: back 1, avatar row 2, nick row 3, slogan row 4,
            // sex row 5, feedback 6, system row 7.
            this.userFeedback.setOnClickListener(mCallback12);
            this.userInfoSettingBack.setOnClickListener(mCallback7);
            this.userSettingAvatar.setOnClickListener(mCallback8);
            this.userSettingNick.setOnClickListener(mCallback9);
            this.userSettingSex.setOnClickListener(mCallback11);
            this.userSettingSlogan.setOnClickListener(mCallback10);
            this.userSettingSystem.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            // A null controller is passed on as it is when the model is absent or returns null.
            this.userInfoSettingAvatar.setController(mViewModelAvatar);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.userNick, mViewModelNick);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.userSex, mViewModelSex);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.userSlogan, mViewModelSlogan);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // mViewModel
        UserInfoViewModel viewModel = this.mViewModel;

        // Every case works the same way: it drops the click when no model is set and otherwise
        // calls one handler. A sourceId outside 1 to 7 does nothing.
        switch(sourceId) {
            case 1: {
                // mViewModel != null
                boolean mViewModelJavaLangObjectNull = false;


                mViewModelJavaLangObjectNull = (viewModel) != (null);
                if (mViewModelJavaLangObjectNull) {



                    viewModel.onBackClick();
                }
                break;
            }
            case 2: {
                // mViewModel != null
                boolean mViewModelJavaLangObjectNull = false;


                mViewModelJavaLangObjectNull = (viewModel) != (null);
                if (mViewModelJavaLangObjectNull) {



                    viewModel.onPortraitClick();
                }
                break;
            }
            case 3: {
                // mViewModel != null
                boolean mViewModelJavaLangObjectNull = false;


                mViewModelJavaLangObjectNull = (viewModel) != (null);
                if (mViewModelJavaLangObjectNull) {



                    viewModel.onNickClick();
                }
                break;
            }
            case 4: {
                // mViewModel != null
                boolean mViewModelJavaLangObjectNull = false;


                mViewModelJavaLangObjectNull = (viewModel) != (null);
                if (mViewModelJavaLangObjectNull) {



                    viewModel.onSloganClick();
                }
                break;
            }
            case 5: {
                // mViewModel != null
                boolean mViewModelJavaLangObjectNull = false;


                mViewModelJavaLangObjectNull = (viewModel) != (null);
                if (mViewModelJavaLangObjectNull) {



                    viewModel.onSexClick();
                }
                break;
            }
            case 6: {
                // mViewModel != null
                boolean mViewModelJavaLangObjectNull = false;


                mViewModelJavaLangObjectNull = (viewModel) != (null);
                if (mViewModelJavaLangObjectNull) {



                    viewModel.onFeedbackClick();
                }
                break;
            }
            case 7: {
                // mViewModel != null
                boolean mViewModelJavaLangObjectNull = false;


                mViewModelJavaLangObjectNull = (viewModel) != (null);
                if (mViewModelJavaLangObjectNull) {



                    // Source 7 is the listener attached to userSettingSystem, so a click on that
                    // row calls onAccountClick.
                    viewModel.onAccountClick();
                }
                break;
            }
        }
    }

    static {
        sIncludes = null;
        // The numbers are slot indexes in the bindings array that the constructor reads, and they
        // must agree with the casts there.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.user_info_setting_appbar, 14);
        sViewsWithIds.put(R.id.user_info_setting_toolbar, 15);
        sViewsWithIds.put(R.id.user_info_setting_title, 16);
        sViewsWithIds.put(R.id.user_info_setting_scroll, 17);
        sViewsWithIds.put(R.id.user_info_setting_avatar_prompt, 18);
        sViewsWithIds.put(R.id.user_setting_nike_prompt, 19);
        sViewsWithIds.put(R.id.user_setting_account, 20);
        sViewsWithIds.put(R.id.user_account_prompt, 21);
        sViewsWithIds.put(R.id.user_slogan_prompt, 22);
        sViewsWithIds.put(R.id.user_sex_prompt, 23);
        sViewsWithIds.put(R.id.user_setting_capacity, 24);
        sViewsWithIds.put(R.id.user_capacity_prompt, 25);
        sViewsWithIds.put(R.id.user_system_prompt, 26);
        sViewsWithIds.put(R.id.user_system, 27);
    }

    public static FragmentUserInfoBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserInfoBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding for it, and the cast
        // assumes the layout maps to this class.
        return (FragmentUserInfoBinding)android.databinding.DataBindingUtil.inflate(inflater, com.torvirel.qihua.R.layout.fragment_user_info, root, attachToRoot, bindingComponent);
    }

    public static FragmentUserInfoBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserInfoBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, which checks the root's tag.
        return bind(inflater.inflate(com.torvirel.qihua.R.layout.fragment_user_info, null, false), bindingComponent);
    }

    public static FragmentUserInfoBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserInfoBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout carries this tag. Any other view, or one with no tag, throws,
        // and the message includes the tag that was found.
        if (!"layout/fragment_user_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentUserInfoBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.avatar
        flag 2 (0x4L): viewModel.nick
        flag 3 (0x8L): viewModel.name
        flag 4 (0x10L): viewModel.slogan
        flag 5 (0x20L): viewModel.sex
        flag 6 (0x40L): viewModel.capacityText
        flag 7 (0x80L): null
    flag mapping end*/
}
