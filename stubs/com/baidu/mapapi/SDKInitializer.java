/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.SDKInitializer, written from the
 * app's one call (AppApplication.onCreate). It keeps the application context, which the stand-in's
 * BitmapDescriptorFactory.fromAsset reads assets through.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** Context given to initialize, or null before it. Used by the stand-in itself. */
    public static Context getContext() {
        return context;
    }
}
