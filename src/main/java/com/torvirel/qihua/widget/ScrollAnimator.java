/*
 * Animates a value over time without drawing anything: start records a start value, a fractional
 * offset and a direction, and each update call computes the current value from elapsed real time
 * through a decelerating curve. Over the platform's short animation time the value moves from
 * startValue to startValue times one plus or minus the offset. The origin point and mode are only
 * stored for the caller to read back.
 */
package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class ScrollAnimator {
    public static int DIRECTION_REVERSE = 0;
    public static int DIRECTION_FORWARD = 1;

    public static int MODE_REVERSE = 0;
    public static int MODE_FORWARD = 1;

    private long startTime;
    private int duration;
    /**
     * A fraction of startValue, not a distance: 0.5 means the value ends at 150% or 50% of it.
     */
    private float range;
    private float startValue;
    private float currentValue;
    private float previousValue;
    private int direction; // 正向或逆向
    private int mode;
    /**
     * True until start is called, so update returns false before any animation has begun.
     */
    private boolean finished = true;
    private PointF origin;
    private Interpolator interpolator = new DecelerateInterpolator();

    public ScrollAnimator(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        direction = DIRECTION_FORWARD;
        mode = MODE_FORWARD;
    }

    public void start(float startValue, float offset, int direction, PointF origin) {
        startTime = SystemClock.elapsedRealtime();
        this.range = offset;
        this.direction = direction;
        this.finished = false;
        this.currentValue = 0;
        this.previousValue = 0;
        this.origin = origin;
        this.startValue = startValue;
        this.mode = MODE_FORWARD;
    }

    public void start(float startValue, float offset, int direction, PointF origin, int mode) {
        startTime = SystemClock.elapsedRealtime();
        this.range = offset;
        this.direction = direction;
        this.finished = false;
        this.currentValue = 0;
        this.previousValue = 0;
        this.origin = origin;
        this.startValue = startValue;
        this.mode = mode;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    // Advances the animation; returns false once it has already finished.
    public boolean update() {
        previousValue = currentValue;
        if (finished) {
            return false;
        }

        long time = SystemClock.elapsedRealtime() - startTime;

        // Past the duration the exact end value is set instead of an interpolated one, so the
        // final update lands on startValue*(1±range).
        if (time >= duration) {
            finished = true;
            if (direction == DIRECTION_REVERSE) {
                currentValue = startValue * (1 - range);
            } else {
                currentValue = startValue * (1 + range);
            }
        } else {
            // Halfway through, the decelerate curve gives 1-(1-0.5)^2=0.75, so forward with
            // startValue 100 and range 0.5 yields (1+0.375)*100=137.5.
            float x = time * 1.0f / duration;
            float value = interpolator.getInterpolation(x) * range;
            if (direction == DIRECTION_FORWARD) {
                currentValue = (1 + value) * startValue;
            } else {
                currentValue = (1 - value) * startValue;
            }
        }
        return true;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * origin is set only by start, so these getters need start to have run first.
     */
    public float getOriginX() {
        return origin.x;
    }

    public float getOriginY() {
        return origin.y;
    }

    public int getMode() {
        return mode;
    }
}
