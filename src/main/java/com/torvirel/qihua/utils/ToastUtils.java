package com.torvirel.qihua.utils;

import android.os.Handler;
import android.widget.Toast;

import com.torvirel.qihua.AppApplication;

/**
 * Toast工具类
 */
public class ToastUtils {

    /**
     * A single Toast is reused, so a new message replaces the text instead of queueing another
     * toast. handler is created together with it.
     */
    private static Toast toast;
    private static Handler handler;

    public static void showToast(int resid) {
        showToast(AppApplication.getInstance().getString(resid));
    }

    public static void showToast(String msg) {
        if (toast == null) {
            handler = new Handler(AppApplication.getInstance().getMainLooper());
            toast = Toast.makeText(AppApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        // show is posted to the main looper, so the call to show happens on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        });
    }
}
