/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.BitmapDescriptor, written from
 * the app's calls: an icon for a marker or a line texture. It holds its own copy of the bitmap (the app
 * recycles the bitmap it passed in right after), or null when an asset was not found.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
