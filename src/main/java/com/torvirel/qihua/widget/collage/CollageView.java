/*
 * Custom view that draws a collage layout and lets the user select, drag, pinch-zoom and
 * double-tap-zoom the image in each cell. Every touch event goes to a scale detector and a gesture
 * detector, whose listeners pick a region and edit its matrix in place. activeRegion is shared
 * state: the listeners set or clear it, computeScroll animates it, and onDraw outlines it. When a
 * drag ends with the image not covering its cell, an OverScroller animates it back, and
 * computeScroll rebuilds the matrix from a snapshot each frame. setCollageType must run before the
 * view is sized, drawn or touched, since those paths use the layout without a null check.
 */
package com.torvirel.qihua.widget.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.widget.TouchMode;
import com.torvirel.qihua.widget.ScrollAnimator;

import java.util.ArrayList;
import java.util.List;

public class CollageView extends View {
    private static final String TAG = LogUtils.getTag(CollageView.class);
    private float mBorderWidth;
    private Paint mSelectPaint;
    private boolean mDrawBorder = true;
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    private CollageLayout collage;
    /**
     * activeRegion is the cell being manipulated; lastSelectedRegion is kept only so a second tap
     * on the same cell deselects it.
     */
    private CollageRegion activeRegion, lastSelectedRegion;
    private OverScroller scroller;
    private ScrollAnimator scaleAnimator;
    /**
     * Assigned to regions in list order whenever the collage is laid out.
     */
    private List<Drawable> drawables;
    private CollageRegion rootRegion;
    private Handler handler = new Handler();
    private boolean interactive = true;
    private Paint borderPaint, backgroundPaint;
    /**
     * Reused scratch buffer; each getMatrixValue call overwrites all nine entries.
     */
    private final float[] matrixValues = new float[9];
    private TouchMode touchState = TouchMode.NONE;
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            LogUtils.logError(TAG,detector.getCurrentSpan()+":"+detector.getPreviousSpan());
            // The ratio between consecutive events, not since the gesture began, so repeated
            // postScale calls compound. Example: spans 200 then 220 give 1.1.
            float scale = detector.getCurrentSpan() / detector.getPreviousSpan();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            // Keeps the region found on the first scale event, so the zoom stays on one cell even
            // if the focus point drifts into a neighbour.
            if (activeRegion == null) {
                activeRegion = collage.findRegion(focusX, focusY);
            }
            // A region without a drawable has a null matrix and cannot be scaled.
            if (activeRegion != null && activeRegion.getMatrix() != null) {
                activeRegion.getMatrix().postScale(scale, scale, focusX, focusY);
                ViewCompat.postInvalidateOnAnimation(CollageView.this);
                return true;
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            LogUtils.logError(TAG, "onScaleBegin");
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            LogUtils.logError(TAG, "onScaleEnd");
             // Cleared so the next pinch looks up its region again.
             activeRegion = null;
        }
    };
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // If a snap-back scroll is still running, it is stopped and the image jumps to where
            // it would have ended: the saved matrix plus the full scroll distance.
            if (activeRegion != null && !scroller.isFinished()) {
                scroller.abortAnimation();
                activeRegion.getMatrix().set(activeRegion.getSavedMatrix());
                activeRegion.getMatrix().postTranslate(scroller.getFinalX() - scroller.getStartX(), scroller.getFinalY() - scroller.getStartY());
            }
            activeRegion = collage.findRegion(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            activeRegion = collage.findRegion(e.getX(), e.getY());
            if (lastSelectedRegion == activeRegion) {
                activeRegion = null;
            }
            lastSelectedRegion = activeRegion;
            // SELECT is what makes onDraw draw the outline.
            touchState = TouchMode.SELECT;
            invalidate();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Uses e1, the down event, so the drag stays with the cell where the finger landed
            // even after it crosses into another cell.
            activeRegion = collage.findRegion(e1.getX(), e1.getY());
            if (activeRegion != null && activeRegion.getMatrix() != null) {
                touchState = TouchMode.DRAG;
                // The detector's distance is previous minus current position, so it is negated to
                // move the image with the finger.
                activeRegion.getMatrix().postTranslate(-distanceX, -distanceY);
                ViewCompat.postInvalidateOnAnimation(CollageView.this);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Any zoom animation still running is stopped before a new one starts from the current
            // scale about the tap point; computeScroll applies it frame by frame.
            scaleAnimator.setFinished(true);
            activeRegion = collage.findRegion(e.getX(), e.getY());
            if (activeRegion != null && activeRegion.getMatrix() != null) {
                scaleAnimator.start(getScale(), 0.25f, ScrollAnimator.DIRECTION_FORWARD, new PointF(e.getX(), e.getY()));
                ViewCompat.postInvalidateOnAnimation(CollageView.this);
            }
            return true;
        }
    };

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 4dp in pixels; the border and selection strokes start with this same width.
        mBorderWidth = DisplayUtils.dpToPx(getContext(), 4.0F);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(mBorderWidth);
        mSelectPaint = new Paint();
        mSelectPaint.setAntiAlias(true);
        mSelectPaint.setStyle(Paint.Style.STROKE);
        mSelectPaint.setColor(Color.parseColor("#db3236"));
        mSelectPaint.setStrokeWidth(mBorderWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);

        drawables = new ArrayList<>();
        // Empty bounds until onSizeChanged sets them from the view size.
        rootRegion = new CollageRegion(new RectF());

        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        scroller = new OverScroller(context);
        scaleAnimator = new ScrollAnimator(context);
    }

    /**
     * Copies all nine matrix entries into the shared buffer and returns the one at index.
     */
    private float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /**
     * Order matters: the layout gets the root, builds its regions, and only then are drawables
     * handed out one per empty region; drawables beyond the number of regions are logged and not
     * shown.
     */
    private void layoutCollage() {
        collage.setRoot(rootRegion);
        collage.layout();
        for (Drawable drawable : drawables) {
            if (!collage.addDrawable(drawable)) {
                LogUtils.logError(TAG, "Can not addEvent more. all region have drawable!");
            }
        }
        invalidate();
    }

    /**
     * Runs on each draw pass and does nothing without an active region. It is the per-frame step
     * for both the snap-back scroll and the double-tap zoom, and it requests another frame while
     * either is still moving.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (activeRegion != null) {
            boolean refreshMatrix = false;
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                // Each frame restores the snapshot and adds the whole offset since the start
                // instead of a per-frame step, so the image lands exactly at the scroller's
                // position. Example: start x 10, current x 5 gives a translation of -5 from the
                // saved matrix.
                activeRegion.getMatrix().set(activeRegion.getSavedMatrix());
                activeRegion.getMatrix().postTranslate(scroller.getCurrX() - scroller.getStartX(), scroller.getCurrY() - scroller.getStartY()
                );
                LogUtils.logError(TAG,x+":"+y+":"+scroller.getStartX()+":"+scroller.getStartY());
                refreshMatrix = true;
            }
            if (scaleAnimator.update()) {
                // The matrix is scaled about the tap point by the ratio to the current scale. The
                // animated value is an absolute scale, not a per-frame factor.
                float factor = scaleAnimator.getCurrentValue() / getScale();
                activeRegion.getMatrix().postScale(factor, factor, scaleAnimator.getOriginX(), scaleAnimator.getOriginY());
                refreshMatrix = true;
            }
            if (refreshMatrix) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    public boolean getDrawBorder() {
        return mDrawBorder;
    }

    /**
     * Length of the matrix's first column, which gives the uniform scale even if the matrix is
     * rotated. Example: scaleX 2 and skewY 0 give 2. Needs an active region that has a matrix.
     */
    public float getScale() {
        return (float) Math.sqrt((float) Math.pow(getMatrixValue(activeRegion.getMatrix(), Matrix.MSCALE_X), 2) +
                (float) Math.pow(getMatrixValue(activeRegion.getMatrix(), Matrix.MSKEW_Y), 2));
    }

    public float getmBorderWidth() {
        return mBorderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers are painted in order: background colour, each cell's image or black fill, border
        // lines, then the selection outline last so it stays on top.
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.bg_collage));
        for (final CollageRegion region : collage.getRegions()) {
            region.drawRegion(canvas, backgroundPaint);
            if (mDrawBorder) {
                region.drawBorder(canvas, borderPaint);
            }
        }
        if (activeRegion != null && touchState == TouchMode.SELECT) {
            // With borders hidden the outline is not inset, so its stroke straddles the cell edge.
            activeRegion.drawOutline(canvas, mSelectPaint, mDrawBorder ? mBorderWidth : 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The root region spans the view minus padding. Example: width 1080 with 16px padding on
        // each side gives left 16 and right 1064; the collage is then laid out again.
        rootRegion.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        layoutCollage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean gestureHandled = false, scaleHandled = false;
        int action = MotionEventCompat.getActionMasked(event);
        // The scale detector sees each event first; the gesture detector also sees every event
        // because it is called before the || with scaleHandled.
        scaleHandled = scaleDetector.onTouchEvent(event);
        gestureHandled = gestureDetector.onTouchEvent(event) || scaleHandled;
        switch (action) {
            case MotionEvent.ACTION_UP:
                // After a drag that leaves the region partly uncovered, scroll the image back
                if (touchState == TouchMode.DRAG && activeRegion != null && !activeRegion.isCovered()) {
                    // Snapshot of the dragged matrix that computeScroll restores each frame before
                    // adding the scroll offset.
                    activeRegion.getSavedMatrix().set(activeRegion.getMatrix());
                    // Only the differences between current and start positions are used, so the
                    // start acts as a reference point and the deltas set the distance.
                    scroller.startScroll(
                            (int) activeRegion.getStartX(), (int) activeRegion.getStartY(),
                            (int) activeRegion.getDeltaX(), (int) activeRegion.getDeltaY()
                    );
                    ViewCompat.postInvalidateOnAnimation(this);
                    // Only this branch resets the mode; a drag that ends with the image still
                    // covering the cell stays in DRAG.
                    touchState = TouchMode.NONE;
                }
                break;
            default:
                break;
        }

        return gestureHandled || super.onTouchEvent(event);
    }

    /**
     * Lays out at once using the root region's current bounds, which are empty before the first
     * size change.
     */
    public void setCollageType(CollageLayout collage) {
        this.collage = collage;
        layoutCollage();
    }

    /**
     * Clears the selection as well, so no outline is drawn until a new tap.
     */
    public void setDrawBorder(boolean drawBorder) {
        mDrawBorder = drawBorder;
        activeRegion = null;
        lastSelectedRegion = null;
        invalidate();
    }

    /**
     * The selection stroke becomes a quarter of this width, unlike the full width set in the
     * constructor; there is no invalidate here, so the change shows on the next draw.
     */
    public void setmBorderWidth(float mBorderWidth) {
        this.mBorderWidth = mBorderWidth;
        mSelectPaint.setStrokeWidth(mBorderWidth / 4);
        borderPaint.setStrokeWidth(mBorderWidth);
    }
}
