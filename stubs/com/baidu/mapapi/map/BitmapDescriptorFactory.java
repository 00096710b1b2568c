/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory,
 * written from the app's calls: fromBitmap (copies the bitmap) and fromAsset (reads the app's assets
 * through the context SDKInitializer was given; a missing asset gives a descriptor without a bitmap,
 * which the stand-in map draws as a plain line).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

import java.io.InputStream;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return new BitmapDescriptor(bitmap.copy(config, false));
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        Bitmap bitmap = null;
        Context context = SDKInitializer.getContext();
        if (context != null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(assetName);
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return new BitmapDescriptor(bitmap);
    }
}
