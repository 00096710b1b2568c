/*
 * Keeps the comment popup's two actions, and the view between them, in step with a
 * CommentViewModel. The view model exposes three ObservableInt fields whose values are used
 * directly as view visibilities. Each field, not the view model itself, is registered as an
 * observed slot: 0 for delete, 1 for copy and 2 for split. Calling set on one of them therefore
 * marks a single dirty bit and schedules a rebind. executeBindings then reads and re-registers
 * only the fields whose masks are hit and applies visibility to the matching view. Click listeners
 * are attached during the first full rebind and dispatch by source id to onDeleteClick or
 * onCopyClick.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.widget.RateMenuPopup.CommentViewModel;

/**
 * Dirty bits: 0x1 means showDelView changed, 0x2 showCopyView changed, 0x4 showSplitView changed,
 * 0x8 the view model was replaced, and 0x10 a full rebind. Each view's mask combines its own bit
 * with 0x8 and 0x10, so replacing the view model or a full rebind refreshes all three views.
 */
public class PopupWindowCommentBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;

    /**
     * Null because each of the four captured views carries a binding tag and none has to be found
     * by id alone.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public final TextView copyComment;

    public final TextView delComment;

    private final LinearLayout mboundView0;

    private final View mboundView2;

    /**
     * Not observed itself: a replacement is known only through setViewModel, and changes inside it
     * only through its three ObservableInt fields.
     */
    private CommentViewModel mViewModel;

    private long mDirtyFlags = -1;

    /**
     * mCallback43 has source id 1 and goes on delComment; mCallback44 has source id 2 and goes on
     * copyComment.
     */
    private final View.OnClickListener mCallback44;

    private final View.OnClickListener mCallback43;
    public PopupWindowCommentBinding(DataBindingComponent bindingComponent, View root) {
        // Three observable slots, one for each ObservableInt field read from the view model.
        super(bindingComponent, root, 3);
        // Four views: index 0 is the root, 1 is delComment, 2 is the view driven by showSplitView
        // and 3 is copyComment.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.copyComment = (TextView) bindings[3];
        this.copyComment.setTag(null);
        this.delComment = (TextView) bindings[1];
        this.delComment.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback44 = new OnClickListener(this, 2);
        mCallback43 = new OnClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone passes every mask in executeBindings, since each of them includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.viewModel :
                setViewModel((CommentViewModel) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(CommentViewModel viewModel) {
        // There is no updateRegistration here; the three slots move to the new view model's fields
        // during the next executeBindings, which the 0x8 bit forces for all of them.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public CommentViewModel getViewModel() {
        return mViewModel;
    }
    public static PopupWindowCommentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PopupWindowCommentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PopupWindowCommentBinding)DataBindingUtil.inflate(inflater, R.layout.popup_window_comment, root, attachToRoot, bindingComponent);
    }
    public static PopupWindowCommentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PopupWindowCommentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.popup_window_comment, null, false), bindingComponent);
    }
    public static PopupWindowCommentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PopupWindowCommentBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/popup_window_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopupWindowCommentBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        // Reads and clears the bits together under the lock, so a field set during the bind is
        // kept for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each visibility defaults to 0, which equals View.VISIBLE, when the view model or its
        // field is null.
        int viewModelShowSplitViewGet = 0;
        int viewModelShowCopyViewGet = 0;
        int viewModelShowDelViewGet = 0;
        com.torvirel.qihua.widget.RateMenuPopup.CommentViewModel viewModel = mViewModel;
        android.databinding.ObservableInt viewModelShowSplitView = null;
        android.databinding.ObservableInt viewModelShowCopyView = null;
        android.databinding.ObservableInt viewModelShowDelView = null;

        if ((dirtyFlags & 0x1fL) != 0) {


                // Example: showDelView.set(View.GONE) marks 0x1. 0x1 & 0x19 is nonzero, while 0x1
                // & 0x1a and 0x1 & 0x1c are zero, so only this branch runs and only delComment's
                // visibility changes.
                if ((dirtyFlags & 0x19L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.showDelView
                            viewModelShowDelView = viewModel.showDelView;
                        }
                        // Runs even when the field is null, so a registration left over from a
                        // previous view model is dropped and slot 0 follows the current
                        // showDelView.
                        updateRegistration(0, viewModelShowDelView);


                        if (viewModelShowDelView != null) {
                            // read viewModel.showDelView.get()
                            viewModelShowDelViewGet = viewModelShowDelView.get();
                        }
                }
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.showCopyView
                            viewModelShowCopyView = viewModel.showCopyView;
                        }
                        // Slot 1 is re-pointed the same way, to the current showCopyView or to
                        // nothing.
                        updateRegistration(1, viewModelShowCopyView);


                        if (viewModelShowCopyView != null) {
                            // read viewModel.showCopyView.get()
                            viewModelShowCopyViewGet = viewModelShowCopyView.get();
                        }
                }
                if ((dirtyFlags & 0x1cL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.showSplitView
                            viewModelShowSplitView = viewModel.showSplitView;
                        }
                        // Slot 2 is re-pointed the same way, to the current showSplitView or to
                        // nothing.
                        updateRegistration(2, viewModelShowSplitView);


                        if (viewModelShowSplitView != null) {
                            // read viewModel.showSplitView.get()
                            viewModelShowSplitViewGet = viewModelShowSplitView.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {

            // Attached only on a full rebind; a new view model needs no new listeners because each
            // click reads mViewModel when it happens.
            this.copyComment.setOnClickListener(mCallback44);
            this.delComment.setOnClickListener(mCallback43);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The int is handed straight to setVisibility, so the field must hold one of
            // View.VISIBLE, INVISIBLE or GONE.
            this.copyComment.setVisibility(viewModelShowCopyViewGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.delComment.setVisibility(viewModelShowDelViewGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.mboundView2.setVisibility(viewModelShowSplitViewGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.torvirel.qihua.widget.RateMenuPopup.CommentViewModel viewModel = mViewModel;



        // Id 1 comes from delComment and id 2 from copyComment; a null view model makes the click
        // a no-op.
        switch(sourceId) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.onDeleteClick() callback
                    viewModel.onDeleteClick();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.onCopyClick() callback
                    viewModel.onCopyClick();
                }
                break;
            }
            default:
                break;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShowDelView((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelShowCopyView((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelShowSplitView((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShowDelView(android.databinding.ObservableInt ViewModelShowDelView, int fieldId) {
        switch (fieldId) {
            // ObservableInt reports its changes with BR._all, so only that id marks the bit; any
            // other id returns false and schedules nothing.
            case BR._all:
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }
    private boolean onChangeViewModelShowCopyView(android.databinding.ObservableInt ViewModelShowCopyView, int fieldId) {
        switch (fieldId) {
            case BR._all:
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
        }
        return false;
    }
    private boolean onChangeViewModelShowSplitView(android.databinding.ObservableInt ViewModelShowSplitView, int fieldId) {
        switch (fieldId) {
            case BR._all:
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
        }
        return false;
    }

}
