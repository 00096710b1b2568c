package com.torvirel.qihua.utils.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.pages.base.BaseActivity;
import com.torvirel.qihua.utils.LogUtils;

/**
 * Screen on/off receiver, registered by the main activity. When the screen comes back on while
 * location tracing runs, the trace service is started again without extras: it keeps its session
 * and asks for a fresh fix at once, so the map shows the current position without waiting for the
 * next scan.
 */
public class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.getTag(ScreenReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LogUtils.logInfo(TAG, "screen on");
            BaseActivity router = AppApplication.getAppInstance().getPageRouter();
            if (router != null && router.isTraceRunning()) {
                context.startService(new Intent(context, TraceService.class));
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Tracing goes on with the screen off; nothing to change.
            LogUtils.logInfo(TAG, "screen off");
        }
    }
}
