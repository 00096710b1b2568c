/*
 * Implements an image-cropping widget: a full-size ImageView with a ClipBorderView frame stacked
 * over it. loadImage decodes the picked image downsampled, rotates it upright from its EXIF tag,
 * and fits it with a matrix so it at least covers the clip frame. onTouchEvent then drags and
 * pinch-zooms that matrix, with center keeping the image edges from moving inside the frame.
 * getClippedBitmap crops the rendered ImageView to the frame's rectangle. setImageSrc must be used
 * when the view may not be laid out yet, because the fitting math divides by the view's measured
 * size.
 */
package com.torvirel.qihua.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvirel.qihua.R;

import java.io.IOException;

/**
 * The image and the clip frame both fill this layout, so the frame's rectangle is in the same
 * coordinates as the ImageView's drawing.
 */
public class ClipViewLayout extends RelativeLayout {
    private ImageView imageView;
    private ClipBorderView clipView;
    // 图片距离裁剪框左右的间距
    private float horizontalPadding;
    // 图片距离裁剪框上下的间距
    private float verticalPadding;

    /**
     * imageMatrix is the live transform shown by the ImageView. savedMatrix is a snapshot taken at
     * touch-down or pinch start, so each move is applied from that snapshot rather than added step
     * by step.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private GestureDetectorCompat scaleDetector;
    // 动作标志：无
    private static final int NONE = 0;

    // 动作标志：拖动
    private static final int DRAG = 1;
    // 动作标志：缩放
    private static final int ZOOM = 2;
    // 初始化动作标志
    private int touchMode = NONE;

    // 记录起始坐标
    private PointF lastPoint = new PointF();
    // 记录缩放时两指中间点坐标
    private PointF midPoint = new PointF();
    // 记录两指开始距离
    private float oldDistance = 1f;
    // 设置的最大缩放值
    private float maxScale = 4.0f;
    // 设置的最小缩放值
    private float minScale;
    /**
     * Scratch array reused by getScale, so no new array is allocated per touch event.
     */
    private final float[] matrixValues = new float[9];
    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * This is the distance between the first two pointers, by index. For fingers at (0,0) and
     * (30,40) it gives 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * A confirmed single tap is forwarded as a click on the whole layout, so setOnClickListener on
     * this view still works even though onTouchEvent consumes every event.
     */
    private final GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ClipViewLayout.this.callOnClick();
            return super.onSingleTapConfirmed(e);
        }
    };

    /**
     * The result is an integer divisor for BitmapFactory, read from the outWidth and outHeight
     * filled in by a bounds-only decode.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // If neither side exceeds the target, the image is decoded at full size (factor 1).
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            // Ratios of 3 up to 6 are raised to 4, and 7 becomes 8; below 3 or from 8 up the
            // rounded ratio is kept. For example, 3000x4000 against 720x1280 gives a widthRatio of
            // 4 and a heightRatio of 3, so the minimum is 3, which becomes 4.
            if (inSampleSize >= 3) {
                if (inSampleSize < 6.5) {
                    inSampleSize = 4;
                } else if (inSampleSize < 8) {
                    inSampleSize = 8;
                }
            }
        }
        return inSampleSize;
    }

    /**
     * 读取图片的旋转的角度
     *
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        // Returns 0 when the EXIF data cannot be read or the orientation tag is missing or not a
        // plain rotation. Flipped orientations are therefore treated as unrotated.
        int degree = 0;

        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        }


        return degree;
    }

    /**
     * Two decode passes are made: the first reads only the dimensions, the second decodes pixels
     * using the computed sample size. The result is null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String filePath,
                                             int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // RGB_565 is set before the first pass but stays on the same options object, so it applies
        // to the real decode. It uses 2 bytes per pixel and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(filePath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        return bitmap;
    }

    /**
     * 根据矩阵，获取图片实际的边界
     */
    private RectF getMatrixRectF(Matrix matrix) {
        // The bounds come from the drawable's intrinsic size mapped through the given matrix. An
        // empty rect is returned when no image is set.
        RectF rectF = new RectF();
        Drawable d = imageView.getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * get real path from uri
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        // A null or file scheme yields the URI path directly. A content URI is resolved through
        // the MediaStore DATA column. Any other scheme, an empty cursor or a missing column
        // returns null, which loadImage treats as nothing to load.
        String result = null;
        if (contentUri != null) {
            String scheme = contentUri.getScheme();
            if (scheme == null)
                result = contentUri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                result = contentUri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (column_index > -1) {
                            result = cursor.getString(column_index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return result;

    }

    /**
     * 多点触控时，计算最先放下的两指的中心坐标
     */
    private void midPoint(PointF point, MotionEvent event) {
        // This is the midpoint of the first two pointers and becomes the pivot for pinch scaling.
        // For (0,0) and (30,40) it is (15,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 当缩放或者平移时，及时控制view不为空白,平移到区域外显示空白
     */
    private void center()
    {
        RectF rect = getMatrixRectF(imageMatrix);

        float deltaX = 0, deltaY = 0;

        final int viewWidth = imageView.getWidth();
        final int viewHeight = imageView.getHeight();

        // The correction only applies on an axis where the image is at least as large as the
        // frame. On a smaller axis the image is left free.
        if (rect.width() >= viewWidth - 2 * horizontalPadding)
        {
            if (rect.left > horizontalPadding)
            {
                // For example, with a view 1080 wide, padding 150 and a 900-wide image whose left
                // edge is at 200, deltaX is -50, which puts the left edge on the frame edge at
                // 150.
                deltaX = -rect.left + horizontalPadding;
            }

            if (rect.right < viewWidth - horizontalPadding)
            {
                // This check runs after the left check and overrides it. If both edges were
                // inside, which cannot happen when the image is wider than the frame, the right
                // edge would win.
                deltaX = viewWidth - horizontalPadding - rect.right;
            }
        }
        if (rect.height() >= viewHeight - 2 * verticalPadding)
        {
            if (rect.top > verticalPadding)
            {
                // verticalPadding is only refreshed from the clip rect's top during moves, so its
                // value comes from the most recent drag or zoom.
                deltaY = -rect.top + verticalPadding;
            }

            if (rect.bottom < viewHeight - verticalPadding)
            {
                deltaY = viewHeight - verticalPadding - rect.bottom;
            }
        }
        // The correction is appended after the user's translate or scale, so it shifts the final
        // position.
        imageMatrix.postTranslate(deltaX, deltaY);
    }


    /**
     * 获取剪切的bitmap
     */
    public Bitmap getClippedBitmap() {
        // The drawing cache holds the ImageView exactly as displayed with the current matrix, so
        // the crop captures what the user framed, not the source bitmap.
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        Rect rect = clipView.getClipRect();
        Bitmap bmp = null;
        try {
            // If the clip rect runs past the cache bitmap's bounds, createBitmap throws, and the
            // method returns null after logging. Callers must handle null.
            bmp = Bitmap.createBitmap(imageView.getDrawingCache(),
                    rect.left, rect.top,
                    rect.width(), rect.height());
        }catch (Exception exception){
            exception.printStackTrace();
        }

        // The cache is released after every call, so each crop rebuilds it from the current state.
        imageView.destroyDrawingCache();
        return bmp;
    }

    /**
     * 初始化：图片、裁剪框、水平padding
     */
    public void init(Context context, AttributeSet attrs) {
        // The attribute reads below use positional indices into the ClipViewLayout styleable: 0 is
        // the clip type, 1 the horizontal padding, 2 the border width.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ClipViewLayout);

        // Defaults are 50dp of horizontal padding and a 1dp border, converted to pixels for the
        // current display density.
        horizontalPadding = array.getDimensionPixelSize(
                1,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50, getResources().getDisplayMetrics()));

        int borderWidth = array.getDimensionPixelSize(
                2,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        1, getResources().getDisplayMetrics()));

        int type = array.getInt(0, 1);
        array.recycle();

        clipView = new ClipBorderView(context);

        // Type 1, which is also the default, gives a circle; any other value gives a rectangle.
        clipView.setClipType(type == 1 ? ClipBorderView.ClipShape.CIRCLE : ClipBorderView.ClipShape.RECTANGLE);

        clipView.setClipBorderWidth(borderWidth);

        clipView.setmHorizontalPadding(horizontalPadding);
        imageView = new ImageView(context);

        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The ImageView is added first so the clip frame is drawn above it.
        addView(imageView, lp);
        addView(clipView, lp);

        // Despite its name, this detector only listens for taps via tapListener. Drag and pinch
        // handling is done by hand in onTouchEvent.
        scaleDetector = new GestureDetectorCompat(context, tapListener);
    }

    public void loadImage(Uri uri) {
        if (uri != null) {

            String path = getRealPathFromUri(getContext(), uri);
            if (!TextUtils.isEmpty(path)) {
                // The bitmap is decoded no smaller than about 720x1280 by the sample-size rules,
                // which keeps memory bounded for large photos.
                Bitmap bitmap = decodeSampledBitmap(path, 720, 1280);
                if (bitmap != null) {
                    // The matrix is reset so a second loadImage does not stack its scale and
                    // translation on top of the previous image's transform.
                    imageMatrix.reset();
                    int degree = readPictureDegree(path);
                    Matrix matrix = new Matrix();
                    matrix.setRotate(degree);

                    // The bitmap is rotated upright by its EXIF angle, with filtering. For 90 or
                    // 270 degrees, width and height swap, and the fit below uses the rotated size.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    final int bitmapWidth = bitmap.getWidth();
                    final int bitmapHeight = bitmap.getHeight();

                    float scale;
                    // Landscape images start fitted to the view width and portrait images to the
                    // view height, but never below minScale. With a 1280x720 bitmap, a 1080-wide
                    // view and a 780-tall clip rect, the fit would be 0.84, but minScale is
                    // 780/720, about 1.08, so 1.08 is used.
                    if (bitmapWidth >= bitmapHeight) {
                        // 如果宽比高长，那么缩放后的高应该填满
                        scale = imageView.getWidth() / (float) bitmapWidth;
                        // minScale is remembered for pinch zoom. It is the scale at which the
                        // image's shorter side just spans the clip frame.
                        minScale = clipView.getClipRect().height() / (float) bitmapHeight;
                        if (scale < minScale) {
                            scale = minScale;
                        }
                    } else {
                        // 如果高比宽长，那么缩放后的宽应该填满
                        scale = imageView.getHeight() / (float) bitmapHeight;
                        minScale = clipView.getClipRect().width() / (float) bitmapWidth;
                        if (scale < minScale) {
                            scale = minScale;
                        }
                    }

                    imageMatrix.postScale(scale, scale);

                    // After scaling, the image is translated so its centre lands on the view's
                    // centre. The integer halves can leave it off by up to one pixel.
                    int dx = imageView.getWidth() / 2;
                    int dy = imageView.getHeight() / 2;
                    int deltaX = (int) (scale * bitmapWidth / 2f);
                    int deltaY = (int) (scale * bitmapHeight / 2f);
                    imageMatrix.postTranslate(dx - deltaX, dy - deltaY);
                    // MATRIX scale type is required, or the ImageView ignores imageMatrix and
                    // applies its own fitting.
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView.setImageMatrix(imageMatrix);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * 获取缩放比例
     */
    public final float getScale() {
        // Reading MSCALE_X gives the current zoom, because the matrix only ever has uniform scale
        // and translation applied.
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap detector sees every event first. If it reports the event handled, drag and zoom
        // processing is skipped for that event.
        if (scaleDetector.onTouchEvent(event)) {
            return true;
        }

        switch (MotionEventCompat.getActionMasked(event)) {

            case MotionEvent.ACTION_DOWN:
                // The snapshot and the anchor point let each move recompute the offset from the
                // touch-down position, so rounding does not drift.
                savedMatrix.set(imageMatrix);
                lastPoint.set(event.getX(), event.getY());
                touchMode = DRAG;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts zoom only if the fingers are more than 10px apart. This
                // also guarantees that oldDistance, used as the divisor for the zoom ratio, is
                // well above zero.
                oldDistance = spacing(event);

                if (oldDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger drops to NONE, so the remaining finger does not drag until
                // a fresh ACTION_DOWN.
                touchMode = NONE;

                break;
            case MotionEvent.ACTION_MOVE:
                //是否是拖动动作
                if (touchMode == DRAG) {
                    imageMatrix.set(savedMatrix);
                    float x = event.getX() - lastPoint.x;
                    float y = event.getY() - lastPoint.y;
                    // verticalPadding is taken from the clip frame's current top before center
                    // uses it, since the frame's vertical position depends on its own layout.
                    verticalPadding = clipView.getClipRect().top;

                    imageMatrix.postTranslate(x, y);

                    center();
                }
                // 两指放大
                else if (touchMode == ZOOM) {
                    float newDistance = spacing(event);

                    if (newDistance > 10f) {
                        // The ratio is always taken against the distance at pinch start and
                        // applied to savedMatrix. Spreading from 100px to 150px gives 1.5 times
                        // the zoom at the moment the pinch began.
                        float tScale = newDistance / oldDistance;

                        if (tScale < 1) {
                            // Zooming out only happens while the current scale is above minScale.
                            // Once at the floor, further pinch-in is ignored.
                            if (getScale() > minScale) {
                                imageMatrix.set(savedMatrix);
                                verticalPadding = clipView.getClipRect().top;
                                imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                                // If the ratio overshoots below minScale, the image is scaled up
                                // in 1% steps around the same pivot until it reaches or just
                                // passes the floor.
                                while (getScale() < minScale) {
                                    imageMatrix.postScale(1.01f, 1.01f, midPoint.x, midPoint.y);
                                }
                            }

                            center();
                        } else {
                            // Zoom-in is allowed while the scale is at most maxScale (4). A single
                            // step can overshoot it, and further zoom-in is then refused.
                            if (getScale() <= maxScale) {
                                imageMatrix.set(savedMatrix);
                                verticalPadding = clipView.getClipRect().top;
                                imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                            }

                        }

                    }

                }
                // The matrix is pushed to the view on every move, including moves while in NONE
                // mode, which re-apply an unchanged matrix.
                imageView.setImageMatrix(imageMatrix);
                break;
        }
        // All touches are consumed, so this layout keeps receiving the whole gesture stream.
        return true;
    }

    public void setImageSrc(final Uri uri) {
        // Before layout the width and height are 0, which would make the fit scale 0. Loading is
        // therefore deferred to the first global layout pass.
        if (imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the image loads once rather than on
                    // every later layout.
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    loadImage(uri);
                }
            });
            return;
        }
        loadImage(uri);
    }
}
