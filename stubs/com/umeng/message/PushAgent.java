/*
 * Stand-in (not the vendor's code) for the push SDK's com.umeng.message.PushAgent, written from the
 * app's calls (AppApplication, BaseActivity). No push server is involved: register() makes a device
 * token locally (a random UUID kept in the app's private prefs "push_agent_stub", joined to
 * ANDROID_ID) and gives it to the callback on the main looper; getRegistrationId() returns it from then
 * on. A push reaches the app by starting its push service class (setPushIntentServiceClass) with the
 * message JSON in the intent's "body" extra: see UmengMessageService.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "push_agent_stub";
    private static final String KEY_TOKEN = "device_token";
    private static PushAgent instance;

    private final Context context;
    private String registrationId = "";
    private Class<?> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            token = UUID.randomUUID().toString().replace("-", "") + (androidId != null ? androidId : "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        registrationId = token;
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(deviceToken);
            }
        });
    }

    /** The device token once register() has run, else "". */
    public String getRegistrationId() {
        return registrationId;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public void onAppStart() {
    }
}
