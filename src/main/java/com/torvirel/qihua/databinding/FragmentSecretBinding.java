/*
 * Wires the secret detail screen's views to a SecretViewModel. The bind and inflate entry points
 * end in the constructor, which takes six views from the tree and schedules a first pass. Setting
 * the model registers it in slot 0 and sets dirty bit 0x1, but executeBindings acts only on bit
 * 0x2, which attaches the back listener. The listener's callback looks up mViewModel at click time
 * and calls onBackClick on it.
 */
package com.torvirel.qihua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;

public class FragmentSecretBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
	
		private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
		/**
		 * Id-to-index table for mapBindings: the app bar, toolbar, title and content list sit at 2
		 * to 5. Indexes 0 and 1, the root and the back button, are not in this table, and the
		 * constructor clears their tags.
		 */
		private static final android.util.SparseIntArray sViewsWithIds;
		static {
			sViewsWithIds = new android.util.SparseIntArray();
			sViewsWithIds.put(R.id.secret_appbar, 2);
			sViewsWithIds.put(R.id.secret_toolbar, 3);
			sViewsWithIds.put(R.id.secret_title, 4);
			sViewsWithIds.put(R.id.secret_content, 5);
		}
		// views
		public final android.support.design.widget.CoordinatorLayout fragmentSecret;
		public final android.support.design.widget.AppBarLayout secretAppbar;
		public final android.support.v7.widget.AppCompatImageView secretBack;
		public final android.support.v7.widget.RecyclerView secretContent;
		public final android.support.v7.widget.AppCompatTextView secretTitle;
		public final android.support.percent.PercentRelativeLayout secretToolbar;
		// variables
		private com.torvirel.qihua.pages.detail.SecretViewModel mViewModel;
		// listeners
		private final android.view.View.OnClickListener backClickListener;

	public FragmentSecretBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		// One registration slot, slot 0, which the view model uses.
		super(bindingComponent, root, 1);
		// Six entries are filled, and each cast below depends on the layout's view type at that
		// index.
		final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
		this.fragmentSecret = (android.support.design.widget.CoordinatorLayout) bindings[0];
		this.fragmentSecret.setTag(null);
		this.secretAppbar = (android.support.design.widget.AppBarLayout) bindings[2];
		this.secretBack = (android.support.v7.widget.AppCompatImageView) bindings[1];
		this.secretBack.setTag(null);
		// The content RecyclerView is exposed as a field only; nothing in this class sets it up.
		this.secretContent = (android.support.v7.widget.RecyclerView) bindings[5];
		this.secretTitle = (android.support.v7.widget.AppCompatTextView) bindings[4];
		this.secretToolbar = (android.support.percent.PercentRelativeLayout) bindings[3];
		setRootTag(root);
		// listeners
		backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
		// Replaces the all-ones starting flags with 0x2, so the first pass attaches the back
		// listener.
		invalidateAll();
	}

	public static FragmentSecretBinding bind(View view) {
		return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FragmentSecretBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
		// Only a root tagged for this layout is accepted; any other tag, or none, throws a
		// RuntimeException that shows the tag.
		if (!"layout/fragment_secret_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentSecretBinding(bindingComponent, view);
	}

	public static FragmentSecretBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FragmentSecretBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
		// No parent and no attach, followed by the tag check in bind.
		return bind(inflater.inflate(R.layout.fragment_secret, null, false), bindingComponent);
	}

	public static FragmentSecretBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FragmentSecretBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
		// DataBindingUtil does the inflation and the binding lookup; the cast assumes it returns
		// this class for this layout.
		return (FragmentSecretBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_secret, root, attachToRoot, bindingComponent);
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			// True while any bit is set, even 0x1 alone, which executeBindings ignores.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// Assignment rather than OR clears a pending 0x1; that is harmless here because
				// only 0x2 is acted on.
				mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeViewModel((com.torvirel.qihua.pages.detail.SecretViewModel) object, fieldId);
		}
		return false;
	}
	private boolean onChangeViewModel(com.torvirel.qihua.pages.detail.SecretViewModel ViewModel, int fieldId) {
		switch (fieldId) {
			// Field id BR._all marks a change of the whole view model object.
			case BR._all: {
				synchronized(this) {
						mDirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		switch(variableId) {
			// BR.viewModel is this binding's id for viewModel, matching notifyPropertyChanged in
			// setViewModel.
			case BR.viewModel :
				setViewModel((com.torvirel.qihua.pages.detail.SecretViewModel) variable);
				return true;
		}
		return false;
	}

	public void setViewModel(com.torvirel.qihua.pages.detail.SecretViewModel ViewModel) {
		// Slot 0 now observes the new model, or nothing when the model is null.
		updateRegistration(0, ViewModel);
		this.mViewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.viewModel);
		// The pass this schedules carries only 0x1 and changes no view. Clicks still reach the new
		// model because the callback reads mViewModel each time.
		super.requestRebind();
	}
	public com.torvirel.qihua.pages.detail.SecretViewModel getViewModel() {
		return mViewModel;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Read-and-reset under the lock, so bits set while the pass runs trigger a later pass.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		com.torvirel.qihua.pages.detail.SecretViewModel viewModel = mViewModel;
		// batch finished
		if ((dirtyFlags & 0x2L) != 0) {
			this.secretBack.setOnClickListener(backClickListener);
		}
	}
	// Listener Stub Implementations
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
		// localize variables for thread safety
		com.torvirel.qihua.pages.detail.SecretViewModel viewModel = mViewModel;
		// A click before a view model is set, or after it is set to null, is ignored.
		boolean viewModelJavaLangObjectNull = false;
		// viewModel != null
		viewModelJavaLangObjectNull = (viewModel) != (null);
		if (viewModelJavaLangObjectNull) {
			// viewModel.onBackClick()
			viewModel.onBackClick();
		}
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): viewModel
		flag 1 (0x2L): null
	flag mapping end*/
}
