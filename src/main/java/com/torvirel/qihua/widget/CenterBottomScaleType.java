/*
 * Supplies a Fresco scale type whose matrix scales the child by the larger of the width and height
 * ratios so it fills the parent, cutting any extra height from the top.
 */
package com.torvirel.qihua.widget;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

// Scales to cover the bounds, centered horizontally and aligned to the bottom.
public class CenterBottomScaleType implements ScalingUtils.ScaleType {
    @Override
    public Matrix getTransform(Matrix matrix, Rect parentBounds, int childWidth, int childHeight, float focusX, float focusY) {
        float scaleX = (float)parentBounds.width() / (float)childWidth;
        float scaleY = (float)parentBounds.height() / (float)childHeight;
        float scale = Math.max(scaleX, scaleY);
        float childRectLeft = (float)parentBounds.left + 0.5f * ((float)parentBounds.width() - (float)childWidth * scale);
        // The top offset puts the scaled bottom edge on the bounds' bottom: a 50x100 child in a
        // 200x200 box scales by 4 (the larger of 4 and 2), so left is 0 and top is 200-400=-200.
        float childRectTop = (float)parentBounds.top + ((float)parentBounds.height() - (float)childHeight * scale);
        matrix.setScale(scale, scale);
        matrix.postTranslate((float)((int)(childRectLeft + 0.5f)), (float)((int)(childRectTop + 0.5f)));
        return matrix;
    }
}
