/*
 * Binds a single text view to a PraiseViewModel held in mRate, copying its text and movement
 * method onto the view. setRate and changes reported by the observed model set dirty bits and
 * request a rebind; executeBindings then reads and clears those bits under the binding's lock.
 * Text is refreshed for any bit, while the movement method is reread only when the model was
 * replaced, BR._all changed or invalidateAll ran, so a BR.commentText change updates the text
 * alone.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.BaseMovementMethod;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.widget.CommentView.PraiseViewModel;

public class PraiseViewBinding extends ViewDataBinding {

    /**
     * The layout has neither included layouts nor views mapped by id; the only view is the bound
     * root.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final AppCompatTextView commentItem;
    /**
     * Observed as local field 0; when null, the view is given null text and a null movement
     * method.
     */
    private PraiseViewModel mRate;
    /**
     * Bit 0x1 is rate replaced or field BR._all. Bit 0x2 is field BR.commentText. Bit 0x4 is invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public PraiseViewBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, used for the rate.
        super(bindingComponent, root, 1);
        // One slot: the root, which is the comment text view itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.commentItem = (AppCompatTextView) bindings[0];
        this.commentItem.setTag(null);
        setRootTag(root);
        // Sets bit 0x4, so the first executeBindings writes both text and movement method.
        invalidateAll();
    }

    public static PraiseViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PraiseViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, null included, throws.
        if ("layout/praise_view_0".equals(view.getTag())) {
            return new PraiseViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static PraiseViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PraiseViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and left detached.
        return bind(inflater.inflate(R.layout.praise_view, null, false), bindingComponent);
    }

    public static PraiseViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PraiseViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PraiseViewBinding) DataBindingUtil.inflate(inflater, R.layout.praise_view, root, attachToRoot, bindingComponent);
    }

    /**
     * Maps model field ids to dirty bits, BR._all to 0x1 and BR.commentText to 0x2; any other
     * field returns false and schedules nothing.
     */
    private boolean onChangeRate(PraiseViewModel Rate, int fieldId) {
        switch (fieldId) {
            case BR._all:
            {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.commentText:
            {
                synchronized (this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear in one locked step so bits set while binding stay pending for the next
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // rate.getText()
        CharSequence rateText = null;
        // rate.getMovementMethod()
        BaseMovementMethod rateMovementMethod = null;
        // rate
        PraiseViewModel rate = mRate;

        // Mask 0x7 covers every bit, so text is reread on any change; with a null rate it stays
        // null.
        if ((dirtyFlags & 0x7L) != 0) {
            if (rate != null) {
                // read rate.getText()
                rateText = rate.getText();
            }

            // Mask 0x5 excludes the BR.commentText bit: with dirty 0x2, 0x2 & 0x7 = 0x2 so the
            // text is set, but 0x2 & 0x5 = 0 so the movement method is left as is.
            if ((dirtyFlags & 0x5L) != 0) {

                if (rate != null) {
                    // read rate.getMovementMethod()
                    rateMovementMethod = rate.getMovementMethod();
                }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.commentItem, rateText);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.commentItem.setMovementMethod(rateMovementMethod);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with 0x4 rather than OR-ing it; since 0x4 lies in both 0x7 and
                // 0x5, both properties are rewritten.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit counts, including the initial -1.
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
            // Id BR.rate is the rate. Other ids return false.
            case BR.rate :
                setRate((PraiseViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setRate(PraiseViewModel Rate) {
        // Observing the rate as local field 0 lets field BR._all and field BR.commentText changes
        // reach onChangeRate.
        updateRegistration(0, Rate);
        this.mRate = Rate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that rate changed, then schedules executeBindings.
        notifyPropertyChanged(BR.rate);
        super.requestRebind();
    }
    public PraiseViewModel getRate() {
        return mRate;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only index 0, the rate, is observed; other indexes return false.
        switch (localFieldId) {
            case 0 :
                return onChangeRate((PraiseViewModel) object, fieldId);
        }
        return false;
    }
}
