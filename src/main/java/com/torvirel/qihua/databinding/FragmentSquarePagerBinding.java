/*
 * Binds the fragment_square_pager layout's QRecyclerView to a SquareListViewModel. The model
 * supplies refresh and load-more listeners and three observables: loadingVisibility feeds
 * setShowLoadMore, hasMoreData feeds setLoadMore and errorVisible feeds setRefreshing. The model
 * is observed under local id 0 from setViewModel, and each observable is registered under its own
 * id 1 to 3 when executeBindings reads it, so onFieldChange can mark just that observable's bit.
 * executeBindings then rewrites only the recycler properties whose bits are set, while a model
 * change or a full rebind rewrites all of them.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.home.SquareListViewModel;
import com.torvirel.qihua.widget.recycler.QRecyclerView;

public class FragmentSquarePagerBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final FrameLayout fragmentSquare;
    public final QRecyclerView squareTravel;
    private SquareListViewModel mViewModel;
    // bits: 0x1 view model, 0x2 loadingVisibility, 0x4 hasMoreData, 0x8 errorVisible, 0x10 full rebind
    private long mDirtyFlags = -1;

    public FragmentSquarePagerBinding(DataBindingComponent bindingComponent, View view) {
        // Four observable local fields, ids 0 to 3: the model and its three observables.
        super(bindingComponent, view, 4);
        // Two slots, the root and squareTravel, both found by tag since sViewsWithIds is null.
        Object[] objArr = mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds);
        this.fragmentSquare = (FrameLayout) objArr[0];
        this.fragmentSquare.setTag(null);
        this.squareTravel = (QRecyclerView) objArr[1];
        this.squareTravel.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public static FragmentSquarePagerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSquarePagerBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_square_pager_0".equals(view.getTag())) {
            return new FragmentSquarePagerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static FragmentSquarePagerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSquarePagerBinding inflate(LayoutInflater layoutInflater, DataBindingComponent bindingComponent) {
        return bind(layoutInflater.inflate(R.layout.fragment_square_pager, null, false), bindingComponent);
    }

    public static FragmentSquarePagerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSquarePagerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentSquarePagerBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_square_pager, viewGroup, attachToRoot, bindingComponent);
    }

    /**
     * Only field id BR._all counts as a change. Any other id returns false and schedules no rebind.
     */
    private boolean onChangeHasMoreData(ObservableBoolean hasMoreData, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeErrorVisible(ObservableBoolean errorVisible, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeLoadingVisibility(ObservableInt loadingVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets bit 0x1 on a whole-object change of the model, which makes executeBindings re-read all
     * three observables and both listeners.
     */
    private boolean onChangeViewModel(SquareListViewModel squareListViewModel, int fieldId) {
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

    protected void executeBindings() {
        long dirtyFlags;
        ObservableInt loadingVisibility;
        ObservableBoolean hasMoreData;
        ObservableBoolean errorVisible;
        int showLoadMore;
        boolean loadMore;
        boolean refreshing;
        QRecyclerView.LoadMoreListener loadMoreListener = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SquareListViewModel squareListViewModel = this.mViewModel;
        QRecyclerView.RefreshListener refreshListener = null;
        // The mask 31 is all five bits. With none set, the defaults below are computed but no view
        // is written.
        if ((31 & dirtyFlags) != 0) {
            // The mask 17 is bit 0x1 plus 0x10, so the listeners are fetched only when the model
            // changed or everything is being rebound.
            if ((17 & dirtyFlags) == 0 || squareListViewModel == null) {
                loadingVisibility = null;
            } else {
                refreshListener = squareListViewModel.getRefreshListener();
                loadMoreListener = squareListViewModel.getLoadMoreListener();
                loadingVisibility = null;
            }
            // The mask 19 adds bit 0x2. Example: when loadingVisibility alone changes, the flags
            // are 2; 19 & 2 is nonzero, so the value is re-read, while 17 & 2 is zero, so the
            // listeners stay as they are.
            if ((19 & dirtyFlags) != 0) {
                if (squareListViewModel != null) {
                    loadingVisibility = squareListViewModel.loadingVisibility;
                }
                // Re-registers id 1 on each pass, so observation follows the ObservableInt that
                // the current model holds, or nothing when there is no model.
                updateRegistration(1, loadingVisibility);
                if (loadingVisibility != null) {
                    showLoadMore = loadingVisibility.get();
                } else {
                    // Without a model or an observable, 0 is passed to setShowLoadMore.
                    showLoadMore = 0;
                }
            } else {
                showLoadMore = 0;
            }
            // The mask 21 is bit 0x4 plus the model and full-rebind bits.
            if ((21 & dirtyFlags) != 0) {
                if (squareListViewModel != null) {
                    hasMoreData = squareListViewModel.hasMoreData;
                } else {
                    hasMoreData = null;
                }
                // The same re-registration for id 2 keeps onChangeHasMoreData tied to the current
                // model's field.
                updateRegistration(2, hasMoreData);
                if (hasMoreData != null) {
                    loadMore = hasMoreData.get();
                } else {
                    loadMore = false;
                }
            } else {
                loadMore = false;
            }
            // The mask 25 is bit 0x8 plus the model and full-rebind bits; errorVisible's value is
            // what becomes the refreshing state.
            if ((dirtyFlags & 25) != 0) {
                if (squareListViewModel != null) {
                    errorVisible = squareListViewModel.errorVisible;
                } else {
                    errorVisible = null;
                }
                updateRegistration(3, errorVisible);
                if (errorVisible != null) {
                    refreshing = errorVisible.get();
                } else {
                    refreshing = false;
                }
            } else {
                refreshing = false;
            }
        } else {
            showLoadMore = 0;
            loadMore = false;
            refreshing = false;
        }
        // Each write uses the same mask as its read, so a property is written only when its value
        // was computed in this pass.
        if ((dirtyFlags & 25) != 0) {
            this.squareTravel.setRefreshing(refreshing);
        }
        if ((19 & dirtyFlags) != 0) {
            this.squareTravel.setShowLoadMore(showLoadMore);
        }
        if ((dirtyFlags & 21) != 0) {
            this.squareTravel.setLoadMore(loadMore);
        }
        // Both listeners are set together, and both become null when no model is set.
        if ((17 & dirtyFlags) != 0) {
            this.squareTravel.setOnLoadMoreListener(loadMoreListener);
            this.squareTravel.setOnRefreshListener(refreshListener);
        }
    }

    public SquareListViewModel getViewModel() {
        return this.mViewModel;
    }

    public boolean hasPendingBindings() {
        // This is true from construction until the first executeBindings, because invalidateAll
        // leaves bit 0x10 set.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 lies inside every mask, so a full rebind re-reads and rewrites all four
            // recycler properties.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    /**
     * Local ids match the registrations: 0 comes from setViewModel, and 1 to 3 come from
     * executeBindings.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SquareListViewModel) object, fieldId);
            case 1:
                return onChangeLoadingVisibility((ObservableInt) object, fieldId);
            case 2:
                return onChangeHasMoreData((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeErrorVisible((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            case BR.viewModel:
                setViewModel((SquareListViewModel) value);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(SquareListViewModel squareListViewModel) {
        // Switches observation under id 0 to the new model. Ids 1 to 3 still point at the old
        // model's observables until executeBindings re-registers them, and bit 0x1 triggers that
        // because it is in all three masks.
        updateRegistration(0, squareListViewModel);
        this.mViewModel = squareListViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies this binding's observers that variable BR.viewModel changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
}
