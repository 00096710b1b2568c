package com.torvirel.qihua.widget.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torvirel.qihua.R;

/**
 * Viewfinder drawn over the camera preview: the preview is dimmed outside a centred square, the
 * square gets corner marks in the primary colour, and a scan line sweeps down through it.
 */
public class QrCodeFinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final float FRAME_RATIO = 0.65f;
    private static final long FRAME_DELAY = 16L;
    private static final int LINE_STEP_DP = 3;

    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float density;
    private int lineOffset;

    public QrCodeFinderView(Context context) {
        this(context, null);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        int primary = ContextCompat.getColor(context, R.color.color_primary);
        maskPaint.setColor(MASK_COLOR);
        cornerPaint.setColor(primary);
        cornerPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(primary);
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = (int) (Math.min(w, h) * FRAME_RATIO);
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        frame.set(left, top, left + side, top + side);
        lineOffset = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Dimmed band above, below, left and right of the frame.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        // Each corner is two bars, 4dp thick and 20dp long, lying along the frame's edges.
        int thick = (int) (4 * density);
        int length = (int) (20 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, cornerPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, cornerPaint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, cornerPaint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, cornerPaint);

        // The scan line restarts at the top once it reaches the bottom.
        int lineHeight = Math.max(1, (int) (2 * density));
        int margin = thick * 2;
        int travel = frame.height() - 2 * margin - lineHeight;
        if (travel > 0) {
            lineOffset = (lineOffset + (int) Math.max(1, LINE_STEP_DP * density)) % travel;
            int lineTop = frame.top + margin + lineOffset;
            canvas.drawRect(frame.left + margin, lineTop, frame.right - margin, lineTop + lineHeight, linePaint);
        }
        // Only the frame is redrawn for the next step of the line, and only while it can be seen.
        if (isShown()) {
            postInvalidateDelayed(FRAME_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
