/*
 * Wraps the card_user_resource layout, whose root is itself the photo view, and hands that view to
 * the adapter. With no variables and no observed slots it binds nothing: invalidateAll sets bit 0
 * and executeBindings clears it.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.R;

/**
 * The card_user_resource layout: one photo, which is also the root. No variables; the adapter
 * sets the image and the click listener.
 */
public class CardUserResourceBinding extends ViewDataBinding {

    public final SimpleDraweeView userResourceItem;
    private long mDirtyFlags = -1L;

    public CardUserResourceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One slot: the root, which is also the photo, so no id table is needed.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, null, null);
        this.userResourceItem = (SimpleDraweeView) bindings[0];
        // This clears the root's layout tag after bind has checked it, so a second bind on the
        // same view throws.
        this.userResourceItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static CardUserResourceBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/card_user_resource_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CardUserResourceBinding(bindingComponent, view);
    }

    public static CardUserResourceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.card_user_resource, root, attachToRoot);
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
        // There are no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all that happens, which turns hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
}
