/*
 * An image view that loads a picture through Fresco and lets the user pinch, double tap, drag and
 * fling it. The drawn transform is baseMatrix, which fits the image inside the view, followed by
 * suppMatrix, which holds the user's zoom and pan. getDrawMatrix combines the two, and each
 * gesture edits suppMatrix and then calls setImageMatrix. Touch events feed a ScaleGestureDetector
 * and a GestureDetector. Flings and the snap back after a drag run on an OverScroller, zoom steps
 * run on a ScrollAnimator, and computeScroll advances both on each animation frame. When the image
 * reaches an edge, the view lets its parent intercept touches again, so a parent pager can take
 * over the swipe.
 */
package com.torvirel.qihua.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;

public class ZoomImageView extends AppCompatImageView {
    private static final String TAG = LogUtils.getTag(ZoomImageView.class);
    // edge codes returned by getHorizontalEdge / getVerticalEdge
    private static final int HORIZONTAL_EDGE_LEFT = 0;
    private static final int HORIZONTAL_EDGE_RIGHT = 1;
    private static final int HORIZONTAL_EDGE_BOTH = 2;
    private static final int VERTICAL_EDGE_TOP = 3;
    private static final int VERTICAL_EDGE_BOTTOM = 4;
    private static final int VERTICAL_EDGE_BOTH = 2;
    private ScrollAnimator zoomAnimator;
    private ScaleGestureDetector scaleDetector;
    private com.facebook.drawee.view.DraweeHolder<com.facebook.drawee.generic.GenericDraweeHierarchy> draweeController;
    private OverScroller scroller;
    private android.support.v4.view.GestureDetectorCompat gestureDetector;
    private com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageReference = null;
    private com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> mainDataSource = null;
    /**
     * These bounds apply to suppMatrix alone, on top of the fit from baseMatrix. restoreScale
     * animates back when the scale is below 1 or above maxScale, and a double tap zooms out once
     * the scale reaches midScale.
     */
    float minScale = 1f;
    float midScale = 2f;
    float maxScale = 3f;
    /**
     * The last pinch focus is kept so that onScaleEnd can shrink an over-zoom about the point
     * where the fingers were.
     */
    private PointF lastFocusPoint = new PointF();
    /**
     * onScroll sets this to DRAG and onFling sets it to FILING; onDown resets it. onTouchEvent
     * snaps the image back on ACTION_UP only after a DRAG.
     */
    private TouchMode touchState = TouchMode.NONE;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private float lastScale = 0;
    private int fitDirection = -1;
    private boolean inViewPager = false;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The value is read into the shared matrixValues buffer, so it must be used before the next
     * call.
     */
    private float getMatrixValue(Matrix matrix, int position) {
        matrix.getValues(matrixValues);
        return matrixValues[position];
    }

    /**
     * This acts only outside the range 1 to maxScale. Below 1, for example at scale 0.5,
     * changePercent is (1 − 0.5) / 0.5 = 1, and the zoom runs in MODE_REVERSE about the view
     * centre. Above maxScale, for example 4 with a maxScale of 3, changePercent is 0.25 and the
     * zoom shrinks about the given focus point.
     */
    private void restoreScale(PointF focusPoint) {
        float scale = getScale();
        if (scale < 1f) {
            float changePercent = (1f - scale) / scale;
            zoomAnimator.start(scale, changePercent, ScrollAnimator.DIRECTION_FORWARD, getViewCenterPoint(), ScrollAnimator.MODE_REVERSE);
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (scale > maxScale) {
            float changePercent = (scale - maxScale) / scale;
            zoomAnimator.start(scale, changePercent, ScrollAnimator.DIRECTION_REVERSE, focusPoint);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * A parent pager gets the gesture back only after this is called with false, which happens
     * when the image cannot move further or a pinch ends.
     */
    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * This applies the getHorizontalFitOffset rule to the vertical axis. A shorter image is
     * centred; for a taller one, the top is pulled up to 0 or the bottom is pushed down to the
     * view height.
     */
    private float getVerticalFitOffset(RectF rect) {
        float height = rect.height();
        int viewHeight = getViewHeight();
        float offsetY = 0;
        if (height <= viewHeight) {
            offsetY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            offsetY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            offsetY = viewHeight - rect.bottom;
        }
        return offsetY;
    }

    /**
     * fitToView calls these only after checking that getDrawable is not null.
     */
    private int getDrawableHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    private int getDrawableWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    private int getViewHeight() {
        return getHeight();
    }

    private int getViewWidth() {
        return getWidth();
    }

    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Any running zoom animation is cancelled so it cannot override the pinch. suppMatrix
            // is then scaled by this frame's factor about the finger focus. The scale may pass the
            // bounds here; onScaleEnd corrects it.
            zoomAnimator.setFinished(true);
            requestParentDisallowIntercept(true);
            float scaleFactor = detector.getScaleFactor();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            lastFocusPoint.set(focusX, focusY);
            setImageMatrix(getDrawMatrix());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            requestParentDisallowIntercept(false);
            restoreScale(lastFocusPoint);
        }
    };
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            zoomAnimator.setFinished(true);
            float currentScale = getScale();
            float changePercent;
            // At or above midScale, the image zooms out about the view centre: from scale 3,
            // changePercent is (3 − 1) / 3 ≈ 0.67, run in MODE_REVERSE. Below midScale, it zooms
            // in about the tap point with changePercent equal to minScale / current, which is 1 at
            // scale 1.
            if (currentScale >= midScale) {
                changePercent = (currentScale - 1) / currentScale;
                zoomAnimator.start(currentScale, changePercent, ScrollAnimator.DIRECTION_REVERSE, getViewCenterPoint(), ScrollAnimator.MODE_REVERSE);
            } else {
                changePercent = (minScale / currentScale);
                zoomAnimator.start(currentScale, changePercent, ScrollAnimator.DIRECTION_FORWARD, new PointF(e.getX(), e.getY()));
            }
            ViewCompat.postInvalidateOnAnimation(ZoomImageView.this);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // While a pinch is in progress the down is not claimed. Otherwise any running fling
            // stops and the parent is told not to intercept. Returning true makes onTouchEvent
            // report the down as handled, so the view keeps receiving the rest of the gesture.
            boolean handled = true;
            if (scaleDetector.isInProgress()) {
                handled = false;
            } else {
                touchState = TouchMode.NONE;
                requestParentDisallowIntercept(true);
                scroller.forceFinished(true);
                ViewCompat.postInvalidateOnAnimation(ZoomImageView.this);
            }
            return handled;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean handled;
            scroller.forceFinished(true);
            RectF rect = getDisplayRect(getDrawMatrix());
            if (rect == null) {
                handled = false;
            } else {
                int horizontalEdge = getHorizontalEdge(rect);
                // A velocity component is dropped when it would pull the image away from an edge
                // that is already inside the view, or when the image fits on that axis. A positive
                // velocityX moves the content right, so it is cleared at the left edge.
                if ((horizontalEdge == HORIZONTAL_EDGE_LEFT && velocityX > 0) ||
                        (horizontalEdge == HORIZONTAL_EDGE_RIGHT && velocityX < 0) ||
                        (horizontalEdge == HORIZONTAL_EDGE_BOTH)) {
                    velocityX = 0;
                }
                int verticalEdge = getVerticalEdge(rect);

                if ((verticalEdge == VERTICAL_EDGE_TOP && velocityY > 0) ||
                        (verticalEdge == VERTICAL_EDGE_BOTTOM && velocityY < 0) ||
                        (verticalEdge == VERTICAL_EDGE_BOTH)) {
                    velocityY = 0;
                }
                // With nothing left to fling, the parent may intercept again and the event is left
                // unclaimed.
                if (velocityX == 0 && velocityY == 0) {
                    requestParentDisallowIntercept(false);
                    handled = false;
                } else {
                    touchState = TouchMode.FILING;
                    requestParentDisallowIntercept(true);
                    int startX = Math.round(rect.left);
                    int startY = Math.round(rect.top);
                    // Scroller coordinates track rect.left and rect.top. For an image 1500 wide in
                    // a view 1000 wide, x ranges from −500 to 0. An image that fits on an axis is
                    // pinned to its current position there.
                    int minX, maxX, minY, maxY;
                    if (getViewWidth() < rect.width()) {
                        minX = -Math.round(rect.width() - getViewWidth());
                        maxX = 0;
                    } else {
                        minX = maxX = startX;
                    }
                    if (getViewHeight() < rect.height()) {
                        minY = -Math.round(rect.height() - getViewHeight());
                        maxY = 0;
                    } else {
                        minY = maxY = startY;
                    }
                    // No fling starts when the image already sits at its minimum position on both
                    // axes. computeScroll later moves suppMatrix by the change from
                    // lastScrollPoint.
                    if (startX != minX || startY != minY) {
                        lastScrollPoint.set(startX, startY);
                        scroller.fling(startX, startY, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY, 100, 100);
                        ViewCompat.postInvalidateOnAnimation(ZoomImageView.this);
                        handled = true;
                    } else {
                        handled = false;
                    }
                }
            }
            return handled;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressListener != null) {
                longPressListener.onLongPress();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean handled;
            // Scrolls are ignored during a pinch or with more than one pointer, so panning and
            // zooming do not mix.
            if (scaleDetector.isInProgress() || e2.getPointerCount() != 1) {
                handled = false;
            } else {
                scroller.forceFinished(true);
                RectF rect = getDisplayRect(getDrawMatrix());
                if (rect == null) {
                    handled = false;
                } else {
                    int horizontalEdge = getHorizontalEdge(rect);
                    // distanceX is the previous position minus the current one, so its sign is the
                    // reverse of a fling velocity. The same edge test then drops any movement that
                    // would open a gap past a visible edge.
                    if ((horizontalEdge == HORIZONTAL_EDGE_LEFT && distanceX < 0) ||
                            (horizontalEdge == HORIZONTAL_EDGE_RIGHT && distanceX > 0) ||
                            (horizontalEdge == HORIZONTAL_EDGE_BOTH)) {
                        distanceX = 0;
                    }
                    int verticalEdge = getVerticalEdge(rect);

                    if ((verticalEdge == VERTICAL_EDGE_TOP && distanceY < 0) ||
                            (verticalEdge == VERTICAL_EDGE_BOTTOM && distanceY > 0) ||
                            (verticalEdge == VERTICAL_EDGE_BOTH)) {
                        distanceY = 0;
                    }
                    if (distanceX == 0 && distanceY == 0) {
                        requestParentDisallowIntercept(false);
                        handled = false;
                    } else {
                        touchState = TouchMode.DRAG;
                        // The content moves opposite to the scroll distance, hence the negation.
                        suppMatrix.postTranslate(-distanceX, -distanceY);
                        setImageMatrix(getDrawMatrix());
                        requestParentDisallowIntercept(true);
                        handled = true;
                    }
                }
            }
            return handled;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (singleTapListener != null) {
                singleTapListener.onSingleTap();
            }
            return true;
        }
    };

    /**
     * Example for a view 1000 wide: a rect from −200 to 1000 gives RIGHT, because rect.right
     * equals the view width. A rect from 0 to 1500 gives LEFT, and a rect 800 wide gives BOTH.
     */
    public int getHorizontalEdge(RectF rect) {
        float width = rect.width();
        int viewWidth = getViewWidth();
        int horizontalEdge = -1;
        if (width <= viewWidth) {
            horizontalEdge = HORIZONTAL_EDGE_BOTH;
        } else if (rect.left >= 0) {
            horizontalEdge = HORIZONTAL_EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            horizontalEdge = HORIZONTAL_EDGE_RIGHT;
        }
        return horizontalEdge;
    }

    public int getVerticalEdge(RectF rect) {
        float height = rect.height();
        int viewHeight = getViewHeight();
        int verticalEdge = -1;
        if (height <= viewHeight) {
            verticalEdge = VERTICAL_EDGE_BOTH;
        } else if (rect.top >= 0) {
            verticalEdge = VERTICAL_EDGE_TOP;
        } else if (rect.bottom <= viewHeight) {
            verticalEdge = VERTICAL_EDGE_BOTTOM;
        }
        return verticalEdge;
    }

    /**
     * Runs on each frame while animations are posted. The scroller moves suppMatrix by the pixel
     * delta since lastScrollPoint. A MODE_REVERSE zoom sets the scale absolutely about the
     * animator's origin, which replaces any pan. Other zooms post the current value divided by
     * getScale, so suppMatrix reaches the animator's value. Another frame is requested only while
     * one of the two has advanced.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        boolean updated = false;
        if (scroller.computeScrollOffset()) {
            updated = true;
            int offsetX = scroller.getCurrX() - (int) lastScrollPoint.x;
            int offsetY = scroller.getCurrY() - (int) lastScrollPoint.y;
            suppMatrix.postTranslate(offsetX, offsetY);
            lastScrollPoint.set(scroller.getCurrX(), scroller.getCurrY());
        }
        if (zoomAnimator.update()) {
            updated = true;
            if (zoomAnimator.getMode() == ScrollAnimator.MODE_REVERSE) {//reverse operation ,close to min scale
                suppMatrix.setScale(zoomAnimator.getCurrentValue(), zoomAnimator.getCurrentValue(), zoomAnimator.getOriginX(), zoomAnimator.getOriginY());
            } else {
                suppMatrix.postScale(zoomAnimator.getCurrentValue() / getScale(), zoomAnimator.getCurrentValue() / getScale(), zoomAnimator.getOriginX(), zoomAnimator.getOriginY());
            }
        }
        if (updated) {
            setImageMatrix(getDrawMatrix());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Returns the same drawMatrix instance every time, recomputed as baseMatrix followed by
     * suppMatrix, so callers should not keep it across calls.
     */
    public Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * This is the scale factor of suppMatrix alone, taken from the length of its first column.
     * Without rotation it equals MSCALE_X, for example 2 after zooming to double size.
     */
    public float getScale() {
        return (float) Math.sqrt((float) Math.pow(getMatrixValue(suppMatrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getMatrixValue(suppMatrix, Matrix.MSKEW_Y), 2));
    }

    public PointF getViewCenterPoint() {
        return new PointF(getWidth() / 2, getHeight() / 2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        draweeController.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        draweeController.onDetach();
    }

    private boolean pendingFit = false;
    private final float[] matrixValues = new float[9];

    @Override
    protected void onDraw(Canvas canvas) {
        // loadImage sets pendingFit when a new bitmap arrives. Running the fit here clears the
        // user's zoom and uses the laid-out width and height.
        if (pendingFit) {
            suppMatrix.reset();
            fitToView();//do image layout
            pendingFit = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeController.onAttach();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the direct parent is checked.
        inViewPager = (getParent() instanceof ViewPager);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeController.onDetach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Both detectors see every event, and either one claiming it marks the event as handled.
        boolean scaleHandle = scaleDetector.onTouchEvent(event);
        boolean gestureHandle = gestureDetector.onTouchEvent(event);
        if (gestureHandle || scaleHandle) {
            handled = true;
        }
        switch (android.support.v4.view.MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_UP:
                // After a drag, the image eases back so that it is centred on any axis where it
                // fits and leaves no gap at an edge. The scroller animates from rect.left and
                // rect.top by the fit offsets. Example: in a view 1000 wide, a rect with its left
                // at 150 and a width of 1500 gives an offsetX of −150.
                if (touchState == TouchMode.DRAG) {
                    RectF rectF = getDisplayRect(getDrawMatrix());
                    float offsetX = getHorizontalFitOffset(rectF);
                    float offsetY = getVerticalFitOffset(rectF);
                    LogUtils.logError("fit scroll!!!!:oX" + offsetX + ",oY:" + offsetY);
                    if (offsetX != 0 || offsetY != 0) {
                        float currentX = rectF.left;
                        float currentY = rectF.top;
                        lastScrollPoint.set(currentX, currentY);
                        scroller.startScroll((int) currentX, (int) currentY, (int) offsetX, (int) offsetY);
                        ViewCompat.postInvalidateOnAnimation(ZoomImageView.this);
                    }
                }
        }
        return handled || super.onTouchEvent(event);
    }

    public void setLongPressListener(LongPressListener listener) {
        this.longPressListener = listener;
    }

    public void setSingleTapListener(SingleTapListener listener) {
        this.singleTapListener = listener;
    }

    /**
     * Example for a view 1000 wide: an image 600 wide with its left at 100 gets (1000 − 600) / 2 −
     * 100 = 100, which centres it. A wider image with its left at 50 gets −50, and one whose right
     * is at 900 gets 100. The matched case is also recorded in fitDirection.
     */
    public float getHorizontalFitOffset(RectF rect) {
        float width = rect.width();
        float offsetX = 0;
        int viewWidth = getViewWidth();
        fitDirection = -1;
        if (width <= viewWidth) {
            offsetX = (viewWidth - width) / 2 - rect.left;
            fitDirection = HORIZONTAL_EDGE_BOTH;
        } else if (rect.left > 0) {
            offsetX = -rect.left;
            fitDirection = HORIZONTAL_EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            offsetX = viewWidth - rect.right;
            fitDirection = HORIZONTAL_EDGE_RIGHT;
        }
        return offsetX;
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix into the shared displayRect. Without
     * a drawable, the rect keeps its previous contents.
     */
    public RectF getDisplayRect(Matrix matrix) {
        if (getDrawable() != null) {
            displayRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            matrix.mapRect(displayRect);
        }
        return displayRect;
    }

    private final RectF displayRect = new RectF();
    private PointF lastScrollPoint = new PointF();

    /**
     * Fits the whole image inside the view by using the smaller of the two ratios, then centres
     * it. Example: a view of 1080 × 1920 and a drawable of 2160 × 1080 give ratios of 0.5 and
     * about 1.78, so the scale is 0.5 and the vertical offset is (1920 − 540) / 2 = 690.
     */
    public void fitToView() {
        if (getDrawable() == null) {
            return;
        }
        baseMatrix.reset();
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        int drawableWidth = getDrawableWidth();
        int drawableHeight = getDrawableHeight();
        float deltaScaleX = viewWidth / drawableWidth;
        float deltaScaleY = viewHeight / drawableHeight;
        float finalScale = deltaScaleX > deltaScaleY ? deltaScaleY : deltaScaleX;
        baseMatrix.postScale(finalScale, finalScale);
        baseMatrix.postTranslate((viewWidth - drawableWidth * finalScale) / 2, (viewHeight - drawableHeight * finalScale) / 2);
        setImageMatrix(baseMatrix);
    }

    protected void init(Context context) {
        // The MATRIX scale type is what makes setImageMatrix take effect. The drawee hierarchy is
        // built only once; it shows a white progress bar on black and uses the same default image
        // for both placeholder and failure.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new android.support.v4.view.GestureDetectorCompat(context, gestureListener);
        scroller = new OverScroller(context);
        zoomAnimator = new ScrollAnimator(context);
        if (draweeController == null) {
            Resources res = context.getResources();
            com.facebook.drawee.drawable.ProgressBarDrawable holder = new com.facebook.drawee.drawable.ProgressBarDrawable();
            holder.setColor(Color.WHITE);
            holder.setBackgroundColor(Color.BLACK);
            holder.setBarWidth(DisplayUtils.getDimensionPixelSize(R.dimen.image_progress_bar_width));
            Drawable defaultDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.gallery_default_image);
            draweeController = com.facebook.drawee.view.DraweeHolder.create(new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(res).setProgressBarImage(holder).setPlaceholderImage(defaultDrawable).setFailureImage(defaultDrawable).setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER).build(), context);
        }

    }

    // shows thumbUri first, then takes the decoded bitmap of mainUri as the image
    public void loadImage(String mainUri, String thumbUri) {
        com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(mainUri)).setProgressiveRenderingEnabled(true).build();
        // Any previous request's data source is closed before a new one is fetched.
        if (mainDataSource != null) {
            mainDataSource.close();
        }
        // This separate fetch supplies the decoded bitmap that onFinalImageSet reads, while the
        // controller below drives the placeholder, thumbnail and progress display.
        final com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        mainDataSource = dataSource;
        final com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(draweeController.getController()).setLowResImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(thumbUri)).setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(mainUri)).setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                dataSource.close();
            }

            @Override
            public void onFinalImageSet(String s, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> previousReference = imageReference;
                try {
                    // imageReference holds the new reference while its bitmap is shown; it becomes
                    // previousReference, and is closed, when the next final image arrives.
                    imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        com.facebook.imagepipeline.image.CloseableImage imageReferenceResult = imageReference.get();
                        if (imageReferenceResult != null && imageReferenceResult instanceof com.facebook.imagepipeline.image.CloseableBitmap) {
                            Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableBitmap) imageReferenceResult).getUnderlyingBitmap();
                            if (bitmap != null) { //set image
                                setImageBitmap(bitmap);
                                // The plain bitmap replaces the drawee drawable, so the next draw
                                // resets the zoom and refits the image.
                                pendingFit = true;//do layout
                            }
                        }
                    }
                } finally {
                    // Runs in finally, so the data source and the previous reference are released
                    // whether or not a bitmap was found; the current one is kept while shown.
                    dataSource.close();
                    com.facebook.common.references.CloseableReference.closeSafely(previousReference);
                }
            }
        }).build();
        draweeController.setController(controller);
        // Until the final image is set, the view shows the drawee hierarchy's top-level drawable,
        // with the placeholder, progress bar and thumbnail.
        Drawable drawable = draweeController.getTopLevelDrawable();
        setImageDrawable(drawable);
    }

    /**
     * Called from onSingleTapUp, which claims the tap even when no listener is set.
     */
    public interface SingleTapListener {
        public void onSingleTap();
    }

    /**
     * Called from onLongPress only when a listener has been set.
     */
    public interface LongPressListener {
        public void onLongPress();
    }

    private LongPressListener longPressListener;
    private SingleTapListener singleTapListener;
}
