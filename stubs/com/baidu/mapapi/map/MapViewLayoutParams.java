/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.MapViewLayoutParams, written
 * from the app's call (NewEventFragment.showPin): a child of the stand-in TextureMapView placed at a
 * screen point, with the given size and alignment. The align values are the stand-in's own bits, chosen
 * so that the app's align(4, 32) means "centred horizontally, bottom on the point", which is how the app
 * anchors its pin at the map centre.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_CENTER_HORIZONTAL = 4;
    public static final int ALIGN_TOP = 8;
    public static final int ALIGN_CENTER_VERTICAL = 16;
    public static final int ALIGN_BOTTOM = 32;

    public enum ELayoutMode {
        absoluteMode
    }

    final Point point;
    final int alignX, alignY;

    MapViewLayoutParams(int width, int height, Point point, int alignX, int alignY) {
        super(width, height);
        this.point = point != null ? new Point(point) : new Point();
        this.alignX = alignX;
        this.alignY = alignY;
    }

    public static final class Builder {
        private int width = WRAP_CONTENT, height = WRAP_CONTENT;
        private Point point;
        private int alignX = ALIGN_CENTER_HORIZONTAL, alignY = ALIGN_BOTTOM;

        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        public Builder align(int alignX, int alignY) {
            this.alignX = alignX;
            this.alignY = alignY;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height, point, alignX, alignY);
        }
    }
}
