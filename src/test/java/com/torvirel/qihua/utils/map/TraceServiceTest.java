/*
 * Drives the trace service the way the app does and checks the routes that reach the stub server.
 * Each test starts the server, logs a new user in, opens the main activity and creates a travel.
 * startTrace grants location permission, resets the repository's upload clock, asks the activity
 * to start tracing, and runs the started service through a Robolectric controller. Fixes come from
 * the shadow LocationManager's last known GPS location, which changes between periods of
 * main-looper time. stopTrace stops the service, waits until the local store holds none of the
 * session's points, and reads the session's routes back from the server.
 */
package com.torvirel.qihua.utils.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Route;
import com.torvirel.qihua.data.po.RealmRoute;
import com.torvirel.qihua.data.source.repository.RouteRepository;
import com.torvirel.qihua.utils.RealmUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import rx.Subscription;

/** Location tracing of my session while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class TraceServiceTest {
    /**
     * The Robolectric application, whose shadow the helpers use to record started and stopped
     * services, grant permissions and reach the system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Nothing is delivered to listeners here; the fix only replaces the GPS provider's last known
     * location, so the tests idle the main looper after each call to give the service time to read
     * it.
     */
    private void setLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current wall-clock time so the fix is never older than the test.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The system's part, which Robolectric leaves out: the service list the ActivityManager reports. */
    private void reportRunning(boolean running) {
        // When not running the list is empty, so the activity's isTraceRunning, asserted around
        // startTrace and stopTrace, goes by this list.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            // Only the component name is filled in, naming TraceService in this app.
            info.service = new android.content.ComponentName(app, TraceService.class);
            services.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    /** Starts tracing my session as the app does (BaseActivity.startTrace) and runs the started service. */
    private ServiceController<TraceService> startTrace(WXEntryActivity activity, NewTravel made) {
        // Granted before the activity is asked to trace, as a user who has allowed location would
        // have them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the repository sends the stored routes at most once a minute, timed from its first point in
        // this JVM: a trace starts a fresh minute, so its points are sent together on stop
        try {
            // The field is private, so it is reached by reflection; if it is not found, the test
            // fails with IllegalStateException instead of running against an old upload time.
            java.lang.reflect.Field lastUpload = RouteRepository.class.getDeclaredField("mLastUploadDate");
            lastUpload.setAccessible(true);
            lastUpload.set(RouteRepository.getInstance(), new java.util.Date());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        activity.startTrace(made.getSession().getId(), made.getTravel().getId());
        // The activity only asks for the service; the recorded start intent is taken here and must
        // carry the session's id under SESSION_ID, which reads 0 when absent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(made.getSession().getId(), started.getLongExtra("SESSION_ID", 0));
        // Robolectric does not add a started service to the ActivityManager's list, so it is
        // reported as running before the service is built.
        reportRunning(true);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1; the controller is
        // returned so later restarts and destroy reach the same instance.
        return Robolectric.buildService(TraceService.class, started).create().startCommand(0, 1);
    }

    /** Stops tracing as the app does and waits for the session's routes on the server. */
    private List<Route> stopTrace(WXEntryActivity activity, ServiceController<TraceService> trace, final long sessionId) {
        // The stop request is only recorded, so destroy is called by hand to run the service's
        // teardown, and the running list is emptied after it.
        activity.stopTrace();
        assertEquals(TraceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        trace.destroy();
        reportRunning(false);
        // sent when no point of the session is left in the local store
        AppTestSupport.waitFor(() -> localPoints(sessionId) == 0);
        // Reads back from the server only this one session's entry; the map must hold it, or get
        // returns null and the chain throws.
        return RouteRepository.getInstance().getSessionsRoutes(Collections.singletonList(sessionId), 0)
                .toBlocking().first().get(sessionId).getRoutes();
    }

    /** Points of the session's routes in the local store (getAllRoute hides fewer than 5). */
    private static int localPoints(long sessionId) {
        // Counts through Realm directly instead of the repository, so short routes are counted
        // too; the Realm is closed in finally on every path.
        Realm realm = RealmUtils.getRealm();
        try {
            int points = 0;
            for (RealmRoute route : realm.where(RealmRoute.class).equalTo("sessionId", sessionId).findAll()) {
                points += route.getPoints().size();
            }
            return points;
        } finally {
            realm.close();
        }
    }

    @Test
    public void tracedLocationsBecomeRoutePointsOfMySessionOnTheServer() {
        AppTestSupport.server();
        WXEntryActivity activity = AppTestSupport.startApp(AppTestSupport.newLoggedInUser()).get();
        NewTravel made = AppTestSupport.newTravel("traced trip");
        final List<LatLng> onMap = new ArrayList<>();
        Subscription bus = EventBus.getInstance().observe(LatLng.class).subscribe(onMap::add);
        // A screen-on broadcast before any trace has started must start no service.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        // Set before the trace starts, so the first recorded point is 31.2000.
        setLocation(31.2000, 121.4000);
        assertFalse(activity.isTraceRunning());
        ServiceController<TraceService> trace = startTrace(activity, made);
        assertTrue(activity.isTraceRunning());
        // Five more fixes, each set after 5 s of looper time and 0.001° further north, so the
        // route should hold 31.2000, 31.2010 … 31.2050.
        for (int i = 1; i < 6; i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            setLocation(31.2000 + i * 0.001, 121.4000);
            if (i == 3) {
                // screen on: the receiver restarts the service without extras; it keeps my session
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
                ShadowLooper.idleMainLooper();
                Intent again = shadowOf(app).getNextStartedService();
                assertFalse(again.hasExtra("SESSION_ID"));
                // The extra-less restart goes to the same service instance as start id 2, as the
                // system would deliver it.
                trace.withIntent(again).startCommand(0, 2);
            }
        }
        // One more interval lets the last fix, set inside the loop, be read before tracing stops.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        bus.unsubscribe();
        // The last LatLng posted on the bus is the last fix: 31.2000 + 5 × 0.001 = 31.2050.
        assertEquals(31.2050, onMap.get(onMap.size() - 1).latitude, 1e-9);

        List<Route> sent = stopTrace(activity, trace, made.getSession().getId());
        assertFalse(activity.isTraceRunning());
        // Still a single route of six points: the screen-on restart at the third step did not
        // split it.
        assertEquals(1, sent.size());
        List<GeoPoint> points = sent.get(0).getLine().getPoints();
        assertEquals(6, points.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(31.2000 + i * 0.001, points.get(i).getLatitude(), 1e-9);
            assertEquals(121.4000, points.get(i).getLongitude(), 1e-9);
        }
    }

    @Test
    public void noFixIsNoPointAndAJumpOfOver500mStartsANewRoute() throws InterruptedException {
        AppTestSupport.server();
        WXEntryActivity activity = AppTestSupport.startApp(AppTestSupport.newLoggedInUser()).get();
        NewTravel made = AppTestSupport.newTravel("jumpy trip");
        ServiceController<TraceService> trace = startTrace(activity, made);
        // No location has been set in this test yet, so this first interval has no fix and must
        // add no point; otherwise the first route below would have four points.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Three fixes near 31.20 and then a jump of 0.1° of latitude, about 11 km, so the fourth
        // fix must open a second route.
        double[] lats = {31.2000, 31.2010, 31.2020, 31.3000, 31.3010, 31.3020};
        for (double lat : lats) {
            setLocation(lat, 121.4000);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // routes are ordered by their real creation time (ms), as fixes come seconds apart
            Thread.sleep(2);
        }

        List<Route> sent = stopTrace(activity, trace, made.getSession().getId());
        assertEquals(2, sent.size());
        assertEquals(3, sent.get(0).getLine().getPoints().size());
        // Each route starts at the first fix of its group: 31.2000, then 31.3000.
        assertEquals(31.2000, sent.get(0).getLine().getPoints().get(0).getLatitude(), 1e-9);
        assertEquals(3, sent.get(1).getLine().getPoints().size());
        assertEquals(31.3000, sent.get(1).getLine().getPoints().get(0).getLatitude(), 1e-9);
    }
}
