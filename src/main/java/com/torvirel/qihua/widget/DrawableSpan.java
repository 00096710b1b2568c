package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * ImageSpan that scales its drawable to the height of the surrounding text and, with
 * ALIGN_BASELINE (1), centres it on the text line instead of resting it on the baseline.
 * ALIGN_BOTTOM (0) keeps ImageSpan's placement.
 */
public class DrawableSpan extends ImageSpan {

    private Drawable sized;

    public DrawableSpan(Context context, int drawableRes, int verticalAlignment) {
        super(context, drawableRes, verticalAlignment);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getSizedDrawable(paint);
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return d.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getSizedDrawable(paint);
        int transY;
        if (mVerticalAlignment == ALIGN_BOTTOM) {
            transY = bottom - d.getBounds().bottom;
        } else {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centre of the text between ascent and descent, measured from the baseline y.
            transY = y + (fm.ascent + fm.descent) / 2 - d.getBounds().bottom / 2;
        }
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * The drawable is sized once, from the first paint it meets, keeping its aspect ratio.
     */
    private Drawable getSizedDrawable(Paint paint) {
        if (sized == null) {
            Drawable d = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int height = fm.descent - fm.ascent;
            int intrinsicW = d.getIntrinsicWidth();
            int intrinsicH = d.getIntrinsicHeight();
            int width = intrinsicW > 0 && intrinsicH > 0 ? height * intrinsicW / intrinsicH : height;
            d.setBounds(0, 0, width, height);
            sized = d;
        }
        return sized;
    }
}
