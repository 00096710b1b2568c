/*
 * Binds the new-event layout to a PublishPresenter and to the presenter's ObservableBoolean
 * sending flag. setViewModel and the two change handlers set dirty bits: 0x1 when the presenter is
 * replaced or wholly changed, 0x2 for the sending flag, 0x4 for secretText, 0x8 for locationTitle
 * and 0x10 for full invalidation. executeBindings then rereads only the values whose mask overlaps
 * the set bits. The presenter is observed in slot 0 and the sending flag in slot 1, which is
 * registered again each time the flag is reread. Four click proxies route back through
 * _internalCallbackOnClick by source id to the presenter's close, publish, visibility and location
 * actions.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.TextureMapView;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.feed.PublishPresenter;

/**
 * Implements the listener interface so each click proxy can call back with its source id.
 */
public class FragmentNewEventBinding extends ViewDataBinding
    implements OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps eleven layout ids to slots 8 to 18 for views located by id; slots 0 to 7 are found by
   * binding tag.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.new_event_appbar, 8);
    sViewsWithIds.put(R.id.new_event_toolbar, 9);
    sViewsWithIds.put(R.id.new_event_title, 10);
    sViewsWithIds.put(R.id.new_event_scroll, 11);
    sViewsWithIds.put(R.id.new_event_content, 12);
    sViewsWithIds.put(R.id.new_event_microphone, 13);
    sViewsWithIds.put(R.id.new_event_image_prompt, 14);
    sViewsWithIds.put(R.id.new_event_image, 15);
    sViewsWithIds.put(R.id.new_event_secrecy_prompt, 16);
    sViewsWithIds.put(R.id.new_event_location_modify, 17);
    sViewsWithIds.put(R.id.new_event_map, 18);
  }

  public final CoordinatorLayout fragmentNewEvent;
  public final AppBarLayout newEventAppbar;
  public final AppCompatImageView newEventBack;
  /**
   * Source ids are 1 for the back icon, 2 for the complete text, 3 for the secrecy row and 4 for
   * the location row.
   */
  private final View.OnClickListener mCallback70;
  public final AppCompatTextView newEventComplete;
  private final View.OnClickListener mCallback68;
  private final View.OnClickListener mCallback67;
  public final PercentRelativeLayout newEventContent;
  public final RecyclerView newEventImage;
  public final AppCompatTextView newEventImagePrompt;
  public final PercentRelativeLayout newEventLocation;
  public final AppCompatImageView newEventLocationModify;
  public final TextureMapView newEventMap;
  public final AppCompatTextView newEventMapPrompt;
  public final AppCompatImageView newEventMicrophone;
  public final NestedScrollView newEventScroll;
  public final PercentRelativeLayout newEventSecrecy;
  private final View.OnClickListener mCallback69;
  public final AppCompatTextView newEventSecrecyPrompt;
  public final AppCompatTextView newEventSecretContent;
  public final AppCompatEditText newEventText;
  public final AppCompatTextView newEventTitle;
  public final PercentRelativeLayout newEventToolbar;
  private PublishPresenter mViewModel;
  /**
   * Holds the watcher attached in the last rebind, which is detached before the next one is
   * attached.
   */
  private TextWatcher mOldTextWatcher;
  /**
   * The initial -1 is replaced by 0x10 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public FragmentNewEventBinding(DataBindingComponent bindingComponent, View root) {
    // Two observable slots: slot 0 holds the presenter and slot 1 its sending flag.
    super(bindingComponent, root, 2);
    Object[] bindings =
        mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
    this.fragmentNewEvent = ((CoordinatorLayout) bindings[0]);
    // Views with bound expressions have their locating tag cleared; id-located ones such as
    // newEventAppbar keep theirs.
    this.fragmentNewEvent.setTag(null);
    this.newEventAppbar = ((AppBarLayout) bindings[8]);
    this.newEventBack = ((AppCompatImageView) bindings[1]);
    this.newEventBack.setTag(null);
    this.newEventComplete = ((AppCompatTextView) bindings[2]);
    this.newEventComplete.setTag(null);
    this.newEventContent = ((PercentRelativeLayout) bindings[12]);
    this.newEventImage = ((RecyclerView) bindings[15]);
    this.newEventImagePrompt = ((AppCompatTextView) bindings[14]);
    this.newEventLocation = ((PercentRelativeLayout) bindings[6]);
    this.newEventLocation.setTag(null);
    this.newEventLocationModify = ((AppCompatImageView) bindings[17]);
    this.newEventMap = ((TextureMapView) bindings[18]);
    this.newEventMapPrompt = ((AppCompatTextView) bindings[7]);
    this.newEventMapPrompt.setTag(null);
    this.newEventMicrophone = ((AppCompatImageView) bindings[13]);
    this.newEventScroll = ((NestedScrollView) bindings[11]);
    this.newEventSecrecy = ((PercentRelativeLayout) bindings[4]);
    this.newEventSecrecy.setTag(null);
    this.newEventSecrecyPrompt = ((AppCompatTextView) bindings[16]);
    this.newEventSecretContent = ((AppCompatTextView) bindings[5]);
    this.newEventSecretContent.setTag(null);
    this.newEventText = ((AppCompatEditText) bindings[3]);
    this.newEventText.setTag(null);
    this.newEventTitle = ((AppCompatTextView) bindings[10]);
    this.newEventToolbar = ((PercentRelativeLayout) bindings[9]);
    setRootTag(root);
    // listeners
    mCallback70 = new OnClickListener(this, 4);
    mCallback68 = new OnClickListener(this, 2);
    mCallback67 = new OnClickListener(this, 1);
    mCallback69 = new OnClickListener(this, 3);
    // Sets 0x10, which lies inside every mask, so the first bind reads every value and attaches
    // the click listeners.
    invalidateAll();
  }
  public static FragmentNewEventBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    return bind(inflater.inflate(R.layout.fragment_new_event, null, false), bindingComponent);
  }

  public static FragmentNewEventBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentNewEventBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentNewEventBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (FragmentNewEventBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_new_event, root, attachToRoot, bindingComponent);
  }

  public static FragmentNewEventBinding bind(View view, DataBindingComponent bindingComponent) {
    // Rejects any root that lacks this layout's tag, including one with no tag.
    if (!"layout/fragment_new_event_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentNewEventBinding(bindingComponent, view);
  }

  public static FragmentNewEventBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Takes and clears the flags under the lock, so changes made during the bind set new bits
      // for a later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String viewModelVisibilityText = null;
    TextWatcher viewModelTextWatcher = null;
    ObservableBoolean viewModelSending = null;
    boolean viewModelSendingGet = false;
    PublishPresenter viewModel = mViewModel;
    String viewModelAddress = null;

    // 0x1f is the union of all five bits; when none is set, no presenter value is read.
    if ((dirtyFlags & 0x1fL) != 0) {
          // 0x15 = 0x10 | 0x4 | 0x1, so the visibility text is reread on full invalidation, on a
          // secretText change or on a presenter change.
          if ((dirtyFlags & 0x15L) != 0) {
                if ((viewModel) != (null)) {
                    viewModelVisibilityText = viewModel.getVisibilityText();
                }
          }
        // 0x11 means the watcher is reread only for a presenter change or full invalidation.
        if ((dirtyFlags & 0x11L) != 0) {
                if ((viewModel) != (null)) {
                    viewModelTextWatcher = viewModel.getTextWatcher();
                }
          }
        // 0x13 covers a presenter change, a sending-flag change or full invalidation. The flag is
        // read as a field of the presenter, not through a getter.
        if ((dirtyFlags & 0x13L) != 0) {
                if (viewModel != null) {
                    viewModelSending = viewModel.sending;
                }
            // Registers slot 1 on every reread, so a new presenter's flag replaces the old one.
            // With no presenter this registers null, and the value stays false.
            updateRegistration(1, viewModelSending);
                if (viewModelSending != null) {
                    viewModelSendingGet = viewModelSending.get();
                }
          }
        // 0x19 covers a presenter change, a locationTitle change or full invalidation.
        if ((dirtyFlags & 0x19L) != 0) {
                if ((viewModel) != (null)) {
                    viewModelAddress = viewModel.getAddress();
                }
          }
    }
    // Click listeners use no presenter data, so only full invalidation attaches them. A presenter
    // swap alone gives flags 0x1, and 0x1 & 0x10 = 0.
    if ((dirtyFlags & 0x10L) != 0) {
      this.newEventBack.setOnClickListener(mCallback67);
      this.newEventLocation.setOnClickListener(mCallback70);
      this.newEventSecrecy.setOnClickListener(mCallback69);
    }
    if ((dirtyFlags & 0x13L) != 0) {
      // The complete text gets its callback through the adapter, with the flag's current value as
      // the clickable argument, instead of in the 0x10 block above. Example: a flag change gives
      // flags 0x2, and 0x2 & 0x13 = 0x2, so this line runs again with the new value.
      android.databinding.adapters.ViewBindingAdapter.setOnClick(this.newEventComplete, mCallback68, viewModelSendingGet);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      // With no presenter, the address passed here is null.
      android.databinding.adapters.TextViewBindingAdapter.setText(this.newEventMapPrompt, viewModelAddress);
    }
    if ((dirtyFlags & 0x15L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.newEventSecretContent, viewModelVisibilityText);
    }
    if ((dirtyFlags & 0x11L) != 0) {
      // Detaches the previous watcher before adding the new one, so a replaced presenter's watcher
      // stops receiving edits; the new one is kept for the next pass.
      this.newEventText.removeTextChangedListener(mOldTextWatcher);
      this.newEventText.addTextChangedListener(viewModelTextWatcher);
      mOldTextWatcher = viewModelTextWatcher;
    }
  }
  @Override
  public void invalidateAll() {
    synchronized (this) {
        // Assigns rather than ORs, dropping pending bits; since 0x10 lies in every mask, the next
        // pass rereads all values anyway.
        mDirtyFlags = 0x10L;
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

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
      switch (variableId) {
        case BR.viewModel : {
          setViewModel((PublishPresenter) variable);
          break;
        }
        default: {
          variableSet = false;
        }
      }
    return variableSet;
  }

  public void setViewModel(PublishPresenter viewModel) {
    // Registration comes first so the new presenter is observed before the bind this method
    // requests. notifyPropertyChanged(BR.viewModel) tells this binding's own observers that the variable
    // changed.
    updateRegistration(0, viewModel);
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }
  public PublishPresenter getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot numbers match the updateRegistration calls: 0 for the presenter and 1 for its sending
    // flag.
    switch (localFieldId) {
        case 0 :
            return onChangeViewModel((PublishPresenter) object, fieldId);
        case 1 :
            return onChangeViewModelSending((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(PublishPresenter ViewModel, int fieldId) {
    switch (fieldId) {
      // Field id BR._all means the whole presenter changed and sets 0x1, which every mask
      // contains. Id BR.locationTitle sets 0x8 and so rebinds only the address, and id
      // BR.secretText sets 0x4 and rebinds only the visibility text.
      case BR._all: {
          synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
      }
      case BR.locationTitle: {
          synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
      }
      case BR.secretText: {
          synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
      }
    }
    // Other field ids request no rebind.
    return false;
  }
  /**
   * Only a whole-value change of the flag (id BR._all) sets 0x2, which rereads the flag and reapplies
   * the complete button.
   */
  private boolean onChangeViewModelSending(ObservableBoolean ViewModelSending, int fieldId) {
    switch (fieldId) {
      case BR._all: {
          synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
      }
    }
    // Changes other than a whole-value change of the flag request no rebind.
    return false;
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
    // Each branch reads mViewModel once and skips the call when it is null.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        PublishPresenter viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



          // Source 1 is the back icon.
          viewModel.onClose();
        }
        break;
      }
      case 4: {
        // localize variables for thread safety
        PublishPresenter viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



          // Source 4 is the location row.
          viewModel.openLocationList();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        PublishPresenter viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



          // Source 2 is the complete text.
          viewModel.publish();
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        PublishPresenter viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



          // Source 3 is the secrecy row.
          viewModel.onVisibilityClick();
        }
        break;
      }
    }
  }
}
