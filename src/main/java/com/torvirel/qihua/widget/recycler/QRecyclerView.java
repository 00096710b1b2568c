/*
 * Extends RecyclerView with a pull-to-refresh header, a load-more footer and tap highlighting of
 * cards. setQAdapter wraps the caller's adapter in HeaderFooterAdapter together with a lazily
 * built header container and footer, and it must run before touch handling, setRefreshing or
 * setHasPre, which all read those views. While the list is at its top, downward moves grow the
 * container and step refreshState toward RELEASE_TO_REFRESH. On release, animateHeader either
 * opens the header to its full height and enters REFRESHING, notifying the RefreshListener, or
 * collapses it. setRefreshing drives the same animations from code, and LoadMoreListener requests
 * more items near the bottom.
 */
package com.torvirel.qihua.widget.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.widget.FeedSpacingDecoration;

public class QRecyclerView extends RecyclerView {
    enum RefreshState {
        DEFAULT,
        SWIPING_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }
    private static final String TAG = LogUtils.getTag(QRecyclerView.class);
    /**
     * Touch handling, setRefreshing and the animator's end listener all move this state, but only
     * the end listener enters REFRESHING or leaves it for DEFAULT.
     */
    private QRecyclerView.RefreshState refreshState = QRecyclerView.RefreshState.DEFAULT;
    /**
     * Set by setRefreshing(true) so that an opening animation ending in SWIPING_TO_REFRESH still
     * starts a refresh; it is also the value passed to RefreshListener.onRefresh.
     */
    private boolean refreshPending = false;
    private SingleChildLayout refreshHeaderContainer;
    /**
     * Same object as refreshHeaderView, used through the RefreshHeader callbacks.
     */
    private QRecyclerView.RefreshHeader refreshHeader;
    public QRecyclerView.LoadMoreListener loadMoreListener;
    public FeedSpacingDecoration headerDecoration;

    private View footerView;
    /**
     * When false, isAtTop reports false for a non-empty list, which turns off pulling the header
     * open.
     */
    private boolean canScroll = true;
    /**
     * LoadMoreListener calls onLoadMore only while this is false.
     */
    private boolean loadingMore = false;
    private QRecyclerView.RefreshListener refreshListener;
    private String refreshText;
    private QRecyclerView.HighlightCallback highlightCallback;
    View highlightedCard;
    /**
     * Id of the pointer whose movement drives dragging; it is -1 before the first down event.
     */
    private int activePointerId = -1;
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    private float lastRawY = 0.0F;
    /**
     * Raw Y distance between the last two move events, positive when the finger moved up the
     * screen.
     */
    private float lastTouchRawSpan = 0.0F;
    private ValueAnimator headerAnimator;
    private RefreshHeaderView refreshHeaderView;

    public QRecyclerView(Context context) {
        this(context, null);
    }

    public QRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private GestureDetectorCompat gestureDetector;
    public QRecyclerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                LogUtils.logError("distanceY:"+distanceY);
                return true;
            }
        });
    }

    /**
     * A null or empty adapter counts as being at the top. Otherwise the first laid-out child must
     * be adapter item 0 with its top, less the top padding, exactly at the decoration's offset:
     * with padding 8 and offset 12, childTop.getTop() must be 20.
     */
    private boolean isAtTop() {
        boolean atTop = false;
        RecyclerView.Adapter adapter = this.getAdapter();
        if(adapter != null && adapter.getItemCount() > 0) {
            View childTop = this.getChildAt(0);
            int topIndex = this.getChildAdapterPosition(childTop);
            int decorationSize = this.headerDecoration != null?this.headerDecoration.getTopOffset():0;
            if(this.canScroll && topIndex == 0 && childTop.getTop() - this.getPaddingTop() == decorationSize) {
                atTop = true;
            }
        } else {
            atTop = true;
        }
        return atTop;
    }


    /**
     * Past the threshold, the header animates to its full measured height and the end listener
     * starts the refresh; short of it, the header animates back to 0. Any other state, including
     * REFRESHING, leaves the header where it is.
     */
    private void onTouchRelease() {
        if(this.refreshState == QRecyclerView.RefreshState.RELEASE_TO_REFRESH) {
            this.refreshHeader.onPullReleased();
            int finalHeight = this.refreshHeaderView.getMeasuredHeight();
            int initialHeight = this.refreshHeaderContainer.getMeasuredHeight();
            this.animateHeader(300, new DecelerateInterpolator(), initialHeight, finalHeight);
        } else if(this.refreshState == QRecyclerView.RefreshState.SWIPING_TO_REFRESH) {
            int initialHeight = this.refreshHeaderContainer.getMeasuredHeight();
            this.animateHeader(300, new DecelerateInterpolator(), initialHeight, 0);
        }
    }

    /**
     * Records the down position and highlights the card here as well, because this method sees
     * touches that a child goes on to handle; the return value still comes from RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        int actionIndex = MotionEventCompat.getActionIndex(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastTouchX = (int) (event.getX(actionIndex) + 0.5f);
                lastTouchY = (int) (event.getY(actionIndex) + 0.5f);
                lastRawY = event.getRawY();
                highlightCardAt(lastTouchX,lastTouchY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(actionIndex);
                lastTouchX = (int) (event.getX(actionIndex) + 0.5f);
                lastTouchY = (int) (event.getY(actionIndex) + 0.5f);

                highlightCardAt(lastTouchX,lastTouchY);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                updateActivePointer(event);
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        int action = MotionEventCompat.getActionMasked(e);
        int index;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                index = MotionEventCompat.getActionIndex(e);
                activePointerId = e.getPointerId(0);
                lastTouchX = this.getPointerX(e, index);
                lastTouchY = this.getPointerY(e, index);
                lastRawY = e.getRawY();
                highlightCardAt(lastTouchX,lastTouchY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                index = MotionEventCompat.getActionIndex(e);
                activePointerId = e.getPointerId(index);
                lastTouchX = this.getPointerX(e, index);
                lastTouchY = this.getPointerY(e, index);
                highlightCardAt(lastTouchX,lastTouchY);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                this.updateActivePointer(e);
                break;
            case MotionEvent.ACTION_CANCEL: /* fall through */
            case MotionEvent.ACTION_UP:
                this.onTouchRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the active pointer's movement counts; if its id is missing, the event is
                // reported as not handled.
                index = e.findPointerIndex(this.activePointerId);
                if(index < 0) {
                    LogUtils.logError(TAG, "Error processing scroll; pointer index for id " + index + " not found. Did any MotionEvents get skipped?");
                    return handled;
                }

                int x = (int)e.getX(index);
                int y = (int)e.getY(index);
                // Both deltas are previous minus current, so dy is negative when the finger moves
                // down; a stored 0 is taken as no earlier sample and gives no delta.
                int dx = lastTouchX != 0?lastTouchX - x:0;
                int dy = lastTouchY != 0?lastTouchY - y:0;
                lastTouchX = x;
                lastTouchY = y;
                if(lastRawY != 0.0F) {
                    lastTouchRawSpan = lastRawY - e.getRawY();
                }
                lastRawY = e.getRawY();

                if(this.isAtTop()) {
                    // An enclosing nested-scroll parent gets the first claim on the movement, and
                    // whatever it consumed is taken off dy before the header sees it.
                    if(super.dispatchNestedPreScroll(dx, dy, this.nestedConsumed, this.nestedOffset)) {
                        dy -= this.nestedConsumed[1];
                    }
                    int headerHeight = this.refreshHeaderContainer.getMeasuredHeight();
                    int finalHeight = this.refreshHeaderView.getMeasuredHeight();
                    // A downward pull from rest starts a swipe and tells the header its full
                    // height.
                    if(dy < 0 && this.refreshState == QRecyclerView.RefreshState.DEFAULT) {
                        this.refreshState = QRecyclerView.RefreshState.SWIPING_TO_REFRESH;
                        this.refreshHeader.onSwipe(false, finalHeight, 0);
                    } else if(dy > 0) {
                        // Pushing up once the header is fully collapsed ends the swipe; from
                        // DEFAULT, the move then scrolls the list normally.
                        if(this.refreshState == QRecyclerView.RefreshState.SWIPING_TO_REFRESH && headerHeight <= 0) {
                            this.refreshState = QRecyclerView.RefreshState.DEFAULT;
                        }

                        if(this.refreshState == QRecyclerView.RefreshState.DEFAULT) {
                            break;
                        }
                    }

                    // REFRESHING also falls through to normal scrolling, which leaves the open
                    // header in place.
                    if(this.refreshState != QRecyclerView.RefreshState.SWIPING_TO_REFRESH && this.refreshState != QRecyclerView.RefreshState.RELEASE_TO_REFRESH) {
                        break;
                    }

                    // The state becomes RELEASE_TO_REFRESH once the container is at least as tall
                    // as the header view, and returns to swiping if it is pushed back below that
                    // height.
                    if(headerHeight >= finalHeight) {
                        this.refreshState = QRecyclerView.RefreshState.RELEASE_TO_REFRESH;
                    } else {
                        this.refreshState = QRecyclerView.RefreshState.SWIPING_TO_REFRESH;
                    }

                    // Returning true keeps RecyclerView from also scrolling the list by the same
                    // movement.
                    this.dragHeader(-dy);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * When the lifting pointer is the tracked one, tracking moves to the other of the first two
     * pointers (index 1 if index 0 lifts, otherwise index 0), and that pointer's position becomes
     * the new reference.
     */
    private void updateActivePointer(MotionEvent e) {
        int index = MotionEventCompat.getActionIndex(e);
        int pointerId = e.getPointerId(index);
        if(pointerId == this.activePointerId) {
            int newIndex = index == 0?1:0;
            this.activePointerId = e.getPointerId(newIndex);
            this.lastTouchX = this.getPointerX(e, newIndex);
            this.lastTouchY = this.getPointerY(e, newIndex);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds a non-negative coordinate to the nearest pixel, so
     * 10.6 becomes 11.
     */
    private int getPointerX(MotionEvent e, int index) {
        return (int)(e.getX(index) + 0.5F);
    }

    private int getPointerY(MotionEvent e, int index) {
        return (int)(e.getY(index) + 0.5F);
    }

    /**
     * Built once, lazily. The container starts at height 0 so the header stays hidden until
     * pulled.
     */
    private void ensureRefreshHeader() {
        if(this.refreshHeaderContainer == null) {
            this.refreshHeaderContainer = new SingleChildLayout(this.getContext());
            RecyclerView.LayoutParams containerParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            this.refreshHeaderContainer.setLayoutParams(containerParams);
            this.refreshHeaderContainer.setBackgroundColor(Color.WHITE);
            refreshHeaderView = new com.torvirel.qihua.widget.recycler.RefreshHeaderView(this.getContext());

            ViewGroup.MarginLayoutParams refreshParams = DisplayUtils.createMarginParams(LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixelSize(com.torvirel.qihua.R.dimen.refresh_height));
            refreshParams.topMargin = DisplayUtils.getDimensionPixelSize(com.torvirel.qihua.R.dimen.margin_middle);
            refreshHeaderView.setLayoutParams(refreshParams);
            // The text is applied only here, so setRefreshText takes effect only if it is called
            // before the first setQAdapter.
            if(StringUtils.isNotBlank(this.refreshText)) {
                refreshHeaderView.setRefreshText(this.refreshText);
            }

            this.refreshHeader = refreshHeaderView;
            this.refreshHeaderContainer.addView(this.refreshHeaderView);
        }

    }

    /**
     * The default footer is an empty FrameLayout without the views that setLoadMore looks up, so
     * that method needs a footer from setLoadMoreFooterView.
     */
    private void ensureFooterView() {
        if(this.footerView == null) {
            this.footerView = new FrameLayout(this.getContext());
            ViewGroup.MarginLayoutParams footerParams = DisplayUtils.createMarginParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.footerView.setLayoutParams(footerParams);
        }

    }

    /**
     * Unlike isAtTop, this compares the first child's top without subtracting the top padding, and
     * it ignores canScroll.
     */
    public boolean isScrolledFromTop() {
        View childTop = this.getChildAt(0);
        int topIndex = this.getChildAdapterPosition(childTop);
        int decorationSize = this.headerDecoration != null?this.headerDecoration.getTopOffset():0;
        return topIndex != 0 || childTop.getTop() != decorationSize;
    }

    public float getLastTouchRawSpan() {
        return lastTouchRawSpan;
    }

    /**
     * Highlights an item by position only if its view is currently laid out, and resets the
     * previous card's background to white. It needs the callback from setHighlightCard, and unlike
     * a tap it does not call onHighlight.
     */
    public void highlightPosition(int position) {
        View view = getLayoutManager().findViewByPosition(position);
        if (view != null) {
            if (highlightedCard != null) {
                View previousBg = highlightedCard.findViewById(com.torvirel.qihua.R.id.card_bg);
                if (previousBg != null) {
                    previousBg.setBackgroundColor(Color.WHITE);
                }
            }
            View cardBg = view.findViewById(com.torvirel.qihua.R.id.card_bg);
            if (cardBg != null) {
                cardBg.setBackgroundColor(highlightCallback.getCardColor(position));
            }
            highlightedCard = view;
        }
    }

    /**
     * x and y are in this view's coordinates and are matched against child bounds taken from
     * getLeft and getTop.
     */
    public void highlightCardAt(int x, int y) {
        int index = 0;
        while (index < getChildCount()) {
            View child = getChildAt(index);
            View avatar = child.findViewById(com.torvirel.qihua.R.id.avatar);
            if (avatar != null) {
                int[] childLocation = new int[2];
                child.getLocationOnScreen(childLocation);
                int[] avatarLocation = new int[2];
                avatar.getLocationOnScreen(avatarLocation);
                // The avatar's offset inside its card comes from the two screen positions and is
                // added to the card's layout position; a card at left 0, top 100 with its avatar
                // 16 right and 20 down gives an avatar box starting at (16, 120).
                int offsetX = avatarLocation[0] - childLocation[0];
                int offsetY = avatarLocation[1] - childLocation[1];
                int avatarLeft = child.getLeft() + offsetX;
                int avatarTop = child.getTop() + offsetY;
                int avatarRight = offsetX + child.getLeft() + avatar.getMeasuredWidth();
                int avatarBottom = avatar.getMeasuredHeight() + offsetY + child.getTop();
                // A touch on the avatar leaves the highlighted card unchanged
                if (new Rect(avatarLeft, avatarTop, avatarRight, avatarBottom).contains(x, y)) {
                    // Each card's avatar test runs before that card's bounds are checked, so an
                    // avatar hit ends the search without changing any background.
                    return;
                }
            }
            if (!new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()).contains(x, y)) {
                index++;
                continue;
            }
            // Only the first card that contains the point is highlighted. The previous card is
            // reset to white regardless, but the new colour and onHighlight both need
            // highlightCallback.
            if (highlightedCard != null) {
                View previousBg = highlightedCard.findViewById(com.torvirel.qihua.R.id.card_bg);
                if (previousBg != null) {
                    previousBg.setBackgroundColor(Color.WHITE);
                }
            }
            highlightedCard = child;
            int position = getChildAdapterPosition(highlightedCard);
            View cardBg = child.findViewById(com.torvirel.qihua.R.id.card_bg);
            if (highlightCallback != null) {
                if (cardBg != null) {
                    cardBg.setBackgroundColor(highlightCallback.getCardColor(position));
                }
                highlightCallback.onHighlight(position);
            }
            break;
        }
    }

    /**
     * Intentionally empty: child focus requests are ignored.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
    }

    /**
     * Reuses a single animator. Its listeners are removed before cancel, so cancelling the
     * previous run does not fire the old end listener and apply its state change; each frame then
     * sets the container height and reports it to the header.
     */
    private void animateHeader(int duration, Interpolator interpolator, int from, int to) {
        if(this.headerAnimator == null) {
            this.headerAnimator = new ValueAnimator();
        }

        this.headerAnimator.removeAllUpdateListeners();
        this.headerAnimator.removeAllListeners();
        this.headerAnimator.cancel();
        this.headerAnimator.setIntValues(new int[]{from, to});
        this.headerAnimator.setDuration((long)duration);
        this.headerAnimator.setInterpolator(interpolator);
        this.headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = ((Integer)animation.getAnimatedValue()).intValue();
                QRecyclerView.this.setRefreshHeaderContainerHeight(height);
                switch (refreshState) {
                    case SWIPING_TO_REFRESH:
                        refreshHeader.onHeightChanged(false, true, height);
                        return;
                    case RELEASE_TO_REFRESH:
                        refreshHeader.onHeightChanged(false, true, height);
                        return;
                    case REFRESHING:
                        refreshHeader.onHeightChanged(true, true, height);
                    case DEFAULT:
                    default:
                }
            }
        });
        this.headerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The branch is chosen from the state at the time the animation ends.
                switch (refreshState) {
                    case SWIPING_TO_REFRESH:
                        // A programmatic open from setRefreshing(true) enters REFRESHING even
                        // though the pull threshold was never crossed; a plain swipe that ends
                        // here was collapsing, so it returns to DEFAULT.
                        if (refreshPending) {
                            refreshHeaderContainer.getLayoutParams().height = refreshHeaderView.getMeasuredHeight();
                            refreshHeaderContainer.requestLayout();
                            refreshState = RefreshState.REFRESHING;
                            if (refreshListener != null) {
                                refreshListener.onRefresh(refreshPending);
                                refreshHeader.onRefreshStart();
                            }
                        }else {
                            refreshHeaderContainer.getLayoutParams().height = 0;
                            refreshHeaderContainer.requestLayout();
                            refreshState = RefreshState.DEFAULT;
                        }
                        break;
                    case RELEASE_TO_REFRESH:
                        refreshHeaderContainer.getLayoutParams().height = refreshHeaderView.getMeasuredHeight();
                        refreshHeaderContainer.requestLayout();
                        refreshState = RefreshState.REFRESHING;
                        if (refreshListener != null) {
                            refreshListener.onRefresh(refreshPending);
                            refreshHeader.onRefreshStart();
                        }
                        break;
                    // Reached after setRefreshing(false) collapses an open header; the header gets
                    // onRefreshComplete here, after the onRefreshCancel sent when the collapse
                    // began.
                    case REFRESHING:
                        refreshPending = false;
                        refreshHeaderContainer.getLayoutParams().height = 0;
                        refreshHeaderContainer.requestLayout();
                        refreshState = RefreshState.DEFAULT;
                        refreshHeader.onRefreshComplete();
                    case DEFAULT:
                    default:
                }
            }
        });
        this.headerAnimator.start();
    }


    /**
     * Moves the header by 40% of the finger movement, rounded by adding 0.5 and truncating: a 10
     * px pull grows it by 4 and a 10 px push shrinks it by 3. A shrink is clamped so the height
     * never drops below 0; a height of 2 with a delta of -3 uses -2.
     */
    private void dragHeader(int dragDelta) {
        int viewScrollDelta = (int)((float)dragDelta * 0.4F + 0.5F);
        int headerHeight = this.refreshHeaderContainer.getMeasuredHeight();
        if(headerHeight + viewScrollDelta < 0) {
            viewScrollDelta = -headerHeight;
        }

        this.applyHeaderDelta(viewScrollDelta);
    }

    private void applyHeaderDelta(int delta) {
        if(delta != 0) {
            int newHeight = this.refreshHeaderContainer.getMeasuredHeight() + delta;
            this.setRefreshHeaderContainerHeight(newHeight);
            this.refreshHeader.onHeightChanged(false, false, newHeight);
        }

    }

    private void setRefreshHeaderContainerHeight(int height) {
        this.refreshHeaderContainer.getLayoutParams().height = height;
        this.refreshHeaderContainer.requestLayout();
    }

    public boolean hasLoadMoreItems() {
        return getAdapter().getItemViewType(1) != 0;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Needs the header view that setQAdapter builds; the flag is passed on inverted.
     */
    public void setHasPre(boolean hasPre) {

        this.refreshHeaderView.setRefresh(!hasPre);
    }

    /**
     * Kept so that isAtTop and isScrolledFromTop can take its top offset into account.
     */
    public void setHeaderDecoration(FeedSpacingDecoration headerDecoration) {
        this.headerDecoration = headerDecoration;
        this.addItemDecoration(headerDecoration);

    }

    public void setHighlightCard(QRecyclerView.HighlightCallback callback) {
        this.highlightCallback = callback;
    }

    /**
     * Expects footer views with the ids loading_more_progressbar and loading_more_msg; false hides
     * the progress bar and shows the no-more text.
     */
    public void setLoadMore(boolean isLoading) {
        this.loadingMore = !isLoading;
        ProgressBar bar = (ProgressBar)this.footerView.findViewById(com.torvirel.qihua.R.id.loading_more_progressbar);
        AppCompatTextView textView = (AppCompatTextView)this.footerView.findViewById(com.torvirel.qihua.R.id.loading_more_msg);
        if(!isLoading) {
            bar.setVisibility(View.GONE);
            textView.setText(com.torvirel.qihua.R.string.load_more_no);
        } else {
            textView.setText(com.torvirel.qihua.R.string.load_more);
            bar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The adapter uses this footer only if this is called before setQAdapter, which takes the
     * footer when it wraps the adapter and keeps it instead of building the default.
     */
    public void setLoadMoreFooterView(int resId) {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        this.footerView = inflater.inflate(resId, this, false);
    }

    /**
     * Each call registers the listener as one more scroll listener, and earlier ones stay
     * attached.
     */
    public void setOnLoadMoreListener(QRecyclerView.LoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.addOnScrollListener(this.loadMoreListener);

    }

    public void setOnRefreshListener(QRecyclerView.RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The header and footer are created on first use and reused by later calls, so every wrapped
     * adapter shares them.
     */
    public void setQAdapter(RecyclerView.Adapter adapter) {
        this.ensureRefreshHeader();
        this.ensureFooterView();
        this.setAdapter(new HeaderFooterAdapter(adapter, this.refreshHeaderContainer, this.footerView));
    }

    public void setRefreshText(String text) {
        this.refreshText = text;
    }

    /**
     * true from rest marks the refresh as pending, reports onSwipe(true, ...) and opens the header
     * over 400 ms, after which the end listener enters REFRESHING and notifies the listener. false
     * while REFRESHING cancels the refresh and collapses the header over 400 ms. Any other
     * combination only clears the pending flag.
     */
    public void setRefreshing(boolean refreshing) {
        if(this.refreshState == QRecyclerView.RefreshState.DEFAULT && refreshing) {
            this.refreshPending = true;
            this.refreshState = QRecyclerView.RefreshState.SWIPING_TO_REFRESH;
            this.refreshHeader.onSwipe(true, this.refreshHeaderView.getMeasuredHeight(), 0);
            int finalHeight = this.refreshHeaderView.getMeasuredHeight();
            int initialHeight = this.refreshHeaderContainer.getMeasuredHeight();
            this.animateHeader(400, new AccelerateInterpolator(), initialHeight, finalHeight);
        } else if(this.refreshState == QRecyclerView.RefreshState.REFRESHING && !refreshing) {
            this.refreshPending = false;
            this.refreshHeader.onRefreshCancel();
            int initialHeight = this.refreshHeaderContainer.getMeasuredHeight();
            this.animateHeader(400, new DecelerateInterpolator(), initialHeight, 0);
        } else {
            this.refreshPending = false;
        }

    }
    public void setShowLoadMore(int visibility) {
        this.footerView.setVisibility(visibility);
    }

    /**
     * Vertical, top-to-bottom layout manager whose smooth scrolls use SpeedLimitedScroller.
     */
    public static class QLinearLayoutManager extends LinearLayoutManager {

        public QLinearLayoutManager(Context context) {
            this(context, VERTICAL, false);
        }

        QLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            QRecyclerView.SpeedLimitedScroller scroller = new QRecyclerView.SpeedLimitedScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            this.startSmoothScroll(scroller);
        }
    }

    public static class SpeedLimitedScroller extends LinearSmoothScroller {
        SpeedLimitedScroller(Context context) {
            super(context);
        }

        /**
         * Any distance over 3000 px is timed as 3000 px, so a 9000 px jump takes as long as a 3000
         * px one.
         */
        @Override
        protected int calculateTimeForScrolling(int distance) {
            if(distance > 3000) {
                distance = 3000;
            }

            return super.calculateTimeForScrolling(distance);
        }

        /**
         * -1 is SNAP_TO_START, which aligns the target's top with the list's top.
         */
        @Override
        protected int getVerticalSnapPreference() {
            return -1;
        }
    }

    /**
     * Callbacks the header view receives. onSwipe comes at the start of a pull (pending false) or
     * a programmatic open (pending true). onHeightChanged comes on each drag step with animating
     * false and on each animation frame with animating true, with isRefreshing true only while
     * collapsing from REFRESHING. onPullReleased comes on release past the threshold.
     */
    public interface RefreshHeader {
        void onRefreshCancel();

        void onRefreshComplete();

        void onRefreshStart();

        void onHeightChanged(boolean isRefreshing, boolean animating, int height);

        void onSwipe(boolean pending, int refreshHeight, int pullDistance);

        void onPullReleased();
    }

    /**
     * onRefresh receives refreshPending, which setRefreshing(true) sets and a plain pull leaves
     * false.
     */
    public interface RefreshListener {
        void onRefresh(boolean refreshing);
    }

    /**
     * getCardColor supplies the highlight background for a position; onHighlight is called for
     * taps but not for highlightPosition.
     */
    public interface HighlightCallback {
          int getCardColor(int position);
          void onHighlight(int position);
    }

    /**
     * Scratch arrays reused by each move event's nested pre-scroll call.
     */
    private final int[] nestedConsumed = new int[2];
    private final int[] nestedOffset = new int[2];
    /**
     * Must be attached to a QRecyclerView, because it casts the list in order to read loadingMore.
     */
    public static abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
        private boolean isScrollingUp = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Moves with no vertical component are ignored, and only downward scrolling can
            // trigger loading.
            if(dy != 0) {
                this.isScrollingUp = dy < 0;
                com.torvirel.qihua.widget.recycler.QRecyclerView qRecyclerView = (com.torvirel.qihua.widget.recycler.QRecyclerView)recyclerView;
                // A list with exactly two adapter items never triggers loading.
                if(qRecyclerView.getAdapter().getItemCount() != 2) {
                    if(this.isScrollingUp) {
                        if(this.isNearTop(recyclerView)) {
                            ;
                        }
                    } else if(!qRecyclerView.loadingMore && this.isNearBottom(recyclerView)) {
                        this.onLoadMore(recyclerView);
                    }
                }

            }
        }

        private boolean isNearTop(RecyclerView recyclerView) {
            return 1 >= recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        }

        /**
         * True when the last laid-out child is the last item; with 21 items, a last visible
         * position of 20 qualifies.
         */
        private boolean isNearBottom(RecyclerView recyclerView) {
            int lastItemIndex = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
            return recyclerView.getLayoutManager().getItemCount() - 1 <= lastItemIndex;
        }

        public abstract void onLoadMore(RecyclerView recyclerView);
    }
}
