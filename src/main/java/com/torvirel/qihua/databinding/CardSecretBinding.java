/*
 * Binding for the card_secret layout with no variables and no observed fields. The constructor
 * locates the root by its tag and the name, detail and select views by id, exposing them as public
 * fields for callers to fill in directly. executeBindings has no expressions to evaluate and only
 * clears the pending flag, so a rebind never changes any view. bind accepts only a root tagged for
 * card_secret.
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

public class CardSecretBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Name, detail and select views have no binding expressions, so they are found by id as slots
     * 1–3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 1.
     */
    private long mDirtyFlags = -1;

    public final PercentRelativeLayout secretContainer;

    public final AppCompatTextView secretDetail;

    public final AppCompatTextView secretName;

    public final AppCompatImageView secretSelect;

    static {
        sViewsWithIds.put(R.id.secret_name, 1);
        sViewsWithIds.put(R.id.secret_detail, 2);
        sViewsWithIds.put(R.id.secret_select, 3);
    }

    public CardSecretBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable slots, since nothing is registered with updateRegistration.
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 found by tag, plus the three id-mapped views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.secretContainer = (PercentRelativeLayout) bindings[0];
        // Only the root's tag is cleared because it is the only view found by tag.
        this.secretContainer.setTag(null);
        this.secretDetail = (AppCompatTextView) bindings[2];
        this.secretName = (AppCompatTextView) bindings[1];
        this.secretSelect = (AppCompatImageView) bindings[3];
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
        // No variable ids are declared for this layout, so every id is reported as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to bind; clearing the flag makes hasPendingBindings false after the first
            // pass.
            this.mDirtyFlags = 0;
        }
    }

    public static CardSecretBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (CardSecretBinding) DataBindingUtil.inflate(inflater, (int) R.layout.card_secret, root, attachToRoot, bindingComponent);
    }

    public static CardSecretBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardSecretBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached and relies on bind's tag check.
        return bind(inflater.inflate(R.layout.card_secret, null, false), bindingComponent);
    }

    public static CardSecretBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardSecretBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's root tag raises a RuntimeException.
        if ("layout/card_secret_0".equals(view.getTag())) {
            return new CardSecretBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static CardSecretBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this class uses; it just marks a pending, empty pass.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
