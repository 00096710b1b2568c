/*
 * Hands the place name, address and selection views of one list row to the adapter that fills
 * them; the layout binds no data. The binding only finds the views and keeps an empty dirty-flag
 * cycle: invalidateAll sets bit 0 and executeBindings clears it. bind checks the root's layout tag
 * before building the binding.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvirel.qihua.R;

/**
 * One row of the place list (location_content): the place name, its address and a mark on the
 * chosen row, all set by LocationAdapter. No variables.
 */
public class LocationContentBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.poi_name, 1);
        sViewsWithIds.put(R.id.address_detail, 2);
        sViewsWithIds.put(R.id.select_address, 3);
    }

    public final TextView poiName;
    public final TextView addressDetail;
    /**
     * Typed as a plain View, so only View methods such as setVisibility are available without a
     * cast.
     */
    public final View selectAddress;
    private long mDirtyFlags = -1L;

    public LocationContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 and the three views listed by id at 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.poiName = (TextView) bindings[1];
        this.addressDetail = (TextView) bindings[2];
        this.selectAddress = (View) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public static LocationContentBinding bind(View view, DataBindingComponent bindingComponent) {
        // A second bind on the same view throws, because the constructor clears the tag checked
        // here.
        if (!"layout/location_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LocationContentBinding(bindingComponent, view);
    }

    public static LocationContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.location_content, root, attachToRoot);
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
        // There are no variables, so every id is rejected and callers get false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind; clearing the flag ends the pending state that
            // invalidateAll set.
            mDirtyFlags = 0;
        }
    }
}
