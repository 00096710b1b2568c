/*
 * Turns a QRecyclerView into a sheet whose top edge slides between maxOffset and minOffset, above
 * a map and below an app bar. Every override casts its child to QRecyclerView and passes to a
 * handle method, and most of those only forward to the base class. handleNestedPreScroll records
 * the direction and moves the child through applyScrollDelta, which keeps the top within that
 * range. When the nested scroll stops, snapToNearestEdge animates the top to one edge. Each move
 * ends in animateHeaderAlpha, which fades the app bar at the edges and recenters the map found
 * among the dependencies. The scrollingUp and animating fields carry state between these calls.
 */
package com.torvirel.qihua.widget.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.MathUtils;
import com.torvirel.qihua.utils.map.MapIcons;
import com.torvirel.qihua.widget.recycler.QRecyclerView;

import java.util.List;

/**
 * TravelScrollerBehavior 自定义 Scroller behavior
 */
public class TravelScrollerBehavior extends QTopOffsetBehavior {

    /**
     * Top of the sheet when fully lowered, taken from a dimension resource; the first layout
     * places the child here.
     */
    private int maxOffset;
    /**
     * Top of the sheet when fully raised, the smallest top applyScrollDelta allows.
     */
    private int minOffset;
    private ColorDrawable primaryDrawable;
    private Context context;

    /**
     * Leaves context null, both offsets 0 and toolbarBackground null, so the layout and header
     * fade need the two-argument constructor.
     */
    public TravelScrollerBehavior() {

    }

    public TravelScrollerBehavior(Context context, AttributeSet attrs) {
        this.context = context;
        maxOffset = DisplayUtils.getDimensionPixelSize(R.dimen.feed_offset_max);
        TypedArray styledAttributes =
                context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Sums the action bar height, dim_58 and the status bar height, e.g. 112 + 150 + 72 gives
        // a minOffset of 334 px.
        minOffset = (int) styledAttributes.getDimension(0, 0) + DisplayUtils.getDimensionPixelSize(R.dimen.dim_58) + DisplayUtils.getStatusBarHeight();
        styledAttributes.recycle();
        primaryDrawable = new ColorDrawable(DisplayUtils.getColor(R.color.color_primary));

        // Reads this display's scaled touch slop and fling velocity limits.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Drawable whose alpha animateHeaderAlpha changes to fade the app bar background; the same
        // instance is set on every frame.
        toolbarBackground = new ColorDrawable(ContextCompat.getColor(context, R.color.color_primary));
    }


    /**
     * Lets only the first layout place the child at maxOffset; later layouts keep whatever top it
     * has been moved to.
     */
    private boolean initialLayoutDone = false;

    private Rect tempRect = new Rect();
    private int scrollOffset = 0;

    private ColorDrawable toolbarBackground;

    /**
     * Direction of the most recent nonzero pre-scroll; snapToNearestEdge reads it after the scroll
     * stops.
     */
    private boolean scrollingUp = false;
    private boolean isPinned = false;

    private int stateCollapsed = 1;
    private int stateExpanded = 2;
    private int stateNone = -1;

    private int touchSlop = 0;
    private int maxFlingVelocity = 0;
    private int minFlingVelocity = 0;

    /**
     * True while a snap animation runs, so a nested scroll stopping in the meantime starts no
     * second snap.
     */
    private boolean animating = false;
    private float scrollRatio = 0;

    /**
     * Every override below casts the child to QRecyclerView, so the behavior must be attached to
     * one; the cast throws for any other view.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isDependency(parent, (QRecyclerView) child, dependency);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, View child) {
        return saveRecyclerState(parent, (QRecyclerView) child);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, View child, Parcelable state) {
        restoreInstanceState(parent, (QRecyclerView) child, state);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, View child, WindowInsetsCompat insets) {
        return handleApplyWindowInsets(coordinatorLayout, (QRecyclerView) child, insets);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View view, int layoutDirection) {
        return layoutRecyclerView(parent, (QRecyclerView) view, layoutDirection);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        return handleMeasureChild(parent, (QRecyclerView) child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout parent, View child, Rect rect) {
        return handleInsetDodgeRect(parent, (QRecyclerView) child, rect);
    }

    @Override
    public boolean onRequestChildRectangleOnScreen(CoordinatorLayout coordinatorLayout, View child, Rect rectangle, boolean immediate) {
        return handleRequestRectangle(coordinatorLayout, (QRecyclerView) child, rectangle, immediate);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return handleStartNestedScroll(coordinatorLayout, (QRecyclerView) child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * The third argument is the scroll target; each stop of a nested scroll attempts a snap.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, View child, View dependency) {
        snapToNearestEdge(parent, (QRecyclerView) child, dependency);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        handleNestedPreScroll(coordinatorLayout, (QRecyclerView) child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        handleNestedScroll(coordinatorLayout, (QRecyclerView) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        return handleNestedFling(coordinatorLayout, (QRecyclerView) child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        handleNestedScrollAccepted(coordinatorLayout, (QRecyclerView) child, directTargetChild, target, nestedScrollAxes);
    }


    /**
     * These handlers add nothing of their own and defer to the base class.
     */
    public WindowInsetsCompat handleApplyWindowInsets(CoordinatorLayout coordinatorLayout, QRecyclerView child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);

    }

    public void restoreInstanceState(CoordinatorLayout parent, QRecyclerView child, Parcelable state) {
        super.onRestoreInstanceState(parent, child, state);
    }

    public boolean handleMeasureChild(CoordinatorLayout parent, QRecyclerView child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    public boolean handleInsetDodgeRect(CoordinatorLayout parent, QRecyclerView child, Rect rect) {
        return super.getInsetDodgeRect(parent, child, rect);
    }

    public boolean handleRequestRectangle(CoordinatorLayout coordinatorLayout, QRecyclerView child, Rect rectangle, boolean immediate) {
        return super.onRequestChildRectangleOnScreen(coordinatorLayout, child, rectangle, immediate);
    }

    /**
     * The AppBarLayout and NestedScrollView dependencies declared here are the list that
     * findAppBarLayout and findMapView later search through getDependencies.
     */
    public boolean isDependency(CoordinatorLayout parent, QRecyclerView child, View dependency) {
        return dependency instanceof AppBarLayout || dependency instanceof NestedScrollView;
    }

    public boolean handleStartNestedScroll(CoordinatorLayout coordinatorLayout, QRecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts a purely vertical scroll; other axis values go to the base class.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    public boolean layoutRecyclerView(CoordinatorLayout parent, QRecyclerView child, int layoutDirection) {
        // The top padding is cleared on every layout, so the list content starts right at its top
        // edge.
        child.setPadding(child.getPaddingLeft(), 0, child.getPaddingRight(), child.getPaddingBottom());
        if (!initialLayoutDone) {
            // The list is made the parent's height minus minOffset tall, so once raised to
            // minOffset its bottom meets the parent's. For example, parent 1920, maxOffset 800 and
            // minOffset 300 lay it out from 800 to 2420, 1620 px tall.
            child.layout(0, maxOffset, parent.getWidth(), parent.getHeight() + maxOffset - minOffset);
            initialLayoutDone = true;
        } else {
            // After the first pass the current top, moved by offsetTopAndBottom, is kept and the
            // bottom is pinned to the parent, so the height becomes the parent's height minus that
            // top.
            child.layout(0, child.getTop(), parent.getWidth(), parent.getHeight());
        }
        // Returning true replaces CoordinatorLayout's own layout of the child.
        return true;
    }

    public Parcelable saveRecyclerState(CoordinatorLayout parent, QRecyclerView child) {
        return super.onSaveInstanceState(parent, child);
    }


    /**
     * Sets the map's target screen point to half the list's right edge and half of its top plus
     * MapIcons.normalMarkerSize, e.g. right 1080, top 800 and size 60 give (540, 430). Does
     * nothing when no map view is found.
     */
    void centerMapOnView(final CoordinatorLayout parent, final QRecyclerView child) {
        List<View> dependencies = parent.getDependencies(child);
        TextureMapView mapView = findMapView(dependencies);
        if (mapView != null) {
            int mChildWidth = child.getRight();
            int mChildTop = child.getTop();
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .targetScreen(new Point(mChildWidth / 2, (mChildTop + MapIcons.normalMarkerSize) / 2))
                    .build());
            mapView.getMap().setMapStatus(update);
        }
    }

    /**
     * Fades the app bar in or out once the sheet reaches an edge. The title's alpha must be
     * exactly 1 or 0 to start a fade, so calls made during a fade or away from the edges do
     * nothing. The app bar must hold views with ids travel_title, group_image and travel_back of
     * the cast types.
     */
    public void animateHeaderAlpha(final CoordinatorLayout parent, final QRecyclerView child) {
        List<View> dependencies = parent.getDependencies(child);
        final AppBarLayout appBarLayout = findAppBarLayout(dependencies);
        if (appBarLayout != null) {
            final AppCompatTextView titleView = (AppCompatTextView) (appBarLayout.findViewById(R.id.travel_title));
            final AppCompatImageView groupImage = (AppCompatImageView) (appBarLayout.findViewById(R.id.group_image));
            final AppCompatImageView backView = (AppCompatImageView) (appBarLayout.findViewById(R.id.travel_back));
            // The fade out starts when the top is less than 10 px below minOffset (or above it)
            // and the title is fully opaque; it runs from 1 to 0 over 300 ms.
            if (child.getTop() - minOffset < 10 && titleView.getAlpha() == 1) {
                ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), titleView.getAlpha(), 0);
                animator.setDuration(300);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float currentValue = (Float) valueAnimator.getAnimatedValue();
                        // Each frame gives the background the same alpha scaled to 0–255 (0.4
                        // gives 102) and sets it on the app bar again. Once the value falls below
                        // 0.5 the icons switch to icon_menu_plus_02 and back_02_k.
                        toolbarBackground.setAlpha((int) (255 * currentValue));
                        ViewCompat.setBackground(appBarLayout, toolbarBackground);
                        titleView.setAlpha(currentValue);
                        if (currentValue < 0.5) {
                            groupImage.setImageResource(R.drawable.icon_menu_plus_02);
                            backView.setImageResource(R.drawable.back_02_k);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TextureMapView mapView = findMapView(parent.getDependencies(child));
                        if (mapView != null) {
                            // With the header hidden the map gets no padding, and it is then
                            // recentered on the sheet.
                            mapView.getMap().setViewPadding(0, 0, 0, 0);
                        }
                        centerMapOnView(parent, child);
                    }
                });
                animator.start();
            } else if ((maxOffset - child.getTop() < 10) && titleView.getAlpha() == 0) {
                ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), titleView.getAlpha(), 1);
                animator.setDuration(300);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float currentValue = (Float) valueAnimator.getAnimatedValue();
                        toolbarBackground.setAlpha((int) (255 * currentValue));
                        ViewCompat.setBackground(appBarLayout, toolbarBackground);
                        titleView.setAlpha(currentValue);
                        // Above 0.5 the icons return to icon_menu_plus and back.
                        if (currentValue > 0.5) {
                            groupImage.setImageResource(R.drawable.icon_menu_plus);
                            backView.setImageResource(R.drawable.back);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TextureMapView mapView = findMapView(parent.getDependencies(child));
                        if (mapView != null) {
                            // The top padding equals the app bar's measured height, so the map's
                            // usable area starts below the app bar before recentering.
                            int appBarHeight = appBarLayout.getMeasuredHeight();
                            mapView.getMap().setViewPadding(0, appBarHeight, 0, 0);
                        }
                        centerMapOnView(parent, child);
                    }
                });
                animator.start();
            }
        }

    }


    /**
     * After a nested scroll stops, animates the top to one of the two edges, unless a snap is
     * already running or the top is already there.
     */
    public void snapToNearestEdge(final CoordinatorLayout parent, final QRecyclerView child, View dependency) {
        if (!animating) {
            int top = child.getTop();
            int targetOffset = 0;
            // Scrolling up reaches minOffset only from within 10 px of it and otherwise returns to
            // maxOffset; scrolling down is the mirror image. With min 300 and max 800, scrolling
            // up at top 305 snaps to 300, but at 500 it goes back to 800.
            if (scrollingUp) {
                if (top - minOffset < 10) {
                    targetOffset = minOffset;
                } else {
                    targetOffset = maxOffset;
                }
            } else {
                if (maxOffset - top < 10) {
                    targetOffset = maxOffset;
                } else {
                    targetOffset = minOffset;
                }
            }
            if (targetOffset != top) {
                animating = true;
                int mOff = targetOffset - top;
                // Animates an offset from 0 to the full distance over 100 ms; the update listener
                // turns it into per-frame steps.
                ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), 0, mOff);
                animator.setDuration(100);
                animator.setInterpolator(new DecelerateInterpolator(4));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int lastValue = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int currentValue = (Integer) valueAnimator.getAnimatedValue();
                        // applyScrollDelta subtracts dy from the top, so passing last minus
                        // current moves the top by this frame's step. For example, top 500 with
                        // target 300 gives mOff -200, and a frame at -120 after 0 passes 120,
                        // putting the top at 380.
                        applyScrollDelta(parent, child, lastValue - currentValue);
                        lastValue = currentValue;
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The header check runs again once the sheet has settled, and only then
                        // are new snaps allowed.
                        animateHeaderAlpha(parent, child);
                        animating = false;
                    }
                });
                animator.start();
            }
        }

    }

    /**
     * Positive dy raises the sheet, and the new top is clamped to [minOffset, maxOffset]. For
     * example, top 500, minOffset 300 and dy 250 give 250, which is clamped to 300, an offset of
     * -200. A top already outside the range is left unmoved. offsetTopAndBottom moves the view at
     * once, and requestLayout then reruns layoutRecyclerView, which keeps that top and pins the
     * bottom to the parent.
     */
    final void applyScrollDelta(CoordinatorLayout parent, QRecyclerView child, int dy) {
        if (dy != 0) {
            int top = child.getTop();
            int tempSum = top - dy;
            if (top >= minOffset && top <= maxOffset) {
                int targetOffset = MathUtils.clamp(tempSum, minOffset, maxOffset);
                if (top != targetOffset) {
                    ViewCompat.offsetTopAndBottom(child, targetOffset - top);
                    child.requestLayout();
                }

            }
            // The header check runs for every nonzero delta, even when the top did not move.
            animateHeaderAlpha(parent, child);
        }
    }

    /**
     * Decides whether a pre-scroll may move the sheet. Moving down needs the sheet above
     * minOffset... rather, its top greater than minOffset, and hasLoadMoreItems true. Moving up
     * needs its top below maxOffset and isScrolledFromTop false.
     */
    boolean shouldSnap(QRecyclerView child, boolean scrollingUp) {
        boolean shouldSnap = true;
        if (!scrollingUp) {
            // We are scrolling down
            shouldSnap = child.getTop() > minOffset && child.hasLoadMoreItems();
        } else {
            // We are going up.
            shouldSnap = child.getTop() < maxOffset && !child.isScrolledFromTop();
        }
        return shouldSnap;
    }

    /**
     * Does nothing; all sheet movement happens in the pre-scroll.
     */
    public void handleNestedScroll(CoordinatorLayout parent, QRecyclerView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }


    /**
     * Returning false leaves the fling unconsumed by this behavior.
     */
    public boolean handleNestedFling(CoordinatorLayout coordinatorLayout, QRecyclerView child, View target, float velocityX, float velocityY, boolean consumed) {

        return false;
    }

    public void handleNestedScrollAccepted(CoordinatorLayout coordinatorLayout, QRecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    public void handleNestedPreScroll(CoordinatorLayout parent, QRecyclerView child, View target, int dx, int dy, int[] consumed) {
        // Uses the child's last touch span instead of dy. dy is marked consumed when the child moves.
        float deltaY = child.getLastTouchRawSpan();

        // A zero span moves nothing and leaves scrollingUp as it was for the next snap; a negative
        // span counts as scrolling up.
        if (deltaY != 0) {

            scrollingUp = deltaY < 0;
            if (shouldSnap(child, scrollingUp)) {
                int oldTop = child.getTop();
                // The direction is recorded before this cast truncates the span, so a span of 0.7
                // moves nothing but still sets scrollingUp.
                applyScrollDelta(parent, child, (int) deltaY);
                if (child.getTop() != oldTop) {
                    consumed[1] = dy;
                }
            }
        }
    }


    /**
     * Returns the first AppBarLayout among the dependencies, or null when there is none.
     */
    private AppBarLayout findAppBarLayout(List<View> dependencies) {
        int i = 0;
        for (int size = dependencies.size(); i < size; i++) {
            View view = dependencies.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }

        return null;
    }

    /**
     * Returns the view with id travel_map inside the first NestedScrollView dependency that
     * contains one, cast to TextureMapView, or null when none does.
     */
    private TextureMapView findMapView(List<View> dependencies) {
        int i = 0;
        for (int size = dependencies.size(); i < size; i++) {
            View view = dependencies.get(i);
            if (view instanceof NestedScrollView) {
                View mapView = view.findViewById(R.id.travel_map);
                if (mapView != null) {
                    return (TextureMapView) mapView;
                }
            }
        }

        return null;
    }
}
