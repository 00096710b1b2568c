/*
 * Shows a CommentItemViewModel's comment text in a single text view and passes its clicks back to
 * the model. setRate and the model's notifyChange set bit 0, and invalidateAll sets bit 1. On
 * either bit, executeBindings refreshes the text, the movement method and the long-click listener.
 * The click listener is attached only on bit 1; it is created once and reads the current rate when
 * clicked, so changing rates needs no new listener.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.widget.CommentView.CommentItemViewModel;

/**
 * One comment row of a CommentView: a single text view (the root) showing the rate's comment
 * text, with its movement method, long-click listener and a click that goes to onItemClick.
 */
public class CommentItemViewBinding extends ViewDataBinding implements OnClickListener.Listener {

    private final AppCompatTextView commentItem;
    private CommentItemViewModel mRate;
    private final View.OnClickListener clickCallback;
    // bit 0: rate or any of its properties, 1: invalidateAll
    private long mDirtyFlags = -1L;

    public CommentItemViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // A single slot, the root, which is the comment text view itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, null, null);
        this.commentItem = (AppCompatTextView) bindings[0];
        this.commentItem.setTag(null);
        setRootTag(root);
        // Sends clicks to _internalCallbackOnClick with source id 1.
        this.clickCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    public static CommentItemViewBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/comment_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommentItemViewBinding(bindingComponent, view);
    }

    public static CommentItemViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.comment_item_view, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // BR.rate is the rate variable, as in PraiseViewBinding.
            case BR.rate:
                // The cast throws ClassCastException if another type is passed under BR.rate.
                setRate((CommentItemViewModel) variable);
                return true;
        }
        return false;
    }

    public void setRate(CommentItemViewModel rate) {
        // Moves the slot-0 listener to the new rate; a null rate only removes it.
        updateRegistration(0, rate);
        this.mRate = rate;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.rate);
        super.requestRebind();
    }

    public CommentItemViewModel getRate() {
        return mRate;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The view model only calls notifyChange(), which is field BR._all.
        if (localFieldId == 0 && fieldId == BR._all) {
            // Only whole-object changes on slot 0 mark the text dirty; anything else returns false
            // and requests no rebind.
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CommentItemViewModel rate = mRate;
        if ((dirtyFlags & 0x3L) != 0) {
            CharSequence text = null;
            // With a null rate only the text is cleared; the movement method and long-click
            // listener set earlier stay on the view.
            if (rate != null) {
                text = rate.getCommentText();
                this.commentItem.setMovementMethod(rate.getMovementMethod());
                this.commentItem.setOnLongClickListener(rate.getLongClickListener());
            }
            TextViewBindingAdapter.setText(this.commentItem, text);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Example: the constructor's invalidateAll leaves 0x2, so the first pass attaches the
            // listener; a later setRate leaves only 0x1 and skips this.
            this.commentItem.setOnClickListener(clickCallback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        CommentItemViewModel rate = mRate;
        // A click before any rate is set, or after it is set to null, is ignored.
        if (rate != null) {
            rate.onItemClick();
        }
    }
}
