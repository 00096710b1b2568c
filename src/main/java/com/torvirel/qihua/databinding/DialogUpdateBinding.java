/*
 * Binds the dialog_update layout: a title, a content text and a Cancel button under a
 * PercentRelativeLayout root. No variables or observables are bound. The class only finds the
 * three views once by resource id and exposes them. Its dirty-flag methods report and clear
 * pending work without touching any view.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;

public class DialogUpdateBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * The ids map to slots 1 to 3 and slot 0 is the root, which gives mapBindings a size of 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.dialog_update_title, 1);
        sViewsWithIds.put(R.id.dialog_update_content, 2);
        sViewsWithIds.put(R.id.dialog_update_cancel, 3);
    }

    public final AppCompatButton dialogUpdateCancel;
    public final AppCompatTextView dialogUpdateContent;
    public final AppCompatTextView dialogUpdateTitle;
    private final PercentRelativeLayout mboundView0;
    private long mDirtyFlags = -1l;

    public DialogUpdateBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, which matches the empty onFieldChange.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.dialogUpdateCancel = (AppCompatButton) bindings[3];
        this.dialogUpdateContent = (AppCompatTextView) bindings[2];
        this.dialogUpdateTitle = (AppCompatTextView) bindings[1];
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Clearing the root tag leaves the three child views with their tags.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static DialogUpdateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogUpdateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With a parent given, DataBindingUtil inflates the layout and builds the binding in one
        // call.
        return (DialogUpdateBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_update, root, attachToRoot, bindingComponent);
    }

    public static DialogUpdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static DialogUpdateBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dialog_update, null, false), bindingComponent);
    }

    public static DialogUpdateBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DialogUpdateBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root of the inflated view must carry this tag; any other view throws.
        if (!"layout/dialog_update_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogUpdateBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the single bit is enough for hasPendingBindings to report true until the
            // next pass.
            mDirtyFlags = 0x1l;
        }
        requestRebind();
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

    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables, so each id gets false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and zeroed under the lock, and no view is updated.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
