/*
 * Binding for the card_setting_partner layout with no variables and no observed fields. The
 * constructor finds the root by its tag and keeps it private, while the avatar and name views are
 * found by id and exposed publicly for callers to fill. executeBindings only clears the pending
 * flag, so rebinding never alters a view. bind accepts only a root tagged for
 * card_setting_partner.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.R;

public class CardSettingPartnerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Avatar and name have no binding expressions, so they are found by id as slots 1 and 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * All bits set until the constructor's invalidateAll sets exactly 1.
     */
    private long mDirtyFlags = -1;
    /**
     * The root is kept privately, unlike the root fields of the other bindings here.
     */
    private final PercentRelativeLayout mboundView0;

    public final SimpleDraweeView partnerAvatar;

    public final AppCompatTextView partnerName;

    static {
        sViewsWithIds.put(R.id.partner_avatar, 1);
        sViewsWithIds.put(R.id.partner_name, 2);
    }

    public CardSettingPartnerBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable slots, since no field is registered for change callbacks.
        super(bindingComponent, root, 0);
        // Three slots: root at 0 found by tag, then the two id-mapped views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Only the root was located by tag, so only its tag is cleared.
        this.mboundView0.setTag(null);
        this.partnerAvatar = (SimpleDraweeView) bindings[1];
        this.partnerName = (AppCompatTextView) bindings[2];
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
        // No variables exist for this layout, so every id is reported as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing to evaluate; resetting the flag ends the pending state.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static CardSettingPartnerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (CardSettingPartnerBinding) DataBindingUtil.inflate(inflater, (int) R.layout.card_setting_partner, root, attachToRoot, bindingComponent);
    }

    public static CardSettingPartnerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardSettingPartnerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached, then passes through bind's tag check.
        return bind(inflater.inflate(R.layout.card_setting_partner, null, false), bindingComponent);
    }

    public static CardSettingPartnerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardSettingPartnerBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not tagged as this layout's root raises a RuntimeException.
        if ("layout/card_setting_partner_0".equals(view.getTag())) {
            return new CardSettingPartnerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static CardSettingPartnerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag used, marking an empty pass as pending.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
