/*
 * Connects the views of the fragment_image_preview layout to an ImagePreviewViewModel. The
 * constructor finds the views and schedules a full rebind. setViewModel and the onChange handlers
 * record what changed as bits in mDirtyFlags. executeBindings later reads and clears those bits,
 * rereads only the affected view-model values and pushes them into the views. The six observable
 * slots hold the view model and five of its ObservableInt/ObservableBoolean fields, and those five
 * are re-registered whenever the view model changes. Clicks on the back and delete images return
 * through _internalCallbackOnClick and go to whichever view model is current at click time.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.detail.ImagePreviewViewModel;
import com.torvirel.qihua.widget.FlipView;
import com.torvirel.qihua.widget.ViewPagerEx;

/**
 * Binds fragment_image_preview to an ImagePreviewViewModel. The bits of mDirtyFlags are: 1 the
 * view model, 2 selectVisible, 4 liked, 8 selected, 16 likeVisible, 32
 * deleteVisible, 64 view model property BR.countText, 128 view model property BR.eventText,
 * and 256 a full rebind that also attaches the click listeners.
 */
public class FragmentImagePreviewBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expressions to their index in the bindings array;
     * the static block fills indices 7 to 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final FrameLayout imagePreviewAction;
    public final AppBarLayout imagePreviewAppbar;
    public final AppCompatImageView imagePreviewBack;
    public final ViewPagerEx imagePreviewContent;
    public final AppCompatImageView imagePreviewDelete;
    public final FlipView imagePreviewLike;
    public final FlipView imagePreviewSelect;
    public final AppCompatTextView imagePreviewText;
    public final AppCompatTextView imagePreviewTitle;
    public final PercentRelativeLayout imagePreviewToolbar;
    /**
     * Root of the layout, always at index 0 of the bindings array.
     */
    private final CoordinatorLayout mboundView0;
    /**
     * mCallback48 carries source id 1 (back image) and mCallback49 carries source id 2 (delete
     * image); _internalCallbackOnClick switches on these ids.
     */
    private final View.OnClickListener mCallback48;
    private final View.OnClickListener mCallback49;
    /**
     * -1L marks every bit dirty until the constructor's invalidateAll replaces it with 256.
     */
    private long mDirtyFlags = -1L;
    private ImagePreviewViewModel mViewModel;

    static {
        sViewsWithIds.put(R.id.image_preview_content, 7);
        sViewsWithIds.put(R.id.image_preview_appbar, 8);
        sViewsWithIds.put(R.id.image_preview_toolbar, 9);
        sViewsWithIds.put(R.id.image_preview_action, 10);
    }

    public FragmentImagePreviewBinding(DataBindingComponent bindingComponent, View root) {
        // The 6 is the number of observable slots, 0 to 5, matching the cases of onFieldChange and
        // the slot numbers passed to updateRegistration.
        super(bindingComponent, root, 6);
        // 11 views in total: indices 0 to 6 are views with binding expressions, located by their
        // tags, and 7 to 10 come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.imagePreviewAction = (FrameLayout) bindings[10];
        this.imagePreviewAppbar = (AppBarLayout) bindings[8];
        this.imagePreviewBack = (AppCompatImageView) bindings[1];
        // Clears the tag that mapBindings used to find this view; the same is done for every bound
        // view below.
        this.imagePreviewBack.setTag(null);
        this.imagePreviewContent = (ViewPagerEx) bindings[7];
        this.imagePreviewDelete = (AppCompatImageView) bindings[3];
        this.imagePreviewDelete.setTag(null);
        this.imagePreviewLike = (FlipView) bindings[5];
        this.imagePreviewLike.setTag(null);
        this.imagePreviewSelect = (FlipView) bindings[4];
        this.imagePreviewSelect.setTag(null);
        this.imagePreviewText = (AppCompatTextView) bindings[6];
        this.imagePreviewText.setTag(null);
        this.imagePreviewTitle = (AppCompatTextView) bindings[2];
        this.imagePreviewTitle.setTag(null);
        this.imagePreviewToolbar = (PercentRelativeLayout) bindings[9];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        this.mCallback48 = new OnClickListener(this, 1);
        this.mCallback49 = new OnClickListener(this, 2);
        // Sets bit 256, so the first executeBindings reads every value and also attaches the click
        // listeners.
        invalidateAll();
    }

    public static FragmentImagePreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentImagePreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentImagePreviewBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_image_preview, root, attachToRoot, bindingComponent);
    }

    public static FragmentImagePreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentImagePreviewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the root tag in bind, so a wrong root view
        // surfaces as the RuntimeException below.
        return bind(inflater.inflate(R.layout.fragment_image_preview, null, false), bindingComponent);
    }

    public static FragmentImagePreviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentImagePreviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag. Any other view, including one with a null
        // tag, throws.
        if ("layout/fragment_image_preview_0".equals(view.getTag())) {
            return new FragmentImagePreviewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any change notification until executeBindings takes the flags and
            // resets them to 0.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because every dependency mask in executeBindings includes
            // 256, so this single bit refreshes all views.
            this.mDirtyFlags = 256;
        }
        requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 is the view model, and 1 to 5 are
     * its observables, which set bits 2, 4, 8, 16 and 32. A true result means the change touches
     * this binding.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ImagePreviewViewModel) object, fieldId);
            case 1:
                return onChangeViewModelSelectVisible((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelLiked((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelSelected((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModelLikeVisible((ObservableInt) object, fieldId);
            case 5:
                return onChangeViewModelDeleteVisible((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId BR._all means the whole object changed. Property BR.countText refreshes only getCountText and
     * property BR.eventText only getTitle. Any other property id is ignored.
     */
    private boolean onChangeViewModel(ImagePreviewViewModel viewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case BR.countText:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                return true;
            case BR.eventText:
                synchronized (this) {
                    this.mDirtyFlags |= 128;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * A single observable only ever reports fieldId BR._all.
     */
    private boolean onChangeViewModelSelectVisible(ObservableInt observable, int fieldId) {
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
     * Sets bit 4, so the next pass rereads liked under mask 261 and updates only the checked state
     * of imagePreviewLike.
     */
    private boolean onChangeViewModelLiked(ObservableBoolean observable, int fieldId) {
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

    /**
     * Sets bit 8, which drives mask 265 and the checked state of imagePreviewSelect.
     */
    private boolean onChangeViewModelSelected(ObservableBoolean observable, int fieldId) {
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

    /**
     * Sets bit 16, which drives mask 273 and the visibility of imagePreviewLike.
     */
    private boolean onChangeViewModelLikeVisible(ObservableInt observable, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets bit 32, which drives mask 289 and the visibility of imagePreviewDelete.
     */
    private boolean onChangeViewModelDeleteVisible(ObservableInt observable, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            default:
                return false;
        }
    }

    // Each dirty bit stands for one observable; only the views depending on changed bits are refreshed.
    protected void executeBindings() {
        long dirtyFlags;
        String viewModelGetTitle;
        int viewModelLikeVisibleGet;
        String viewModelGetCountText;
        ObservableInt viewModelSelectVisible;
        ObservableInt viewModelLikeVisible;
        ObservableBoolean viewModelLiked;
        ObservableInt viewModelDeleteVisible;
        ObservableBoolean viewModelSelected;
        int viewModelSelectVisibleGet = 0;
        synchronized (this) {
            // Takes the flags and clears them under the lock. A change that arrives while the
            // views are being updated sets fresh bits and is handled by the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean viewModelLikedGet = false;
        boolean viewModelSelectedGet = false;
        int viewModelDeleteVisibleGet = 0;
        ImagePreviewViewModel viewModel = this.mViewModel;
        // 511 covers all nine bits. Each mask below is a dependency set. For example, 385 = 256 +
        // 128 + 1: the title is reread on a full rebind, a new view model, or property BR.eventText.
        if ((511 & dirtyFlags) != 0) {
            if ((385 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelGetTitle = viewModel.getTitle();
                } else {
                    viewModelGetTitle = null;
                }
            } else {
                viewModelGetTitle = null;
            }
            // 321 = 256 + 64 + 1: the count text is reread on a full rebind, a new view model, or
            // property BR.countText.
            if ((321 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelGetCountText = viewModel.getCountText();
                } else {
                    viewModelGetCountText = null;
                }
            } else {
                viewModelGetCountText = null;
            }
            // 259 = 256 + 2 + 1. The observable is refetched here because a new view model may
            // hold a different ObservableInt object.
            if ((259 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelSelectVisible = viewModel.selectVisible;
                } else {
                    viewModelSelectVisible = null;
                }
                // Moves slot 1's listener to the current selectVisible object. When the view model
                // is null, the slot is left with no observable.
                updateRegistration(1, viewModelSelectVisible);
                if (viewModelSelectVisible != null) {
                    viewModelSelectVisibleGet = viewModelSelectVisible.get();
                }
            } else {
                // This default never reaches a view, because the view is written only under the
                // same mask 259.
                viewModelSelectVisibleGet = 0;
            }
            // 261 covers liked, 265 covers selected, 273 covers likeVisible and 289 covers
            // deleteVisible, each with bit 256 and bit 1 added. Each block re-registers its own
            // slot, 2 to 5.
            if ((261 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelLiked = viewModel.liked;
                } else {
                    viewModelLiked = null;
                }
                updateRegistration(2, viewModelLiked);
                if (viewModelLiked != null) {
                    viewModelLikedGet = viewModelLiked.get();
                }
            }
            if ((265 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelSelected = viewModel.selected;
                } else {
                    viewModelSelected = null;
                }
                updateRegistration(3, viewModelSelected);
                if (viewModelSelected != null) {
                    viewModelSelectedGet = viewModelSelected.get();
                }
            }
            if ((273 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelLikeVisible = viewModel.likeVisible;
                } else {
                    viewModelLikeVisible = null;
                }
                updateRegistration(4, viewModelLikeVisible);
                if (viewModelLikeVisible != null) {
                    viewModelLikeVisibleGet = viewModelLikeVisible.get();
                } else {
                    viewModelLikeVisibleGet = 0;
                }
            } else {
                viewModelLikeVisibleGet = 0;
            }
            if ((289 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelDeleteVisible = viewModel.deleteVisible;
                } else {
                    viewModelDeleteVisible = null;
                }
                updateRegistration(5, viewModelDeleteVisible);
                if (viewModelDeleteVisible != null) {
                    viewModelDeleteVisibleGet = viewModelDeleteVisible.get();
                }
            }
        } else {
            // No bits were set, so none of the view updates below runs and these defaults are
            // unused.
            viewModelGetTitle = null;
            viewModelGetCountText = null;
            viewModelSelectedGet = false;
            viewModelLikedGet = false;
            viewModelLikeVisibleGet = 0;
        }
        // Listeners are attached only on a full rebind. They read mViewModel at click time, so
        // replacing the view model does not require attaching them again.
        if ((256 & dirtyFlags) != 0) {
            this.imagePreviewBack.setOnClickListener(this.mCallback48);
            this.imagePreviewDelete.setOnClickListener(this.mCallback49);
        }
        if ((289 & dirtyFlags) != 0) {
            // The int goes straight to setVisibility, so deleteVisible must hold VISIBLE,
            // INVISIBLE or GONE. The same applies to the other visibility observables.
            this.imagePreviewDelete.setVisibility(viewModelDeleteVisibleGet);
        }
        if ((273 & dirtyFlags) != 0) {
            this.imagePreviewLike.setVisibility(viewModelLikeVisibleGet);
        }
        if ((261 & dirtyFlags) != 0) {
            // A null view model or a null liked field leaves the default false.
            this.imagePreviewLike.setChecked(viewModelLikedGet);
        }
        if ((259 & dirtyFlags) != 0) {
            this.imagePreviewSelect.setVisibility(viewModelSelectVisibleGet);
        }
        if ((265 & dirtyFlags) != 0) {
            this.imagePreviewSelect.setChecked(viewModelSelectedGet);
        }
        if ((385 & dirtyFlags) != 0) {
            // The view named imagePreviewText receives getTitle(), and below, imagePreviewTitle
            // receives getCountText().
            TextViewBindingAdapter.setText(this.imagePreviewText, viewModelGetTitle);
        }
        if ((dirtyFlags & 321) != 0) {
            TextViewBindingAdapter.setText(this.imagePreviewTitle, viewModelGetCountText);
        }
    }

    /**
     * A click that arrives while no view model is set is ignored. Source id 1 calls confirm() and
     * source id 2 calls delete().
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        ImagePreviewViewModel viewModel;
        boolean value;
        switch (sourceId) {
            case 1:
                viewModel = this.mViewModel;
                if (viewModel == null) {
                    value = false;
                } else {
                    value = true;
                }
                if (value) {
                    viewModel.confirm();
                    return;
                }
                return;
            case 2:
                viewModel = this.mViewModel;
                if (viewModel == null) {
                    value = false;
                } else {
                    value = true;
                }
                if (value) {
                    viewModel.delete();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public ImagePreviewViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * Registers the new object in slot 0 before storing it. Bit 1 appears in every mask except
     * 256, so every value is reread, but the click listeners are not attached again. Example:
     * setViewModel(null) gives null texts, unchecked flip views and visibility 0 on all three
     * images.
     */
    public void setViewModel(ImagePreviewViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // BR.viewModel is the only variable id that setVariable accepts.
        notifyPropertyChanged(BR.viewModel);
        // Requests the pass that runs executeBindings with the bits set above.
        super.requestRebind();
    }

    /**
     * Returns false for any other id so the caller knows the variable is not part of this layout.
     * A value of the wrong type for BR.viewModel fails the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.viewModel:
                setViewModel((ImagePreviewViewModel) variable);
                return true;
            default:
                return false;
        }
    }
}
