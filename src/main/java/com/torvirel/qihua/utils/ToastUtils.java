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
     * toast. handler is created on the first call.
     */
    private static Toast toast;
    private static Handler handler;

    public static void showToast(int resid) {
        showToast(AppApplication.getInstance().getString(resid));
    }

    public static void showToast(final String msg) {
        if (handler == null) {
            handler = new Handler(AppApplication.getInstance().getMainLooper());
        }
        // creation, setText and show are posted to the main looper, so they happen on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(AppApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }
}
