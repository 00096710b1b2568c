/*
 * Binds the session menu popup layout: it maps the root container and three share text views, and
 * routes their clicks to a SessionMenuViewModel. The constructor builds three click callbacks with
 * source ids 1 to 3, then calls invalidateAll, so the first executeBindings attaches them to the
 * views. Each click enters _internalCallbackOnClick, which reads the current view model at click
 * time and calls the matching handler. setViewModel and field changes reported through
 * onFieldChange mark dirty bits and request a rebind, and mDirtyFlags is read and written under
 * the binding's own lock.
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

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.widget.SessionMenuPopup.SessionMenuViewModel;

public class PopupWindowSessionMenuBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views that have an id but no binding expression; filled
     * in the static block below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final PercentRelativeLayout shareContainer;
    public final AppCompatTextView shareWechat;
    public final AppCompatTextView shareWechatFriend;
    public final AppCompatTextView shareWechatMoment;
    public final View splitOne;
    public final View splitTwo;
    private SessionMenuViewModel mViewModel;
    /**
     * Bit 0x1 means the view model was replaced or reported field BR._all. Bit 0x2 means invalidateAll
     * ran. Starting at -1 leaves every bit pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    /**
     * Each callback's source id, not the field suffix, picks the branch in
     * _internalCallbackOnClick: mCallback57 is id 2, mCallback56 id 1, mCallback58 id 3.
     */
    private final View.OnClickListener mCallback57;
    private final View.OnClickListener mCallback56;
    private final View.OnClickListener mCallback58;

    static {
        // split_one goes to slot 4 and split_two to slot 5 of the array mapBindings returns,
        // matching the casts in the constructor.
        sViewsWithIds.put(R.id.split_one, 4);
        sViewsWithIds.put(R.id.split_two, 5);
    }

    public PopupWindowSessionMenuBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed local fields; slot 0 is the view model, registered in
        // setViewModel.
        super(bindingComponent, root, 1);
        // Six slots: 0 to 3 hold the container and the three text views, 4 and 5 hold the split
        // views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.shareContainer = (PercentRelativeLayout) bindings[0];
        // Each view mapped by binding tag has its tag cleared once mapped; the split views, found
        // by id, are left untouched.
        this.shareContainer.setTag(null);
        this.shareWechat = (AppCompatTextView) bindings[1];
        this.shareWechat.setTag(null);
        this.shareWechatFriend = (AppCompatTextView) bindings[2];
        this.shareWechatFriend.setTag(null);
        this.shareWechatMoment = (AppCompatTextView) bindings[3];
        this.shareWechatMoment.setTag(null);
        this.splitOne = (View) bindings[4];
        this.splitTwo = (View) bindings[5];
        // Stores this binding on the root so later lookups through the view can find it.
        setRootTag(root);
        // listeners
        this.mCallback57 = new OnClickListener(this, 2);
        this.mCallback56 = new OnClickListener(this, 1);
        this.mCallback58 = new OnClickListener(this, 3);
        // Sets bit 0x2 and requests a rebind, so the first executeBindings attaches the click
        // listeners.
        invalidateAll();
    }

    public static PopupWindowSessionMenuBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PopupWindowSessionMenuBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other tag, null included, throws
        // with the tag in the message.
        if ("layout/popup_window_session_menu_0".equals(view.getTag())) {
            return new PopupWindowSessionMenuBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static PopupWindowSessionMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PopupWindowSessionMenuBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, so the caller must place the returned root in
        // a container.
        return bind(inflater.inflate(R.layout.popup_window_session_menu, null, false), bindingComponent);
    }

    public static PopupWindowSessionMenuBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PopupWindowSessionMenuBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate builds the binding for this layout id itself, which is why the
        // cast holds.
        return (PopupWindowSessionMenuBinding) DataBindingUtil.inflate(inflater, R.layout.popup_window_session_menu, root, attachToRoot, bindingComponent);
    }

    /**
     * Only field BR._all of the view model marks the binding dirty. Any other field returns false.
     */
    private boolean onChangeViewModel(SessionMenuViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                // Returning true tells the base class the change was handled, so it requests a
                // rebind.
                return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Source ids come from the OnClickListener objects built in the constructor: 1 is
        // shareWechat, 2 shareWechatFriend and 3 shareWechatMoment, as wired in executeBindings.
        switch (sourceId) {
            case 1: {
                // viewModel
                SessionMenuViewModel viewModel = mViewModel;
                // mViewModel is read at click time, so a model set later takes effect without
                // rebinding; with no model set, the click does nothing.
                if (viewModel != null) {
                    viewModel.onWechatClick();
                }
                break;
            }
            case 2: {
                // viewModel
                SessionMenuViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onWechatFriendClick();
                }
                break;
            }
            case 3: {
                // viewModel
                SessionMenuViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onWechatMomentClick();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so a change made while binding sets fresh bits for the
        // next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        SessionMenuViewModel viewModel = mViewModel;

        // Listeners are attached only when bit 0x2 is set, which invalidateAll does; a new view
        // model (bit 0x1) does not reattach them, because the callbacks read mViewModel on each
        // click.
        if ((dirtyFlags & 0x2L) != 0) {
            this.shareWechat.setOnClickListener(mCallback56);
            this.shareWechatFriend.setOnClickListener(mCallback57);
            this.shareWechatMoment.setOnClickListener(mCallback58);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is replaced by 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1 before the first bind.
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
            // Id BR.viewModel is the view model. Any other id returns false so the caller knows the variable
            // is not held here.
            case BR.viewModel :
                setViewModel((SessionMenuViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(SessionMenuViewModel ViewModel) {
        // Observes the new model as local field 0 so its changes reach onFieldChange in place of
        // the previous model's.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that its viewModel property changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public SessionMenuViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed; any other index returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((SessionMenuViewModel) object, fieldId);
        }
        return false;
    }
}
