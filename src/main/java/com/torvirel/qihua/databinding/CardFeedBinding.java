/*
 * Binds one feed card layout to a CardFeedViewModel: it looks up the layout's views once, then
 * copies the model's texts, icons, avatar image controller, visibilities, location color and
 * comment listeners onto them. Changes arrive through setViewModel, property notifications from
 * the view model, and seven ObservableInt fields. Each change ORs its own bit into the shared
 * mDirtyFlags under a lock. executeBindings later takes and clears that mask and refreshes only
 * the views whose mask overlaps it. Clicks on the avatar, menu icon and location text go through
 * three numbered callback listeners into _internalCallbackOnClick, which forwards them to
 * whichever view model is current.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.feed.CardFeedViewModel;
import com.torvirel.qihua.widget.CommentView;

/**
 * Implements the callback Listener so the three OnClickListener instances built in the constructor
 * can call back into _internalCallbackOnClick with their source id.
 */
public class CardFeedBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
   /**
    * The layout has no included layouts, so mapBindings gets null for them.
    */
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public final PercentRelativeLayout actionArea;
   public final SimpleDraweeView avatar;
   public final View cardBg;
   public final AppCompatTextView cardEventContent;
   public final PercentRelativeLayout cardEventTitle;
   public final AppCompatImageView cardLock;
   public final AppCompatImageView cardMenu;
   public final PercentRelativeLayout cardRight;
   public final CardView cardView;
   public final CommentView commentView;
   public final FrameLayout imageContent;
   public final RecyclerView imageContentMulti;
   public final SimpleDraweeView imageContentOne;
   private final AppCompatTextView cardTime;
   private final AppCompatTextView locationText;
   private CardFeedViewModel mViewModel;
   public final AppCompatTextView name;
   /**
    * Starts with every bit set, and the constructor's invalidateAll then replaces that with
    * 0x8000. Bits 0x1 to 0x80 match local slots 0 to 7. Bits 0x100 to 0x4000 match single view
    * model properties. Bit 0x8000 means full invalidation.
    */
   private long mDirtyFlags = -1L;
   private final View.OnClickListener sessionListener;
   private final View.OnClickListener menuListener;
   private final View.OnClickListener cardListener;

   // views without bound expressions, mapped to their index in the bindings array
   static {
      sViewsWithIds.put(R.id.card_bg, 11);
      sViewsWithIds.put(R.id.card_right, 12);
      sViewsWithIds.put(R.id.card_event_title, 13);
      sViewsWithIds.put(R.id.image_content, 14);
      sViewsWithIds.put(R.id.action_area, 15);
   }

   public CardFeedBinding(DataBindingComponent bindingComponent, View root) {
      // The 8 is the number of local observable slots, ids 0 to 7, used by updateRegistration and
      // onFieldChange: slot 0 is the view model and 1 to 7 are its ObservableInt fields.
      super(bindingComponent, root, 8);
      // Returns 16 slots. Slots 0 to 10 hold views found through their binding tags, and slots 11
      // to 15 hold the id-mapped views from sViewsWithIds.
      Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
      this.actionArea = (PercentRelativeLayout)bindings[15];
      this.avatar = (SimpleDraweeView)bindings[1];
      // Views found through binding tags have their tag reset to null once mapped. Id-mapped views
      // such as actionArea and cardBg are left as they are.
      this.avatar.setTag(null);
      this.cardBg = (View)bindings[11];
      this.cardEventContent = (AppCompatTextView)bindings[7];
      this.cardEventContent.setTag(null);
      this.cardEventTitle = (PercentRelativeLayout)bindings[13];
      this.cardLock = (AppCompatImageView)bindings[4];
      this.cardLock.setTag(null);
      this.cardMenu = (AppCompatImageView)bindings[9];
      this.cardMenu.setTag(null);
      this.cardRight = (PercentRelativeLayout)bindings[12];
      this.cardView = (CardView)bindings[0];
      this.cardView.setTag(null);
      this.commentView = (CommentView)bindings[10];
      this.commentView.setTag(null);
      this.imageContent = (FrameLayout)bindings[14];
      this.imageContentMulti = (RecyclerView)bindings[6];
      this.imageContentMulti.setTag(null);
      this.imageContentOne = (SimpleDraweeView)bindings[5];
      this.imageContentOne.setTag(null);
      this.cardTime = (AppCompatTextView)bindings[3];
      this.cardTime.setTag(null);
      this.locationText = (AppCompatTextView)bindings[8];
      this.locationText.setTag(null);
      this.name = (AppCompatTextView)bindings[2];
      this.name.setTag(null);
      // Stores this binding on the root view so the library can find it from the view later.
      this.setRootTag(root);
      // sessionListener uses source id 1, cardListener 2 and menuListener 3; these ids pick the
      // branch in _internalCallbackOnClick.
      this.sessionListener = new android.databinding.generated.callback.OnClickListener(this, 1);
      this.menuListener = new android.databinding.generated.callback.OnClickListener(this, 3);
      this.cardListener = new android.databinding.generated.callback.OnClickListener(this, 2);
      // Marks everything dirty, so the first executeBindings fills every view and attaches the
      // click listeners.
      invalidateAll();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // True from construction until the first executeBindings clears the mask, and true again
         // after any change sets a bit.
         return this.mDirtyFlags != 0;
      }
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Only id BR.viewModel (the view model) is accepted. Any other id returns false and leaves the binding
      // unchanged.
      boolean variableSet = true;
      switch (variableId) {
         case BR.viewModel:
            setViewModel((CardFeedViewModel) variable);
            break;
         default:
            variableSet = false;
      }
      return variableSet;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
            // Assigns rather than ORs. 0x8000 is part of every mask in executeBindings, so any
            // other pending bits are already covered.
            mDirtyFlags = 0x8000L;
      }
      requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // localFieldId is the slot passed to updateRegistration. Returning true tells the base class
      // that a rebind is needed.
      switch (localFieldId) {
         case 0 :
            return onChangeViewModel((CardFeedViewModel) object, fieldId);
         case 1 :
            return onChangePrivacyVisibility((ObservableInt) object, fieldId);
         case 2 :
            return onChangeRatesVisibility((ObservableInt) object, fieldId);
         case 3 :
            return onChangeTextVisibility((ObservableInt) object, fieldId);
         case 4 :
            return onChangeLocationColor((ObservableInt) object, fieldId);
         case 5 :
            return onChangeLocationVisibility((ObservableInt) object, fieldId);
         case 6 :
            return onChangeImageVisibility((ObservableInt) object, fieldId);
         case 7 :
            return onChangeOneImageVisibility((ObservableInt) object, fieldId);
      }
      // Unknown slots report no change, so no rebind is requested.
      return false;
   }

   /**
    * fieldId BR._all means all properties changed. It sets 0x1, which is part of every mask, so every
    * view model value is refreshed. Other ids mark only their own bit, for example BR.eventText maps to
    * 0x1000 (eventText) and BR.menuIcon maps to 0x4000 (statusIcon). Unknown ids return false and cause no
    * rebind.
    */
   private boolean onChangeViewModel(CardFeedViewModel ViewModel, int fieldId) {
      switch (fieldId) {
         case BR._all: {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
         }
         case BR.avatar: {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
         }
         case BR.userName: {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
         }
         case BR.eventTime: {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
         }
         case BR.lockIcon: {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
         }
         case BR.eventText: {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
         }
         case BR.locationText: {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
         }
         case BR.menuIcon: {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
         }
      }
      return false;
   }

   /**
    * An ObservableInt reports its own set calls with BR._all, so only that id is accepted. Bit 0x2
    * is tested only by mask 0x8003, which re-reads privacyVisibility and sets cardLock's
    * visibility.
    */
   private boolean onChangePrivacyVisibility(ObservableInt privacyVisibility, int fieldId) {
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
    * Bit 0x4 feeds only mask 0x8005: ratesVisibility is re-read and applied to commentView's
    * visibility.
    */
   private boolean onChangeRatesVisibility(ObservableInt ratesVisibility, int fieldId) {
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

   /**
    * Bit 0x8 feeds only mask 0x8009, which re-reads textVisibility and sets cardEventContent's
    * visibility.
    */
   private boolean onChangeTextVisibility(ObservableInt textVisibility, int fieldId) {
      switch (fieldId) {
         case BR._all: {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
         }
      }
      return false;
   }

   /**
    * Bit 0x10 feeds only mask 0x8011, which re-reads locationColor and sets locationText's text
    * color.
    */
   private boolean onChangeLocationColor(ObservableInt locationColor, int fieldId) {
      switch (fieldId) {
         case BR._all: {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
         }
      }
      return false;
   }

   /**
    * Bit 0x20 feeds only mask 0x8021; the value read from locationVisibility is applied to
    * cardMenu's visibility.
    */
   private boolean onChangeLocationVisibility(ObservableInt locationVisibility, int fieldId) {
      switch (fieldId) {
         case BR._all: {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
         }
      }
      return false;
   }

   /**
    * Bit 0x40 feeds only mask 0x8041, which sets imageContentMulti's visibility.
    */
   private boolean onChangeImageVisibility(ObservableInt imageVisibility, int fieldId) {
      switch (fieldId) {
         case BR._all: {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
         }
      }
      return false;
   }

   /**
    * Bit 0x80 feeds only mask 0x8081, which sets imageContentOne's visibility.
    */
   private boolean onChangeOneImageVisibility(ObservableInt oneImageVisibility, int fieldId) {
      switch (fieldId) {
         case BR._all: {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
         }
      }
      return false;
   }

   @Override
   protected void executeBindings() {
      // Each value starts at null or 0 and keeps that value when the view model or its field is
      // null. With a null view model the views therefore receive null text, visibility 0
      // (View.VISIBLE) and color 0, which is fully transparent.
      long dirtyFlags = 0;
      String viewModelEventText = null;
      int ratesVisibilityGetVisibility = 0;
      int textVisibilityGetVisibility = 0;
      int viewModelStatusIcon = 0;
      String viewModelTime = null;
      int viewModelVisibilityIcon = 0;
      String viewModelLocationText = null;
      com.torvirel.qihua.pages.feed.CardFeedViewModel viewModel = mViewModel;
      ObservableInt privacyVisibility = null;
      CommentView.UserClickListener viewModelCallBack = null;
      int privacyVisibilityGetVisibility = 0;
      DraweeController viewModelAvatarController = null;
      ObservableInt ratesVisibility = null;
      ObservableInt textVisibility;
      String viewModelGetName = null;
      CommentView.ItemClickListener viewModelItemCallBack = null;
      int locationColorGetValue = 0;
      ObservableInt locationVisibility = null;
      int locationVisibilityGetVisibility = 0;
      ObservableInt imageVisibility = null;
      int imageVisibilityGetVisibility = 0;
      ObservableInt oneImageVisibility = null;
      int oneImageVisibilityGetVisibility = 0;
      CommentView.ItemLongClickListener viewModelItemLongCallBack = null;
      ObservableInt locationColor = null;

      // Takes and clears the mask in one locked step. A change that arrives while views are being
      // set ORs in a fresh bit and is handled by the next pass instead of being lost.
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0;
      }

      // 0xffff covers every defined bit, so any pending change enters the read phase. Each mask
      // below is 0x8000 plus 0x1 plus the value's own bit. For example, 0x9001 means eventText is
      // re-read on full invalidation, on a new view model, or when property BR.eventText changes.
      if ((dirtyFlags & 0xffffL) != 0) {

         if ((dirtyFlags & 0x9001L) != 0) {

               // Example: property BR.eventText fires, so dirtyFlags is 0x1000. 0x1000 & 0x9001 is
               // nonzero, so getEventText is read. 0x1000 & 0xc001 is 0, so the status icon is
               // skipped.
               if (viewModel != null) {
                  // read viewModel.eventText
                  viewModelEventText = viewModel.getEventText();
               }
         }
         // Property BR.menuIcon sets 0x4000; getStatusIcon supplies the image resource for
         // cardMenu.
         if ((dirtyFlags & 0xc001L) != 0) {

               if (viewModel != null) {
                  // read viewModel.statusIcon
                  viewModelStatusIcon = viewModel.getStatusIcon();
               }
         }
         if ((dirtyFlags & 0xa001L) != 0) {

               if (viewModel != null) {
                  // read viewModel.locationText
                  viewModelLocationText = viewModel.getLocationText();
               }
         }
         // Property BR.lockIcon sets 0x800; the value from getVisibilityIcon becomes cardLock's
         // image resource.
         if ((dirtyFlags & 0x8801L) != 0) {

               if (viewModel != null) {
                  // read viewModel.visibilityIcon
                  viewModelVisibilityIcon = viewModel.getVisibilityIcon();
               }
         }
         // Fields read directly from the view model have no property bit of their own. They are
         // re-read on a new view model (0x1), on full invalidation (0x8000), or on their own slot
         // bit, here 0x2.
         if ((dirtyFlags & 0x8003L) != 0) {


                  // read viewModel.privacyVisibility
                  privacyVisibility = (viewModel != null) ? viewModel.privacyVisibility : null;
                  // Moves the slot 1 listener onto whatever ObservableInt the current view model
                  // holds, so later set calls on it reach onChangePrivacyVisibility.
                  updateRegistration(1, privacyVisibility);


                  if (privacyVisibility != null) {
                     // read viewModel.privacyVisibility.get()
                     privacyVisibilityGetVisibility = privacyVisibility.get();
                  }
         }
         if ((dirtyFlags & 0x8005L) != 0) {


                  // read viewModel.ratesVisibility
                  ratesVisibility = (viewModel != null) ? viewModel.ratesVisibility : null;
                  updateRegistration(2, ratesVisibility);


                  if (ratesVisibility != null) {
                     // read viewModel.ratesVisibility.get()
                     ratesVisibilityGetVisibility = ratesVisibility.get();
                  }
         }
         if ((dirtyFlags & 0x8009L) != 0) {


                  // read viewModel.textVisibility
                  textVisibility = (viewModel != null) ? viewModel.textVisibility : null;
                  updateRegistration(3, textVisibility);


                  if (textVisibility != null) {
                     // read viewModel.textVisibility.get()
                     textVisibilityGetVisibility = textVisibility.get();
                  }
         }
         if ((dirtyFlags & 0x8011L) != 0) {


                  // read viewModel.locationColor
                  locationColor = (viewModel != null) ? viewModel.locationColor : null;
                  updateRegistration(4, locationColor);


                  if (locationColor != null) {
                     // read viewModel.locationColor.get()
                     locationColorGetValue = locationColor.get();
                  }
         }
         // Mask 0x8001 has no property bit. The three comment listeners are re-read only when the
         // view model is replaced or everything is invalidated, not when a single property fires.
         if ((dirtyFlags & 0x8001L) != 0) {

               if (viewModel != null) {
                  // read viewModel.getCallBack()
                  viewModelCallBack = viewModel.createIgnoreListener();
                  // read viewModel.getItemCallBack()
                  viewModelItemCallBack = viewModel.getCommentListener();
                  // read viewModel.getItemLongCallBack()
                  viewModelItemLongCallBack = viewModel.getRateListener();
               }
         }
         if ((dirtyFlags & 0x8021L) != 0) {


                  // read viewModel.locationVisibility
                  locationVisibility = (viewModel != null) ? viewModel.locationVisibility : null;
                  updateRegistration(5, locationVisibility);


                  if (locationVisibility != null) {
                     // read viewModel.locationVisibility.get()
                     locationVisibilityGetVisibility = locationVisibility.get();
                  }
         }
         // Property BR.eventTime sets 0x400, which re-reads getCardTimeText for cardTime.
         if ((dirtyFlags & 0x8401L) != 0) {

               if (viewModel != null) {
                  // read viewModel.getTime()
                  viewModelTime = viewModel.getCardTimeText();
               }
         }
         if ((dirtyFlags & 0x8041L) != 0) {


                  // read viewModel.imageVisibility
                  imageVisibility = (viewModel != null) ? viewModel.imageVisibility : null;
                  updateRegistration(6, imageVisibility);


                  if (imageVisibility != null) {
                     // read viewModel.imageVisibility.get()
                     imageVisibilityGetVisibility = imageVisibility.get();
                  }
         }
         // Property BR.avatar sets 0x100; only the DraweeController from getAvatarImage is
         // re-read.
         if ((dirtyFlags & 0x8101L) != 0) {

               if (viewModel != null) {
                  // read viewModel.getAvatarController()
                  viewModelAvatarController = viewModel.getAvatarImage();
               }
         }
         if ((dirtyFlags & 0x8081L) != 0) {


                  // read viewModel.oneImageVisibility
                  oneImageVisibility = (viewModel != null) ? viewModel.oneImageVisibility : null;
                  updateRegistration(7, oneImageVisibility);


                  if (oneImageVisibility != null) {
                     // read viewModel.oneImageVisibility.get()
                     oneImageVisibilityGetVisibility = oneImageVisibility.get();
                  }
         }
         if ((dirtyFlags & 0x8201L) != 0) {

               if (viewModel != null) {
                  // read viewModel.getName()
                  viewModelGetName = viewModel.getUserName();
               }
         }
      }
      // Only full invalidation attaches the click listeners, so they are installed once after
      // construction. They read mViewModel at click time, so replacing the view model needs no
      // reattachment.
      if ((dirtyFlags & 0x8000L) != 0) {

         this.avatar.setOnClickListener(this.sessionListener);
         this.cardMenu.setOnClickListener(this.menuListener);
         this.locationText.setOnClickListener(this.cardListener);
      }
      if ((dirtyFlags & 0x8101L) != 0) {

         // Rebinds only when the view model changes or property BR.avatar (bit 0x100) fires.
         this.avatar.setController(viewModelAvatarController);
      }
      if ((dirtyFlags & 0x9001L) != 0) {

         TextViewBindingAdapter.setText(this.cardEventContent, viewModelEventText);
      }
      if ((dirtyFlags & 0x8009L) != 0) {

         this.cardEventContent.setVisibility(textVisibilityGetVisibility);
      }
      if ((dirtyFlags & 0x8003L) != 0) {

         this.cardLock.setVisibility(privacyVisibilityGetVisibility);
      }
      if ((dirtyFlags & 0x8801L) != 0) {

         this.cardLock.setImageResource(viewModelVisibilityIcon);
      }
      if ((dirtyFlags & 0x8021L) != 0) {

         this.cardMenu.setVisibility(locationVisibilityGetVisibility);
      }
      if ((dirtyFlags & 0xc001L) != 0) {

         this.cardMenu.setImageResource(viewModelStatusIcon);
      }
      if ((dirtyFlags & 0x8005L) != 0) {

         this.commentView.setVisibility(ratesVisibilityGetVisibility);
      }
      if ((dirtyFlags & 0x8001L) != 0) {

         this.commentView.setItemClickListener(viewModelItemCallBack);
         this.commentView.setItemLongClickListener(viewModelItemLongCallBack);
         this.commentView.setUserClickListener(viewModelCallBack);
      }
      if ((dirtyFlags & 0x8041L) != 0) {

         this.imageContentMulti.setVisibility(imageVisibilityGetVisibility);
      }
      if ((dirtyFlags & 0x8081L) != 0) {

         this.imageContentOne.setVisibility(oneImageVisibilityGetVisibility);
      }
      if ((dirtyFlags & 0x8401L) != 0) {

         TextViewBindingAdapter.setText(this.cardTime, viewModelTime);
      }
      if ((dirtyFlags & 0xa001L) != 0) {

         TextViewBindingAdapter.setText(this.locationText, viewModelLocationText);
      }
      if ((dirtyFlags & 0x8011L) != 0) {

         // Passes the int as an ARGB color value, not as a color resource id.
         this.locationText.setTextColor(locationColorGetValue);
      }
      if ((dirtyFlags & 0x8201L) != 0) {

         // Example: property BR.userName fires, giving dirtyFlags 0x200. Only mask 0x8201 overlaps
         // it, so getUserName was read above and only name changes in this pass.
         TextViewBindingAdapter.setText(this.name, viewModelGetName);
      }
   }
   @Override
   public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
      // sourceId is the id each listener got in the constructor: 1 from avatar, 2 from
      // locationText and 3 from cardMenu.
      switch(sourceId) {
         case 2: {
            // Reads mViewModel at click time; when no view model is set, the click is dropped.
            CardFeedViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



               viewModel.onCardClicked();
            }
            break;
         }
         case 1: {
            CardFeedViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



               viewModel.onSessionClicked();
            }
            break;
         }
         case 3: {
            CardFeedViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



               // Only this branch forwards the clicked view; the other two call handlers that take
               // no arguments.
               viewModel.onClick(callbackArg_0);
            }
            break;
         }
      }
   }
   public com.torvirel.qihua.pages.feed.CardFeedViewModel getViewModel() {
      return mViewModel;
   }
   public void setViewModel(com.torvirel.qihua.pages.feed.CardFeedViewModel ViewModel) {
      // Registers slot 0 on the new view model before storing it, so its property notifications
      // reach onChangeViewModel.
      updateRegistration(0, ViewModel);
      this.mViewModel = ViewModel;
      synchronized(this) {
            // Bit 0x1 is part of every mask, so a new view model refreshes every value and
            // re-registers slots 1 to 7. It does not reattach the click listeners, because those
            // need 0x8000.
            mDirtyFlags |= 0x1L;
      }
      // Notifies observers of this binding itself that variable BR.viewModel (the view model) changed.
      notifyPropertyChanged(BR.viewModel);
      // Schedules executeBindings rather than running it here, so several changes made before the
      // next pass are merged into one mask.
      super.requestRebind();
   }
   public static CardFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      // Uses the app-wide default binding component.
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }
   public static CardFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
      // DataBindingUtil.inflate builds the binding for R.layout.card_feed under the given parent
      // and applies attachToRoot.
      return (CardFeedBinding)DataBindingUtil.inflate(inflater, com.torvirel.qihua.R.layout.card_feed, root, attachToRoot, bindingComponent);
   }
   public static CardFeedBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }
   public static CardFeedBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
      // Inflates with no parent and without attaching, then checks and binds the new root through
      // bind.
      return bind(inflater.inflate(com.torvirel.qihua.R.layout.card_feed, null, false), bindingComponent);
   }
   public static CardFeedBinding bind(View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
   }
   public static CardFeedBinding bind(View view, DataBindingComponent bindingComponent) {
      // Any root tag other than this one, including null, throws here before any view lookup.
      if (!"layout/card_feed_0".equals(view.getTag())) {
         throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
      }
      // Each call builds a new binding, whose constructor invalidates everything and requests a
      // full first pass.
      return new CardFeedBinding(bindingComponent, view);
   }
}
