package com.torvirel.qihua.utils.map;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.data.po.RealmPoint;
import com.torvirel.qihua.data.source.repository.RouteRepository;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

/**
 * Background location tracing of my session, started by BaseActivity.startTrace with SESSION_ID
 * and TRAVEL_ID and ended by stopTrace. Every valid fix is stored as a route point of the session
 * (RouteRepository.addRoutePoint, which also sends the stored routes to the server at most once a
 * minute) and posted on the EventBus as a LatLng for the travel map. On stop the routes still
 * stored are sent.
 */
public class TraceService extends Service {
    private static final String TAG = LogUtils.getTag(TraceService.class);

    /**
     * Own tracker: the shared one in AppApplication is stopped by one-shot location requests.
     */
    private LocationTracker tracker;
    private long sessionId = 0;
    private long travelId = 0;

    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (sessionId != 0 && MapIcons.isValidLocation(location)) {
                // The point is saved when addRoutePoint is called; the returned Observable only
                // hands it back.
                RouteRepository.getInstance().addRoutePoint(sessionId, new RealmPoint(location));
                EventBus.getInstance().post(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tracker = new LocationTracker(getApplicationContext());
        tracker.setOption(LocationTracker.createHighAccuracyOption());
    }

    /**
     * A start without extras (the screen receiver's) keeps the current session and only asks for
     * a fresh fix.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("SESSION_ID")) {
            sessionId = intent.getLongExtra("SESSION_ID", 0);
            travelId = intent.getLongExtra("TRAVEL_ID", 0);
            LogUtils.logInfo(TAG, "trace session " + sessionId + " of travel " + travelId);
        }
        tracker.unregisterListener(listener);
        tracker.requestLocation(listener);
        if (!tracker.isStarted()) {
            tracker.start();
        }
        // Restarted with the same extras if the system kills the service.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        tracker.unregisterListener(listener);
        tracker.stop();
        if (sessionId != 0) {
            RouteRepository.getInstance().uploadRoutePoint(sessionId)
                    .subscribeOn(RxSchedulers.io())
                    .subscribe(new ResultSubscriber<Boolean>() {
                        @Override
                        protected void onEvent(Boolean result) {
                        }
                    });
        }
        super.onDestroy();
    }
}
