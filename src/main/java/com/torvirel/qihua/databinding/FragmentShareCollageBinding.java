/*
 * Binds the fragment_share_collage layout, whose views (toolbar, prompt, CollageView and an action
 * bar of rotate, flip and border buttons) are only located and exposed as public fields. The
 * layout has no binding expressions or click callbacks, so executeBindings only clears the dirty
 * flags. setVariable accepts BR.viewModel without storing it, and getViewModel always returns
 * null. Callers set up behaviour themselves through the public view fields after inflate or bind.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.feed.DefaultPresenter;
import com.torvirel.qihua.widget.collage.CollageView;

public class FragmentShareCollageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * All eleven non-root views are found by id, at slots 1 to 11; only the root is found through
     * its binding tag, at slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.share_collage_appbar, 1);
        sViewsWithIds.put(R.id.share_collage_toolbar, 2);
        sViewsWithIds.put(R.id.share_collage_back, 3);
        sViewsWithIds.put(R.id.share_collage_title, 4);
        sViewsWithIds.put(R.id.share_collage_prompt, 5);
        sViewsWithIds.put(R.id.share_collage, 6);
        sViewsWithIds.put(R.id.share_collage_action, 7);
        sViewsWithIds.put(R.id.share_collage_rotate, 8);
        sViewsWithIds.put(R.id.share_collage_flip_vertical, 9);
        sViewsWithIds.put(R.id.share_collage_flip_horizontal, 10);
        sViewsWithIds.put(R.id.share_collage_border, 11);
    }

    public final CoordinatorLayout fragmentShareCollage;
    public final CollageView shareCollage;
    public final LinearLayoutCompat shareCollageAction;
    public final AppBarLayout shareCollageAppbar;
    public final ImageView shareCollageBack;
    public final AppCompatImageView shareCollageBorder;
    public final AppCompatImageView shareCollageFlipHorizontal;
    public final AppCompatImageView shareCollageFlipVertical;
    public final AppCompatTextView shareCollagePrompt;
    public final AppCompatImageView shareCollageRotate;
    public final AppCompatTextView shareCollageTitle;
    public final PercentRelativeLayout shareCollageToolbar;
    /**
     * The constructor's invalidateAll replaces the all-bits initial value with 0x2.
     */
    private long mDirtyFlags = -1;

    public FragmentShareCollageBinding(DataBindingComponent bindingComponent, View root) {
        // One local observable slot is reserved for the view model, but setViewModel never
        // registers anything in it.
        super(bindingComponent, root, 1);
        // mapBindings fills a 12-slot array: the root from its tag, and the rest from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.fragmentShareCollage = ((CoordinatorLayout) bindings[0]);
        // Only the root carried a binding tag, so only its tag is cleared.
        this.fragmentShareCollage.setTag(null);
        this.shareCollage = ((CollageView) bindings[6]);
        this.shareCollageAction = ((LinearLayoutCompat) bindings[7]);
        this.shareCollageAppbar = ((AppBarLayout) bindings[1]);
        this.shareCollageBack = ((ImageView) bindings[3]);
        this.shareCollageBorder = ((AppCompatImageView) bindings[11]);
        this.shareCollageFlipHorizontal = ((AppCompatImageView) bindings[10]);
        this.shareCollageFlipVertical = ((AppCompatImageView) bindings[9]);
        this.shareCollagePrompt = ((AppCompatTextView) bindings[5]);
        this.shareCollageRotate = ((AppCompatImageView) bindings[8]);
        this.shareCollageTitle = ((AppCompatTextView) bindings[4]);
        this.shareCollageToolbar = ((PercentRelativeLayout) bindings[2]);
        // Ties this binding to the root view so DataBindingUtil can return it for that view.
        setRootTag(root);
        // Sets 0x2 and schedules a pass; that pass only clears the flags, so hasPendingBindings
        // becomes false afterwards.
        invalidateAll();
    }

    public static FragmentShareCollageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareCollageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id, so the cast holds for this
        // layout.
        return (FragmentShareCollageBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_share_collage, root, attachToRoot, bindingComponent);
    }

    public static FragmentShareCollageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareCollageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false inflates a detached root without parent layout
        // params; bind then checks its tag.
        return bind(inflater.inflate(R.layout.fragment_share_collage, null, false), bindingComponent);
    }

    public static FragmentShareCollageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareCollageBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root from another layout, or one with a null tag, fails this check and throws a
        // RuntimeException that includes the tag found.
        if (!"layout/fragment_share_collage_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentShareCollageBinding(bindingComponent, view);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning true for BR.viewModel means callers see the variable as accepted even though nothing is
        // stored.
        switch (variableId) {
            case BR.viewModel:
                // the view model is accepted but not used by this layout
                return true;
        }
        return false;
    }

    public void setViewModel(DefaultPresenter ViewModel) {
    }

    /**
     * Always returns null, whatever was passed to setViewModel or setVariable.
     */
    public DefaultPresenter getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local slot 0 is the only slot, and it goes to onChangeViewModel; any other id returns
        // false, so no rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((DefaultPresenter) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(DefaultPresenter ViewModel, int fieldId) {
        switch (fieldId) {
            // A whole-object change sets bit 0x1 and asks for a rebind. Since executeBindings
            // tests no bits, the only effect is that hasPendingBindings stays true until that pass
            // runs.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are zeroed under the lock like the other bindings, but no view is updated
        // here, because the layout binds no values.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only between a flag change (construction, invalidateAll or a whole-object
            // change event) and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all pending bits with 0x2 rather than adding to them, which is enough here
            // because no bit selects any work.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
