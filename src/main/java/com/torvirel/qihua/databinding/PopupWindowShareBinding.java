/*
 * Binds the share popup layout and forwards clicks on its shareWechat, shareWechatFriend and
 * shareCancel text views to a ShareViewModel. The constructor maps seven views, builds three click
 * callbacks with source ids 1 to 3 and calls invalidateAll, whose bit 0x2 makes the first
 * executeBindings attach those callbacks. A click lands in _internalCallbackOnClick, which looks
 * up mViewModel at that moment and calls the handler for its id. Setting a model or a field
 * BR._all change marks bit 0x1 and requests a rebind, and every access to the flags is guarded by
 * the binding's monitor.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.widget.SharePopup.ShareViewModel;

public class PopupWindowShareBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots for views found by id rather than by binding tag; filled in the static block below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final AppCompatTextView shareCancel;
    public final LinearLayout shareContainer;
    public final AppCompatTextView shareText;
    public final AppCompatTextView shareWechat;
    public final AppCompatTextView shareWechatFriend;
    public final View splitOne;
    /**
     * Root container at slot 0, kept private; the constructor only clears its tag.
     */
    private final PercentRelativeLayout mboundView0;
    /**
     * Source ids 1, 3 and 2 respectively; the id passed to each OnClickListener, not the field
     * suffix, selects the branch taken on click.
     */
    private final View.OnClickListener mCallback35;
    private final View.OnClickListener mCallback37;
    private final View.OnClickListener mCallback36;
    private ShareViewModel mViewModel;
    /**
     * Bit 0x1 is a view model replacement or a field BR._all change. Bit 0x2 comes from invalidateAll.
     * The value -1 keeps all bits pending until the first bind.
     */
    private long mDirtyFlags = -1L;

    static {
        // shareText, shareContainer and splitOne have ids but no binding, and land in slots 4, 5
        // and 6.
        sViewsWithIds.put(R.id.share_text, 4);
        sViewsWithIds.put(R.id.share_container, 5);
        sViewsWithIds.put(R.id.split_one, 6);
    }

    public PopupWindowShareBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, index 0, for the view model.
        super(bindingComponent, root, 1);
        // Seven slots: 0 is the root, 1 to 3 the clickable views, 4 to 6 the views mapped by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.shareCancel = (AppCompatTextView) bindings[3];
        this.shareCancel.setTag(null);
        // Views mapped by id keep their tags; only the tagged views in slots 0 to 3 are cleared.
        this.shareContainer = (LinearLayout) bindings[5];
        this.shareText = (AppCompatTextView) bindings[4];
        this.shareWechat = (AppCompatTextView) bindings[1];
        this.shareWechat.setTag(null);
        this.shareWechatFriend = (AppCompatTextView) bindings[2];
        this.shareWechatFriend.setTag(null);
        this.splitOne = (View) bindings[6];
        setRootTag(root);
        // listeners
        this.mCallback35 = new OnClickListener(this, 1);
        this.mCallback37 = new OnClickListener(this, 3);
        this.mCallback36 = new OnClickListener(this, 2);
        // Leaves only bit 0x2 set and requests a rebind, which attaches the click callbacks.
        invalidateAll();
    }

    public static PopupWindowShareBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PopupWindowShareBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag differs, or is null, is rejected with a RuntimeException naming the
        // tag.
        if ("layout/popup_window_share_0".equals(view.getTag())) {
            return new PopupWindowShareBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static PopupWindowShareBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PopupWindowShareBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // No parent is given, so the root comes back detached and the caller must place it.
        return bind(inflater.inflate(R.layout.popup_window_share, null, false), bindingComponent);
    }

    public static PopupWindowShareBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PopupWindowShareBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The binding for this layout id is built by DataBindingUtil, hence the cast.
        return (PopupWindowShareBinding) DataBindingUtil.inflate(inflater, R.layout.popup_window_share, root, attachToRoot, bindingComponent);
    }

    /**
     * Only field BR._all sets bit 0x1. Other fields return false.
     */
    private boolean onChangeViewModel(ShareViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                // Returning true lets the base class request a rebind for the change.
                return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Id 1 is shareWechat, 2 shareWechatFriend and 3 shareCancel, per the listeners set in
        // executeBindings.
        switch (sourceId) {
            case 1: {
                // viewModel
                ShareViewModel viewModel = mViewModel;
                // The current model is fetched on each click; a null model makes the click a
                // no-op.
                if (viewModel != null) {
                    viewModel.onWechatClick();
                }
                break;
            }
            case 2: {
                // viewModel
                ShareViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onWechatFriendClick();
                }
                break;
            }
            case 3: {
                // viewModel
                ShareViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onCancelClick();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means bits set during binding survive
        // for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        ShareViewModel viewModel = mViewModel;

        // Only the invalidateAll bit reattaches listeners; replacing the model needs no reattach,
        // since clicks read mViewModel directly.
        if ((dirtyFlags & 0x2L) != 0) {
            this.shareCancel.setOnClickListener(mCallback37);
            this.shareWechat.setOnClickListener(mCallback35);
            this.shareWechatFriend.setOnClickListener(mCallback36);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask, so a pending 0x1 bit becomes 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including right after construction.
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
            // Id BR.viewModel is the view model. Any other id yields false.
            case BR.viewModel :
                setViewModel((ShareViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(ShareViewModel ViewModel) {
        // Registers the model as local field 0 so its BR._all changes come back through
        // onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that viewModel changed, then schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public ShareViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Index 0 is the only observed field; anything else returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ShareViewModel) object, fieldId);
        }
        return false;
    }
}
