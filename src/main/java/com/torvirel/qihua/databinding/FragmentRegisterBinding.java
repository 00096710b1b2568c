/*
 * Binds the sign-up form's eight views to a SignUpViewModel and keeps them in step with it.
 * setViewModel and observed changes set bits in mDirtyFlags; onFieldChange routes changes from the
 * view model (slot 0), sendCodeEnabled (slot 1) and submitEnabled (slot 2) to their bits.
 * executeBindings snapshots the bits, reads only the values whose masks match and writes only the
 * views guarded by those same masks. Four click listeners with source ids 1 to 4 lead into
 * _internalCallbackOnClick, which calls the current view model.
 */
package com.torvirel.qihua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;

public class FragmentRegisterBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
	
		private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
		private static final android.util.SparseIntArray sViewsWithIds;
		static {
			// No view is looked up by id. mapBindings gets null, and all eight views come from
			// layout tags, which the constructor clears.
			sViewsWithIds = null;
		}
		// views
		public final android.support.v7.widget.AppCompatButton sendCode;
		public final android.support.v7.widget.AppCompatButton signUp;
		public final android.support.v7.widget.AppCompatImageView signUpBack;
		public final android.support.v7.widget.AppCompatEditText signUpCode;
		public final android.support.percent.PercentRelativeLayout signUpContent;
		public final android.support.v7.widget.AppCompatEditText signUpPasswordInput;
		public final android.support.v7.widget.AppCompatTextView signUpTerms;
		public final android.support.v7.widget.AppCompatEditText signUpUserNameInput;
		// variables
		private com.torvirel.qihua.pages.auth.SignUpViewModel mViewModel;
		// listeners
		private final android.view.View.OnClickListener termsClickListener;
		private final android.view.View.OnClickListener signUpClickListener;
		private final android.view.View.OnClickListener sendCodeClickListener;
		private final android.view.View.OnClickListener backClickListener;

		@Override
		protected void executeBindings() {
			long dirtyFlags = 0;
			// Bits are taken and cleared under the lock. A change that arrives during the pass
			// sets fresh bits and is handled in a later pass.
			synchronized(this) {
				dirtyFlags = mDirtyFlags;
				mDirtyFlags = 0;
			}
			com.torvirel.qihua.pages.auth.SignUpViewModel viewModel = mViewModel;
			// The locals start as null or false and keep those values whenever their read block is
			// skipped. Each view write below uses the same mask as its read, so a skipped read
			// never reaches a view. With no view model, both buttons are disabled and the texts
			// are set to null.
			java.lang.String viewModelSendCodeText = null;
			boolean viewModelSendCodeEnabledGet = false;
			android.text.TextWatcher viewModelPasswordWatcher = null;
			android.databinding.ObservableBoolean viewModelSubmitEnabled = null;
			boolean viewModelSubmitEnabledGet = false;
			java.lang.CharSequence viewModelTermsText = null;
			android.text.TextWatcher viewModelTokenWatcher = null;
			android.databinding.ObservableBoolean viewModelSendCodeEnabled = null;
			android.text.TextWatcher viewModelUserNameWatcher = null;

			// 0x3f covers all six bits. Every mask below includes 0x1 and 0x20, so a new view
			// model or invalidateAll causes everything to be read again.
			if ((dirtyFlags & 0x3fL) != 0) {


				// 0x31 is the viewModel, termsText and 0x20 bits.
				if ((dirtyFlags & 0x31L) != 0) {
						// read viewModel != null ? viewModel.termsText : null
						viewModelTermsText = (viewModel != null) ? viewModel.getTermsText() : null;
				}
				// Example: a BR.sendCodeText change sets only 0x8. 0x29 & 0x8 is nonzero, so the
				// text is read again and set on sendCode. 0x31, 0x23, 0x21 and 0x25 each give zero
				// against 0x8, so their blocks are skipped.
				if ((dirtyFlags & 0x29L) != 0) {
						// read viewModel != null ? viewModel.sendCodeText : null
						viewModelSendCodeText = (viewModel != null) ? viewModel.getSendCodeText() : null;
				}
				// Runs when the view model changes or its sendCodeEnabled instance reports a
				// change (bit 0x2), and then reads the current boolean.
				if ((dirtyFlags & 0x23L) != 0) {

						if (viewModel != null) {
							// read viewModel.sendCodeEnabled
							viewModelSendCodeEnabled = viewModel.sendCodeEnabled;
						}
						// Moves slot 1 to the current sendCodeEnabled. With no view model this is
						// null and observation stops.
						updateRegistration(1, viewModelSendCodeEnabled);


						if (viewModelSendCodeEnabled != null) {
							// read viewModel.sendCodeEnabled.get()
							viewModelSendCodeEnabledGet = viewModelSendCodeEnabled.get();
						}
				}
				// The three watchers are fetched only when the view model itself changes or on
				// invalidateAll, never on a property change.
				if ((dirtyFlags & 0x21L) != 0) {

						if (viewModel != null) {
							// read viewModel.tokenWatcher()
							viewModelTokenWatcher = viewModel.tokenWatcher();
							// read viewModel.passwordWatcher()
							viewModelPasswordWatcher = viewModel.passwordWatcher();
							// read viewModel.userNameWatcher()
							viewModelUserNameWatcher = viewModel.userNameWatcher();
						}
				}
				// Same pattern as sendCodeEnabled, using bit 0x4 and slot 2.
				if ((dirtyFlags & 0x25L) != 0) {

						if (viewModel != null) {
							// read viewModel.submitEnabled
							viewModelSubmitEnabled = viewModel.submitEnabled;
						}
						// Slot 2 tracks submitEnabled, and its changes arrive in
						// onChangeViewModelSubmitEnabled.
						updateRegistration(2, viewModelSubmitEnabled);


						if (viewModelSubmitEnabled != null) {
							// read viewModel.submitEnabled.get()
							viewModelSubmitEnabledGet = viewModelSubmitEnabled.get();
						}
				}
			}
			// batch finished
			if ((dirtyFlags & 0x21L) != 0) {
				// Each pass that carries 0x1 or 0x20 adds the view model's current watchers to the
				// three inputs through addTextChangedListener.
				this.signUpCode.addTextChangedListener(viewModelTokenWatcher);
				this.signUpPasswordInput.addTextChangedListener(viewModelPasswordWatcher);
				this.signUpUserNameInput.addTextChangedListener(viewModelUserNameWatcher);
			}
			if ((dirtyFlags & 0x23L) != 0) {
				// sendCode is disabled when sendCodeEnabled is false or when there is no view
				// model.
				this.sendCode.setEnabled(viewModelSendCodeEnabledGet);
			}
			// Listeners are attached only with bit 0x20, which only invalidateAll sets; the
			// constructor's call makes this happen on the first pass.
			if ((dirtyFlags & 0x20L) != 0) {
				this.sendCode.setOnClickListener(sendCodeClickListener);
				this.signUp.setOnClickListener(signUpClickListener);
				this.signUpBack.setOnClickListener(backClickListener);
				this.signUpTerms.setOnClickListener(termsClickListener);
			}
			if ((dirtyFlags & 0x29L) != 0) {
				android.databinding.adapters.TextViewBindingAdapter.setText(this.sendCode, viewModelSendCodeText);
			}
			if ((dirtyFlags & 0x25L) != 0) {
				// Follows submitEnabled, which changes through slot 2 and bit 0x4.
				this.signUp.setEnabled(viewModelSubmitEnabledGet);
			}
			if ((dirtyFlags & 0x31L) != 0) {
				android.databinding.adapters.TextViewBindingAdapter.setText(this.signUpTerms, viewModelTermsText);
			}
		}
		// Listener Stub Implementations
		@Override
		public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
			// localize variables for thread safety
			switch(sourceId) {
				// Back button. Each case reads mViewModel again and does nothing when it is null.
				case 1: {
					com.torvirel.qihua.pages.auth.SignUpViewModel viewModel = mViewModel;
					boolean viewModelJavaLangObjectNull = false;
					// viewModel != null
					viewModelJavaLangObjectNull = (viewModel) != (null);
					if (viewModelJavaLangObjectNull) {
						// viewModel.onLoginClick()
						viewModel.onLoginClick();
					}
					break;
				}
				// Send-code button.
				case 2: {
					com.torvirel.qihua.pages.auth.SignUpViewModel viewModel = mViewModel;
					boolean viewModelJavaLangObjectNull = false;
					// viewModel != null
					viewModelJavaLangObjectNull = (viewModel) != (null);
					if (viewModelJavaLangObjectNull) {
						// viewModel.sendVerificationCode()
						viewModel.sendVerificationCode();
					}
					break;
				}
				// Sign-up button.
				case 3: {
					com.torvirel.qihua.pages.auth.SignUpViewModel viewModel = mViewModel;
					boolean viewModelJavaLangObjectNull = false;
					// viewModel != null
					viewModelJavaLangObjectNull = (viewModel) != (null);
					if (viewModelJavaLangObjectNull) {
						// viewModel.signUp()
						viewModel.signUp();
					}
					break;
				}
				// Terms text.
				case 4: {
					com.torvirel.qihua.pages.auth.SignUpViewModel viewModel = mViewModel;
					boolean viewModelJavaLangObjectNull = false;
					// viewModel != null
					viewModelJavaLangObjectNull = (viewModel) != (null);
					if (viewModelJavaLangObjectNull) {
						// viewModel.onTermsClick()
						viewModel.onTermsClick();
					}
					break;
				}
			}
		}
		// dirty flag
		private  long mDirtyFlags = 0xffffffffffffffffL;
		/* flag mapping
			flag 0 (0x1L): viewModel
			flag 1 (0x2L): viewModel.sendCodeEnabled
			flag 2 (0x4L): viewModel.submitEnabled
			flag 3 (0x8L): viewModel.sendCodeText
			flag 4 (0x10L): viewModel.termsText
			flag 5 (0x20L): null
		flag mapping end*/
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// Sets only 0x20, but every read mask includes that bit, so one full pass follows.
				// Plain assignment drops other pending bits, and that full pass covers them.
				mDirtyFlags = 0x20L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Slot numbers match the updateRegistration calls: 0 is the view model, 1 sendCodeEnabled,
		// 2 submitEnabled. Returning true makes the base class schedule a rebind.
		switch (localFieldId) {
			case 0 :
				return onChangeViewModel((com.torvirel.qihua.pages.auth.SignUpViewModel) object, fieldId);
			case 1 :
				return onChangeViewModelSendCodeEnabled((android.databinding.ObservableBoolean) object, fieldId);
			case 2 :
				return onChangeViewModelSubmitEnabled((android.databinding.ObservableBoolean) object, fieldId);
		}
		return false;
	}
	private boolean onChangeViewModel(com.torvirel.qihua.pages.auth.SignUpViewModel ViewModel, int fieldId) {
		switch (fieldId) {
			case BR._all: {
				synchronized(this) {
						mDirtyFlags |= 0x1L;
				}
				return true;
			}
			// Property id BR.sendCodeText sets the sendCodeText bit (0x8) and BR.termsText sets the
			// termsText bit (0x10). Other ids return false and cause no rebind.
			case BR.sendCodeText: {
				synchronized(this) {
						mDirtyFlags |= 0x8L;
				}
				return true;
			}
			case BR.termsText: {
				synchronized(this) {
						mDirtyFlags |= 0x10L;
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * A BR._all report from the observed ObservableBoolean sets 0x2, so executeBindings calls
	 * get() again and updates sendCode's enabled state.
	 */
	private boolean onChangeViewModelSendCodeEnabled(android.databinding.ObservableBoolean ViewModelSendCodeEnabled, int fieldId) {
		switch (fieldId) {
			case BR._all: {
				synchronized(this) {
						mDirtyFlags |= 0x2L;
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Same as above for submitEnabled: bit 0x4, which refreshes signUp's enabled state.
	 */
	private boolean onChangeViewModelSubmitEnabled(android.databinding.ObservableBoolean ViewModelSubmitEnabled, int fieldId) {
		switch (fieldId) {
			case BR._all: {
				synchronized(this) {
						mDirtyFlags |= 0x4L;
				}
				return true;
			}
		}
		return false;
	}

	public void setViewModel(com.torvirel.qihua.pages.auth.SignUpViewModel ViewModel) {
		// Registers the new model in slot 0. Slots 1 and 2 move to the new model's observables
		// during the next executeBindings, because 0x1 is in both of their masks.
		updateRegistration(0, ViewModel);
		this.mViewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.viewModel);
		// Schedules executeBindings, and everything the model feeds is read again because 0x1 is
		// in every mask.
		super.requestRebind();
	}
	public com.torvirel.qihua.pages.auth.SignUpViewModel getViewModel() {
		return mViewModel;
	}
	public FragmentRegisterBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		// Three registration slots: the view model, sendCodeEnabled and submitEnabled.
		super(bindingComponent, root, 3);
		// Eight views, all found by tag index 0 to 7. The casts assume the layout's view type at
		// each index.
		final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
		this.sendCode = (android.support.v7.widget.AppCompatButton) bindings[5];
		// Each view's binding tag is cleared once mapBindings has read it.
		this.sendCode.setTag(null);
		this.signUp = (android.support.v7.widget.AppCompatButton) bindings[6];
		this.signUp.setTag(null);
		this.signUpBack = (android.support.v7.widget.AppCompatImageView) bindings[1];
		this.signUpBack.setTag(null);
		this.signUpCode = (android.support.v7.widget.AppCompatEditText) bindings[4];
		this.signUpCode.setTag(null);
		this.signUpContent = (android.support.percent.PercentRelativeLayout) bindings[0];
		this.signUpContent.setTag(null);
		this.signUpPasswordInput = (android.support.v7.widget.AppCompatEditText) bindings[3];
		this.signUpPasswordInput.setTag(null);
		this.signUpTerms = (android.support.v7.widget.AppCompatTextView) bindings[7];
		this.signUpTerms.setTag(null);
		this.signUpUserNameInput = (android.support.v7.widget.AppCompatEditText) bindings[2];
		this.signUpUserNameInput.setTag(null);
		setRootTag(root);
		// listeners
		termsClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
		signUpClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
		sendCodeClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
		backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
		// Overwrites the all-ones initial flags with 0x20 and schedules the first full pass.
		invalidateAll();
	}

	public static FragmentRegisterBinding bind(View view) {
		return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FragmentRegisterBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
		// Throws when the root's tag is not this layout's, for example a view inflated from a
		// different layout or one with no tag.
		if (!"layout/fragment_register_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentRegisterBinding(bindingComponent, view);
	}

	public static FragmentRegisterBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FragmentRegisterBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
		// Inflates with no parent and without attaching, then checks the tag through bind.
		return bind(inflater.inflate(R.layout.fragment_register, null, false), bindingComponent);
	}

	public static FragmentRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
	}

	public static FragmentRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
		// DataBindingUtil inflates and creates the binding, and the result is cast to this class.
		return (FragmentRegisterBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_register, root, attachToRoot, bindingComponent);
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		switch(variableId) {
			case BR.viewModel :
				setViewModel((com.torvirel.qihua.pages.auth.SignUpViewModel) variable);
				return true;
		}
		return false;
	}

}
