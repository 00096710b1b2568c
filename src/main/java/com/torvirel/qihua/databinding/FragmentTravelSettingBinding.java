/*
 * Binds the travel setting screen's views to a TravelSettingViewModel: it caches 23 views from the
 * inflated layout, copies view-model values into them, and forwards seven clicks to view-model
 * methods. Changes arrive through setViewModel or onFieldChange, which set bits in mDirtyFlags and
 * ask for a rebind. executeBindings then takes and clears those bits under the lock, and reruns
 * only the reads and view updates whose mask overlaps them. Bit 0x1 stands for the view model
 * itself, 0x2 to 0x10 for its four observable fields, 0x20 to 0x200 for its notified properties,
 * and 0x400 for a full invalidate. Instances come from the static inflate and bind methods, which
 * check the root's tag before constructing.
 */
package com.torvirel.qihua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.settings.TravelSettingViewModel;

/**
 * Implements the callback Listener interface so each of the seven OnClickListener instances calls
 * back into _internalCallbackOnClick with its own source id.
 */
public class FragmentTravelSettingBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Null because mapBindings has no included layouts to resolve for this layout.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, keyed by resource id to their slot in the
     * bindings array. Slots 11 to 22 are filled this way, while slots 0 to 10 are the views whose
     * tag the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.travel_setting_appbar, 11);
        sViewsWithIds.put(R.id.travel_setting_toolbar, 12);
        sViewsWithIds.put(R.id.travel_setting_title, 13);
        sViewsWithIds.put(R.id.new_event_scroll, 14);
        sViewsWithIds.put(R.id.travel_setting_partner_group, 15);
        sViewsWithIds.put(R.id.travel_setting_partner, 16);
        sViewsWithIds.put(R.id.travel_setting_name_prompt, 17);
        sViewsWithIds.put(R.id.travel_setting_alias_prompt, 18);
        sViewsWithIds.put(R.id.travel_setting_trace, 19);
        sViewsWithIds.put(R.id.travel_trace_prompt, 20);
        sViewsWithIds.put(R.id.image_preview_count, 21);
        sViewsWithIds.put(R.id.travel_setting_image_prompt, 22);
    }
    // views
    public final android.support.design.widget.CoordinatorLayout fragmentTravelSetting;
    public final android.support.v7.widget.LinearLayoutCompat imagePreviewCount;
    public final android.support.v4.widget.NestedScrollView newEventScroll;
    public final android.support.percent.PercentRelativeLayout travelSettingAlias;
    public final android.support.v7.widget.AppCompatTextView travelSettingAliasPrompt;
    public final android.support.v7.widget.AppCompatTextView travelSettingAllPartner;
    public final android.support.design.widget.AppBarLayout travelSettingAppbar;
    public final android.support.v7.widget.AppCompatImageView travelSettingBack;
    public final android.support.v7.widget.AppCompatTextView travelSettingComplete;
    public final android.support.percent.PercentRelativeLayout travelSettingImage;
    public final android.support.v7.widget.AppCompatTextView travelSettingImagePrompt;
    public final android.support.percent.PercentRelativeLayout travelSettingName;
    public final android.support.v7.widget.AppCompatTextView travelSettingNamePrompt;
    /**
     * Only the reference is kept; executeBindings sets nothing on this list.
     */
    public final android.support.v7.widget.RecyclerView travelSettingPartner;
    public final android.support.percent.PercentRelativeLayout travelSettingPartnerGroup;
    public final android.support.v7.widget.AppCompatTextView travelSettingShare;
    public final android.support.v7.widget.AppCompatTextView travelSettingTitle;
    public final android.support.percent.PercentRelativeLayout travelSettingToolbar;
    public final android.support.percent.PercentRelativeLayout travelSettingTrace;
    public final android.support.v7.widget.AppCompatTextView travelSettingTravelAlias;
    public final android.support.v7.widget.AppCompatTextView travelSettingTravelName;
    public final android.support.v7.widget.AppCompatTextView travelTracePrompt;
    public final android.support.v7.widget.SwitchCompat travelTraceSwitch;
    // variables
    private TravelSettingViewModel mViewModel;
    // listeners
    private final android.view.View.OnClickListener mCallback32;
    /**
     * Each listener is created once in the constructor with a fixed source id: mCallback26 to
     * mCallback32 carry ids 1 to 7 in that order, and _internalCallbackOnClick switches on that
     * id.
     */
    private final android.view.View.OnClickListener mCallback31;
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback29;
    private final android.view.View.OnClickListener mCallback26;
    private final android.view.View.OnClickListener mCallback28;
    private final android.view.View.OnClickListener mCallback27;
    /**
     * Bitmask of pending work, read and written only under the instance lock. The -1 start value
     * is replaced by 0x400 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    public FragmentTravelSettingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 5 is the number of observable local fields the base class tracks, matching slots 0
        // to 4 handled in onFieldChange.
        super(bindingComponent, root, 5);
        // 23 slots: index 0 holds the CoordinatorLayout, 1 to 10 the views with binding
        // expressions, and 11 to 22 the id-only views from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.fragmentTravelSetting = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // setTag(null) clears the tag that mapBindings used to find this view, leaving the view's
        // tag empty.
        this.fragmentTravelSetting.setTag(null);
        this.imagePreviewCount = (android.support.v7.widget.LinearLayoutCompat) bindings[21];
        this.newEventScroll = (android.support.v4.widget.NestedScrollView) bindings[14];
        this.travelSettingAlias = (android.support.percent.PercentRelativeLayout) bindings[5];
        this.travelSettingAlias.setTag(null);
        this.travelSettingAliasPrompt = (android.support.v7.widget.AppCompatTextView) bindings[18];
        this.travelSettingAllPartner = (android.support.v7.widget.AppCompatTextView) bindings[2];
        this.travelSettingAllPartner.setTag(null);
        this.travelSettingAppbar = (android.support.design.widget.AppBarLayout) bindings[11];
        this.travelSettingBack = (android.support.v7.widget.AppCompatImageView) bindings[1];
        this.travelSettingBack.setTag(null);
        this.travelSettingComplete = (android.support.v7.widget.AppCompatTextView) bindings[10];
        this.travelSettingComplete.setTag(null);
        this.travelSettingImage = (android.support.percent.PercentRelativeLayout) bindings[9];
        this.travelSettingImage.setTag(null);
        this.travelSettingImagePrompt = (android.support.v7.widget.AppCompatTextView) bindings[22];
        this.travelSettingName = (android.support.percent.PercentRelativeLayout) bindings[3];
        this.travelSettingName.setTag(null);
        this.travelSettingNamePrompt = (android.support.v7.widget.AppCompatTextView) bindings[17];
        this.travelSettingPartner = (android.support.v7.widget.RecyclerView) bindings[16];
        this.travelSettingPartnerGroup = (android.support.percent.PercentRelativeLayout) bindings[15];
        this.travelSettingShare = (android.support.v7.widget.AppCompatTextView) bindings[7];
        this.travelSettingShare.setTag(null);
        this.travelSettingTitle = (android.support.v7.widget.AppCompatTextView) bindings[13];
        this.travelSettingToolbar = (android.support.percent.PercentRelativeLayout) bindings[12];
        this.travelSettingTrace = (android.support.percent.PercentRelativeLayout) bindings[19];
        this.travelSettingTravelAlias = (android.support.v7.widget.AppCompatTextView) bindings[6];
        this.travelSettingTravelAlias.setTag(null);
        this.travelSettingTravelName = (android.support.v7.widget.AppCompatTextView) bindings[4];
        this.travelSettingTravelName.setTag(null);
        this.travelTracePrompt = (android.support.v7.widget.AppCompatTextView) bindings[20];
        this.travelTraceSwitch = (android.support.v7.widget.SwitchCompat) bindings[8];
        this.travelTraceSwitch.setTag(null);
        // Tags the root with this binding so the binding can be found from the view again.
        setRootTag(root);
        // listeners
        mCallback32 = new android.databinding.generated.callback.OnClickListener(this, 7);
        mCallback31 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback30 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback29 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback26 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback28 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback27 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty and schedules the first executeBindings pass, which also attaches
        // the click listeners, since they are set only under bit 0x400.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: bit 0x400 is part of every mask in executeBindings,
                // so it alone forces every read and every view update, and other pending bits add
                // nothing.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * True while any bit is pending, that is, after a change and before executeBindings has
     * cleared the flags.
     */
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
            // BR.viewModel is the id this binding uses for viewModel, the same id passed to
            // notifyPropertyChanged in setViewModel. Any other id returns false and changes
            // nothing.
            switch(variableId) {
                case BR.viewModel :
                    setViewModel((TravelSettingViewModel) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setViewModel(TravelSettingViewModel ViewModel) {
        // updateRegistration moves the slot-0 observer from the old view model to the new one
        // before the field is replaced. Bit 0x1 is in every read mask, so the next pass rereads
        // every value from the new object.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its viewModel variable changed; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public TravelSettingViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 is the view model, 1 visibility, 2
     * sessionOn, 3 traceEnabled, 4 arrowDrawable. Returning true asks for a rebind, and an unknown
     * slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((TravelSettingViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelVisibility((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelSessionOn((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelTraceEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelArrowDrawable((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    /**
     * Field id BR._all means every property changed. It sets 0x1, which is in every read mask, so
     * all view-model reads rerun. Ids BR.userListText, BR.title, BR.aliasName, BR.doneText and
     * BR.doneBackground each map to one bit. Any other id returns false and schedules nothing.
     */
    private boolean onChangeViewModel(TravelSettingViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.userListText: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case BR.title: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case BR.aliasName: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case BR.doneText: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case BR.doneBackground: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * An ObservableInt reports set() with field id BR._all, so that is the only id handled here;
     * bit 0x2 reruns only the visibility read and setVisibility.
     */
    private boolean onChangeViewModelVisibility(android.databinding.ObservableInt ViewModelVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x4 reruns the sessionOn read and the switch's setEnabled, nothing else.
     */
    private boolean onChangeViewModelSessionOn(android.databinding.ObservableBoolean ViewModelSessionOn, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x8 reruns the traceEnabled read and setChecked on the switch.
     */
    private boolean onChangeViewModelTraceEnabled(android.databinding.ObservableBoolean ViewModelTraceEnabled, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x10 reruns the arrowDrawable read and resets both the left and start drawables of the
     * partner text.
     */
    private boolean onChangeViewModelArrowDrawable(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelArrowDrawable, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so a change arriving during this pass sets fresh bits and
        // triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when viewModel or a field is null: null text and drawable, false booleans,
        // and 0 for visibility and background. 0 is View.VISIBLE, and setBackgroundResource(0)
        // removes the background.
        java.lang.String viewModelPartnerText = null;
        java.lang.String viewModelTravelName = null;
        int viewModelButtonBackground = 0;
        android.databinding.ObservableBoolean viewModelTraceEnabled = null;
        java.lang.String viewModelCompletePrompt = null;
        int viewModelVisibilityGet = 0;
        android.databinding.ObservableInt viewModelVisibility = null;
        boolean viewModelTraceEnabledGet = false;
        boolean viewModelSessionOnGet = false;
        android.databinding.ObservableBoolean viewModelSessionOn = null;
        java.lang.String viewModelAliasName = null;
        // Read once into a local so the whole pass works on one view model even if setViewModel
        // runs meanwhile.
        TravelSettingViewModel viewModel = mViewModel;
        boolean viewModelIsSessionActive = false;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelArrowDrawable = null;
        android.graphics.drawable.Drawable viewModelArrowDrawableGet = null;
        android.widget.CompoundButton.OnCheckedChangeListener viewModelCreateTraceCheckedListener = null;

        // 0x7ff covers every bit, so the read phase is skipped only when nothing is pending.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Mask 0x401 means the view model was replaced or notified all properties (0x1), or a
            // full invalidate (0x400). isSessionActive and createTraceCheckedListener have no
            // property bit of their own, so a change to either shows only after the view model is
            // replaced or notifies with field id BR._all.
            if (((dirtyFlags & 0x401L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isSessionActive()
                        viewModelIsSessionActive = viewModel.isSessionActive();
                        // read viewModel.createTraceCheckedListener()
                        viewModelCreateTraceCheckedListener = viewModel.createTraceCheckedListener();
                    }
            }
            // Example: with dirtyFlags 0x2, 0x2 & 0x403 is 2, so visibility is read again, while
            // the 0x401 block above is skipped because 0x2 & 0x401 is 0.
            if (((dirtyFlags & 0x403L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.visibility
                        viewModelVisibility = viewModel.visibility;
                    }
                    // Registering on every read moves the slot-1 observer to whichever
                    // ObservableInt the current view model holds, so replacing the view model or
                    // the field keeps tracking on the right object. With a null view model, null
                    // is registered.
                    updateRegistration(1, viewModelVisibility);


                    if (viewModelVisibility != null) {
                        // read viewModel.visibility.get()
                        viewModelVisibilityGet = viewModelVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x405L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.sessionOn
                        viewModelSessionOn = viewModel.sessionOn;
                    }
                    // With sessionOn null, viewModelSessionOnGet stays false, so the switch is
                    // later disabled.
                    updateRegistration(2, viewModelSessionOn);


                    if (viewModelSessionOn != null) {
                        // read viewModel.sessionOn.get()
                        viewModelSessionOnGet = viewModelSessionOn.get();
                    }
            }
            // Mask 0x421 adds 0x20, which is set when property BR.userListText changes. The same
            // pattern holds below: travelName uses 0x40 (id BR.title), aliasName 0x80 (id
            // BR.aliasName), completePrompt 0x100 (id BR.doneText), buttonBackground 0x200 (id
            // BR.doneBackground).
            if (((dirtyFlags & 0x421L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.partnerText
                        viewModelPartnerText = viewModel.getPartnerText();
                    }
            }
            if (((dirtyFlags & 0x441L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.travelName
                        viewModelTravelName = viewModel.getTravelName();
                    }
            }
            if (((dirtyFlags & 0x409L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.traceEnabled
                        viewModelTraceEnabled = viewModel.traceEnabled;
                    }
                    updateRegistration(3, viewModelTraceEnabled);


                    if (viewModelTraceEnabled != null) {
                        // read viewModel.traceEnabled.get()
                        viewModelTraceEnabledGet = viewModelTraceEnabled.get();
                    }
            }
            if (((dirtyFlags & 0x411L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.arrowDrawable
                        viewModelArrowDrawable = viewModel.arrowDrawable;
                    }
                    updateRegistration(4, viewModelArrowDrawable);


                    if (viewModelArrowDrawable != null) {
                        // read viewModel.arrowDrawable.get()
                        viewModelArrowDrawableGet = viewModelArrowDrawable.get();
                    }
            }
            // Example: after notifyPropertyChanged(BR.doneBackground), dirtyFlags is 0x200. 0x200
            // & 0x601 is nonzero, so getButtonBackground() is read and setBackgroundResource runs,
            // while 0x200 & 0x501 is 0, so the complete button's text is left as it is.
            if (((dirtyFlags & 0x601L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.buttonBackground
                        viewModelButtonBackground = viewModel.getButtonBackground();
                    }
            }
            if (((dirtyFlags & 0x501L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.completePrompt
                        viewModelCompletePrompt = viewModel.getCompletePrompt();
                    }
            }
            if (((dirtyFlags & 0x481L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.aliasName
                        viewModelAliasName = viewModel.getAliasName();
                    }
            }
        }

        // Runs with 0x4 alone when sessionOn is set, or with 0x1 or 0x400 on a full pass.
        if ((dirtyFlags & 0x405L) != 0) {

            this.travelTraceSwitch.setEnabled(viewModelSessionOnGet);
        }
        // Click listeners are attached only under 0x400, as in the constructor's first pass. They
        // read mViewModel at click time, so replacing the view model needs no re-attach.
        if ((dirtyFlags & 0x400L) != 0) {

            this.travelSettingAlias.setOnClickListener(mCallback29);
            this.travelSettingAllPartner.setOnClickListener(mCallback27);
            this.travelSettingBack.setOnClickListener(mCallback26);
            this.travelSettingComplete.setOnClickListener(mCallback32);
            this.travelSettingImage.setOnClickListener(mCallback31);
            this.travelSettingName.setOnClickListener(mCallback28);
            this.travelSettingShare.setOnClickListener(mCallback30);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            // A null arrowDrawable clears both the left and start drawables.
            android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.travelSettingAllPartner, viewModelArrowDrawableGet);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.travelSettingAllPartner, viewModelArrowDrawableGet);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.travelSettingAllPartner, viewModelPartnerText);
        }
        if ((dirtyFlags & 0x403L) != 0) {

            // The int from the ObservableInt is passed straight to setVisibility as a View
            // visibility constant.
            this.travelSettingAllPartner.setVisibility(viewModelVisibilityGet);
        }
        if ((dirtyFlags & 0x501L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.travelSettingComplete, viewModelCompletePrompt);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            this.travelSettingComplete.setBackgroundResource(viewModelButtonBackground);
        }
        // This block comes after the click listeners are set. View.setOnClickListener makes a view
        // clickable, so calling setClickable afterwards lets isSessionActive decide whether the
        // complete button is clickable on a full pass.
        if ((dirtyFlags & 0x401L) != 0) {

            this.travelSettingComplete.setClickable(viewModelIsSessionActive);
            // Set before setChecked below, so when a pass updates both, a check change made by
            // setChecked is delivered to the listener just set.
            this.travelTraceSwitch.setOnCheckedChangeListener(viewModelCreateTraceCheckedListener);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.travelSettingTravelAlias, viewModelAliasName);
        }
        if ((dirtyFlags & 0x441L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.travelSettingTravelName, viewModelTravelName);
        }
        // Example: traceEnabled.set(true) sets 0x8, and 0x8 & 0x409 is nonzero, so only the
        // traceEnabled read and this block run, under the listener already attached.
        if ((dirtyFlags & 0x409L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.travelTraceSwitch, viewModelTraceEnabledGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each OnClickListener was built with: 1 back, 2 partner text, 3 name
        // row, 4 alias row, 5 share, 6 image row, 7 complete. Each case reads mViewModel at click
        // time and does nothing while it is null.
        switch(sourceId) {
            case 7: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                TravelSettingViewModel viewModel = mViewModel;



                // Read into a local so the null check and the call use the same object.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onCompleteClick();
                }
                break;
            }
            case 6: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                TravelSettingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onImagesClick();
                }
                break;
            }
            case 5: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                TravelSettingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onShareClick();
                }
                break;
            }
            case 4: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                TravelSettingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // The alias row, source id 4, calls onEditSessionClick.
                    viewModel.onEditSessionClick();
                }
                break;
            }
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                TravelSettingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onBackClick();
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                TravelSettingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onEditNameClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                TravelSettingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPartnersClick();
                }
                break;
            }
        }
    }

    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static FragmentTravelSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTravelSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates into root only when attachToRoot is true. The cast relies on DataBindingUtil
        // returning this class for R.layout.fragment_travel_setting.
        return (FragmentTravelSettingBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_travel_setting, root, attachToRoot, bindingComponent);
    }
    public static FragmentTravelSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTravelSettingBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout parameters are not resolved against a
        // container, then binds the result.
        return bind(inflater.inflate(R.layout.fragment_travel_setting, null, false), bindingComponent);
    }
    public static FragmentTravelSettingBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTravelSettingBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must equal this exact string. Any other tag, including null, throws a
        // RuntimeException naming the tag before any view is cast.
        if (!"layout/fragment_travel_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTravelSettingBinding(bindingComponent, view);
    }
}
