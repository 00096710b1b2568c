package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume meter of the speech dialog: a row of rounded bars, highest in the middle, that grow with
 * the level set through setVolume. Level 0 draws short stubs; MAX_LEVEL and above draw full bars.
 */
public class VoiceWaveView extends View {
    private static final int MAX_LEVEL = 12;
    /**
     * Relative height of each bar at full level, so the row peaks in the middle.
     */
    private static final float[] BAR_WEIGHTS = {0.35f, 0.55f, 0.8f, 1.0f, 0.8f, 0.55f, 0.35f};
    private static final float MIN_FRACTION = 0.1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int volume;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Negative levels count as 0. The caller invalidates after setting.
     */
    public void setVolume(int volume) {
        this.volume = Math.max(0, volume);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        int count = BAR_WEIGHTS.length;
        // Bars and gaps share the width equally: 7 bars and 6 gaps make 13 slots.
        float slot = width / (float) (count * 2 - 1);
        float level = Math.min(volume, MAX_LEVEL) / (float) MAX_LEVEL;
        float centerY = getPaddingTop() + height / 2f;
        for (int i = 0; i < count; i++) {
            float fraction = MIN_FRACTION + (1 - MIN_FRACTION) * level * BAR_WEIGHTS[i];
            float half = height * fraction / 2f;
            float left = getPaddingLeft() + i * 2 * slot;
            bar.set(left, centerY - half, left + slot, centerY + half);
            canvas.drawRoundRect(bar, slot / 2f, slot / 2f, paint);
        }
    }
}
