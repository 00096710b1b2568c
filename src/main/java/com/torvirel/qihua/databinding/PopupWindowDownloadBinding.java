/*
 * Binds the download popup's single text item to a DownloadViewModel. The view model is observed
 * in slot 0. A BR.deleteText or BR._all notification sets a dirty bit and schedules a rebind, and
 * executeBindings then reads the text through getSaveText() and puts it on delComment. The click
 * listener is attached during the full rebind that the constructor starts, and it forwards clicks
 * to the view model.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.widget.DownloadPopup.DownloadViewModel;

/**
 * Binds the download popup to a DownloadViewModel. Its one item shows deleteText and calls
 * onSaveClick when clicked. Dirty bits: 0x1 means the view model was replaced or all its
 * properties changed, 0x2 means its property BR.deleteText changed, and 0x4 means a full rebind.
 */
public class PopupWindowDownloadBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;

    /**
     * The layout has no views that are captured by id alone.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public final TextView delComment;

    private final LinearLayout mboundView0;

    private DownloadViewModel mViewModel;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x4.
     */
    private long mDirtyFlags = -1;

    private final View.OnClickListener mCallback59;
    public PopupWindowDownloadBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, which holds the view model.
        super(bindingComponent, root, 1);
        // Two views: index 0 is the root LinearLayout and index 1 is delComment.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.delComment = (TextView) bindings[1];
        this.delComment.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback59 = new OnClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the full-rebind bit, which passes both checks in
                // executeBindings.
                mDirtyFlags = 0x4L;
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
                setViewModel((DownloadViewModel) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(DownloadViewModel viewModel) {
        // Moves the observer from the old view model to the new one, so later notifications from
        // the old object no longer reach this binding.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        // The text is updated at the next executeBindings, not before this method returns.
        super.requestRebind();
    }

    public DownloadViewModel getViewModel() {
        return mViewModel;
    }
    public static PopupWindowDownloadBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PopupWindowDownloadBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PopupWindowDownloadBinding)DataBindingUtil.inflate(inflater, R.layout.popup_window_download, root, attachToRoot, bindingComponent);
    }
    public static PopupWindowDownloadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PopupWindowDownloadBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.popup_window_download, null, false), bindingComponent);
    }
    public static PopupWindowDownloadBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PopupWindowDownloadBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag it found when the view was not inflated from
        // popup_window_download.
        if (!"layout/popup_window_download_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopupWindowDownloadBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the bits in one locked step, so a notification that arrives during
            // the bind is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDeleteText = null;
        com.torvirel.qihua.widget.DownloadPopup.DownloadViewModel viewModel = mViewModel;

        // Example: a BR.deleteText notification sets only 0x2. 0x2 & 0x7 is nonzero, so the text
        // is reread, while 0x2 & 0x4 is zero, so the listener is not reassigned.
        if ((dirtyFlags & 0x7L) != 0) {



                // The getter called here is getSaveText(); with a null view model, delComment is
                // given null text.
                if (viewModel != null) {
                    // read viewModel.deleteText
                    viewModelDeleteText = viewModel.getSaveText();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            this.delComment.setOnClickListener(mCallback59);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.delComment, viewModelDeleteText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.torvirel.qihua.widget.DownloadPopup.DownloadViewModel viewModel = mViewModel;



        // With a single callback there is no source-id switch. Every click goes to onSaveClick,
        // and nothing happens when the view model is null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            // viewModel.onSaveClick() callback
            viewModel.onSaveClick();
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the view model registered in setViewModel.
                return onChangeViewModel((com.torvirel.qihua.widget.DownloadPopup.DownloadViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.torvirel.qihua.widget.DownloadPopup.DownloadViewModel viewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
            // Only property BR.deleteText and BR._all trigger a rebind. Other property ids of the view model
            // return false and are ignored.
            case BR.deleteText:
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
        }
        return false;
    }

}
