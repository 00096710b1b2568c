/*
 * Base activity that ties each screen into app-wide state. It becomes the application's page
 * router when created or resumed. On destroy it stops being the router only if it still holds that
 * role. Back and key events go first to the current fragment, which each top-level fragment sets
 * for itself on resume. A trace is recorded by a separate service that is started and stopped by
 * intent, and pause and resume report background or foreground state and analytics.
 */
package com.torvirel.qihua.pages.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.utils.map.TraceService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Every activity registers itself as the app's page router in onCreate and onResume and clears it
 * in onDestroy.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily by getHandler on first use, bound to the looper of the thread that first
     * calls it, normally the main thread.
     */
    private Handler handler;
    protected BaseFragment currentFragment;

    /**
     * Scans every running service the system reports and matches by fully qualified class name;
     * returns false when nothing matches, including an empty list.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void clearCurrentActivity() {
        // Checks identity before clearing because a newer activity may already have registered
        // itself in its own onCreate or onResume; clearing unconditionally would drop that
        // registration.
        if (this.equals(AppApplication.getAppInstance().getPageRouter())) {
            AppApplication.getAppInstance().setPageRouter(null);
        }
    }

    /**
     * The ids travel as intent extras; calling this while the service already runs delivers the
     * new intent to the running instance rather than creating a second one.
     */
    public void startTrace(long sessionId, long travelId) {
        Intent service = new Intent(this, TraceService.class);
        service.putExtra("SESSION_ID", sessionId);
        service.putExtra("TRAVEL_ID", travelId);
        startService(service);
    }

    public void setCurrentFragment(BaseFragment fragment){
        currentFragment = fragment;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public void stopTrace() {
        Intent service = new Intent(this, TraceService.class);
        stopService(service);
    }

    public boolean isTraceRunning() {
        return isServiceRunning(TraceService.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at Back: the activity's default behaviour runs only
        // when there is no current fragment or it had no back-stack entry to pop.
        if (currentFragment == null || !currentFragment.popBackStack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.onAppStart();
        AppApplication.getAppInstance().setPageRouter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCurrentActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentFragment != null) {
            // The fragment's return value is ignored, so the activity's default key handling still
            // runs afterwards.
            currentFragment.handleKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (currentFragment != null) {
            currentFragment.handleKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppApplication.enterBackground();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppApplication.enterForeground();
        // Registering again here restores this activity as router when it returns to the front
        // over one that registered later.
        AppApplication.getAppInstance().setPageRouter(this);
        MobclickAgent.onResume(this);
    }

}
