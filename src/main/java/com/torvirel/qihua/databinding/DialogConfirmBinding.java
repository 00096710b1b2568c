/*
 * Gives the caller the prompt text view and the two buttons of the dialog_confirm layout; the
 * caller fills them, because nothing here binds data. inflate inflates the layout without a parent
 * and passes the root to bind, which checks the root's layout tag. The dirty flag only keeps the
 * base class's contract: invalidateAll sets it and executeBindings clears it.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvirel.qihua.R;

/**
 * The dialog_confirm layout: a prompt and two buttons, whose texts and clicks the caller sets.
 * No variables.
 */
public class DialogConfirmBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The three views are found by id; each number is the view's index in the bindings array.
        sViewsWithIds.put(R.id.dialog_confirm_prompt, 1);
        sViewsWithIds.put(R.id.dialog_confirm_cancel, 2);
        sViewsWithIds.put(R.id.dialog_confirm_ok, 3);
    }

    public final TextView dialogConfirmPrompt;
    public final Button dialogConfirmCancel;
    public final Button dialogConfirmOk;
    private long mDirtyFlags = -1L;

    public DialogConfirmBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed slots, so no listener is ever registered on any object.
        super(bindingComponent, root, 0);
        // Four slots: index 0 is the root and 1 to 3 are the views listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.dialogConfirmPrompt = (TextView) bindings[1];
        this.dialogConfirmCancel = (Button) bindings[2];
        this.dialogConfirmOk = (Button) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public static DialogConfirmBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/dialog_confirm_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogConfirmBinding(bindingComponent, view);
    }

    public static DialogConfirmBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent, the layout_ attributes of the XML root are not applied and the view
        // stays unattached; bind throws if the inflated root lacks the layout tag.
        return bind(inflater.inflate(R.layout.dialog_confirm, null, false), bindingComponent);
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
        // There are no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
