/*
 * Binds the avatar screen's layout to an AvatarViewModel. It shows the title, the preview's image
 * controller and the image to crop, sets the visibility of the clip view, preview and done button,
 * and sends four clicks to the model. The model and four observables it exposes each take a
 * registration slot, 0 to 4, and a change notice from one sets its own dirty bit and requests a
 * rebind. executeBindings takes and clears the bits, rereads only the values whose masks match,
 * moves slots 1 to 4 onto the current model's observables, then writes the matching views. Click
 * listeners are built once and attached only on a full invalidation.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.settings.AvatarViewModel;
import com.torvirel.qihua.widget.ClipViewLayout;

/**
 * Click wrappers report back here with ids 1 to 4, dispatched in _internalCallbackOnClick.
 */
public class FragmentAvatarBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;

    /**
     * Only the app bar and toolbar are found by id, in slots 6 and 7; slots 0 to 5 come from
     * binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final AppBarLayout avatarAppbar;
    public final AppCompatImageView avatarBack;
    public final ClipViewLayout avatarClip;
    public final AppCompatTextView avatarDone;
    public final SimpleDraweeView avatarPreview;
    public final AppCompatTextView avatarTitle;
    public final PercentRelativeLayout avatarToolbar;
    public final CoordinatorLayout fragmentAvatar;
    private AvatarViewModel mViewModel;
    /**
     * Bit layout: 0x1 means the view model was replaced or all its properties changed. 0x2 is
     * clipVisibility, 0x4 hintVisibility, 0x8 uploadVisibility, 0x10 avatarUri, 0x20 view model
     * field BR.avatar, and 0x40 a full invalidation.
     */
    private long mDirtyFlags = -1L;
    // click listeners
    private final View.OnClickListener clipClickListener;
    private final View.OnClickListener previewClickListener;
    private final View.OnClickListener doneClickListener;
    private final View.OnClickListener backClickListener;

    static {
        sViewsWithIds.put(R.id.avatar_appbar, 6);
        sViewsWithIds.put(R.id.avatar_toolbar, 7);
    }

    public FragmentAvatarBinding(DataBindingComponent bindingComponent, View root) {
        // Five observable slots: 0 is the view model, 1 clipVisibility, 2 hintVisibility, 3
        // uploadVisibility and 4 avatarUri.
        super(bindingComponent, root, 5);
        // Eight slots, matching the indices 0 to 7 cast below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.avatarAppbar = (AppBarLayout) bindings[6];
        this.avatarBack = (AppCompatImageView) bindings[3];
        this.avatarBack.setTag(null);
        this.avatarClip = (ClipViewLayout) bindings[2];
        this.avatarClip.setTag(null);
        this.avatarDone = (AppCompatTextView) bindings[5];
        this.avatarDone.setTag(null);
        this.avatarPreview = (SimpleDraweeView) bindings[1];
        this.avatarPreview.setTag(null);
        this.avatarTitle = (AppCompatTextView) bindings[4];
        this.avatarTitle.setTag(null);
        this.avatarToolbar = (PercentRelativeLayout) bindings[7];
        this.fragmentAvatar = (CoordinatorLayout) bindings[0];
        this.fragmentAvatar.setTag(null);
        setRootTag(root);
        // listeners
        clipClickListener = new OnClickListener(this, 2);
        previewClickListener = new OnClickListener(this, 1);
        doneClickListener = new OnClickListener(this, 4);
        backClickListener = new OnClickListener(this, 3);
        // 0x40 alone matches every mask in executeBindings, so the first pass reads every value
        // and attaches all four listeners.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x40 already reaches every mask.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.viewModel:
                setViewModel((AvatarViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(AvatarViewModel ViewModel) {
        // Moves slot 0's observer to the new model. Slots 1 to 4 are moved later in
        // executeBindings, because the 0x1 bit set below matches each of their masks.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Example: 0x1 matches 0x43, 0x45, 0x49, 0x51, 0x41 and 0x61, so every value is
            // reread, but it misses 0x40, so the listeners stay as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public AvatarViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 in setViewModel, 1 to 4 in
        // executeBindings. Unknown slots return false and leave the flags alone.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((AvatarViewModel) object, fieldId);
            case 1:
                return onChangeViewModelClipVisibility((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelHintVisibility((ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelUploadVisibility((ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelAvatarUri((ObservableField<Uri>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(AvatarViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
            // 0x20 is checked only by the 0x61 mask, so a BR.avatar change rereads and sets just
            // the preview controller.
            case BR.avatar:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x20L;
                    }
                    return true;
                }
        }
        return false;
    }

    /**
     * Sets 0x4. Apart from the 0x7f outer test, only 0x45 contains it, so just hintVisibility is
     * reread and applied to avatarClip.
     */
    private boolean onChangeViewModelHintVisibility(ObservableInt viewModelHintVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
        }
        return false;
    }

    /**
     * Sets 0x2, which only 0x43 contains: clipVisibility is reread and applied to avatarPreview.
     */
    private boolean onChangeViewModelClipVisibility(ObservableInt viewModelClipVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
        }
        return false;
    }

    /**
     * Sets 0x8, which only 0x49 contains: uploadVisibility is reread and applied to avatarDone.
     */
    private boolean onChangeViewModelUploadVisibility(ObservableInt viewModelUploadVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x8L;
                    }
                    return true;
                }
        }
        return false;
    }

    /**
     * Sets 0x10, which only 0x51 contains: the Uri is reread and passed to avatarClip.setImageSrc.
     */
    private boolean onChangeViewModelAvatarUri(ObservableField<Uri> viewModelAvatarUri, int fieldId) {
        switch (fieldId) {
            case BR._all:
                {
                    synchronized (this) {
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the model or an observable is null: a null title, Uri and controller,
        // and a visibility of 0, which equals View.VISIBLE.
        String viewModelTitle = null;
        ObservableInt viewModelClipVisibility = null;
        int viewModelClipVisibilityGet = 0;
        ObservableInt viewModelHintVisibility = null;
        int viewModelHintVisibilityGet = 0;
        ObservableInt viewModelUploadVisibility = null;
        int viewModelUploadVisibilityGet = 0;
        Uri viewModelAvatarUriGet = null;
        AvatarViewModel viewModel = mViewModel;
        ObservableField<Uri> viewModelAvatarUri = null;
        DraweeController viewModelPreviewController = null;
        // 0x7f is the union of all seven bits, so a pass with no bits set skips every read.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x43 is 0x40 | 0x2 | 0x1. clipVisibility is reread on a full invalidation, on its own
            // change, or on a new view model.
            if ((dirtyFlags & 0x43L) != 0) {
                if (viewModel != null) {
                    viewModelClipVisibility = viewModel.clipVisibility;
                }
                // Runs even when the observable is null, so slot 1 follows the current model: a
                // replaced model's old field stops causing rebinds, and with no model the slot is
                // left empty.
                updateRegistration(1, viewModelClipVisibility);
                if (viewModelClipVisibility != null) {
                    viewModelClipVisibilityGet = viewModelClipVisibility.get();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                if (viewModel != null) {
                    viewModelHintVisibility = viewModel.hintVisibility;
                }
                updateRegistration(2, viewModelHintVisibility);
                if (viewModelHintVisibility != null) {
                    viewModelHintVisibilityGet = viewModelHintVisibility.get();
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                if (viewModel != null) {
                    viewModelUploadVisibility = viewModel.uploadVisibility;
                }
                updateRegistration(3, viewModelUploadVisibility);
                if (viewModelUploadVisibility != null) {
                    viewModelUploadVisibilityGet = viewModelUploadVisibility.get();
                }
            }
            // 0x51 is 0x40, 0x10 and 0x1: reread on a full invalidation, on the Uri's own change,
            // or on a new model.
            if ((dirtyFlags & 0x51L) != 0) {
                if (viewModel != null) {
                    viewModelAvatarUri = viewModel.avatarUri;
                }
                updateRegistration(4, viewModelAvatarUri);
                if (viewModelAvatarUri != null) {
                    viewModelAvatarUriGet = viewModelAvatarUri.get();
                }
            }
            // The title has no observable slot of its own, so only 0x1 or 0x40 cause it to be read
            // again.
            if ((dirtyFlags & 0x41L) != 0) {
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
            }
            // The controller is reread on 0x20 from BR.avatar as well as on 0x1 and 0x40.
            if ((dirtyFlags & 0x61L) != 0) {
                if (viewModel != null) {
                    viewModelPreviewController = viewModel.getAvatarImage();
                }
            }
        }
        // Listeners read mViewModel at click time, so they are attached only on a full
        // invalidation.
        if ((dirtyFlags & 0x40L) != 0) {
            this.avatarBack.setOnClickListener(backClickListener);
            this.avatarClip.setOnClickListener(clipClickListener);
            this.avatarDone.setOnClickListener(doneClickListener);
            this.avatarPreview.setOnClickListener(previewClickListener);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // The int from hintVisibility goes straight to setVisibility, so the model is expected to
            // hold View.VISIBLE, INVISIBLE or GONE.
            this.avatarClip.setVisibility(viewModelHintVisibilityGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The Uri is passed as read, including null when the model or its avatarUri is
            // missing.
            this.avatarClip.setImageSrc(viewModelAvatarUriGet);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            this.avatarDone.setVisibility(viewModelUploadVisibilityGet);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            // The value read from clipVisibility is applied to avatarPreview.
            this.avatarPreview.setVisibility(viewModelClipVisibilityGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.avatarPreview.setController(viewModelPreviewController);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            TextViewBindingAdapter.setText(this.avatarTitle, viewModelTitle);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Cases 1 and 2 both call onImageClick, so tapping the preview or the clip view has the
        // same effect; 3 calls onBackClick and 4 calls onSaveClick.
        switch (sourceId) {
            case 1:
                {
                    // localize variables for thread safety
                    AvatarViewModel viewModel = mViewModel;
                    // A click that arrives while no model is set is dropped.
                    boolean viewModelJavaLangObjectNull = (viewModel != null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onImageClick();
                    }
                    break;
                }
            case 2:
                {
                    // localize variables for thread safety
                    AvatarViewModel viewModel = mViewModel;
                    boolean viewModelJavaLangObjectNull = (viewModel != null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onImageClick();
                    }
                    break;
                }
            case 3:
                {
                    // localize variables for thread safety
                    AvatarViewModel viewModel = mViewModel;
                    boolean viewModelJavaLangObjectNull = (viewModel != null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onBackClick();
                    }
                    break;
                }
            case 4:
                {
                    // localize variables for thread safety
                    AvatarViewModel viewModel = mViewModel;
                    boolean viewModelJavaLangObjectNull = (viewModel != null);
                    if (viewModelJavaLangObjectNull) {
                        viewModel.onSaveClick();
                    }
                    break;
                }
        }
    }

    public static FragmentAvatarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAvatarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentAvatarBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_avatar, root, attachToRoot, bindingComponent);
    }

    public static FragmentAvatarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAvatarBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then hands the root to bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.fragment_avatar, null, false), bindingComponent);
    }

    public static FragmentAvatarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAvatarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a view whose tag is not this layout's root tag, before any
        // children are looked up.
        if (!"layout/fragment_avatar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAvatarBinding(bindingComponent, view);
    }
}
