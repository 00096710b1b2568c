/*
 * Connects the QR code screen's views to a QrCodeViewModel. The static bind and inflate methods
 * check or create the layout and then run the constructor, which pulls six views out of the view
 * tree into final fields. setViewModel stores the model, observes it in registration slot 0 and
 * sets bits in mDirtyFlags; executeBindings later reads and clears those bits under the object's
 * lock. The only view work it does is attach the back-button click listener, whose callback
 * forwards to the current model's onBackClick.
 */
package com.torvirel.qihua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;

public class FragmentQrCodeBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
	
		private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
		/**
		 * Maps view ids to indexes in the array that mapBindings fills: the preview, finder,
		 * toolbar and title sit at 2 to 5. The root and back button at 0 and 1 are not in this
		 * table, and the constructor clears their tags.
		 */
		private static final android.util.SparseIntArray sViewsWithIds;
		static {
			sViewsWithIds = new android.util.SparseIntArray();
			sViewsWithIds.put(R.id.qr_code_preview_view, 2);
			sViewsWithIds.put(R.id.qr_code_view_finder, 3);
			sViewsWithIds.put(R.id.qr_code_toolbar, 4);
			sViewsWithIds.put(R.id.qr_code_title, 5);
		}
		// views
		public final android.support.design.widget.CoordinatorLayout fragmentQrCode;
		public final android.support.v7.widget.AppCompatImageView qrCodeBack;
		public final android.view.SurfaceView qrCodePreviewView;
		public final android.support.v7.widget.AppCompatTextView qrCodeTitle;
		public final android.support.percent.PercentRelativeLayout qrCodeToolbar;
		public final com.torvirel.qihua.widget.qrcode.QrCodeFinderView qrCodeViewFinder;
		// variables
		private com.torvirel.qihua.pages.home.QrCodeViewModel mViewModel;
		// listeners
		private final android.view.View.OnClickListener qrCodeBackClickListener;

	public FragmentQrCodeBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		// The last argument is the number of registration slots; slot 0, for the view model, is
		// the only one.
		super(bindingComponent, root, 1);
		// Collects six views by index. The casts below assume the layout's view type at each
		// index, so changing a type in the layout fails here with ClassCastException.
		final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
		this.fragmentQrCode = (android.support.design.widget.CoordinatorLayout) bindings[0];
		// Clears the binding tag on the root and the back button once mapBindings has read it; the
		// views found by id are not touched.
		this.fragmentQrCode.setTag(null);
		this.qrCodeBack = (android.support.v7.widget.AppCompatImageView) bindings[1];
		this.qrCodeBack.setTag(null);
		this.qrCodePreviewView = (android.view.SurfaceView) bindings[2];
		this.qrCodeTitle = (android.support.v7.widget.AppCompatTextView) bindings[5];
		this.qrCodeToolbar = (android.support.percent.PercentRelativeLayout) bindings[4];
		this.qrCodeViewFinder = (com.torvirel.qihua.widget.qrcode.QrCodeFinderView) bindings[3];
		setRootTag(root);
		// listeners
		qrCodeBackClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
		// Overwrites the all-ones initial flags with 0x2 and schedules the first pass, which
		// attaches the click listener.
		invalidateAll();
	}

	public static FragmentQrCodeBinding bind(View view) {
		return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FragmentQrCodeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
		// Rejects a root whose tag is not this layout's. A view from another layout, or one with
		// no tag, throws; a null tag gives a message ending in "null".
		if (!"layout/fragment_qr_code_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentQrCodeBinding(bindingComponent, view);
	}

	public static FragmentQrCodeBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FragmentQrCodeBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
		// Inflates with no parent and without attaching, then goes through the tag check in bind.
		return bind(inflater.inflate(R.layout.fragment_qr_code, null, false), bindingComponent);
	}

	public static FragmentQrCodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FragmentQrCodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
		// DataBindingUtil inflates the layout and creates the binding, and the result is cast. The
		// root supplies layout parameters, and attachToRoot decides whether the view is added to
		// it.
		return (FragmentQrCodeBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_qr_code, root, attachToRoot, bindingComponent);
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			// Any set bit counts as pending, including 0x1 from a new view model that
			// executeBindings does not act on.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// Plain assignment, so a pending 0x1 is dropped; executeBindings tests only 0x2.
				mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				// Only slot 0 exists, so any other id falls through to false.
				return onChangeViewModel((com.torvirel.qihua.pages.home.QrCodeViewModel) object, fieldId);
		}
		return false;
	}
	private boolean onChangeViewModel(com.torvirel.qihua.pages.home.QrCodeViewModel ViewModel, int fieldId) {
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
			// BR.viewModel is the id this binding uses for viewModel, the same id notifyPropertyChanged
			// receives in setViewModel. Any other id returns false.
			case BR.viewModel :
				setViewModel((com.torvirel.qihua.pages.home.QrCodeViewModel) variable);
				return true;
		}
		return false;
	}

	public void setViewModel(com.torvirel.qihua.pages.home.QrCodeViewModel ViewModel) {
		// Moves observation in slot 0 to the new model, or stops it when the model is null.
		updateRegistration(0, ViewModel);
		this.mViewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.viewModel);
		// Schedules executeBindings. With only bit 0x1 set, that pass changes no view, because the
		// click callback reads mViewModel at the moment of the click.
		super.requestRebind();
	}
	public com.torvirel.qihua.pages.home.QrCodeViewModel getViewModel() {
		return mViewModel;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Snapshot and clear under the lock, so that bits set during this pass are handled by
			// the next one.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		com.torvirel.qihua.pages.home.QrCodeViewModel viewModel = mViewModel;
		// batch finished
		if ((dirtyFlags & 0x2L) != 0) {
			// Runs only when bit 0x2 is set, and in this class only invalidateAll sets it.
			this.qrCodeBack.setOnClickListener(qrCodeBackClickListener);
		}
	}
	// Listener Stub Implementations
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
		// localize variables for thread safety
		com.torvirel.qihua.pages.home.QrCodeViewModel viewModel = mViewModel;
		// sourceId is not checked because 1 is the only listener. A click with no view model set
		// does nothing.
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
