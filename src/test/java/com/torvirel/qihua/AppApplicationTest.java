/*
 * Starts the app under Robolectric and checks its helpers end to end: the application instance and
 * its WeChat API exist, a GPS fix planted in the shadow location manager reaches both a location
 * subscriber and the map helper, reverse geocoding answers for the same point, and a logged-in
 * user's record read back from the server carries the app's device token. Each asynchronous result
 * is collected into a list that AppTestSupport.waitFor polls while it drives the main looper.
 */
package com.torvirel.qihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.utils.map.MapObservables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.functions.Action1;

/**
 * AppApplication, created by Android from the manifest, starts its helpers: the WeChat API, the
 * location tracker (the device's fix), the geocoder and the push agent's device token, which a
 * login hands to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void theApplicationStartsAndHoldsItsHelpers() {
        // Started before anything else, because the app's first server call fixes the URL its
        // remote sources keep.
        AppTestSupport.server();
        final AppApplication app = AppApplication.getAppInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.getWxApi());

        // Permissions are granted and the last known fix planted before subscribing, so the
        // tracker has a location to report.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        final List<BDLocation> located = new ArrayList<>();
        MapObservables.observeLocation(app.mapHelper, true).subscribe(new Action1<BDLocation>() {
            @Override
            public void call(BDLocation location) {
                located.add(location);
            }
        });
        // Results arrive through the main looper, so the test cannot assert right after
        // subscribing; waitFor runs the looper until the list fills, failing after 30 s.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !located.isEmpty();
            }
        });
        // The tolerance of 1e-9 requires the planted coordinates to come back unchanged.
        assertEquals(30.2741, located.get(0).getLatitude(), 1e-9);
        assertTrue(app.mapHelper.isLocationAvailable());
        assertEquals(120.1551, app.mapHelper.getLastLocation().getLongitude(), 1e-9);

        final List<ReverseGeoCodeResult> answers = new ArrayList<>();
        MapObservables.reverseGeocode(new LatLng(30.2741, 120.1551)).subscribe(new Action1<ReverseGeoCodeResult>() {
            @Override
            public void call(ReverseGeoCodeResult result) {
                answers.add(result);
            }
        });
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        assertEquals(30.2741, answers.get(0).getLocation().latitude, 1e-9);

        User user = AppTestSupport.newLoggedInUser();
        // Checked non-empty first, so the equality below cannot pass with an empty token on both
        // sides.
        assertFalse(app.getDeviceToken().isEmpty());
        assertEquals(app.getDeviceToken(),
                UserRepository.getInstance().getByUserEx(user.getId()).toBlocking().first().getDeviceToken());
    }
}
