/*
 * Binds the fragment_share_detail layout, whose only bound view is the root CoordinatorLayout and
 * which declares no variables or expressions. Every bind and inflate overload ends in the
 * constructor, either directly after the tag check in bind or through DataBindingUtil. The dirty
 * flags serve only the framework's pending-rebind protocol, because executeBindings writes to no
 * view.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;

public class FragmentShareDetailBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final CoordinatorLayout fragmentShareDetail;
    private long mDirtyFlags = -1L;

    public FragmentShareDetailBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // mapBindings fills a one-slot array; slot 0 is the root view, found through its layout
        // tag.
        Object[] objArr = mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds);
        this.fragmentShareDetail = (CoordinatorLayout) objArr[0];
        // Once the view is mapped, its tag is cleared.
        this.fragmentShareDetail.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public static FragmentShareDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this layout's tag string is accepted; any other view,
        // including an untagged one, throws.
        if ("layout/fragment_share_detail_0".equals(view.getTag())) {
            return new FragmentShareDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static FragmentShareDetailBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareDetailBinding inflate(LayoutInflater layoutInflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent and not attached, then passed through the same tag
        // check.
        return bind(layoutInflater.inflate(R.layout.fragment_share_detail, null, false), bindingComponent);
    }

    public static FragmentShareDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentShareDetailBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_share_detail, viewGroup, attachToRoot, bindingComponent);
    }

    protected void executeBindings() {
        synchronized (this) {
            // The flags are read and reset but used for nothing, since no view depends on data.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * This is true from construction until the first executeBindings, because the constructor's
     * invalidateAll leaves the flags at 1.
     */
    public boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                pending = true;
            } else {
                pending = false;
            }
        }
        return pending;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The layout declares no variables, so every id is rejected and nothing is stored.
     */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
