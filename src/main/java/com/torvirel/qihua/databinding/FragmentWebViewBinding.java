/*
 * Keeps a web page's toolbar in step with a WebViewModel: the title, whether the share button
 * shows, and the back and share clicks. Three dirty bits drive executeBindings. Bit 0 is a new
 * model or its notifyChange, bit 1 a change of shareVisibility, bit 2 invalidateAll. Each block
 * runs only for the bits it depends on. The two click listeners are created once and read the
 * current model when pressed.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.detail.WebViewModel;

/**
 * Binds a WebViewModel to the fragment_web_view layout: the toolbar's back button, title and
 * share button (shown by the model's ObservableInt). Slot 0 observes the view model, slot 1 its
 * observable.
 */
public class FragmentWebViewBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the web view lacks a binding expression, so it alone is found by id, at index 4.
        sViewsWithIds.put(R.id.web_container, 4);
    }

    public final WebView webContainer;
    public final ImageView webSetting;
    private final ImageView webBack;
    private final TextView webTitle;
    private WebViewModel mViewModel;
    private final View.OnClickListener backCallback;
    private final View.OnClickListener shareCallback;
    // bit 0: view model, 1: its observable, 2: invalidateAll
    private long mDirtyFlags = -1L;

    public FragmentWebViewBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots: 0 is the model and 1 is its shareVisibility.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.webBack = (ImageView) bindings[1];
        this.webBack.setTag(null);
        this.webTitle = (TextView) bindings[2];
        this.webTitle.setTag(null);
        this.webSetting = (ImageView) bindings[3];
        this.webSetting.setTag(null);
        this.webContainer = (WebView) bindings[4];
        setRootTag(root);
        // Source ids 1 and 2 tell _internalCallbackOnClick which button was pressed.
        this.backCallback = new OnClickListener(this, 1);
        this.shareCallback = new OnClickListener(this, 2);
        invalidateAll();
    }

    public static FragmentWebViewBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_web_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentWebViewBinding(bindingComponent, view);
    }

    public static FragmentWebViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_web_view, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone passes all three masks in executeBindings, so every view is rebound.
            mDirtyFlags = 0x4L;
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
        switch (variableId) {
            case BR.viewModel:
                setViewModel((WebViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(WebViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public WebViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            // Only slots 0 and 1 exist, so any non-zero slot maps to the observable bit; example:
            // shareVisibility.set(View.VISIBLE) calls notifyChange, which arrives as BR._all on
            // slot 1 and sets 0x2.
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WebViewModel viewModel = mViewModel;
        // The title depends only on the model, so the mask 0x5 leaves out the observable bit; with
        // flags 0x2 this block is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.webTitle, viewModel != null ? viewModel.getTitle() : null);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableInt shareVisibility = viewModel != null ? viewModel.shareVisibility : null;
            // Registering slot 1 on every pass moves the listener to the current model's
            // observable, or drops it when there is no model.
            updateRegistration(1, shareVisibility);
            // With no model or no observable the button is INVISIBLE, so it still takes up its
            // space in the layout.
            this.webSetting.setVisibility(shareVisibility != null ? shareVisibility.get() : View.INVISIBLE);
        }
        // The listeners never change, so they are attached only on invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.webBack.setOnClickListener(backCallback);
            this.webSetting.setOnClickListener(shareCallback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        WebViewModel viewModel = mViewModel;
        // Clicks that arrive before a model is set do nothing.
        if (viewModel == null) {
            return;
        }
        // Every source id other than 1 comes from shareCallback, whose id is 2, and counts as
        // share.
        if (sourceId == 1) {
            viewModel.onBackClick();
        } else {
            viewModel.onShareClick();
        }
    }
}
