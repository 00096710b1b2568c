/*
 * Abstract layout for a collage: it holds a root region and a list of regions, hit-tests touch
 * points against them, and hands each new drawable to the first region that has none.
 */
package com.torvirel.qihua.widget.collage;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class CollageLayout {
    protected CollageRegion root;
    /**
     * Only read in the code here, so layout() or another member must fill it before findRegion,
     * addDrawable or getRegions is used.
     */
    protected List<CollageRegion> regions;

    public CollageRegion findRegion(float x, float y) {
        for (CollageRegion i : regions) {
            if (i.contains(x, y)) {
                return i;
            }
        }
        return null;
    }

    public abstract void layout();

    public void setRoot(CollageRegion root) {
        this.root = root;
    }

    /**
     * Returns false once every region already holds a drawable, so callers can report the
     * drawables left over.
     */
    public boolean addDrawable(Drawable drawable) {
        for (CollageRegion i : regions) {
            if (!i.hasDrawable()) {
                i.setDrawable(drawable);
                return true;
            }
        }
        return false;
    }

    public List<CollageRegion> getRegions() {
        return regions;
    }
}
