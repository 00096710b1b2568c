/*
 * Receives push messages from the Umeng message library and parses their custom JSON payload into
 * a PushObject. While the app is not in the foreground it posts a system notification, unless the
 * PREFS_NOTIFICATION preference is false; the preference defaults to true. In the foreground it
 * posts the object on the app's EventBus instead. Messages with a blank custom field are dropped,
 * and any exception is logged rather than rethrown.
 */
package com.torvirel.qihua.pages.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.PushObject;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.wxapi.WXEntryActivity;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class QPushIntentService extends UmengMessageService {
    private static final String TAG = LogUtils.getTag(QPushIntentService.class);

    /**
     * Tapping opens WXEntryActivity with the push's travel id, time, event id and command name as
     * extras. With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward
     * and receives the intent through onNewIntent.
     */
    private void showNotification(UMessage msg, PushObject pushObject) {
        Intent intent = new Intent(getApplicationContext(), WXEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("PUSH_TRAVEL_ID", pushObject.getTravelId());
        intent.putExtra("PUSH_DATE_TIME", pushObject.getGmtMs());
        intent.putExtra("PUSH_EVENT_ID", pushObject.getEventId());
        intent.putExtra("PUSH_NOTIFY_TYPE", pushObject.getCmd().name());
        // The cast keeps only the low 32 bits of the travel id, so 4294967297 becomes 1. The same
        // int is the notification id, so a newer push for that travel replaces its notification.
        int id = (int) pushObject.getTravelId();

        // The request code is the notification id, so each travel's notification keeps its own
        // PendingIntent; a newer push for the same travel updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int res;
        // New-event pushes get the picture icon, and every other command gets the message icon.
        if (pushObject.getCmd() == PushObject.NotifyType.NEW_EVENT) {
            res = R.drawable.icon_picture_white;
        } else {
            res = R.drawable.icon_push_msg;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // DEFAULT_ALL asks for sound, vibration and lights, and high priority lets supporting
        // versions show the notification as a heads-up; auto-cancel removes it once tapped.
        builder.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker)
                .setLargeIcon(DisplayUtils.getBitmap(R.mipmap.logo))
                .setWhen(System.currentTimeMillis()).setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(res).setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // The payload is a JSON string under the body extra; a missing or malformed body
            // throws inside the try and is only logged.
            String body = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(body));
            if (StringUtils.isNotBlank(msg.custom)) {
                PushObject pushObject = RetrofitGenerator.gson.fromJson(msg.custom, PushObject.class);
                // in background: system notification if enabled; in foreground: forward to the app
                if (!AppApplication.isInForeground()) {
                    // The notification switch is read from the app's private preferences, and an
                    // absent key counts as enabled.
                    boolean notification = AppApplication
                            .getInstance()
                            .getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                            .getBoolean("PREFS_NOTIFICATION", true);
                    if (notification) {
                        showNotification(msg, pushObject);
                    }
                } else {
                    EventBus.getInstance().post(pushObject);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
        }
    }
}
