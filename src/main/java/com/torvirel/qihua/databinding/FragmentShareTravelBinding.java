/*
 * Binds the fragment_share_travel layout to a ShareTravelViewModel: shareTravelName shows the
 * model's travel name, and clicks on shareTravelBack are routed to the model's onBackClick.
 * setViewModel registers the model as observed field 0 and sets dirty bit 0x1, and a whole-object
 * change reported by the model sets the same bit. invalidateAll, called from the constructor, sets
 * bit 0x2. executeBindings consumes the flags under the same lock that guards every write to them,
 * attaching the click listener only on a full rebind and refreshing the name text on either bit.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.settings.ShareTravelViewModel;

public class FragmentShareTravelBinding extends ViewDataBinding implements OnClickListener.Listener {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expressions to array slots 3 to 8. Slots 0 to 2
     * hold the root, shareTravelBack and shareTravelName, which are found by tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CoordinatorLayout fragmentShareTravel;
    public final AppCompatImageView shareBarcode;
    public final AppBarLayout shareTravelAppbar;
    public final AppCompatImageView shareTravelBack;
    public final AppCompatTextView shareTravelName;
    public final AppCompatTextView shareTravelPrompt;
    public final NestedScrollView shareTravelScroll;
    public final AppCompatTextView shareTravelTitle;
    public final PercentRelativeLayout shareTravelToolbar;
    private final View.OnClickListener shareBackListener;
    private ShareTravelViewModel mViewModel;
    // bit 0x1: view model changed, bit 0x2: full rebind
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.share_travel_appbar, 3);
        sViewsWithIds.put(R.id.share_travel_toolbar, 4);
        sViewsWithIds.put(R.id.share_travel_title, 5);
        sViewsWithIds.put(R.id.share_travel_scroll, 6);
        sViewsWithIds.put(R.id.share_travel_prompt, 7);
        sViewsWithIds.put(R.id.share_barcode, 8);
    }

    public FragmentShareTravelBinding(DataBindingComponent bindingComponent, View view) {
        // The 1 is the number of observable local fields, matching the single id 0 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, view, 1);
        Object[] objArr = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        this.fragmentShareTravel = (CoordinatorLayout) objArr[0];
        this.fragmentShareTravel.setTag(null);
        this.shareBarcode = (AppCompatImageView) objArr[8];
        this.shareTravelAppbar = (AppBarLayout) objArr[3];
        this.shareTravelBack = (AppCompatImageView) objArr[1];
        this.shareTravelBack.setTag(null);
        this.shareTravelName = (AppCompatTextView) objArr[2];
        this.shareTravelName.setTag(null);
        this.shareTravelPrompt = (AppCompatTextView) objArr[7];
        this.shareTravelScroll = (NestedScrollView) objArr[6];
        this.shareTravelTitle = (AppCompatTextView) objArr[5];
        this.shareTravelToolbar = (PercentRelativeLayout) objArr[4];
        setRootTag(view);
        // Source id 1 comes back in _internalCallbackOnClick, which ignores it because this is the
        // only listener. It is created before invalidateAll so that the first executeBindings has
        // a listener to attach.
        this.shareBackListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    public static FragmentShareTravelBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareTravelBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_share_travel_0".equals(view.getTag())) {
            return new FragmentShareTravelBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static FragmentShareTravelBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareTravelBinding inflate(LayoutInflater layoutInflater, DataBindingComponent bindingComponent) {
        return bind(layoutInflater.inflate(R.layout.fragment_share_travel, null, false), bindingComponent);
    }

    public static FragmentShareTravelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareTravelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentShareTravelBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_share_travel, viewGroup, attachToRoot, bindingComponent);
    }

    /**
     * Only field id BR._all, meaning the whole object changed, marks the model dirty. Any other property
     * id returns false, so no rebind is scheduled.
     */
    private boolean onChangeViewModel(ShareTravelViewModel shareTravelViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        // The model is read at click time, so clicks follow whatever model was set last; with none
        // set, the click does nothing.
        ShareTravelViewModel shareTravelViewModel = this.mViewModel;
        if ((shareTravelViewModel != null ? 1 : 0) != 0) {
            // Clicking shareTravelBack calls onBackClick.
            shareTravelViewModel.onBackClick();
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        String travelName = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ShareTravelViewModel shareTravelViewModel = this.mViewModel;
        // The mask 3 covers both bits. Example: after setViewModel alone the flags are 1, so 3 & 1
        // is nonzero and the name is re-read, while 1 & 2 is zero and the listener is left as it
        // was.
        if ((3 & dirtyFlags) != 0 && shareTravelViewModel != null) {
            travelName = shareTravelViewModel.getTravelName();
        }
        // Only a full rebind attaches the listener; the listener object never changes, so a new
        // model needs no reattachment.
        if ((dirtyFlags & 2) != 0) {
            this.shareTravelBack.setOnClickListener(this.shareBackListener);
        }
        if ((3 & dirtyFlags) != 0) {
            // With no model, travelName stays null, and null is what the text adapter receives.
            TextViewBindingAdapter.setText(this.shareTravelName, travelName);
        }
    }

    public ShareTravelViewModel getViewModel() {
        return this.mViewModel;
    }

    public boolean hasPendingBindings() {
        // This stays true until executeBindings has consumed every pending bit.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 instead of OR-ing still covers a pending bit 0x1, since the name check
            // in executeBindings uses mask 3.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Local field 0 is the model registered in setViewModel; no other id is registered in this
     * class.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ShareTravelViewModel) object, fieldId);
            default:
                return false;
        }
    }

    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            // BR.viewModel is the only variable id accepted; any other id returns false and nothing is set.
            case BR.viewModel:
                setViewModel((ShareTravelViewModel) value);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(ShareTravelViewModel shareTravelViewModel) {
        // Moves observation under local id 0 to the new model, so changes from a previously set
        // model no longer reach onFieldChange.
        updateRegistration(0, shareTravelViewModel);
        this.mViewModel = shareTravelViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies this binding's own observers that variable BR.viewModel changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
}
