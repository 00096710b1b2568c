/*
 * Turns three Baidu SDK callback APIs into RxJava 1 Observables: finished map camera changes, a
 * single reverse geocode lookup, and a stream of location fixes. Each one uses
 * Observable.fromEmitter. On every subscription it installs a listener and registers a
 * cancellation that removes that listener when the subscriber unsubscribes. The map listener and
 * the geocoder listener are single slots on shared objects, so a new subscription replaces
 * whatever listener was set before. LATEST backpressure keeps only the newest pending item when a
 * subscriber falls behind.
 */
package com.torvirel.qihua.utils.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.MessageException;

import rx.AsyncEmitter;
import rx.Observable;
import rx.functions.Action1;

public class MapObservables {
    private static final String TAG = LogUtils.getTag(MapObservables.class);

    public static Observable<MapStatus> observeMapStatus(final BaiduMap map) {
        // The action runs once per subscriber, so each subscription gets its own callback. LATEST
        // means a slow consumer sees only the most recent finished status.
        return Observable.fromEmitter(new Action1<AsyncEmitter<MapStatus>>() {
            @Override
            public void call(final AsyncEmitter<MapStatus> emitter) {
                // Only the end of a pan, zoom or rotate is forwarded, through MapStatusCallback's
                // onMapStatusChangeFinish. The start and in-progress callbacks emit nothing.
                MapStatusCallback callback = new MapStatusCallback() {
                    @Override
                    public void onStatusChangeFinished(MapStatus mapStatus) {
                        emitter.onNext(mapStatus);
                    }
                };
                // BaiduMap holds one status-change listener, so subscribing overwrites any
                // listener set elsewhere. Two concurrent subscriptions cannot both receive events.
                map.setOnMapStatusChangeListener(callback);
                emitter.setCancellation(new AsyncEmitter.Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        // Clearing the listener on unsubscribe stops the map from calling into an
                        // emitter that is already gone.
                        map.setOnMapStatusChangeListener(null);
                    }
                });
            }
        }, AsyncEmitter.BackpressureMode.LATEST);
    }

    public static Observable<ReverseGeoCodeResult> reverseGeocode(final LatLng latLng) {

        // A successful lookup emits one result and never calls onCompleted, so the stream stays
        // open until the subscriber unsubscribes. A failed lookup ends the stream with an error.
        return Observable.fromEmitter(new Action1<AsyncEmitter<ReverseGeoCodeResult>>() {
            @Override
            public void call(final AsyncEmitter<ReverseGeoCodeResult> emitter) {
                ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                option.location(latLng);
                OnGetGeoCoderResultListener l = new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // A null result or any error code other than NO_ERROR counts as failure
                        // and becomes a MessageException.
                        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            emitter.onNext(reverseGeoCodeResult);
                        } else {
                            emitter.onError(new MessageException("can not find address!"));
                        }
                    }
                };
                // The geocoder comes from the application instance and is shared app-wide.
                // Cancelling clears its listener slot, even if a later subscription has installed
                // a different listener there.
                emitter.setCancellation(new AsyncEmitter.Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        AppApplication.getAppInstance().geoCoder.setOnGetGeoCodeResultListener(null);
                    }
                });

                // The listener must be set before reverseGeoCode is called, because the result
                // arrives only through the listener that is registered when the SDK answers.
                AppApplication.getAppInstance().geoCoder.setOnGetGeoCodeResultListener(l);
                AppApplication.getAppInstance().geoCoder.reverseGeoCode(option);
            }
        }, AsyncEmitter.BackpressureMode.LATEST);
    }

    public static Observable<BDLocation> observeLocation(final LocationTracker tracker, final boolean once) {
        return Observable.fromEmitter(new Action1<AsyncEmitter<BDLocation>>() {
            // This counter is a field of the action object, not of each subscription. Every
            // subscriber to the same returned Observable shares it.
            private int failureCount = 0;
            @Override
            public void call(final AsyncEmitter<BDLocation> emitter) {
                final BDLocationListener listener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        // A valid fix resets the failure streak. With once set, the first valid
                        // fix completes the stream, which also runs the cancellation and so stops
                        // the tracker.
                        if (MapIcons.isValidLocation(bdLocation)){
                            failureCount = 0;
                            emitter.onNext(bdLocation);
                            if (once){
                                emitter.onCompleted();
                            }
                        }else{
                            // Invalid fixes are counted in a row. The tenth consecutive one ends
                            // the stream with an error; an earlier valid fix would have reset the
                            // count to zero.
                            failureCount++;
                            if (failureCount>=10){
                                emitter.onError(new MessageException("bdLocation is failed more than 10"));
                            }
                        }
                    }
                };
                emitter.setCancellation(new AsyncEmitter.Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        // This logs at error level on every cancellation, normal completion
                        // included.
                        LogUtils.logError(TAG,"setCancellation");
                        // Cancelling unregisters this listener and then stops the tracker
                        // outright, even if other listeners are still registered on it. The shared
                        // failure count is also reset.
                        tracker.unregisterListener(listener);
                        tracker.stop();
                        failureCount = 0;
                    }
                });
                // The listener is registered before the tracker starts, so the first fix is not
                // missed. start is skipped when the tracker is already running.
                tracker.requestLocation(listener);
                if (!tracker.isStarted()) {
                    tracker.start();
                }
            }
        }, AsyncEmitter.BackpressureMode.LATEST);
    }

    /**
     * Adapts the four-method SDK listener so subclasses implement only the finish callback. The
     * other callbacks are empty.
     */
    private static abstract class MapStatusCallback implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        public abstract void onStatusChangeFinished(MapStatus mapStatus);

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            onStatusChangeFinished(mapStatus);
        }
    }
}
