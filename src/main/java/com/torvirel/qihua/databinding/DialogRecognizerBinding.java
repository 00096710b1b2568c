/*
 * Binds the dialog_recognizer layout, which has no variables and no observable inputs, so the
 * binding only exposes its views. The constructor finds each view once by resource id and caches
 * it in a public field for callers to use after inflate or bind. The dirty-flag methods report and
 * clear pending work without updating any view.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.torvirel.qihua.R;
import com.torvirel.qihua.widget.VoiceWaveView;

public class DialogRecognizerBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view's resource id to its slot in the array that mapBindings returns; slot 0 is
     * the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.voice_container, 1);
        sViewsWithIds.put(R.id.voice_input, 2);
        sViewsWithIds.put(R.id.voice_press, 3);
        sViewsWithIds.put(R.id.voice_loading, 4);
        sViewsWithIds.put(R.id.voice_text, 5);
    }

    public final VoiceWaveView voiceInput;
    private final PercentRelativeLayout mboundView0;
    public final FrameLayout voiceContainer;
    public final AppCompatImageView voiceLoading;
    public final ImageButton voicePress;
    public final AppCompatTextView voiceText;
    /**
     * Starting at -1 makes a new binding report pending work until the first pass clears it.
     */
    private long mDirtyFlags = -1l;

    public DialogRecognizerBinding(DataBindingComponent bindingComponent, View root) {
        // The count 0 means no observable objects are tracked, which is why onFieldChange handles
        // no ids.
        super(bindingComponent, root, 0);
        // The size 6 covers the root plus the five ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Only the root has its tag cleared; the id-mapped children keep their tags.
        this.mboundView0.setTag(null);
        this.voiceContainer = (FrameLayout) bindings[1];
        this.voiceInput = (VoiceWaveView) bindings[2];
        this.voiceLoading = (AppCompatImageView) bindings[4];
        this.voicePress = (ImageButton) bindings[3];
        this.voiceText = (AppCompatTextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public static DialogRecognizerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogRecognizerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (DialogRecognizerBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_recognizer, root, attachToRoot, bindingComponent);
    }

    public static DialogRecognizerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static DialogRecognizerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dialog_recognizer, null, false), bindingComponent);
    }

    public static DialogRecognizerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DialogRecognizerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Inflating without a parent also goes through this check, so a root lacking this tag
        // fails here with a RuntimeException.
        if (!"layout/dialog_recognizer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogRecognizerBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1l;
        }
        // The flag stays set until executeBindings runs, so hasPendingBindings returns true in
        // between.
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
        // This layout declares no variables, so every id returns false.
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
        // Clearing the flags is the whole pass, since no view reads from a variable.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
