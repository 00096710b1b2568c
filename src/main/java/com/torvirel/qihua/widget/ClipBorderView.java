package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Crop frame drawn above ClipViewLayout's image: a square, horizontalPadding in from both sides
 * and centred vertically, shown as a circle or a rectangle with a white border, and the area
 * outside it dimmed. getClipRect gives the square in this view's coordinates.
 */
public class ClipBorderView extends View {

    public enum ClipShape {
        CIRCLE, RECTANGLE
    }

    private static final int DIM_COLOR = 0xaa000000;
    private static final int BORDER_COLOR = 0xffffffff;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private ClipShape clipType = ClipShape.CIRCLE;
    private int clipBorderWidth = 1;
    private float mHorizontalPadding;

    public ClipBorderView(Context context) {
        this(context, null);
    }

    public ClipBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dimPaint.setColor(DIM_COLOR);
        dimPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(clipBorderWidth);
    }

    public void setClipType(ClipShape clipType) {
        this.clipType = clipType;
        invalidate();
    }

    public void setClipBorderWidth(int clipBorderWidth) {
        this.clipBorderWidth = clipBorderWidth;
        borderPaint.setStrokeWidth(clipBorderWidth);
        invalidate();
    }

    public void setmHorizontalPadding(float mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
        invalidate();
    }

    /**
     * Example: a 1080x1920 view with padding 50 gives a 980 square from (50, 470) to (1030, 1450).
     * Before layout the rect is empty.
     */
    public Rect getClipRect() {
        int width = getWidth();
        int height = getHeight();
        int side = (int) (width - 2 * mHorizontalPadding);
        if (side <= 0 || height <= 0) {
            return new Rect();
        }
        int left = (int) mHorizontalPadding;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getClipRect();
        if (rect.isEmpty()) {
            return;
        }
        // The frame is a hole in the dimmed layer: even-odd fill leaves its inside clear.
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (clipType == ClipShape.CIRCLE) {
            dimPath.addCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, Path.Direction.CW);
        } else {
            dimPath.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);

        // The border sits just inside the frame, so its full width stays visible.
        float inset = clipBorderWidth / 2f;
        if (clipType == ClipShape.CIRCLE) {
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f - inset, borderPaint);
        } else {
            canvas.drawRect(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset, borderPaint);
        }
    }
}
