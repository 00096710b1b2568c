/*
 * Wraps the inflated card menu popup and keeps it in step with a CardMenuViewModel. Setting the
 * view model registers it in observed slot 0. Property changes it reports reach onFieldChange,
 * which sets dirty bits and asks for a rebind. executeBindings later copies the like text onto
 * likeCard. Click listeners are assigned during the full rebind that the constructor triggers, and
 * each one calls _internalCallbackOnClick with its own source id, which picks the view model
 * method to run. Every read and write of the dirty mask after construction happens under
 * synchronized(this).
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.widget.CardMenuPopup.CardMenuViewModel;

/**
 * Binds the card menu popup to a CardMenuViewModel. The like text follows the view model, and the
 * three items forward clicks to it. Dirty bits: 0x1 means the view model was replaced or all its
 * properties changed, 0x2 means its property BR.likeText changed, and 0x4 means a full rebind.
 */
public class PopupWindowCardMenuBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null for them.
     */
    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // split_one has an id but no binding expression, so it is captured by id into slot 4 of
        // the bindings array and exposed as splitOne.
        sViewsWithIds.put(R.id.split_one, 4);
    }

    public final AppCompatTextView commentCard;

    public final AppCompatTextView deleteCard;

    public final AppCompatTextView likeCard;

    private final LinearLayout mboundView0;

    public final View splitOne;

    private CardMenuViewModel mViewModel;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x4 before any
     * bind runs.
     */
    private long mDirtyFlags = -1;

    /**
     * Each callback carries a source id: mCallback53 is 1 for deleteCard, mCallback54 is 2 for
     * commentCard and mCallback55 is 3 for likeCard.
     */
    private final View.OnClickListener mCallback55;

    private final View.OnClickListener mCallback54;

    private final View.OnClickListener mCallback53;
    public PopupWindowCardMenuBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots this binding tracks; slot 0 holds the view
        // model.
        super(bindingComponent, root, 1);
        // Collects five views: indices 0 to 3 are found through their binding tags and index 4
        // through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.commentCard = (AppCompatTextView) bindings[2];
        // Clears the binding marker tag that mapBindings used to locate this view.
        this.commentCard.setTag(null);
        this.deleteCard = (AppCompatTextView) bindings[1];
        this.deleteCard.setTag(null);
        this.likeCard = (AppCompatTextView) bindings[3];
        this.likeCard.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.splitOne = (View) bindings[4];
        setRootTag(root);
        // listeners
        mCallback55 = new OnClickListener(this, 3);
        mCallback54 = new OnClickListener(this, 2);
        mCallback53 = new OnClickListener(this, 1);
        // Schedules the first bind, which assigns the click listeners and the initial like text.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops other pending bits, because the full-rebind
                // bit already passes every check in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true before the first bind has run, since the constructor leaves 0x4 pending.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than BR.viewModel, so callers can tell that the variable
        // does not belong to this layout.
        boolean variableSet = true;
        switch (variableId) {
            case BR.viewModel :
                setViewModel((CardMenuViewModel) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(CardMenuViewModel viewModel) {
        // Moves the observer from the old view model to the new one; passing null only drops the
        // old registration.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        // Only schedules the rebind, so the text changes when executeBindings runs and not before
        // this method returns.
        super.requestRebind();
    }

    public CardMenuViewModel getViewModel() {
        return mViewModel;
    }
    public static PopupWindowCardMenuBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PopupWindowCardMenuBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PopupWindowCardMenuBinding)DataBindingUtil.inflate(inflater, R.layout.popup_window_card_menu, root, attachToRoot, bindingComponent);
    }
    public static PopupWindowCardMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PopupWindowCardMenuBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.popup_window_card_menu, null, false), bindingComponent);
    }
    public static PopupWindowCardMenuBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PopupWindowCardMenuBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of the popup_window_card_menu layout carries this tag, so passing any
        // other view throws a RuntimeException.
        if (!"layout/popup_window_card_menu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopupWindowCardMenuBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the pending bits in one locked step, so a change reported while views
        // are being updated sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLikeText = null;
        com.torvirel.qihua.widget.CardMenuPopup.CardMenuViewModel viewModel = mViewModel;

        // Any of the three bits rereads the text. For example, a BR.likeText change leaves only
        // 0x2, which passes this mask but fails the 0x4 check below, so the text is updated and
        // the listeners are left alone.
        if ((dirtyFlags & 0x7L) != 0) {



                // With no view model, viewModelLikeText stays null and likeCard is given null
                // text.
                if (viewModel != null) {
                    // read viewModel.likeText
                    viewModelLikeText = viewModel.getLikeText();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            this.commentCard.setOnClickListener(mCallback54);
            this.deleteCard.setOnClickListener(mCallback53);
            this.likeCard.setOnClickListener(mCallback55);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.likeCard, viewModelLikeText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.torvirel.qihua.widget.CardMenuPopup.CardMenuViewModel viewModel = mViewModel;



        // Source ids match those given to the callbacks in the constructor; a click while the view
        // model is null does nothing.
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
                    // viewModel.onCommentClick() callback
                    viewModel.onCommentClick();
                }
                break;
            }
            case 3: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.onLikeClick() callback
                    viewModel.onLikeClick();
                }
                break;
            }
            default:
                break;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the view model registered in setViewModel.
                return onChangeViewModel((com.torvirel.qihua.widget.CardMenuPopup.CardMenuViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.torvirel.qihua.widget.CardMenuPopup.CardMenuViewModel viewModel, int fieldId) {
        switch (fieldId) {
            // Returning true makes the base class schedule a rebind. Property ids other than BR._all
            // and BR.likeText return false and leave the view as it is.
            case BR._all:
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
            case BR.likeText:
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
