/*
 * Drives the home map screen. bindMap wires up gestures and marker clicks, plus a debounced stream
 * of map status changes; each change queries the travels inside the view's box and shows them as a
 * newest-first card list with markers. While a pending status update is set, map moves skip the
 * query and restore the cached travels and currentTravel instead. checkActiveTravel records
 * whether the owner has an ongoing travel, which joinTravel and onNewTravelClick check, and
 * resumeCurrentTravel restarts tracing for that travel. setUser must run before any query, because
 * with no user each map move emits nothing.
 */
package com.torvirel.qihua.pages.home;

import android.content.res.Configuration;
import android.databinding.ObservableInt;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Box;
import com.torvirel.qihua.data.bo.HomeMarker;
import com.torvirel.qihua.data.bo.HomeQueryParam;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.StatusCode;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.po.RealmTravelState;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.map.MapIcons;
import com.torvirel.qihua.utils.map.MapObservables;
import com.torvirel.qihua.utils.map.TravelMapManager;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class HomeMapPresenter extends BasePresenter<HomeFragment.HomeCallback> {

    private static String logTag = LogUtils.getTag(HomeMapPresenter.class);
    private BaiduMap baiduMap;
    private boolean hasActiveTravel = false;
    /**
     * Target of focusMap, at zoom 5, when no pending status update is set.
     */
    private LatLng defaultLocation = new LatLng(29.573007, 106.594535);
    private HomeTravel currentTravel;
    /**
     * Set together with hasActiveTravel by checkActiveTravel. joinTravel refuses to run until this
     * is true and hasActiveTravel is false.
     */
    private boolean activeTravelChecked = false;
    /**
     * Shown when a region query starts and hidden when its result is delivered or the stream
     * fails.
     */
    public ObservableInt loadingVisibility = new ObservableInt(View.GONE);
    public ObservableInt contentVisibility = new ObservableInt(View.VISIBLE);
    /**
     * Made visible by setUser when the given user has the same id as the logged-in user.
     */
    public ObservableInt retryVisibility = new ObservableInt(View.GONE);
    private User user;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private TravelMapManager markerManager;
    /**
     * When non-null, focusMap animates to this update, and map moves restore the cached list and
     * markers instead of querying the region.
     */
    private MapStatusUpdate pendingStatusUpdate;
    /**
     * Last non-empty region result, sorted newest first, which is reused when a pending status
     * update is restored.
     */
    List<HomeTravel> travels = new ArrayList<>();
    /**
     * Takes over pinch zoom from the map, whose own zoom gestures bindMap turns off. The map touch
     * listener feeds it every touch event.
     */
    private ScaleGestureDetector zoomDetector = new ScaleGestureDetector(AppApplication.getInstance(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Maps the pinch factor to a zoom step. A factor of 1.1 gives zoomBy(0.2) and
                    // 0.9 gives -0.2. A factor of exactly 1 gives 0 and does nothing.
                    float scale = (detector.getScaleFactor() - 1) * 2;
                    if (scale > 0) {
                        // Zoom-in stops one level below the maximum. With a maximum of 21, any
                        // zoom of 20 or more shows the toast instead.
                        if (baiduMap.getMapStatus().zoom >= baiduMap.getMaxZoomLevel() - 1) {
                            ToastUtils.showToast(R.string.zoom_max);
                        } else {
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomBy(scale);
                            baiduMap.setMapStatus(mapStatusUpdate);
                        }
                    } else if (scale < 0) {
                        // Zoom-out stops at the minimum level and shows a toast there.
                        if (baiduMap.getMapStatus().zoom <= baiduMap.getMinZoomLevel()) {
                            ToastUtils.showToast(R.string.zoom_min);
                        } else {
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomBy(scale);
                            baiduMap.setMapStatus(mapStatusUpdate);
                        }
                    }
                    // Returning true marks the event as handled, so the next scale factor is
                    // measured from this event rather than from the start of the pinch.
                    return true;
                }
            });

    /**
     * Replaces every map marker with the markers of one travel. If that travel's marker list is
     * null, the markers already shown stay as they are.
     */
    private void showTravelMarkers(HomeTravel homeTravel) {
        List<TravelMapManager.MapItem> mapItems = new ArrayList<>();
        if (homeTravel.getMarkers() != null) {
            for (HomeMarker marker : homeTravel.getMarkers()) {
                mapItems.add(new MapMarkerItem(marker));
            }
            markerManager.replaceItems(mapItems);
        }
    }

    /**
     * Flattens the markers of all travels into one list, skipping travels with a null list. An
     * empty input list therefore clears the map.
     */
    private void showAllMarkers(List<HomeTravel> travels) {
        List<TravelMapManager.MapItem> mapItems = new ArrayList<>();
        for (HomeTravel homeTravel : travels) {
            if (homeTravel.getMarkers() == null) {
                continue;
            }
            for (HomeMarker marker : homeTravel.getMarkers()) {
                mapItems.add(new MapMarkerItem(marker));
            }
        }
        markerManager.replaceItems(mapItems);
    }

    /**
     * Instances are only made through newInstance.
     */
    private HomeMapPresenter() {
    }

    public static HomeMapPresenter newInstance() {
        return new HomeMapPresenter();
    }

    // Moves the map to the pending status, or to the default location when none is set.
    private void focusMap() {
        if (baiduMap != null) {
            if (pendingStatusUpdate == null) {
                MapStatus.Builder builder = new MapStatus.Builder().target(defaultLocation).zoom(5.0F);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            } else {
                baiduMap.animateMapStatus(pendingStatusUpdate);
            }
        }
    }

    /**
     * Adapts a HomeMarker to TravelMapManager. The manager stores the rendered icon back through
     * setIcon, and clicks are mapped back to a travel through getMarker.
     */
    private static class MapMarkerItem implements TravelMapManager.MapItem {
        private HomeMarker marker;
        private BitmapDescriptor icon;

        MapMarkerItem(HomeMarker marker) {
            this.marker = marker;
        }


        @Override
        public String getThumbnailUrl() {
            // A blank thumbnail URI gives an empty string, not null.
            if (StringUtils.isNotBlank(marker.getThumbURI())) {
                return UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_96X96, marker.getThumbURI());
            }
            return "";
        }

        @Override
        public BitmapDescriptor getIcon() {
            return icon;
        }

        @Override
        public void setIcon(BitmapDescriptor icon) {
            this.icon = icon;
        }

        @Override
        public LatLng getPosition() {
            // A marker with no location has a null position.
            if (marker.getLocation() != null) {
                return marker.getLocation().toLatLng();
            }
            return null;
        }

        @Override
        public String getBadgeText() {
            // The badge appears only for grouped markers: a related count of 3 gives "3", while 1
            // or 0 gives no badge.
            return marker.getRelatedCount() > 1 ? String.valueOf(marker.getRelatedCount()) : null;
        }

        @Override
        public int getMarkerSize() {
            return MapIcons.normalMarkerSize;
        }

        @Override
        public int getBorderColor() {
            return DisplayUtils.getColor(R.color.color_primary);
        }

        @Override
        public long getEventId() {
            return marker.getEventId();
        }

        @Override
        public boolean isFocused() {
            return false;
        }

        HomeMarker getMarker() {
            return marker;
        }
    }

    /**
     * Releases the marker manager after the base detach, so it stops handling events for a map
     * that is going away.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (markerManager != null) markerManager.release();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Refuses with a toast until checkActiveTravel has finished and found no active travel.
     * Otherwise it joins with the current time in epoch milliseconds and opens the new travel's
     * detail if the view is still attached.
     */
    void joinTravel(long travelId) {
        if (hasActiveTravel || !activeTravelChecked) {
            ToastUtils.showToast(R.string.new_travel_error_msg);
            return;
        }
        TravelRepository.getInstance()
                .joinTravel(travelId, new Date().getTime())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<NewTravel>() {
                    @Override
                    protected void onEvent(NewTravel newTravel) {
                        if (!isViewAttached()) {
                            return;
                        }
                        view.openTravelDetail(newTravel.getTravel());
                    }
                });
    }

    /**
     * Must be called with each new map instance. It installs the touch, zoom, double-tap and
     * marker handlers, and it subscribes the status stream that loads travels for the visible
     * area.
     */
    void bindMap(final BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        MapIcons.setupMap(this.baiduMap);
        // Built-in zoom gestures are off because zoomDetector handles pinches with its own limits
        // and toasts.
        baiduMap.getUiSettings().setZoomGesturesEnabled(false);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Bottom padding equal to the card height makes the map lay out around the card
                // strip that covers its bottom.
                int padding = DisplayUtils.getDimensionPixelSize(R.dimen.home_card_height);
                baiduMap.setViewPadding(0, 0, 0, padding);
                view.setupZoomControls();
                // Focusing waits until the map has loaded, so the pending update or the default
                // target is applied to a ready map.
                focusMap();
            }
        });
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // On touch-down the parent is asked not to intercept, so map drags are not taken
                // by an enclosing scroll container. Up or cancel gives interception back.
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        if (isViewAttached()) {
                            view.setDisallowIntercept(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (isViewAttached()) {
                            view.setDisallowIntercept(false);
                        }
                        break;
                }
                // Every touch event reaches the pinch detector, whatever its action.
                zoomDetector.onTouchEvent(event);
            }
        });
        baiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
                // A double tap zooms in one level with animation and uses the same upper limit as
                // the pinch.
                if (baiduMap.getMapStatus().zoom >= baiduMap.getMaxZoomLevel() - 1) {
                    ToastUtils.showToast(R.string.zoom_max);
                } else {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomIn();
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
            }
        });
        // a new view brings a new map: the manager of the one before stops hearing new events
        if (markerManager != null) markerManager.release();
        markerManager = TravelMapManager.create(baiduMap);
        // A marker tap scrolls the card list to that marker's travel.
        markerManager.setClickListener(new TravelMapManager.MapItemClickListener() {
            @Override
            public void onItemClick(TravelMapManager.MapItem item) {
                if (item instanceof MapMarkerItem) {
                    MapMarkerItem markerItem = (MapMarkerItem) item;
                    view.scrollToTravel(markerItem.getMarker().getTravelId());
                }
            }
        });
        // The 600 ms debounce means only a status that holds for 600 ms triggers a query.
        // switchMap drops the result of an earlier query once a newer status arrives.
        addSubscription(MapObservables.observeMapStatus(baiduMap)
                .debounce(600, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.mainThread())
                .subscribeOn(RxSchedulers.mainThread())
                .switchMap(new Func1<MapStatus, Observable<List<HomeTravel>>>() {
                    @Override
                    public Observable<List<HomeTravel>> call(MapStatus mapStatus) {
                        if (pendingStatusUpdate != null) {
                            // Emits a single null, so the subscriber takes its restore branch
                            // without any network call.
                            return Observable.just(null);
                        } else if (user == null) {
                            // With no user, the move completes without emitting, so the list and
                            // markers stay unchanged.
                            return Observable.empty();
                        }
                        if (!activeTravelChecked) {
                            // The active-travel check runs the first time the map moves with a
                            // user set.
                            checkActiveTravel();
                        }
                        loadingVisibility.set(View.VISIBLE);
                        Box travelBox = view.getTravelBox();
                        HomeQueryParam query = new HomeQueryParam();
                        query.setBox(travelBox);
                        // The max flag is set only when the zoom exactly equals the maximum level.
                        if (mapStatus.zoom == baiduMap.getMaxZoomLevel()) {
                            query.setMax(true);
                        } else {
                            query.setMax(false);
                        }
                        query.setUserId(user.getId());
                        return TravelRepository.getInstance().getTravelsByRegion(query)
                                .subscribeOn(RxSchedulers.io())
                                .onErrorReturn(new Func1<Throwable, List<HomeTravel>>() {
                                    @Override
                                    public List<HomeTravel> call(Throwable throwable) {
                                        StatusCode statusCode = UrlUtils.getStatusCode(throwable);
                                        // An expired or invalid session sends the app to
                                        // showHomeFragment. Any other error is only logged.
                                        if (statusCode == StatusCode.LOGIN_SESSION_TIMEOUT || statusCode == StatusCode.LOGIN_SESSION_INVALID) {
                                            showHomeFragment();
                                        } else {
                                            LogUtils.logError(logTag, "getTravelsByRegion error: " + throwable.toString());
                                        }
                                        return null;
                                    }
                                });
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultSubscriber<List<HomeTravel>>() {
                    @Override
                    protected void onEvent(List<HomeTravel> homeTravels) {
                        // Restores currentTravel and the last loaded travels, or the welcome
                        // travel if none were loaded. The pending update is cleared only when
                        // orientation is 1, so other orientations keep the cached view on later moves.
                        if (pendingStatusUpdate != null) {
                            if (currentTravel != null) {
                                view.addTravel(currentTravel);
                            }
                            if (CollectionUtils.isNotEmpty(travels)) {
                                if (isViewAttached()) {
                                    view.setTravelList(travels);
                                }
                                showAllMarkers(travels);
                            } else {
                                loadWelcomeTravel();
                            }
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                pendingStatusUpdate = null;
                            }
                        } else {
                            // Loading is hidden only on this branch, after a real query result.
                            loadingVisibility.set(View.GONE);
                            if (CollectionUtils.isEmpty(homeTravels)) {
                                loadWelcomeTravel();
                            } else {
                                // Sorts newest first. For dates 5 and 9, compare(5, 9) returns 4,
                                // which puts 9 ahead of 5.
                                Collections.sort(homeTravels, new Comparator<HomeTravel>() {
                                    @Override
                                    public int compare(HomeTravel o1, HomeTravel o2) {
                                        return o2.getDate() - o1.getDate();
                                    }
                                });
                                if (isViewAttached()) {
                                    view.setTravelList(homeTravels);
                                }
                                // Cached so a later pending status update can restore this list
                                // without querying.
                                travels = homeTravels;
                                showAllMarkers(homeTravels);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingVisibility.set(View.GONE);
                        ToastUtils.showToast(R.string.travel_error_msg);
                    }
                }));

    }

    /**
     * Until the status stream clears it, map moves restore cached data, and the next focusMap
     * animates to this update.
     */
    public void setPendingStatus(MapStatusUpdate pendingStatusUpdate) {
        this.pendingStatusUpdate = pendingStatusUpdate;
    }

    /**
     * A null user is ignored and the previous user stays set. Retry is shown only when the user is
     * the logged-in one, and the data-bound logo, name and slogan are refreshed.
     */
    void setUser(User user) {
        if (user == null) {
            return;
        }
        this.user = user;
        if (requireUser() != null && requireUser().getId() == this.user.getId()) {
            retryVisibility.set(View.VISIBLE);
        }
        notifyPropertyChanged(BR.userLogo);
        notifyPropertyChanged(BR.userName);
        notifyPropertyChanged(BR.slogan);
    }

    /**
     * Blocks starting a new travel while one is active. Before checkActiveTravel has finished,
     * hasActiveTravel is still false here.
     */
    public void onNewTravelClick() {
        if (!isViewAttached()) {
            return;
        }
        if (hasActiveTravel) {
            view.showInProgressError();
        } else {
            view.showNewTravelDialog();
        }
    }

    /**
     * True only when both users are present and their ids match.
     */
    public boolean isCurrentUserOwner() {
        return user != null && requireUser() != null && requireUser().getId() == user.getId();
    }

    /**
     * Runs only for the owner. The last travel in the ON-state result becomes currentTravel. An
     * empty result stops tracing instead. The flags are updated even after detach, but
     * currentTravel and the view are updated only while the view is attached. addTravel receives
     * null when no travel is active.
     */
    void checkActiveTravel() {
        if (!isCurrentUserOwner()) {
            return;
        }
        TravelRepository.getInstance()
                .getTravelsByState(Session.State.ON)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<List<HomeTravel>>() {
                    @Override
                    protected void onEvent(List<HomeTravel> travels) {
                        activeTravelChecked = true;
                        HomeTravel travel = null;
                        if (CollectionUtils.isNotEmpty(travels)) {
                            hasActiveTravel = true;
                            travel = travels.get(travels.size() - 1);
                        } else {
                            hasActiveTravel = false;
                            AppApplication.getAppInstance().getPageRouter().stopTrace();
                        }
                        if (!isViewAttached()) {
                            return;
                        }
                        currentTravel = travel;
                        if (currentTravel != null) {
                            view.requestLocationPermission();
                        }
                        view.addTravel(travel);
                    }
                });
    }


    /**
     * Fallback when a region has no travels. A null travel or a travel with no inner travel is
     * ignored. The markers are shown even when the view is detached and no card is added.
     */
    public void loadWelcomeTravel() {
        TravelRepository.getInstance()
                .welcomeTravel()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<HomeTravel>() {
                    @Override
                    protected void onEvent(HomeTravel homeTravel) {
                        if (homeTravel == null || homeTravel.getTravel() == null) {
                            return;
                        }
                        if (isViewAttached()) {
                            view.addTravelCard(homeTravel);
                        }
                        showTravelMarkers(homeTravel);
                    }
                });
    }

    /**
     * Restarts tracing for currentTravel when no stored state exists or the stored state has trace
     * on. A stored state with trace off leaves tracing alone, and with no currentTravel nothing
     * happens.
     */
    public void resumeCurrentTravel() {

        if (currentTravel != null) {
            TravelRepository.getInstance()
                    .getTravelState(currentTravel.getTravel().getId())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<RealmTravelState>() {
                        @Override
                        protected void onEvent(RealmTravelState realmTravelState) {
                            if (realmTravelState == null) {
                                AppApplication.getAppInstance().getPageRouter().startTrace(currentTravel.getSessionId(), currentTravel.getTravelId());
                                return;
                            } else if (realmTravelState.isTrace()) {
                                AppApplication.getAppInstance().getPageRouter().startTrace(currentTravel.getSessionId(), currentTravel.getTravelId());
                            }

                        }
                    });
        }
    }

    public void onMenuClick() {
        if (!isViewAttached()) {
            return;
        }
        view.openDrawer();
    }

    public int getOrientation() {
        return orientation;
    }
}
