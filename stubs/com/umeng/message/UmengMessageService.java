/*
 * Stand-in (not the vendor's code) for the push SDK's com.umeng.message.UmengMessageService, written
 * from the app's subclass QPushIntentService: a started Service that hands each intent it is started
 * with to onMessage(context, intent) on the main thread, then stops itself for that start. A test
 * delivers a push by starting the app's service with the message JSON in the "body" extra (in
 * Robolectric: Robolectric.buildService(QPushIntentService.class, intent).create().startCommand(0, 1)).
 */
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {
    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) onMessage(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
