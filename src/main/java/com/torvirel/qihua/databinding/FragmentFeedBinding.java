/*
 * Binds the feed fragment's layout to a TravelMapPresenter, mapping each view onto a field and
 * routing eight click sources back into the presenter. Observable presenter state sits in listener
 * slots 0 to 7, and a change in a slot sets a bit in mDirtyFlags. executeBindings later takes
 * those bits, re-reads only the values they cover, and pushes them into the views. Slot 0 is the
 * presenter itself, slots 1 to 7 are its observable fields, and bit 0x800 forces a full rebind.
 * setViewModel or setVariable supplies the presenter, and requestRebind then schedules the update
 * pass.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.TextureMapView;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.feed.TravelMapPresenter;
import com.torvirel.qihua.widget.recycler.QRecyclerView;

public class FragmentFeedBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to positions 12 to 19 of the bindings array. These views are found by id only,
     * so they get no setTag(null) and are never written by executeBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.travel_map_container, 12);
        sViewsWithIds.put(R.id.travel_map, 13);
        sViewsWithIds.put(R.id.comment_text_body, 14);
        sViewsWithIds.put(R.id.comment_microphone, 15);
        sViewsWithIds.put(R.id.travel_appbar, 16);
        sViewsWithIds.put(R.id.travel_toolbar, 17);
        sViewsWithIds.put(R.id.group_image, 18);
        sViewsWithIds.put(R.id.map_switch, 19);
    }

    // views
    public final AppCompatImageView commentMicrophone;
    /**
     * Views that have their tag cleared in the constructor (indices 0 to 11) are the ones
     * executeBindings writes to. The rest are exposed only so the fragment can reach them.
     */
    public final AppCompatImageView commentSend;
    public final AppCompatEditText commentText;
    public final PercentRelativeLayout commentTextBody;
    public final AppCompatImageView currentLocation;
    public final CoordinatorLayout fragmentTravel;
    public final AppCompatImageView groupImage;
    public final AppCompatImageView hideMarker;
    public final PercentRelativeLayout mapSwitch;
    public final AppCompatImageView mapType;
    public final AppCompatTextView popupMsg;
    public final FloatingActionButton travelAction;
    public final AppBarLayout travelAppbar;
    public final AppCompatImageView travelBack;
    public final QRecyclerView travelDetail;
    public final TextureMapView travelMap;
    public final NestedScrollView travelMapContainer;
    public final PercentFrameLayout travelSetting;
    public final AppCompatTextView travelTitle;
    public final PercentRelativeLayout travelToolbar;
    // variables
    private TravelMapPresenter mViewModel;
    /**
     * Holds the watcher that the last rebind added to commentText, so the next rebind can remove
     * exactly that one before adding the new one. Without it, each presenter change would stack
     * another watcher.
     */
    private TextWatcher mOldCommentWatcher;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    private final View.OnClickListener mCallback80;
    /**
     * Each callback wraps this binding with a fixed source id that _internalCallbackOnClick
     * switches on. The field suffix is not that id: mCallback74 carries id 1 and mCallback81
     * carries id 8.
     */
    private final View.OnClickListener mCallback81;
    private final View.OnClickListener mCallback77;
    private final View.OnClickListener mCallback76;
    private final View.OnClickListener mCallback79;
    private final View.OnClickListener mCallback78;
    private final View.OnClickListener mCallback75;
    private final View.OnClickListener mCallback74;

    public FragmentFeedBinding(DataBindingComponent bindingComponent, View root) {
        // The 8 passed up is the number of observable listener slots; updateRegistration uses ids
        // 0 through 7.
        super(bindingComponent, root, 8);
        // Gathers 20 views into one array by layout position, indices 0 to 19. Tagged views fill 0
        // to 11, and the ids in sViewsWithIds fill 12 to 19.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.commentMicrophone = (AppCompatImageView) bindings[15];
        this.commentSend = (AppCompatImageView) bindings[3];
        // Clears the tag that mapBindings used to locate this view, leaving the view's tag free
        // for other use.
        this.commentSend.setTag(null);
        this.commentText = (AppCompatEditText) bindings[2];
        this.commentText.setTag(null);
        this.commentTextBody = (PercentRelativeLayout) bindings[14];
        this.currentLocation = (AppCompatImageView) bindings[11];
        this.currentLocation.setTag(null);
        this.fragmentTravel = (CoordinatorLayout) bindings[0];
        this.fragmentTravel.setTag(null);
        this.groupImage = (AppCompatImageView) bindings[18];
        this.hideMarker = (AppCompatImageView) bindings[10];
        this.hideMarker.setTag(null);
        this.mapSwitch = (PercentRelativeLayout) bindings[19];
        this.mapType = (AppCompatImageView) bindings[9];
        this.mapType.setTag(null);
        this.popupMsg = (AppCompatTextView) bindings[8];
        this.popupMsg.setTag(null);
        this.travelAction = (FloatingActionButton) bindings[4];
        this.travelAction.setTag(null);
        this.travelAppbar = (AppBarLayout) bindings[16];
        this.travelBack = (AppCompatImageView) bindings[5];
        this.travelBack.setTag(null);
        this.travelDetail = (QRecyclerView) bindings[1];
        this.travelDetail.setTag(null);
        this.travelMap = (TextureMapView) bindings[13];
        this.travelMapContainer = (NestedScrollView) bindings[12];
        this.travelSetting = (PercentFrameLayout) bindings[7];
        this.travelSetting.setTag(null);
        this.travelTitle = (AppCompatTextView) bindings[6];
        this.travelTitle.setTag(null);
        this.travelToolbar = (PercentRelativeLayout) bindings[17];
        // Ties this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback80 = new android.databinding.generated.callback.OnClickListener(this, 7);
        mCallback81 = new android.databinding.generated.callback.OnClickListener(this, 8);
        mCallback77 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback76 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback79 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback78 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback75 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback74 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets only bit 0x800 and schedules a rebind, so the first pass attaches the click
        // listeners and reads every value.
        invalidateAll();
    }

    public static FragmentFeedBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentFeedBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root whose tag does not name this layout would give a wrong view array, so it is
        // rejected with a RuntimeException instead of being cast blindly.
        if (!"layout/fragment_feed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentFeedBinding(bindingComponent, view);
    }

    public static FragmentFeedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentFeedBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container; bind then
        // checks the tag.
        return bind(inflater.inflate(R.layout.fragment_feed, null, false), bindingComponent);
    }

    public static FragmentFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which looks up the binding class for
        // R.layout.fragment_feed and ends in the constructor above.
        return (FragmentFeedBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_feed, root, attachToRoot, bindingComponent);
    }

    /**
     * Slot 1 holds viewModel.hasMore. Field id BR._all means the whole value changed; other ids are
     * ignored and return false.
     */
    private boolean onChangeViewModelHasMore(ObservableBoolean ViewModelHasMore, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 3 uses bit 0x8. In every observable-field handler the bit is 1 shifted by the slot
     * number, so slot 1 gives 0x2 and slot 7 gives 0x80.
     */
    private boolean onChangeViewModelHasFeeds(ObservableBoolean ViewModelHasFeeds, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 7 uses bit 0x80, which feeds only the travelAction visibility.
     */
    private boolean onChangeViewModelTrackingVisibility(ObservableInt ViewModelTrackingVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 6 uses bit 0x40, which feeds only travelDetail.setRefreshing.
     */
    private boolean onChangeViewModelRefreshing(ObservableBoolean ViewModelRefreshing, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2 uses bit 0x4. This int ends up in setShowLoadMore, not in a setVisibility call.
     */
    private boolean onChangeViewModelEmptyVisibility(ObservableInt ViewModelEmptyVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 5 uses bit 0x20, which drives travelSetting visibility.
     */
    private boolean onChangeViewModelSessionVisibility(ObservableInt ViewModelSessionVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 4 uses bit 0x10, which decides whether travelSetting is clickable.
     */
    private boolean onChangeViewModelReady(ObservableBoolean ViewModelReady, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles slot 0, the presenter. BR._all sets 0x1, which every read mask contains, so all
     * values are re-read. The three named properties set bits that only one block each reads:
     * 0x100 for title, 0x200 for the map type icon and 0x400 for the marker icon. Any other
     * property id returns false and changes nothing.
     */
    private boolean onChangeViewModel(TravelMapPresenter viewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.hideMarkerIcon: {
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case BR.mapTypeIcon: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case BR.title: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        TravelMapPresenter viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);

        // Source ids match the views as wired in executeBindings: 1 commentSend, 2 travelAction, 3
        // travelBack, 4 travelSetting, 5 popupMsg, 6 mapType, 7 hideMarker, 8 currentLocation.
        switch (sourceId) {
            case 1:
                if (viewModelJavaLangObjectNull) {
                    viewModel.sendComment();
                }
                break;
            case 2:
                if (viewModelJavaLangObjectNull) {
                    viewModel.onNewEventClick();
                }
                break;
            case 3:
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBackClick();
                }
                break;
            case 4:
                if (viewModelJavaLangObjectNull) {
                    viewModel.onSettingsClick();
                }
                break;
            case 5:
                if (viewModelJavaLangObjectNull) {
                    viewModel.consumePendingPush();
                }
                break;
            case 6:
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleMapType();
                }
                break;
            case 7:
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleMarkers();
                }
                break;
            case 8:
                if (viewModelJavaLangObjectNull) {
                    viewModel.onLocationClick();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the dirty bits under the lock. A change that arrives after this sets
        // fresh bits and gets its own later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        TravelMapPresenter viewModel = mViewModel;
        // viewModel.createRefreshListener()
        QRecyclerView.RefreshListener viewModelCreateRefreshListener = null;
        // viewModel.getCommentWatcher()
        TextWatcher viewModelGetCommentWatcher = null;
        // viewModel.createLoadMoreListener()
        QRecyclerView.LoadMoreListener viewModelCreateLoadMoreListener = null;
        // viewModel.hasMore
        ObservableBoolean viewModelHasMore = null;
        // viewModel.hasMore.get()
        boolean viewModelHasMoreGet = false;
        // viewModel.emptyVisibility
        ObservableInt viewModelEmptyVisibility = null;
        // viewModel.emptyVisibility.get()
        int viewModelEmptyVisibilityGet = 0;
        // viewModel.hasFeeds
        ObservableBoolean viewModelHasFeeds = null;
        // viewModel.hasFeeds.get()
        boolean viewModelHasFeedsGet = false;
        // viewModel.ready
        ObservableBoolean viewModelReady = null;
        // viewModel.ready.get()
        boolean viewModelReadyGet = false;
        // viewModel.sessionVisibility
        ObservableInt viewModelSessionVisibility = null;
        // viewModel.sessionVisibility.get()
        int viewModelSessionVisibilityGet = 0;
        // viewModel.getMapTypeIcon()
        Drawable viewModelGetMapTypeIcon = null;
        // viewModel.refreshing
        ObservableBoolean viewModelRefreshing = null;
        // viewModel.refreshing.get()
        boolean viewModelRefreshingGet = false;
        // viewModel.getMarkerIcon()
        Drawable viewModelGetMarkerIcon = null;
        // viewModel.getTitle()
        CharSequence viewModelTitle = null;
        // viewModel.trackingVisibility
        ObservableInt viewModelTrackingVisibility = null;
        // viewModel.trackingVisibility.get()
        int viewModelTrackingVisibilityGet = 0;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        // 0xfff covers every bit from 0x1 to 0x800. If none is set, the reads are skipped, and
        // every apply block below is skipped as well.
        if ((dirtyFlags & 0xfffL) != 0) {

            // Listeners and the comment watcher are re-read only on a full rebind or a presenter
            // swap. Named property changes never touch them.
            if (((dirtyFlags & 0x801L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelCreateRefreshListener = viewModel.createRefreshListener();
                    viewModelGetCommentWatcher = viewModel.getCommentWatcher();
                    viewModelCreateLoadMoreListener = viewModel.createLoadMoreListener();
                }
            }
            // 0x803 is 0x800 for a full rebind, 0x2 when hasMore itself changed, and 0x1 when the
            // model changed. The other observable blocks follow the same pattern with their own
            // bit.
            if (((dirtyFlags & 0x803L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelHasMore = viewModel.hasMore;
                }
                // Moves slot 1's listener from the previous hasMore object to this one, or drops
                // it when this one is null. With no presenter, the value stays at its default of
                // false. Example: only hasMore fires, so dirtyFlags is 0x2. Then this block and
                // the matching setHasPre are the only ones that run.
                updateRegistration(1, viewModelHasMore);
                if (viewModelHasMore != null) {
                    viewModelHasMoreGet = viewModelHasMore.get();
                }
            }
            if (((dirtyFlags & 0x805L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelEmptyVisibility = viewModel.emptyVisibility;
                }
                updateRegistration(2, viewModelEmptyVisibility);
                if (viewModelEmptyVisibility != null) {
                    viewModelEmptyVisibilityGet = viewModelEmptyVisibility.get();
                }
            }
            if (((dirtyFlags & 0x809L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelHasFeeds = viewModel.hasFeeds;
                }
                updateRegistration(3, viewModelHasFeeds);
                if (viewModelHasFeeds != null) {
                    viewModelHasFeedsGet = viewModelHasFeeds.get();
                }
            }
            if (((dirtyFlags & 0x811L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelReady = viewModel.ready;
                }
                updateRegistration(4, viewModelReady);
                if (viewModelReady != null) {
                    viewModelReadyGet = viewModelReady.get();
                }
            }
            if (((dirtyFlags & 0x821L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelSessionVisibility = viewModel.sessionVisibility;
                }
                updateRegistration(5, viewModelSessionVisibility);
                if (viewModelSessionVisibility != null) {
                    viewModelSessionVisibilityGet = viewModelSessionVisibility.get();
                }
            }
            // Bit 0x200 comes from property BR.mapTypeIcon. A notification for it sets only 0x200, so 0xa01
            // re-reads the map type icon and no other value.
            if (((dirtyFlags & 0xa01L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelGetMapTypeIcon = viewModel.getMapTypeIcon();
                }
            }
            if (((dirtyFlags & 0x841L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelRefreshing = viewModel.refreshing;
                }
                updateRegistration(6, viewModelRefreshing);
                if (viewModelRefreshing != null) {
                    viewModelRefreshingGet = viewModelRefreshing.get();
                }
            }
            if (((dirtyFlags & 0xc01L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelGetMarkerIcon = viewModel.getMarkerIcon();
                }
            }
            if (((dirtyFlags & 0x901L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelTitle = viewModel.getTitle();
                }
            }
            if (((dirtyFlags & 0x881L) != 0)) {
                if (viewModelJavaLangObjectNull) {
                    viewModelTrackingVisibility = viewModel.trackingVisibility;
                }
                updateRegistration(7, viewModelTrackingVisibility);
                if (viewModelTrackingVisibility != null) {
                    viewModelTrackingVisibilityGet = viewModelTrackingVisibility.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x801L) != 0) {
            // The old watcher comes off before the new one goes on. Because mOldCommentWatcher is
            // updated last, the next pass removes exactly what this pass added.
            this.commentText.removeTextChangedListener(mOldCommentWatcher);
            this.commentText.addTextChangedListener(viewModelGetCommentWatcher);
            mOldCommentWatcher = viewModelGetCommentWatcher;
            this.travelDetail.setOnLoadMoreListener(viewModelCreateLoadMoreListener);
            this.travelDetail.setOnRefreshListener(viewModelCreateRefreshListener);
        }
        // The click callbacks are final objects that read mViewModel at click time, so they are
        // attached once on a full rebind and not again when the presenter changes.
        if ((dirtyFlags & 0x800L) != 0) {
            this.commentSend.setOnClickListener(mCallback74);
            this.currentLocation.setOnClickListener(mCallback81);
            this.hideMarker.setOnClickListener(mCallback80);
            this.mapType.setOnClickListener(mCallback79);
            this.popupMsg.setOnClickListener(mCallback78);
            this.travelAction.setOnClickListener(mCallback75);
            this.travelBack.setOnClickListener(mCallback76);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            this.hideMarker.setImageDrawable(viewModelGetMarkerIcon);
        }
        if ((dirtyFlags & 0xa01L) != 0) {
            this.mapType.setImageDrawable(viewModelGetMapTypeIcon);
        }
        if ((dirtyFlags & 0x881L) != 0) {
            // The int goes straight into setVisibility, so the presenter must hold a View
            // visibility constant. With no presenter it is 0.
            this.travelAction.setVisibility(viewModelTrackingVisibilityGet);
        }
        if ((dirtyFlags & 0x803L) != 0) {
            this.travelDetail.setHasPre(viewModelHasMoreGet);
        }
        if ((dirtyFlags & 0x809L) != 0) {
            this.travelDetail.setLoadMore(viewModelHasFeedsGet);
        }
        if ((dirtyFlags & 0x841L) != 0) {
            this.travelDetail.setRefreshing(viewModelRefreshingGet);
        }
        if ((dirtyFlags & 0x805L) != 0) {
            this.travelDetail.setShowLoadMore(viewModelEmptyVisibilityGet);
        }
        if ((dirtyFlags & 0x821L) != 0) {
            this.travelSetting.setVisibility(viewModelSessionVisibilityGet);
        }
        if ((dirtyFlags & 0x811L) != 0) {
            // Attaches mCallback77 and sets clickable from ready. Until ready is true,
            // travelSetting does not respond to taps even though the listener is set.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.travelSetting, mCallback77, viewModelReadyGet);
        }
        if ((dirtyFlags & 0x901L) != 0) {
            // Goes through the binding adapter, which leaves the view alone when the new text
            // equals the current one.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.travelTitle, viewModelTitle);
        }
    }

    public TravelMapPresenter getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any dirty bit is set. No child bindings are checked, since
        // sIncludes is null.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than OR-ing into them. Nothing is lost, because 0x800 is
            // in every mask. This also overwrites the -1 starting value before the first pass.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change to its handler by slot: 0 is the presenter and 1 to 7 its observable
        // fields, in the order executeBindings registers them. An unknown slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((TravelMapPresenter) object, fieldId);
            case 1:
                return onChangeViewModelHasMore((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelEmptyVisibility((ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelHasFeeds((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModelReady((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeViewModelSessionVisibility((ObservableInt) object, fieldId);
            case 6:
                return onChangeViewModelRefreshing((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeViewModelTrackingVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.viewModel is the only variable this layout accepts. Any other id returns false so the caller
        // can tell it was not bound.
        switch (variableId) {
            case BR.viewModel:
                setViewModel((TravelMapPresenter) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(TravelMapPresenter ViewModel) {
        // Registers slot 0 on the new presenter before storing it, so property changes from it set
        // bits 0x1, 0x100, 0x200 or 0x400. Setting bit 0x1 makes the next pass re-read everything.
        // A null presenter is allowed: that pass then clears slots 1 to 7 and writes null, false
        // or 0 to the views. The trailing requestRebind schedules that pass instead of running it
        // at once.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
}
