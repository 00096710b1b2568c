/*
 * One rectangular cell of a collage that shows a drawable through a transform matrix. Setting a
 * drawable builds a centre-crop matrix so the image covers the cell; touch code then edits that
 * matrix directly, and the bounds queries below tell how far the moved image has pulled away from
 * the cell edges.
 */
package com.torvirel.qihua.widget.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CollageRegion {
    private RectF bounds;
    private float defaultSize = 100;
    private Drawable drawable;
    /**
     * Only savedMatrix is created here; matrix stays null until a non-null drawable is set, so
     * callers must check getMatrix() before use.
     */
    private Matrix matrix, savedMatrix = new Matrix();

    public CollageRegion(RectF bounds) {
        // The RectF is stored as given, so setBounds later changes that same object.
        this.bounds = bounds;
    }

    /**
     * Centres the image on the bounds and then scales it about the centre by the larger of the two
     * fit ratios, so it covers the whole cell. Example: bounds 200x100 and image 100x100 give
     * 100*100 > 200*100 false, so factor = 200/100 = 2 and the image becomes 200x200, filling the
     * width and overflowing the height.
     */
    private void updateMatrix() {
        if (drawable != null) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(bounds.centerX() - (drawable.getIntrinsicWidth() / 2),
                    bounds.centerY() - (drawable.getIntrinsicHeight() / 2));
            float factor = (drawable.getIntrinsicWidth() * bounds.height()) >
                    (bounds.width() * drawable.getIntrinsicHeight()) ?
                    (bounds.height() / drawable.getIntrinsicHeight()) :
                    (bounds.width() / drawable.getIntrinsicWidth());
            matrix.postScale(factor, factor, getCenterX(), getCenterY());
            this.matrix = matrix;
        }
    }

    public float getLeft() {
        return bounds.left;
    }

    /**
     * The matrix is not rebuilt here, so an image already set keeps its old placement.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    public void drawRegion(Canvas canvas, Paint paint) {
        drawContent(canvas, paint, 0xff);
    }

    /**
     * The rectangle is inset by half the stroke width because a stroke is centred on its path;
     * with width 4 the edges move in by 2 and the outline stays inside the cell.
     */
    public void drawOutline(Canvas canvas, Paint paint, float borderWidth) {
        RectF rect = new RectF(bounds);
        rect.left += borderWidth / 2;
        rect.top += borderWidth / 2;
        rect.right -= borderWidth / 2;
        rect.bottom -= borderWidth / 2;
        canvas.drawRect(rect, paint);
    }

    /**
     * Clipping keeps a zoomed or dragged image from spilling into neighbouring cells, and
     * save/restore undoes both the clip and the matrix. The drawable gets its intrinsic size at
     * the origin because the matrix does all placement; with no drawable the cell is filled with
     * the paint.
     */
    public void drawContent(Canvas canvas, Paint paint, int alpha) {
        if (drawable != null) {
            canvas.save();
            canvas.clipRect(bounds);
            canvas.concat(matrix);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawRect(bounds, paint);
        }
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        updateMatrix();
    }

    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }

    public float getTop() {
        return bounds.top;
    }

    /**
     * Lines run along the cell edges, so half of each stroke falls outside the cell and overlaps
     * the neighbour's border.
     */
    public void drawBorder(Canvas canvas, Paint paint) {
        canvas.drawLine(getLeft(), getTop(), getRight(), getTop(), paint);

        canvas.drawLine(getLeft(), getTop(), getLeft(), getBottom(), paint);

        canvas.drawLine(getLeft(), getBottom(), getRight(), getBottom(), paint);

        canvas.drawLine(getRight(), getTop(), getRight(), getBottom(), paint);
    }

    public float getRight() {
        return bounds.right;
    }

    public float getBottom() {
        return bounds.bottom;
    }

    public final float getCenterX() {
        return bounds.centerX();
    }

    public final float getCenterY() {
        return bounds.centerY();
    }

    /**
     * Needs a drawable; with none it throws a NullPointerException.
     */
    public RectF getDrawableBounds() {
        return new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * The image's rectangle in view coordinates after the current matrix; needs a drawable set so
     * the matrix exists.
     */
    public RectF getMappedBounds() {
        RectF drawableBounds = new RectF();
        matrix.mapRect(drawableBounds, getDrawableBounds());
        return drawableBounds;
    }

    /**
     * True only when the mapped image reaches or passes all four edges. Example: cell left 0 and
     * image left 10 leave a gap, so this returns false.
     */
    public boolean isCovered() {
        RectF drawableBounds = getMappedBounds();
        if (drawableBounds.left > getLeft() || drawableBounds.top > getTop()
                || drawableBounds.right < getRight() || drawableBounds.bottom < getBottom()) {
            return false;
        } else {
            return true;
        }
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Matrix getSavedMatrix() {
        return savedMatrix;
    }

    public boolean hasDrawable() {
        return drawable != null;
    }

    /**
     * Returns the image edge that has moved inside the cell, top checked before bottom, or 0 when
     * neither has; used as the scroll start alongside getDeltaY.
     */
    public float getStartY() {
        RectF drawableBounds = getMappedBounds();
        if (drawableBounds.top > getTop()) {
            return drawableBounds.top;
        } else if (drawableBounds.bottom < getBottom()) {
            return drawableBounds.bottom;
        } else return 0f;
    }

    /**
     * Distance that moves the gapped edge back onto the cell edge. Example: cell top 0 and image
     * top 30 give -30; cell bottom 100 and image bottom 80 give 20. If both gaps exist the bottom
     * one wins because it is assigned last.
     */
    public float getDeltaY() {
        RectF drawableBounds = getMappedBounds();
        float deltaY = 0f;
        if (drawableBounds.top > getTop()) {
            deltaY = getTop() - drawableBounds.top;
        }
        if (drawableBounds.bottom < getBottom()) {
            deltaY = getBottom() - drawableBounds.bottom;
        }
        return deltaY;
    }

    /**
     * Same as getStartY on the horizontal axis, left checked before right.
     */
    public float getStartX() {
        RectF drawableBounds = getMappedBounds();
        if (drawableBounds.left > getLeft()) {
            return drawableBounds.left;
        } else if (drawableBounds.right < getRight()) {
            return drawableBounds.right;
        } else return 0f;
    }

    /**
     * Same rule as getDeltaY horizontally; a right-edge gap overrides a left-edge one.
     */
    public float getDeltaX() {
        RectF drawableBounds = getMappedBounds();
        float deltaX = 0f;
        if (drawableBounds.left > getLeft()) {
            deltaX = getLeft() - drawableBounds.left;
        }
        if (drawableBounds.right < getRight()) {
            deltaX = getRight() - drawableBounds.right;
        }
        return deltaX;
    }
}
