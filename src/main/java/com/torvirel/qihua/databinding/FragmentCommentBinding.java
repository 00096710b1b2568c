/*
 * Connects the comment screen's inflated views to a CommentViewModel so that texts, visibilities,
 * the avatar image, the location colour and the input and click handlers follow the model. Change
 * notices from the model and from five of its ObservableInt fields set bits in a single dirty-flag
 * word, and each notice asks for a rebind. executeBindings then takes a snapshot of those bits and
 * clears them, reads only the model values whose bits are set, and writes only the views that
 * depend on them. The static inflate and bind methods are the entry points, and setViewModel
 * attaches or replaces the model at any time afterwards.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.feed.CommentViewModel;
import com.torvirel.qihua.widget.CommentView;

/**
 * The OnClickListener.Listener interface lets the two click callbacks send their clicks back into
 * _internalCallbackOnClick, along with the source id each was built with.
 */
public class FragmentCommentBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * The layout contains no include tags, so mapBindings gets null for the included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds the views that have ids but no binding expressions. The static block fills it, mapping
     * each id to its slot in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    public final AppBarLayout commentAppbar;
    public final AppCompatImageView commentBack;
    public final PercentRelativeLayout commentEventActionArea;
    public final SimpleDraweeView commentEventAvatar;
    public final AppCompatTextView commentEventContent;
    public final FrameLayout commentEventImageContent;
    public final RecyclerView commentEventImageContentMulti;
    public final SimpleDraweeView commentEventImageContentOne;
    public final AppCompatImageView commentEventMenu;
    public final AppCompatTextView commentEventName;
    public final NestedScrollView commentEventScroll;
    public final AppCompatEditText commentEventText;
    public final PercentRelativeLayout commentEventTextBody;
    public final PercentRelativeLayout commentEventTitle;
    public final CommentView commentEventView;
    public final AppCompatTextView commentTitle;
    public final PercentRelativeLayout commentToolbar;
    public final CoordinatorLayout fragmentComment;
    /**
     * The model can be null, both before setViewModel is called and after it is called with null.
     * Every read in executeBindings and in the click handler checks for that.
     */
    private CommentViewModel mViewModel;
    /**
     * Holds the watcher this binding last added to the comment input field. It lets the next
     * rebind remove exactly that watcher before adding the new one.
     */
    private TextWatcher mOldTextWatcher;
    /**
     * The views without ids are kept in private fields. mboundView2 is the card container whose
     * visibility follows cardVisibility, mboundView5 shows the card time text, and mboundView9
     * shows the location text and its colour.
     */
    private final PercentRelativeLayout mboundView2;
    private final AppCompatTextView mboundView5;
    private final AppCompatTextView mboundView9;
    /**
     * Both callbacks are created once in the constructor and never replaced. They look up
     * mViewModel only when a click happens, so changing the model never requires setting them on
     * the views again.
     */
    private final View.OnClickListener mCallback51;
    private final View.OnClickListener mCallback50;
    /**
     * Bit 1 means the model itself changed. Bits 2, 4, 8, 16 and 32 mean cardVisibility,
     * textVisibility, locationColor, imageVisibility and oneImageVisibility changed. Bits 64, 128,
     * 256, 512 and 1024 mean the avatar, userName, eventTime, eventText and locationText
     * properties changed. Bit 2048 means rebind everything. The mask 4095 covers all twelve bits.
     */
    private long mDirtyFlags;

    public FragmentCommentBinding(DataBindingComponent bindingComponent, View root) {
        // The 6 is the number of observable slots. Slot 0 is the model and slots 1 to 5 are its
        // ObservableInt fields, matching the cases in onFieldChange.
        super(bindingComponent, root, 6);
        this.mDirtyFlags = -1;
        // Looks through the layout for all 21 views. Slots 0 to 12 hold views that carry binding
        // tags, which are cleared below so the tags no longer mark them. Slots 13 to 20 are filled
        // by id through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.commentAppbar = (AppBarLayout) bindings[13];
        this.commentBack = (AppCompatImageView) bindings[1];
        this.commentBack.setTag(null);
        this.commentEventActionArea = (PercentRelativeLayout) bindings[19];
        this.commentEventAvatar = (SimpleDraweeView) bindings[3];
        this.commentEventAvatar.setTag(null);
        this.commentEventContent = (AppCompatTextView) bindings[8];
        this.commentEventContent.setTag(null);
        this.commentEventImageContent = (FrameLayout) bindings[18];
        this.commentEventImageContentMulti = (RecyclerView) bindings[7];
        this.commentEventImageContentMulti.setTag(null);
        this.commentEventImageContentOne = (SimpleDraweeView) bindings[6];
        this.commentEventImageContentOne.setTag(null);
        this.commentEventMenu = (AppCompatImageView) bindings[10];
        this.commentEventMenu.setTag(null);
        this.commentEventName = (AppCompatTextView) bindings[4];
        this.commentEventName.setTag(null);
        this.commentEventScroll = (NestedScrollView) bindings[16];
        this.commentEventText = (AppCompatEditText) bindings[12];
        this.commentEventText.setTag(null);
        this.commentEventTextBody = (PercentRelativeLayout) bindings[20];
        this.commentEventTitle = (PercentRelativeLayout) bindings[17];
        this.commentEventView = (CommentView) bindings[11];
        this.commentEventView.setTag(null);
        this.commentTitle = (AppCompatTextView) bindings[15];
        this.commentToolbar = (PercentRelativeLayout) bindings[14];
        this.fragmentComment = (CoordinatorLayout) bindings[0];
        this.fragmentComment.setTag(null);
        this.mboundView2 = (PercentRelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView9 = (AppCompatTextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        this.mCallback51 = new OnClickListener(this, 2);
        this.mCallback50 = new OnClickListener(this, 1);
        // Sets bit 2048 and schedules the first binding pass, so every view gets its initial value
        // even before a model is set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit that is still set means a change has been recorded that executeBindings has
            // not yet applied.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assignment overwrites any bits set earlier instead of adding to them. Bit 2048
            // appears in every mask in executeBindings, so the pass that follows refreshes every
            // view anyway.
            this.mDirtyFlags = 2048;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field ids are the slots passed to updateRegistration. A return of true tells
        // the framework that a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((CommentViewModel) object, fieldId);
            case 1:
                return onChangeViewModelCardVisibility((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelTextVisibility((ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelLocationColor((ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelImageVisibility((ObservableInt) object, fieldId);
            case 5:
                return onChangeViewModelOneImageVisibility((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Each property id sets only its own bit. For example, BR.eventText sets 512: 512 & 2561 is
     * nonzero but 512 & 3073 is zero, so only the event text is read and written again. Property
     * ids not listed here return false and cause no rebind.
     */
    private boolean onChangeViewModel(CommentViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case BR.avatar:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                return true;
            case BR.eventText:
                synchronized (this) {
                    this.mDirtyFlags |= 512;
                }
                return true;
            case BR.eventTime:
                synchronized (this) {
                    this.mDirtyFlags |= 256;
                }
                return true;
            case BR.locationText:
                synchronized (this) {
                    this.mDirtyFlags |= 1024;
                }
                return true;
            case BR.userName:
                synchronized (this) {
                    this.mDirtyFlags |= 128;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModelCardVisibility(ObservableInt ViewModelCardVisibility, int fieldId) {
        // For an ObservableInt, only id BR._all means its value changed.
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * This handler and the four that follow work in the same way as the card one. Each sets one
     * bit, 4, 8, 16 or 32, which matches its registration slot 2, 3, 4 or 5.
     */
    private boolean onChangeViewModelTextVisibility(ObservableInt ViewModelTextVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModelLocationColor(ObservableInt ViewModelLocationColor, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModelImageVisibility(ObservableInt ViewModelImageVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewModelOneImageVisibility(ObservableInt ViewModelOneImageVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives while the views
        // are being written sets fresh bits, and those bits trigger another pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String eventText = null;
        CommentViewModel viewModel = this.mViewModel;
        int textVisibilityGet = 0;
        int cardVisibilityGet = 0;
        String locationText = null;
        ObservableInt cardVisibility = null;
        TextView.OnEditorActionListener editorActionListener = null;
        int locationColorGet = 0;
        CommentView.ItemClickListener itemClickListener = null;
        String cardTimeText = null;
        CommentView.ItemLongClickListener itemLongClickListener = null;
        TextWatcher textWatcher = null;
        String userName = null;
        int imageVisibilityGet = 0;
        int oneImageVisibilityGet = 0;
        com.facebook.drawee.interfaces.DraweeController avatarController = null;
        // Every mask below includes bit 1, so a new model re-reads all values, and bit 2048, so a
        // full invalidation does too. With a null model the strings stay null and the ints stay 0,
        // which is View.VISIBLE.
        if ((4095 & dirtyFlags) != 0) {
            if ((2561 & dirtyFlags) != 0 && viewModel != null) {
                eventText = viewModel.getEventText();
            }
            if ((3073 & dirtyFlags) != 0 && viewModel != null) {
                locationText = viewModel.getLocationText();
            }
            if ((2051 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    cardVisibility = viewModel.cardVisibility;
                }
                // The slot is registered again on each read, so if the model is swapped, the
                // listener moves to the new model's ObservableInt. A null value leaves the slot
                // without an observed object.
                updateRegistration(1, cardVisibility);
                if (cardVisibility != null) {
                    cardVisibilityGet = cardVisibility.get();
                }
            }
            // Mask 2049 is only bits 1 and 2048. The listeners and the watcher are read only when
            // the model is replaced or everything is invalidated, and no property change reaches
            // them.
            if ((2049 & dirtyFlags) != 0 && viewModel != null) {
                editorActionListener = viewModel.getEditorActionListener();
                itemClickListener = viewModel.getCommentListener();
                itemLongClickListener = viewModel.getItemLongClickListener();
                textWatcher = viewModel.getTextWatcher();
            }
            if ((2053 & dirtyFlags) != 0) {
                ObservableInt textVisibility = null;
                if (viewModel != null) {
                    textVisibility = viewModel.textVisibility;
                }
                updateRegistration(2, textVisibility);
                if (textVisibility != null) {
                    textVisibilityGet = textVisibility.get();
                }
            }
            if ((2057 & dirtyFlags) != 0) {
                ObservableInt locationColor = null;
                if (viewModel != null) {
                    locationColor = viewModel.locationColor;
                }
                updateRegistration(3, locationColor);
                if (locationColor != null) {
                    locationColorGet = locationColor.get();
                }
            }
            // The time text depends on bit 256, the eventTime property, even though the value is
            // read through getCardTimeText.
            if ((2305 & dirtyFlags) != 0 && viewModel != null) {
                cardTimeText = viewModel.getCardTimeText();
            }
            if ((2065 & dirtyFlags) != 0) {
                ObservableInt imageVisibility = null;
                if (viewModel != null) {
                    imageVisibility = viewModel.imageVisibility;
                }
                updateRegistration(4, imageVisibility);
                if (imageVisibility != null) {
                    imageVisibilityGet = imageVisibility.get();
                }
            }
            if ((2113 & dirtyFlags) != 0 && viewModel != null) {
                avatarController = viewModel.getAvatar();
            }
            if ((2081 & dirtyFlags) != 0) {
                ObservableInt oneImageVisibility = null;
                if (viewModel != null) {
                    oneImageVisibility = viewModel.oneImageVisibility;
                }
                updateRegistration(5, oneImageVisibility);
                if (oneImageVisibility != null) {
                    oneImageVisibilityGet = oneImageVisibility.get();
                }
            }
            if ((2177 & dirtyFlags) != 0 && viewModel != null) {
                userName = viewModel.getUserName();
            }
        }
        if ((2048 & dirtyFlags) != 0) {
            // The click listeners are set only on a full invalidation, so at construction time.
            // Setting a model later leaves them in place, because they read the model at click
            // time.
            this.commentBack.setOnClickListener(this.mCallback50);
            this.commentEventMenu.setOnClickListener(this.mCallback51);
        }
        if ((2113 & dirtyFlags) != 0) {
            this.commentEventAvatar.setController(avatarController);
        }
        if ((2561 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.commentEventContent, eventText);
        }
        if ((2053 & dirtyFlags) != 0) {
            this.commentEventContent.setVisibility(textVisibilityGet);
        }
        if ((2065 & dirtyFlags) != 0) {
            this.commentEventImageContentMulti.setVisibility(imageVisibilityGet);
        }
        if ((2081 & dirtyFlags) != 0) {
            this.commentEventImageContentOne.setVisibility(oneImageVisibilityGet);
        }
        if ((2177 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.commentEventName, userName);
        }
        if ((2049 & dirtyFlags) != 0) {
            // Removing the previous watcher first keeps watchers from building up on the field
            // each time the model changes. mOldTextWatcher is updated so the next pass can remove
            // this one.
            this.commentEventText.removeTextChangedListener(mOldTextWatcher);
            this.commentEventText.addTextChangedListener(textWatcher);
            mOldTextWatcher = textWatcher;
            this.commentEventText.setOnEditorActionListener(editorActionListener);
            this.commentEventView.setItemClickListener(itemClickListener);
            this.commentEventView.setItemLongClickListener(itemLongClickListener);
        }
        if ((2051 & dirtyFlags) != 0) {
            this.mboundView2.setVisibility(cardVisibilityGet);
        }
        if ((2305 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, cardTimeText);
        }
        if ((3073 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView9, locationText);
        }
        if ((2057 & dirtyFlags) != 0) {
            // With a null model or a null locationColor, the value passed is 0, which as an ARGB
            // colour is fully transparent.
            this.mboundView9.setTextColor(locationColorGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Source id 1 is the back button callback and id 2 is the menu button callback, as created
        // in the constructor. If the model is null when a click arrives, the click is dropped.
        switch (sourceId) {
            case 1:
                CommentViewModel viewModel = this.mViewModel;
                boolean viewModelJavaLangObjectNull = viewModel != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBackClick();
                    return;
                }
                return;
            case 2:
                CommentViewModel viewModel2 = this.mViewModel;
                boolean viewModelJavaLangObjectNull2 = viewModel2 != null;
                if (viewModelJavaLangObjectNull2) {
                    viewModel2.onMenuClick(callbackArg_0);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.viewModel:
                setViewModel((CommentViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(CommentViewModel ViewModel) {
        // Moves slot 0's property listener from the old model to the new one, so onChangeViewModel
        // sees this model's notices from now on.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Setting only bit 1 makes every value taken from the model refresh, through each
            // mask's bit 1. Bit 2048 is not set, so the click listeners are not assigned again.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public CommentViewModel getViewModel() {
        return this.mViewModel;
    }

    public static FragmentCommentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCommentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // R.layout.fragment_comment is passed to DataBindingUtil together with the parent and
        // attach flag, and the result is cast to this class.
        return (FragmentCommentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_comment, root, attachToRoot, bindingComponent);
    }

    public static FragmentCommentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCommentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and not attached, then passed through bind, which
        // checks its root tag.
        return bind(inflater.inflate(R.layout.fragment_comment, null, false), bindingComponent);
    }

    public static FragmentCommentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCommentBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view built from this layout carries this root tag. Any other view, including one whose
        // tag is null, makes bind throw a RuntimeException that includes the tag it found.
        if ("layout/fragment_comment_0".equals(view.getTag())) {
            return new FragmentCommentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Slots 13 to 20 are filled by id and not by tag. These views are only made available as
        // fields and take no part in binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.comment_appbar, 13);
        sViewsWithIds.put(R.id.comment_toolbar, 14);
        sViewsWithIds.put(R.id.comment_title, 15);
        sViewsWithIds.put(R.id.comment_event_scroll, 16);
        sViewsWithIds.put(R.id.comment_event_title, 17);
        sViewsWithIds.put(R.id.comment_event_image_content, 18);
        sViewsWithIds.put(R.id.comment_event_action_area, 19);
        sViewsWithIds.put(R.id.comment_event_text_body, 20);
    }
}
