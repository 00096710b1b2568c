/*
 * Binds the fragment_square layout to a SquareTabViewModel purely for click routing: squareBack
 * clicks go to the model's onMenuClick and squareNewTravel clicks go to onNewTravelRequested. No
 * view displays model data, so bit 0x1, set by setViewModel or by a whole-object change, leads to
 * an executeBindings pass that only clears the flags. The two listeners are attached only when bit
 * 0x2 is set, which happens through invalidateAll from the constructor. Both listeners look up the
 * current model at click time.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.home.SquareTabViewModel;

public class FragmentSquareBinding extends ViewDataBinding implements OnClickListener.Listener {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views without binding expressions are found by id into slots 3 to 6. Slots 0 to 2 are the
     * root, squareBack and squareNewTravel, which are located by tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CoordinatorLayout fragmentSquare;
    public final AppBarLayout squareAppbar;
    public final AppCompatImageView squareBack;
    public final AppCompatImageView squareNewTravel;
    public final AppCompatTextView squareTitle;
    public final PercentRelativeLayout squareToolbar;
    public final ViewPager squareViewPager;
    private final View.OnClickListener newTravelListener;
    private final View.OnClickListener backListener;
    private SquareTabViewModel mViewModel;
    // bit 0x1: view model changed, bit 0x2: full rebind
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.square_appbar, 3);
        sViewsWithIds.put(R.id.square_toolbar, 4);
        sViewsWithIds.put(R.id.square_title, 5);
        sViewsWithIds.put(R.id.square_view_pager, 6);
    }

    public FragmentSquareBinding(DataBindingComponent bindingComponent, View view) {
        // One observable local field, id 0, is used for the view model.
        super(bindingComponent, view, 1);
        // Seven slots: the three tagged views plus the four id-mapped ones.
        Object[] objArr = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
        this.fragmentSquare = (CoordinatorLayout) objArr[0];
        // The tags of the root, squareBack and squareNewTravel are cleared once mapped; the
        // id-mapped views are not touched.
        this.fragmentSquare.setTag(null);
        this.squareAppbar = (AppBarLayout) objArr[3];
        this.squareBack = (AppCompatImageView) objArr[1];
        this.squareBack.setTag(null);
        this.squareNewTravel = (AppCompatImageView) objArr[2];
        this.squareNewTravel.setTag(null);
        this.squareTitle = (AppCompatTextView) objArr[5];
        this.squareToolbar = (PercentRelativeLayout) objArr[4];
        this.squareViewPager = (ViewPager) objArr[6];
        setRootTag(view);
        // Source ids must match the switch in _internalCallbackOnClick: 2 goes to
        // onNewTravelRequested, 1 to onMenuClick.
        this.newTravelListener = new OnClickListener(this, 2);
        this.backListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    public static FragmentSquareBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts only a root tagged for this layout; any other view throws with the tag it found.
     */
    public static FragmentSquareBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_square_0".equals(view.getTag())) {
            return new FragmentSquareBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static FragmentSquareBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSquareBinding inflate(LayoutInflater layoutInflater, DataBindingComponent bindingComponent) {
        return bind(layoutInflater.inflate(R.layout.fragment_square, null, false), bindingComponent);
    }

    public static FragmentSquareBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSquareBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentSquareBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_square, viewGroup, attachToRoot, bindingComponent);
    }

    /**
     * Only field id BR._all, a whole-object change, sets bit 0x1. Other property ids return false and
     * schedule nothing.
     */
    private boolean onChangeViewModel(SquareTabViewModel squareTabViewModel, int fieldId) {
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
        // Starts true and is cleared per case when no model is set, in which case the click is
        // dropped.
        boolean hasViewModel = true;
        SquareTabViewModel squareTabViewModel;
        // Any source id other than 1 or 2 is ignored.
        switch (sourceId) {
            case 1:
                // Read at click time, so a model set after the listeners were attached still
                // receives clicks.
                squareTabViewModel = this.mViewModel;
                if (squareTabViewModel == null) {
                    hasViewModel = false;
                }
                if (hasViewModel) {
                    // Clicking squareBack calls onMenuClick.
                    squareTabViewModel.onMenuClick();
                    return;
                }
                return;
            case 2:
                squareTabViewModel = this.mViewModel;
                if (squareTabViewModel == null) {
                    hasViewModel = false;
                }
                if (hasViewModel) {
                    squareTabViewModel.onNewTravelRequested();
                    return;
                }
                return;
            default:
                return;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read but unused, because no expression in this layout depends on the model's values.
        SquareTabViewModel squareTabViewModel = this.mViewModel;
        // Bit 0x2 only. After a plain setViewModel the flags are 1, 1 & 2 is zero, and the already
        // attached listeners are kept.
        if ((dirtyFlags & 2) != 0) {
            this.squareBack.setOnClickListener(this.backListener);
            this.squareNewTravel.setOnClickListener(this.newTravelListener);
        }
    }

    public SquareTabViewModel getViewModel() {
        return this.mViewModel;
    }

    public boolean hasPendingBindings() {
        // Reports true while any bit is set, including right after construction.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2 outright; a pending bit 0x1 need not survive, because it triggers no view
            // updates.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Only local id 0, the model registered in setViewModel, is routed; any other id returns
     * false.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SquareTabViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Any variable id other than BR.viewModel is refused, and no model is stored.
     */
    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            case BR.viewModel:
                setViewModel((SquareTabViewModel) value);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(SquareTabViewModel squareTabViewModel) {
        // Switches observation under id 0 to the new model before storing it, so whole-object
        // changes from the old model stop reaching onFieldChange.
        updateRegistration(0, squareTabViewModel);
        this.mViewModel = squareTabViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies this binding's observers that variable BR.viewModel changed, then schedules a rebind.
        notifyPropertyChanged(BR.viewModel);
        // A rebind is requested even though executeBindings will only clear the new bit.
        super.requestRebind();
    }
}
