/*
 * Binds the dialog_share_travel layout: a prompt, a title field with its prompt and container, a
 * share-to-square check box, and OK and Cancel buttons. Nothing is bound from a variable. The
 * class holds typed references that the constructor finds once by resource id, and its rebind
 * methods only clear the dirty flag. Reading the title text or the check box state, and wiring the
 * buttons, is left to the holder of the binding.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torvirel.qihua.R;

public class DialogShareTravelBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * These ids fill slots 1 to 7, and slot 0 is the root. The constructor reads the array by the
     * same numbers, so a slot changed here must match its cast there.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.dialog_share_prompt, 1);
        sViewsWithIds.put(R.id.share_title_container, 2);
        sViewsWithIds.put(R.id.dialog_share_title_prompt, 3);
        sViewsWithIds.put(R.id.dialog_share_title, 4);
        sViewsWithIds.put(R.id.dialog_share_to_square, 5);
        sViewsWithIds.put(R.id.dialog_share_ok, 6);
        sViewsWithIds.put(R.id.dialog_share_cancel, 7);
    }

    public final AppCompatButton dialogShareCancel;
    public final AppCompatButton dialogShareOk;
    public final AppCompatTextView dialogSharePrompt;
    public final AppCompatEditText dialogShareTitle;
    public final AppCompatTextView dialogShareTitlePrompt;
    public final CheckBox dialogShareToSquare;
    private final PercentRelativeLayout mboundView0;
    public final PercentRelativeLayout shareTitleContainer;
    /**
     * The value -1 makes a new binding report pending work before its first pass.
     */
    private long mDirtyFlags = -1l;

    public DialogShareTravelBinding(DataBindingComponent bindingComponent, View root) {
        // No observable slots are reserved.
        super(bindingComponent, root, 0);
        // Eight entries: the root and the seven id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.dialogShareCancel = (AppCompatButton) bindings[7];
        this.dialogShareOk = (AppCompatButton) bindings[6];
        this.dialogSharePrompt = (AppCompatTextView) bindings[1];
        this.dialogShareTitle = (AppCompatEditText) bindings[4];
        this.dialogShareTitlePrompt = (AppCompatTextView) bindings[3];
        this.dialogShareToSquare = (CheckBox) bindings[5];
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // The root's tag is cleared after lookup; the other views keep theirs.
        this.mboundView0.setTag(null);
        this.shareTitleContainer = (PercentRelativeLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static DialogShareTravelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogShareTravelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (DialogShareTravelBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_share_travel, root, attachToRoot, bindingComponent);
    }

    public static DialogShareTravelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static DialogShareTravelBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with a null parent and false builds the view tree unattached, and bind then
        // checks its root tag.
        return bind(inflater.inflate(R.layout.dialog_share_travel, null, false), bindingComponent);
    }

    public static DialogShareTravelBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DialogShareTravelBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, or no tag, throws before the binding is built.
        if (!"layout/dialog_share_travel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogShareTravelBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x1 is used here, so invalidating means setting that one bit.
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
        // The switch is empty, so every variable id is refused with false.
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
            dirtyFlags = mDirtyFlags;
            // Swapping in 0 under the lock is all the pass does; nothing reads the local
            // afterwards.
            mDirtyFlags = 0;
        }
    }
}
