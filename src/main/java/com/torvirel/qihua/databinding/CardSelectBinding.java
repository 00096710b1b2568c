/*
 * Binding for the card_select layout with no variables and no observed fields. The constructor
 * finds the root by its tag and the name and icon views by id, then exposes them as public fields
 * that callers set directly. executeBindings only clears the pending flag, so scheduled rebinds
 * never change a view. bind accepts only a root tagged for card_select.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;

public class CardSelectBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Name and icon carry no binding expressions, so they are located by id as slots 1 and 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * All bits set until invalidateAll in the constructor sets exactly 1.
     */
    private long mDirtyFlags = -1;

    public final PercentRelativeLayout secretContainer;

    public final AppCompatImageView selectIcon;

    public final AppCompatTextView selectName;

    static {
        sViewsWithIds.put(R.id.select_name, 1);
        sViewsWithIds.put(R.id.select_icon, 2);
    }

    public CardSelectBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable slots: nothing is ever registered for change callbacks.
        super(bindingComponent, root, 0);
        // Three slots: root at 0 found by tag, then the two id-mapped views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.secretContainer = (PercentRelativeLayout) bindings[0];
        // The root's tag is cleared after lookup; the id-mapped views keep theirs.
        this.secretContainer.setTag(null);
        this.selectIcon = (AppCompatImageView) bindings[2];
        this.selectName = (AppCompatTextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean z;
        synchronized (this) {
            z = this.mDirtyFlags != 0;
        }
        return z;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions the pass only resets the flag, which makes hasPendingBindings
            // false.
            this.mDirtyFlags = 0;
        }
    }

    public static CardSelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (CardSelectBinding) DataBindingUtil.inflate(inflater, (int) R.layout.card_select, root, attachToRoot, bindingComponent);
    }

    public static CardSelectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardSelectBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then applies bind's tag check.
        return bind(inflater.inflate(R.layout.card_select, null, false), bindingComponent);
    }

    public static CardSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardSelectBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root not tagged for card_select raises a RuntimeException.
        if ("layout/card_select_0".equals(view.getTag())) {
            return new CardSelectBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static CardSelectBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 1 is used, marking an empty pass as pending.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
