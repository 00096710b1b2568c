/*
 * Tests the push service by starting QPushIntentService with a hand-built intent whose "body"
 * extra wraps a title and a custom JSON string. While the activity is stopped, a valid push
 * becomes a notification whose id is the travel id. Tapping it reopens WXEntryActivity, carrying
 * the push fields as extras. While the activity is resumed, the push is posted on EventBus as a
 * PushObject and the existing notification is left unchanged. The second test checks that empty or
 * unparsable custom content, and PREFS_NOTIFICATION set to false, give no notification.
 */
package com.torvirel.qihua.pages.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.bo.PushObject;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** A push message delivered to the app's push service. */
@RunWith(RobolectricTestRunner.class)
public class QPushIntentServiceTest {

    /** Starts the push service with a message, as the push SDK does. */
    static void push(String title, String custom) {
        // Robolectric builds the service with this intent and starts it once, with flags 0 and
        // start id 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPushIntentService.class);
        // custom sits in the body as a JSON string, so JSONObject.quote adds quotes and escapes
        // the inner ones. For example, custom("NEW_EVENT", 5, 7, 1234) is the quoted form of
        // {"cmd":"NEW_EVENT","travelId":5,"eventId":7,"gmtMs":1234}.
        intent.putExtra("body", "{\"body\":{\"title\":\"" + title + "\",\"text\":\"x\",\"ticker\":\"t\",\"custom\":"
                + org.json.JSONObject.quote(custom) + "}}");
        Robolectric.buildService(QPushIntentService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The ids and time are written unquoted, as JSON numbers.
     */
    static String custom(String cmd, long travelId, long eventId, long gmtMs) {
        return "{\"cmd\":\"" + cmd + "\",\"travelId\":" + travelId + ",\"eventId\":" + eventId + ",\"gmtMs\":" + gmtMs + "}";
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void inTheBackgroundAPushIsANotificationInTheForegroundAnEvent() {
        AppTestSupport.server();
        ActivityController<WXEntryActivity> app = AppTestSupport.startApp(AppTestSupport.newLoggedInUser());
        Travel travel = AppTestSupport.newTravel("push trip").getTravel();
        // Pausing and stopping the activity puts the app in the background for the first pushes.
        app.pause().stop();

        push("New photos", custom("NEW_EVENT", travel.getId(), 7, 1234));
        // The notification is looked up by the travel id cast to int.
        Notification n = notifications().getNotification((int) travel.getId());
        assertEquals("New photos", shadowOf(n).getContentTitle().toString());
        // getSavedIntent gives the intent wrapped in the PendingIntent, so its target, action and
        // extras can be checked.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WXEntryActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, tap.getAction());
        assertEquals(travel.getId(), tap.getLongExtra("PUSH_TRAVEL_ID", 0));
        assertEquals(7, tap.getLongExtra("PUSH_EVENT_ID", 0));
        assertEquals(1234, tap.getLongExtra("PUSH_DATE_TIME", 0));
        assertEquals("NEW_EVENT", tap.getStringExtra("PUSH_NOTIFY_TYPE"));
        // A push for another travel id uses another notification id, so the first notification's
        // tap intent still carries the first travel id.
        push("Other trip", custom("NEW_EVENT", travel.getId() + 1, 9, 1));
        assertEquals(travel.getId(), shadowOf(n.contentIntent).getSavedIntent().getLongExtra("PUSH_TRAVEL_ID", 0));

        // The activity is brought back to the foreground before the next push.
        app.restart().resume();
        final List<PushObject> posted = new ArrayList<>();
        // Subscribing before the push collects what the service posts. Unsubscribing in finally
        // ends the subscription even if the push throws.
        Subscription bus = EventBus.getInstance().observe(PushObject.class).subscribe(posted::add);
        try {
            push("New comment", custom("NEW_RATE", travel.getId(), 8, 99));
        } finally {
            bus.unsubscribe();
        }
        // Exactly one PushObject arrives, and the background notification keeps its old title, so
        // the foreground push did not replace it.
        assertEquals(1, posted.size());
        assertEquals(PushObject.NotifyType.NEW_RATE, posted.get(0).getCmd());
        assertEquals(8, posted.get(0).getEventId());
        assertEquals("New photos", shadowOf(notifications().getNotification((int) travel.getId())).getContentTitle().toString());
    }

    @Test
    public void noNotificationWhenSwitchedOffOrWithoutCustomContent() {
        AppTestSupport.server();
        ActivityController<WXEntryActivity> app = AppTestSupport.startApp(AppTestSupport.newLoggedInUser());
        Travel travel = AppTestSupport.newTravel("quiet trip").getTravel();
        app.pause().stop();

        // An empty custom string and a malformed one both give no notification.
        push("no custom", "");
        push("broken", "{not json");
        assertNull(notifications().getNotification((int) travel.getId()));

        // commit() writes synchronously, so the switch is off before the next push.
        AppApplication.getAppInstance().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                .edit().putBoolean("PREFS_NOTIFICATION", false).commit();
        try {
            push("switched off", custom("NEW_EVENT", travel.getId(), 1, 1));
            assertNull(notifications().getNotification((int) travel.getId()));
        } finally {
            // Removing the key in finally leaves the preference unset even when the assertion
            // fails.
            AppApplication.getAppInstance().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                    .edit().remove("PREFS_NOTIFICATION").commit();
        }
    }
}
