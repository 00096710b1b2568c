/*
 * Builds log tags prefixed with "qihua_" and kept within Android's 23-character tag limit, and
 * routes Log.i and Log.e through one enabled switch.
 */
package com.torvirel.qihua.utils;

import android.support.annotation.NonNull;
import android.util.Log;

public class LogUtils {
    private static final int prefixLength = "qihua_".length();
    private static boolean enabled = true;

    public static String getTag(@NonNull Class c) {
        return buildTag(c.getSimpleName());
    }

    /**
     * A tag longer than 17 characters is cut to 16, giving "qihua_" plus 16 characters, 22 in all;
     * a 17-character tag is kept whole, making exactly 23.
     */
    public static String buildTag(@NonNull String tag) {
        return tag.length() > 23 - prefixLength
                ? "qihua_" + tag.substring(0, 23 - prefixLength - 1)
                : "qihua_" + tag;
    }

    public static void logInfo (@NonNull String tag, @NonNull String msg) {
        if (enabled) Log.i(tag, msg);
    }


    /**
     * Uses the fixed tag "QiHua", not one built by buildTag.
     */
    public static void logError (@NonNull String msg) {
        if (enabled) Log.e("QiHua", msg);
    }
    public static void logError (@NonNull String tag, @NonNull String msg) {
        if (enabled) Log.e(tag, msg);
    }

}
