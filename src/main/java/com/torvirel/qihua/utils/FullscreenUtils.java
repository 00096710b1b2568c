/*
 * Clears the fullscreen window flag on the given activity, so its window stops hiding the status
 * bar.
 */
package com.torvirel.qihua.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class FullscreenUtils {
    public static void exitFullscreen(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
