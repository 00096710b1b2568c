package com.torvirel.qihua.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.torvirel.qihua.R;

/**
 * Two-faced toggle, such as a selection box. A click first asks the CanFlipListener whether the
 * new state is allowed, then switches the state, tells the FlipListener and turns the view over
 * about its vertical axis. setChecked only sets the state and tells nobody.
 * A background set in the layout is used as is, with the checked state as its drawable state;
 * without one the view draws a round box that is filled and ticked when checked.
 */
public class FlipView extends View implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final long HALF_FLIP_DURATION = 120L;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;
    private CanFlipListener canFlipListener;
    private FlipListener flipListener;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
        ringPaint.setColor(Color.WHITE);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2f * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setColor(Color.WHITE);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.color_primary));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flip();
            }
        });
    }

    public void setCanFlippingListener(CanFlipListener listener) {
        this.canFlipListener = listener;
    }

    public void setOnFlippingListener(FlipListener listener) {
        this.flipListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * A refused flip leaves the view untouched.
     */
    private void flip() {
        final boolean newStatus = !checked;
        if (canFlipListener != null && !canFlipListener.canFlip(newStatus)) {
            return;
        }
        setChecked(newStatus);
        if (flipListener != null) {
            flipListener.onFlip(this, newStatus);
        }
        // The view turns in from edge-on, already showing the new face.
        animate().cancel();
        setRotationY(-90f);
        animate().rotationY(0f).setDuration(HALF_FLIP_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                setRotationY(0f);
            }
        }).start();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getBackground() != null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        if (checked) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
            tick.reset();
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(tick, tickPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
    }

    public interface CanFlipListener {
        /**
         * Returns false to refuse turning the view to newStatus.
         */
        boolean canFlip(boolean newStatus);
    }

    public interface FlipListener {
        void onFlip(FlipView view, boolean newStatus);
    }
}
