/*
 * Supplies a Fresco scale type that scales the child by the larger ratio to fill the parent and
 * pins its top edge, so extra height is cut from the bottom.
 */
package com.torvirel.qihua.widget;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

// Scales to cover the bounds, centered horizontally and aligned to the top.
public class TopCropScaleType implements ScalingUtils.ScaleType {
    @Override
    public Matrix getTransform(Matrix matrix, Rect parentBounds, int childWidth, int childHeight, float focusX, float focusY) {
        float scaleX = (float)parentBounds.width() / (float)childWidth;
        float scaleY = (float)parentBounds.height() / (float)childHeight;
        float scale = Math.max(scaleX, scaleY);
        float childRectLeft = (float)parentBounds.left + 0.5f * ((float)parentBounds.width() - (float)childWidth * scale);
        float childRectTop = (float)parentBounds.top;
        matrix.setScale(scale, scale);
        // Offsets are truncated, not rounded: a 100x50 child in a 200x200 box scales by 4, giving
        // left 0+0.5*(200-400)=-100 and top 0.
        matrix.postTranslate((float)((int)childRectLeft), (float)((int)childRectTop));
        return matrix;
    }
}
