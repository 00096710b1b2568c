/*
 * Drives a publish screen where the user attaches photos, picks a place on a map and sends an
 * event. After bindMap the presenter owns the map: touch events feed a pinch detector that zooms
 * by hand, and each finished camera move reverse-geocodes the new center into locationInfo unless
 * selectLocation started that move. locate fills in the device position, marker and a geocode
 * result, while setMediaList geocodes the photos' GPS tags into nearbyLocations; openLocationList
 * merges both for the view. publish copies text, place, visibility, time and user into the shared
 * Event, saves it through the repository, then uploads it. bindMap must run before selectLocation
 * and any gesture, since those use map without a null check.
 */
package com.torvirel.qihua.pages.feed;

import android.databinding.ObservableBoolean;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.LocationInfo;
import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.data.po.RealmEvent;
import com.torvirel.qihua.data.source.repository.EventRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.map.MapIcons;
import com.torvirel.qihua.utils.map.MapObservables;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Instances come only from newInstance, and the view type is the PublishView declared at the end
 * of the class.
 */
public class PublishPresenter extends BasePresenter<PublishPresenter.PublishView> {
    /**
     * Passed to showLocations: set true after a geocode result, a geocode error or new media, and
     * false after the user picks a place from the list.
     */
    private boolean resetSelection = false;
    private BaiduMap map;
    private Marker marker;
    private BDLocation location;
    private LocationInfo locationInfo;
    private ReverseGeoCodeResult reverseGeoResult;
    /**
     * Becomes true when the first camera move finishes; until then showLocationMarker centers the
     * camera on the device location at zoom 16.
     */
    private boolean mapSettled = false;
    /**
     * One-shot flag set by selectLocation so the next finished move skips reverse geocoding and
     * keeps the place the user chose.
     */
    private boolean locationSelected = false;
    private List<MediaBean> mediaList = new ArrayList<>();
    /**
     * Built up across calls: session id in the constructor, text from the watcher, location
     * description in getAddress, and the rest in publish.
     */
    private Event event = new Event();
    private Visibility visibility = Visibility.PUBLIC;
    private List<LocationInfo> nearbyLocations;
    /**
     * Starts true; publish sets it false before saving the event.
     */
    public ObservableBoolean sending;
    private ScaleGestureDetector scaleDetector;

    private PublishPresenter(long sessionId) {
        event.setSessionId(sessionId);
        sending = new ObservableBoolean(true);
        nearbyLocations = new ArrayList<>();

        // Uses the application context because the presenter holds no view context. bindMap turns
        // off the map's own zoom gestures, so pinch zoom happens only through this detector.
        scaleDetector = new ScaleGestureDetector(AppApplication.getInstance(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The factor is relative to the previous handled step and is doubled: a
                        // factor of 1.1 gives zoomBy(0.2), and 0.95 gives zoomBy(-0.1).
                        float delta = detector.getScaleFactor() - 1;
                        delta = delta * 2;
                        if (delta > 0) {
                            // Zooming in stops one level short of the maximum: with a maximum of
                            // 21, a current zoom of 20 shows the toast instead.
                            if (map.getMapStatus().zoom >= map.getMaxZoomLevel() - 1) {
                                ToastUtils.showToast(R.string.zoom_max);
                            } else {
                                MapStatusUpdate u = MapStatusUpdateFactory.zoomBy(delta);
                                map.setMapStatus(u);
                            }
                        } else if (delta < 0) {
                            if (map.getMapStatus().zoom <= map.getMinZoomLevel()) {
                                ToastUtils.showToast(R.string.zoom_min);
                            } else {
                                MapStatusUpdate u = MapStatusUpdateFactory.zoomBy(delta);
                                map.setMapStatus(u);
                            }
                        }
                        // Returning true marks the step handled, so the detector measures the next
                        // factor from this point rather than accumulating from the gesture start.
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Returning true lets the detector go on to deliver onScale calls for this
                        // gesture.
                        return true;
                    }

                });
    }

    public static PublishPresenter newInstance(long sessionId) {
        return new PublishPresenter(sessionId);
    }

    /**
     * Does nothing until a map is bound or when the fix fails MapIcons.isValidLocation. The dot
     * icon is built inside an Observable so it runs on the scheduler applySchedulers picks, and
     * the map is changed only in onEvent.
     */
    private void showLocationMarker(final BDLocation location) {
        if (map == null || !MapIcons.isValidLocation(location)) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<BitmapDescriptor>() {
            @Override
            public void call(Subscriber<? super BitmapDescriptor> subscriber) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(MapIcons.createDot(
                        DisplayUtils.getColor(R.color.color_primary)));
                subscriber.onNext(icon);
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.<BitmapDescriptor>applySchedulers())
                .subscribe(new ResultSubscriber<BitmapDescriptor>() {
                    @Override
                    protected void onEvent(BitmapDescriptor icon) {
                        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                        // Centers only while mapSettled is false, so once a camera move has
                        // finished, later fixes do not pull the camera back.
                        if (!mapSettled) {
                            MapStatus.Builder builder = new MapStatus.Builder()
                                    .target(ll).zoom(16.0f);
                            map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        }

                        // The marker is added once; later calls leave the existing marker where it
                        // was first placed.
                        if (marker == null) {
                            MarkerOptions mo = new MarkerOptions()
                                    .position(ll)
                                    .anchor(0.5f, 0.5f)
                                    .zIndex(0)
                                    .icon(icon).draggable(false);
                            marker = (Marker) map.addOverlay(mo);
                        }
                    }
                });
    }

    /**
     * On success locationInfo becomes the first geocode result and reverseGeoResult keeps the full
     * result; on error both are cleared. Either way the title binding is refreshed and
     * resetSelection is set true.
     */
    private void reverseGeocode(final LatLng latLng) {
        MapObservables.reverseGeocode(latLng)
                .compose(RxSchedulers.<ReverseGeoCodeResult>applySchedulers())
                .subscribe(new ResultSubscriber<ReverseGeoCodeResult>() {
                    @Override
                    protected void onEvent(ReverseGeoCodeResult result) {
                        locationInfo = LocationInfo.fromGeoCodeResultOne(result);
                        // Stores the queried point rather than one from the result, so publish
                        // later sends the exact camera center or device position.
                        locationInfo.setLocation(latLng);
                        reverseGeoResult = result;
                        notifyPropertyChanged(BR.locationTitle);
                        resetSelection = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resetSelection = true;
                        locationInfo = null;
                        reverseGeoResult = null;
                        notifyPropertyChanged(BR.locationTitle);
                    }
                });
    }

    /**
     * Registers every map callback this presenter relies on; the touch and load callbacks call
     * view directly.
     */
    void bindMap(BaiduMap map) {
        this.map = map;
        MapIcons.setupMap(this.map);
        // Turned off so pinch zoom goes only through scaleDetector.
        this.map.getUiSettings().setZoomGesturesEnabled(false);
        this.map.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Every action other than UP, including DOWN, MOVE and CANCEL, reports the map as
                // being touched.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.setMapTouching(false);
                } else {
                    view.setMapTouching(true);
                }
                // Every touch event reaches the detector, which needs the full sequence to track a
                // pinch.
                scaleDetector.onTouchEvent(event);
            }
        });

        this.map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                view.onMapReady();
            }
        });

        this.map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                view.onMapStatusStart();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // A finished camera move reverse-geocodes the new center, replacing
                // locationInfo, unless the move was started by selectLocation.
                mapSettled = true;
                view.onMapStatusFinish();
                if (locationSelected) {
                    locationSelected = false;
                } else {
                    reverseGeocode(mapStatus.target);
                }
            }
        });

        this.map.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
                // Uses the same ceiling as the pinch path: a double click one level below the
                // maximum shows the toast instead of zooming.
                if (PublishPresenter.this.map.getMapStatus().zoom >= PublishPresenter.this.map.getMaxZoomLevel() - 1) {
                    ToastUtils.showToast(R.string.zoom_max);
                } else {
                    MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
                    PublishPresenter.this.map.animateMapStatus(u);
                }
            }
        });
    }

    /**
     * resetSelection goes false so the list keeps the user's choice. An info with no point only
     * updates the title; the map does not move and locationSelected stays unset.
     */
    void selectLocation(LocationInfo info) {
        locationInfo = info;
        resetSelection = false;
        notifyPropertyChanged(BR.locationTitle);

        LatLng latLng = info.getLocation();
        if (latLng != null) {
            MapStatus.Builder builder = new MapStatus.Builder().target(latLng);
            // Set before the animation starts so onMapStatusChangeFinish sees it and skips the
            // geocode for this move.
            locationSelected = true;
            map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
        notifyPropertyChanged(BR.secretText);
    }


    /**
     * Photos whose latitude or longitude is exactly zero count as untagged and are skipped, so a
     * tag of (0, 114.1) yields no place.
     */
    void setMediaList(List<MediaBean> mediaList) {
        resetSelection = true;
        List<LatLng> gpsLocations = new ArrayList<>();
        for (MediaBean bean : mediaList) {
            if (bean.getLatitude() != 0 && bean.getLongitude() != 0) {
                LatLng img = new LatLng(bean.getLatitude(), bean.getLongitude());//轉換 GPS 坐標至百度坐標
                // A fresh converter per photo; each converted point is appended to gpsLocations in
                // photo order.
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(img);
                gpsLocations.add(converter.convert());
            }
        }

        // This runs one geocode per photo. The list is cleared once beforehand and each result
        // adds to it; flatMap does not keep photo order.
        nearbyLocations.clear();
        Observable.from(gpsLocations)
                .flatMap(new Func1<LatLng, Observable<ReverseGeoCodeResult>>() {
                    @Override
                    public Observable<ReverseGeoCodeResult> call(LatLng latLng) {
                        return MapObservables.reverseGeocode(latLng);
                    }
                })
                .compose(RxSchedulers.<ReverseGeoCodeResult>applySchedulers())
                .subscribe(new ResultSubscriber<ReverseGeoCodeResult>() {
                    @Override
                    protected void onEvent(ReverseGeoCodeResult results) {
                        nearbyLocations.addAll(LocationInfo.fromGeoCodeResult(results));
                    }
                });

        // Copies into the presenter's own list, replacing the previous selection rather than
        // appending; notifyChange then refreshes every bound property.
        this.mediaList.clear();
        this.mediaList.addAll(mediaList);
        notifyChange();
    }

    /**
     * As a side effect the event's location description is set to the raw address, which can be
     * blank; only the returned text falls back to the not-found string.
     */
    public String getAddress() {
        String address = "";
        if (locationInfo != null)
            address = locationInfo.getSimpleAddress();

        event.setLocationDesc(address);

        if (!StringUtils.isNotBlank(address)) {
            return AppApplication.getInstance().getResources().getString(R.string.not_find_address);
        }
        return address;
    }

    public void onClose() {
        if (isViewAttached()) {
            view.close();
        }
    }

    public void onVisibilityClick() {
        if (isViewAttached()) {
            view.showVisibility(visibility);
        }
    }

    /**
     * The label is whatever Visibility.toString returns for the current value.
     */
    public String getVisibilityText() {
        return visibility.toString();
    }


    /**
     * Photo places come first, then places from the last reverse geocode; the device fix and
     * resetSelection go along so the view can mark the current position and choose whether to keep
     * its selection.
     */
    public void openLocationList() {
        if (isViewAttached()) {
            List<LocationInfo> infos = new ArrayList<>();
            infos.addAll(nearbyLocations);
            infos.addAll(LocationInfo.fromGeoCodeResult(reverseGeoResult));
            view.showLocations(infos, location, resetSelection);
        }
    }

    /**
     * Uses the cached fix when the helper reports location available and has one; otherwise it
     * subscribes for updates, and each valid fix replaces location, shows the marker and
     * reverse-geocodes that point.
     */
    void locate() {
        BDLocation bdLocation = AppApplication.getInstance().mapHelper.getLastLocation();
        if (AppApplication.getInstance().mapHelper.isLocationAvailable() && bdLocation != null) {
            this.location = bdLocation;
            showLocationMarker(bdLocation);
            reverseGeocode(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        } else {
            MapObservables.observeLocation(AppApplication.getAppInstance().mapHelper, true)
                    .subscribe(new ResultSubscriber<BDLocation>() {
                        @Override
                        protected void onEvent(BDLocation location) {
                            if (MapIcons.isValidLocation(location)) {
                                PublishPresenter.this.location = location;
                                showLocationMarker(location);
                                reverseGeocode(new LatLng(location.getLatitude(), location.getLongitude()));
                            }
                        }
                    });
        }
    }

    /**
     * Each call returns a new watcher, and every watcher writes into the same shared event.
     */
    public TextWatcher getTextWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                event.setText(s);
            }
        };
    }

    /**
     * Requires at least one photo and a signed-in user; either failure only shows a toast and
     * leaves the event untouched.
     */
    public void publish() {
        if (CollectionUtils.isEmpty(mediaList)) {
            ToastUtils.showToast(R.string.send_event_msg);
        } else if (requireUser() == null) {
            ToastUtils.showToast(R.string.login_error_msg);
        } else {
            sending.set(false);

            // The place is optional; with no locationInfo or no point, the event keeps whatever
            // location it already had.
            if (locationInfo != null && locationInfo.getLocation() != null) {
                GeoPoint geoPoint = new GeoPoint(locationInfo.getLocation().longitude, locationInfo.getLocation().latitude);
                geoPoint.setLongitude(locationInfo.getLocation().longitude);
                geoPoint.setLatitude(locationInfo.getLocation().latitude);
                event.setLocation(geoPoint);
            }

            if (CollectionUtils.isEmpty(mediaList)) {
                event.setType(Event.Type.TEXT);
            } else {
                event.setType(Event.Type.IMAGE);
            }

            event.setVisibility(visibility);
            // One Date instance serves as both the event time and creation time, so the two match
            // exactly.
            Date now = new Date();
            event.setTime(now);
            event.setGmtCreate(now);
            event.setUser(requireUser());
            event.setUserId(requireUser().getId());

            // File paths are collected in the same order as mediaList.
            List<String> files = new ArrayList<>();
            for (MediaBean mediaBean : mediaList) {
                files.add(mediaBean.getOriginalPath());
            }

            AddEvent mAddEvent = new AddEvent();
            mAddEvent.setEvent(event);

            // The event is first saved through the repository; the upload starts and the view is
            // told only when that save emits a record.
            EventRepository.getInstance().add(mAddEvent, files)
                    .compose(RxSchedulers.<RealmEvent>applySchedulers())
                    .subscribe(new ResultSubscriber<RealmEvent>() {
                        @Override
                        protected void onEvent(RealmEvent realmEvent) {
                            EventRepository.getInstance().uploadEvent(realmEvent);
                            if (isViewAttached()) {
                                view.onPublished();
                            }
                        }
                    });
        }
    }

    /**
     * Callbacks the presenter makes into its screen: for closing, pickers, map touch and status
     * changes, map readiness, and a finished publish.
     */
    interface PublishView extends PresenterView {
        void close();

        void showVisibility(Visibility visibility);

        void showLocations(List<LocationInfo> infos, BDLocation current, boolean resetSelection);

        void setMapTouching(boolean touching);

        void onPublished();

        void onMapReady();

        void onMapStatusStart();

        void onMapStatusFinish();
    }
}
