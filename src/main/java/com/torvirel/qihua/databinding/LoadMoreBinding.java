/*
 * Hands the list footer's progress bar and message view to the adapter, which shows the loading
 * state itself; nothing is bound from data. invalidateAll sets the single dirty bit and
 * executeBindings only clears it, so after the first pass the base class sees no pending work.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torvirel.qihua.R;

/**
 * The load_more list footer: a spinner and a message, which the adapter sets. No variables.
 */
public class LoadMoreBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Both views are found by id, at indexes 1 and 2 of the bindings array; index 0 is the
        // root.
        sViewsWithIds.put(R.id.loading_more_progressbar, 1);
        sViewsWithIds.put(R.id.loading_more_msg, 2);
    }

    public final ProgressBar loadingMoreProgressbar;
    public final AppCompatTextView loadingMoreMsg;
    private long mDirtyFlags = -1L;

    public LoadMoreBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed slots: nothing here registers a listener.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.loadingMoreProgressbar = (ProgressBar) bindings[1];
        this.loadingMoreMsg = (AppCompatTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static LoadMoreBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check is the only proof that the view was inflated from load_more; a mismatch
        // throws with the tag in the message.
        if (!"layout/load_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoadMoreBinding(bindingComponent, view);
    }

    public static LoadMoreBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.load_more, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // There are no variables, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot is ever registered, so no change can reach this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
