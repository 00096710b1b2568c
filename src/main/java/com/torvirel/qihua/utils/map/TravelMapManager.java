/*
 * Keeps the overlays of one BaiduMap in step with a travel feed: event markers built from MapItem
 * objects, dotted route polylines, labelled start and end markers, and one coloured dot per
 * session. Item markers pass through prepareItems, which loads their icons asynchronously, and are
 * then recorded in markerItems; the click handler, focus, fade and lookup by event id all read
 * that map. Routes arrive either as route groups, of which only the first is drawn, or as pending
 * routes that grow point by point. The start and end markers use whatever startIcon and endIcon
 * hold when they are drawn, and the constructor fills both in asynchronously; session dots need
 * cacheSessionColors before setSessionMarker. release ends the AddEvent subscription.
 */
package com.torvirel.qihua.utils.map;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.pages.feed.TravelMapPresenter;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.ImageLoader;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class TravelMapManager {
    private static final String TAG = LogUtils.getTag(TravelMapManager.class);
    private BaiduMap map;
    /**
     * locked is only stored and returned here; faded hides item markers and turns off their click
     * handling.
     */
    private boolean locked, faded;
    private MapItemClickListener clickListener;
    /**
     * Every item handed in, including those that never get a marker; fitBounds and redrawItems
     * work from this list.
     */
    private List<MapItem> items;
    private BitmapDescriptor startIcon, endIcon;
    private BitmapDescriptor arrowIcon;
    /**
     * startMarker and endMarker are created once and then reused; focusMarker is the marker of the
     * last item that addItemsAsync drew with isFocused true.
     */
    private Marker startMarker, endMarker, focusMarker;
    //路线信息
    private android.support.v4.util.LongSparseArray<List<RouteLine>> routeGroups;
    /**
     * Created on first use. addRoutePoint extends its last line, and setRoutes replaces it with
     * the caller's list itself rather than a copy.
     */
    private List<RouteLine> pendingRoutes;
    //marker和bean对应关系
    private Map<Marker, MapItem> markerItems;
    //缓存过的session ICON
    private android.support.v4.util.LongSparseArray<BitmapDescriptor> sessionIcons;
    //缓存过的session 当前位置
    private android.support.v4.util.LongSparseArray<Marker> sessionMarkers;
    /**
     * Held so that release can stop AddEvent delivery; until then every AddEvent adds a marker.
     */
    private Subscription addEventSubscription;

    /**
     * Installs the marker click handler, subscribes to AddEvent and starts building the start and
     * end icons. The manager is usable right away, but those two icons stay null until their
     * background work finishes.
     */
    private TravelMapManager(BaiduMap map) {
        this.map = map;
        locked = false;
        faded = false;
        items = new ArrayList<>();
        routeGroups = new android.support.v4.util.LongSparseArray<>();
        markerItems = new HashMap<>();
        sessionIcons = new android.support.v4.util.LongSparseArray<>();
        sessionMarkers = new android.support.v4.util.LongSparseArray<>();
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false while faded leaves the click to the map's default handling, so
                // hidden markers do nothing.
                if (isFaded()) return false;
                // Start, end and session markers are never put in markerItems, so clicks on them
                // also fall through with false.
                MapItem item = markerItems.get(marker);
                if (item != null) {
                    if (clickListener != null) {

                        clickListener.onItemClick(item);
                    }
                    return true;
                } else
                    return false;
            }
        });

        //新增一条item
        addEventSubscription = EventBus.getInstance().observe(AddEvent.class)
                .subscribe(new ResultSubscriber() {
                    @Override
                    protected void onEvent(Object o) {
                        onAddEvent((AddEvent) o);
                    }

                    protected void onAddEvent(AddEvent event) {
                        Event travelEvent = event.getEvent();
                        // Resources and id are copied onto the event before it is wrapped, so the
                        // event carries its resources and an event id equal to its id.
                        travelEvent.setResources(event.getResources());
                        travelEvent.setEventId(travelEvent.getId());
                        TravelMapPresenter.EventMarker eventMarker = new TravelMapPresenter.EventMarker(travelEvent);
                        eventMarker.setBorderColor(DisplayUtils.getColor(R.color.color_primary));
                        addItem(eventMarker);
                    }
                });
        //初始化终点图标
        loadIcon(DisplayUtils.getColor(R.color.color_primary), DisplayUtils.getString(R.string.travel_end))
                .subscribe(new ResultSubscriber() {
                    @Override
                    protected void onEvent(Object o) {
                        onEndIconLoaded((BitmapDescriptor) o);
                    }

                    protected void onEndIconLoaded(BitmapDescriptor icon) {
                        if (icon != null)
                            endIcon = icon;
                    }
                });
        //初始化起点图标
        loadIcon(DisplayUtils.getColor(R.color.green), DisplayUtils.getString(R.string.travel_start))
                .subscribe(new ResultSubscriber() {
                    @Override
                    protected void onEvent(Object o) {
                        onStartIconLoaded((BitmapDescriptor) o);
                    }

                    protected void onStartIconLoaded(BitmapDescriptor icon) {
                        if (icon != null)
                            startIcon = icon;
                    }
                });

    }

    /**
     * Ends the new-event subscription; the map's owner calls it when the map goes.
     */
    public void release() {
        addEventSubscription.unsubscribe();
    }

    public static TravelMapManager create(BaiduMap map) {
        return new TravelMapManager(map);
    }

    /**
     * Deferred: the label bitmap is drawn only when something subscribes, on the io scheduler, and
     * each subscription draws a fresh one.
     */
    private Observable<BitmapDescriptor> loadIcon(int color, String label) {
        return Observable.create(new Observable.OnSubscribe<BitmapDescriptor>() {
            @Override
            public void call(Subscriber<? super BitmapDescriptor> subscriber) {
                subscriber.onNext(BitmapDescriptorFactory.fromBitmap(MapIcons.createLabelIcon(color, label)));
                subscriber.onCompleted();
            }
        }).subscribeOn(RxSchedulers.io());
    }

    /**
     * Items with a blank getThumbnailUrl() or no getPosition() position never get a marker. An error
     * is logged and turned into null, and the second filter then drops that null.
     */
    private Observable<MapItem> prepareItems(Observable<MapItem> items) {
        return items
                .filter(new Func1<MapItem, Boolean>() {
                    @Override
                    public Boolean call(MapItem item) {
                        return StringUtils.isNotBlank(item.getThumbnailUrl()) && item.getPosition() != null;
                    }
                })
                .flatMap(new Func1<MapItem, Observable<MapItem>>() {
                    @Override
                    public Observable<MapItem> call(MapItem item) {
                        return ImageLoader.loadMarkerIcon(item).onErrorReturn(new Func1<Throwable, MapItem>() {
                            @Override
                            public MapItem call(Throwable throwable) {
                                LogUtils.logError(TAG, throwable.toString());
                                return null;
                            }
                        });
                    }
                }).filter(new Func1<MapItem, Boolean>() {
                    @Override
                    public Boolean call(MapItem item) {
                        return item != null;
                    }
                }).compose(RxSchedulers.<MapItem>applySchedulers());
    }

    /**
     * Removes the route's previous polyline before adding a new one, so repeated calls during
     * tracking replace the line instead of stacking copies; a route with no points ends up with no
     * polyline.
     */
    private void drawRoute(RouteLine routeLine) {
        if (routeLine != null) {
            routeLine.removeOverlay();
            List<LatLng> points = routeLine.getPoints();
            if (CollectionUtils.isNotEmpty(points)) {
                if (arrowIcon == null)
                    arrowIcon = BitmapDescriptorFactory.fromAsset("icon_road_red_arrow.png");
                OverlayOptions routeStyle = new PolylineOptions()
                        .width(10).points(points).dottedLine(true)
                        .customTexture(arrowIcon);
                routeLine.setOverlay(map.addOverlay(routeStyle));
            }
        }
    }

    /**
     * Draws each line of the first group, then a start marker at its first route's first point and
     * an end marker at its last route's last point, skipping any endpoint that fails
     * isValidLatLng.
     */
    private void drawRouteGroups() {
        if (routeGroups == null || routeGroups.size() == 0) return;
        List<RouteLine> routes = routeGroups.valueAt(0);
        if (CollectionUtils.isEmpty(routes)) return;
        if (arrowIcon == null)
            arrowIcon = BitmapDescriptorFactory.fromAsset("icon_road_red_arrow.png");
        for (RouteLine route : routes) {
            route.removeOverlay();
            List<LatLng> points = route.getPoints();
            if (CollectionUtils.isNotEmpty(points)) {
                OverlayOptions routeStyle = new PolylineOptions()
                        .width(10).points(points).dottedLine(true)
                        .customTexture(arrowIcon);
                route.setOverlay(map.addOverlay(routeStyle));
            }
        }
        LatLng startPoint = routes.get(0).getFirstPoint();
        if (MapIcons.isValidLatLng(startPoint)) {
            OverlayOptions pointStyle = new MarkerOptions()
                    .position(startPoint)
                    .anchor(0.5f, .5f).icon(startIcon)
                    .zIndex(100).draggable(false);
            // A start marker that already exists is left as it is, with its position and icon
            // unchanged, and the same holds for the end marker below.
            if (startMarker == null)
                startMarker = (Marker) map.addOverlay(pointStyle);
        }
        LatLng endPoint = routes.get(routes.size() - 1).getLastPoint();
        if (MapIcons.isValidLatLng(endPoint)) {
            OverlayOptions pointStyle = new MarkerOptions()
                    .position(endPoint).anchor(.5f, .5f)
                    .icon(endIcon).zIndex(100)
                    .draggable(false);
            if (endMarker == null)
                endMarker = (Marker) map.addOverlay(pointStyle);
        }
    }

    /**
     * Draws each pending route the same way as drawRoute, without endpoint markers;
     * updateRouteEndpoints adds those.
     */
    private void drawPendingRoutes() {
        if (CollectionUtils.isEmpty(pendingRoutes)) return;
        for (RouteLine route : pendingRoutes) {
            route.removeOverlay();
            List<LatLng> points = route.getPoints();
            if (CollectionUtils.isNotEmpty(points)) {
                if (arrowIcon == null)
                    arrowIcon = BitmapDescriptorFactory.fromAsset("icon_road_red_arrow.png");
                OverlayOptions routeStyle = new PolylineOptions()
                        .width(10).points(points).dottedLine(true)
                        .customTexture(arrowIcon);
                route.setOverlay(map.addOverlay(routeStyle));
            }
        }
    }

    /**
     * Removes the focus marker and every item marker from the map and empties markerItems; items
     * itself is untouched, so redrawItems can rebuild from it.
     */
    private void clearMarkers() {
        if (focusMarker != null)
            focusMarker.remove();
        if (markerItems == null || markerItems.size() == 0) {
            return;
        }
        for (Map.Entry<Marker, MapItem> entry : markerItems.entrySet()) {
            entry.getKey().remove();
        }
        markerItems.clear();

    }

    /**
     * Clears first, so an empty items list leaves the map without item markers. Rebuilt markers
     * are added as their icons load, and unlike addItemsAsync there is no duplicate check and no
     * focus tracking.
     */
    private void redrawItems() {
        clearMarkers();
        if (map == null || CollectionUtils.isEmpty(items))
            return;
        prepareItems(Observable.from(items))
                .subscribe(new ResultSubscriber() {
                    @Override
                    protected void onEvent(Object o) {
                        addMarker((MapItem) o);
                    }

                    protected void addMarker(MapItem item) {
                        OverlayOptions markerOptions = new MarkerOptions()
                                .position(item.getPosition())
                                .icon(item.getIcon()).zIndex(9)
                                .draggable(false);
                        Overlay overlay = map.addOverlay(markerOptions);
                        Marker marker = (Marker) overlay;
                        markerItems.put(marker, item);
                    }
                });
    }

    private void ensurePendingRoutes() {
        if (pendingRoutes == null)
            pendingRoutes = new ArrayList<>();
    }

    /**
     * Takes the dot of removedSession off the map, then places start and end markers from the
     * pending routes when they do not exist yet; existing ones are kept.
     */
    public void updateRouteEndpoints(long removedSession) {
        //清除被删除Session的位置标记
        if (sessionMarkers.size() != 0) {
            Marker lastMarker = sessionMarkers.get(removedSession);
            if (lastMarker != null) {
                lastMarker.remove();
            }
        }
        //重新更新路线起点终点
        if (!CollectionUtils.isEmpty(pendingRoutes)) {
            LatLng startPoint = pendingRoutes.get(0).getFirstPoint();
            if (MapIcons.isValidLatLng(startPoint)) {
                OverlayOptions pointStyle = new MarkerOptions()
                        .position(startPoint)
                        .anchor(0.5f, .5f).icon(startIcon)
                        .zIndex(100).draggable(false);
                if (startMarker == null)
                    startMarker = (Marker) map.addOverlay(pointStyle);
            }
            LatLng endPoint = pendingRoutes.get(pendingRoutes.size() - 1).getLastPoint();
            if (MapIcons.isValidLatLng(endPoint)) {
                OverlayOptions pointStyle = new MarkerOptions()
                        .position(endPoint).anchor(.5f, .5f)
                        .icon(endIcon).zIndex(100)
                        .draggable(false);
                if (endMarker == null)
                    endMarker = (Marker) map.addOverlay(pointStyle);
            }
        }
    }

    /**
     * Does nothing when cacheSessionColors has not yet cached an icon for sessionId, or when point
     * fails isValidLatLng. Otherwise the session's old dot is removed and replaced, so each
     * session shows one dot.
     */
    public void setSessionMarker(long sessionId, LatLng point) {
        BitmapDescriptor icon;
        // cacheSessionColors writes this array on an io thread, so reads lock on the same object.
        synchronized (sessionIcons) {
            icon = sessionIcons.get(sessionId);
        }
        if (icon != null && MapIcons.isValidLatLng(point)) {
            OverlayOptions sessionMarker = new MarkerOptions()
                    .position(point).anchor(0.5f, .5f)
                    .zIndex(100).icon(icon).draggable(false);
            if (sessionMarkers.get(sessionId) != null)
                sessionMarkers.get(sessionId).remove();
            Marker marker = (Marker) map.addOverlay(sessionMarker);
            sessionMarkers.put(sessionId, marker);
        }
    }

    /**
     * A null or empty argument, or a missing map, leaves the current groups and overlays as they
     * were.
     */
    public void setRouteGroups(android.support.v4.util.LongSparseArray<List<RouteLine>> routeGroups) {
        if (routeGroups == null || routeGroups.size() == 0 || map == null) return;
        this.routeGroups = routeGroups;
        drawRouteGroups();
    }

    public void removeMarker(Marker marker) {
        if (markerItems == null || markerItems.size() == 0 || marker == null) {
            return;
        }
        // Clearing focusMarker here stops getFocusedItem from returning a removed marker's item.
        if (marker == focusMarker)
            focusMarker = null;
        marker.remove();
        if (markerItems.containsKey(marker))
            markerItems.remove(marker);
    }

    /**
     * Appends a tracked point to the pending routes. A point within 150 of the last point, as
     * DistanceUtil.getDistance measures it, extends the last line, which is then redrawn; a
     * farther point starts a new line and leaves a gap between the two. For example, points 100
     * apart join one line, while a jump of 200 opens a second. A new line holds a single point and
     * is not drawn until the next close point arrives.
     */
    public void addRoutePoint(LatLng point) {
        if (point == null)
            return;
        ensurePendingRoutes();
        LatLng last = getLastRoutePoint();
        // last is null when there are no routes or the last route has no points; either way a
        // fresh line is started.
        if (last == null) {
            RouteLine routeLine = new RouteLine();
            routeLine.getPoints().add(point);
            pendingRoutes.add(routeLine);
        } else {
            double distance = DistanceUtil.getDistance(last, point);
            if (distance > 150) {
                RouteLine routeLine = new RouteLine();
                routeLine.getPoints().add(point);
                pendingRoutes.add(routeLine);
            } else {
                pendingRoutes.get(pendingRoutes.size() - 1).getPoints().add(point);
                drawRoute(pendingRoutes.get(pendingRoutes.size() - 1));
            }
        }
    }

    /**
     * Records the item first and then adds a marker if prepareItems keeps it; unlike
     * addItemsAsync, there is no check for an existing marker with the same event id.
     */
    public void addItem(MapItem item) {
        items.add(item);
        prepareItems(Observable.just(item)).subscribe(new ResultSubscriber() {
            @Override
            protected void onEvent(Object o) {
                addMarker((MapItem) o);
            }


            protected void addMarker(MapItem item) {
                OverlayOptions markerOptions = new MarkerOptions()
                        .position(item.getPosition())
                        .icon(item.getIcon()).zIndex(9)
                        .draggable(false);
                Overlay overlay = map.addOverlay(markerOptions);
                Marker marker = (Marker) overlay;
                markerItems.put(marker, item);
            }
        });
    }

    public void setClickListener(MapItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Draws one dot per session on the io scheduler and skips ids that already have an icon,
     * locking sessionIcons for each check and write. The observable never emits, so the subscriber
     * serves only to start the work.
     */
    public void cacheSessionColors(final List<Session> sessions) {
        if (CollectionUtils.isEmpty(sessions)) return;
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                for (Session session : sessions) {
                    synchronized (sessionIcons) {
                        if (sessionIcons.get(session.getId()) == null) {
                            BitmapDescriptor link =
                                    BitmapDescriptorFactory.fromBitmap(MapIcons.createDot(session.getColor()));
                            sessionIcons.put(session.getId(), link);
                        }
                    }
                }
            }
        })
                .subscribeOn(RxSchedulers.io())
                .subscribe(new ResultSubscriber() {
                    @Override
                    protected void onEvent(Object o) {
                        onComplete((Void) o);
                    }

                    protected void onComplete(Void result) {

                    }
                });
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public LatLng getLastRoutePoint() {
        return CollectionUtils.isEmpty(pendingRoutes) ? null :
                pendingRoutes.get(pendingRoutes.size() - 1).getLastPoint();
    }

    /**
     * Removes every session dot except the selected one and rebuilds sessionMarkers to hold at
     * most that one. With dots for sessions 3 and 5 and selected 5, the dot for 3 goes and 5
     * stays; selected 0, or an id without a dot, removes them all.
     */
    public void retainSessionMarker(long selected) {
        //清理未选中session的标记
        Marker selectedMarker = null;
        int size = sessionMarkers.size();
        for (int i = 0; i < size; i++) {
            Marker marker = sessionMarkers.valueAt(i);
            if (selected == 0 || selected != sessionMarkers.keyAt(i))
                marker.remove();
            else selectedMarker = marker;
        }
        sessionMarkers.clear();
        if (selected != 0 && selectedMarker != null)
            sessionMarkers.put(selected, selectedMarker);
    }

    public void setRoutes(List<RouteLine> routes) {
        if (CollectionUtils.isEmpty(routes) || map == null) return;
        this.pendingRoutes = routes;
        drawPendingRoutes();
    }

    /**
     * Scans markerItems linearly and returns the first entry with this event id; 0 counts as no id
     * and always gives null.
     */
    public Map.Entry<Marker, MapItem> findMarkerEntry(long eventId) {
        if (eventId == 0 || markerItems == null || markerItems.size() == 0) return null;
        for (Map.Entry<Marker, MapItem> entry : markerItems.entrySet())
            if (entry.getValue().getEventId() == eventId)
                return entry;
        return null;
    }

    public void fitBounds() {
        if (map == null) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds cover every item position plus the first and last points of the first route
        // group; pending routes are not included.
        if (CollectionUtils.isNotEmpty(items)) {
            for (MapItem item : items) {
                if (item.getPosition() != null)
                    builder.include(item.getPosition());
            }
        }
        if (CollectionUtils.isSparseArrayNotEmpty(routeGroups)) {
            List<RouteLine> routes = routeGroups.valueAt(0);
            if (CollectionUtils.isNotEmpty(routes)) {
                LatLng first = routes.get(0).getFirstPoint(), last = routes.get(routes.size() - 1).getLastPoint();
                builder.include(first);
                builder.include(last);
            }
        }
        int maxWidth = DisplayUtils.getScreenWidth();
        int headerOffset = DisplayUtils.getDimensionPixelSize(R.dimen.feed_offset_max);
        // First moves the map's target point to the horizontal centre, halfway down the action bar
        // plus header area. It then fits the bounds into a box as wide as the screen and
        // headerOffset/2 tall.
        MapStatus status = new MapStatus.Builder().targetScreen(new Point(maxWidth / 2,
                (DisplayUtils.getActionBarSize() + headerOffset) / 2))
                .build();
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), maxWidth,
                headerOffset / 2));
    }

    /**
     * Replaces the list and rebuilds all item markers. The elements of newItems are copied into
     * items, so later changes to newItems do not reach the manager.
     */
    public void replaceItems(List<MapItem> newItems) {
        items.clear();
        items.addAll(newItems);
        redrawItems();
    }

    /**
     * Takes the focus marker off the map and out of markerItems, after which getFocusedItem
     * returns null because that marker is no longer a key.
     */
    public void clearFocus() {
        if (focusMarker != null) {
            focusMarker.remove();
            markerItems.remove(focusMarker);
        }
    }

    /**
     * Unlike replaceItems, this keeps the existing markers; only the new items are prepared and
     * drawn.
     */
    public void appendItems(List<MapItem> newItems) {
        this.items.addAll(newItems);
        addItemsAsync(newItems);

    }

    public MapItem getFocusedItem() {
        return focusMarker != null ? markerItems.get(focusMarker) : null;
    }

    /**
     * Items whose event id already has a marker are skipped when their icon arrives, so
     * overlapping lists do not double markers; items with event id 0 are never skipped. The last
     * focused item to arrive becomes focusMarker.
     */
    public void addItemsAsync(List<MapItem> newItems) {
        prepareItems(Observable.from(newItems)).subscribe(new ResultSubscriber() {
            @Override
            protected void onEvent(Object o) {
                addMarker((MapItem) o);
            }

            protected void addMarker(MapItem item) {
                if (findMarkerEntry(item.getEventId()) != null)
                    return;
                OverlayOptions markerOptions = new MarkerOptions()
                        .position(item.getPosition())
                        .icon(item.getIcon()).zIndex(9)
                        .draggable(false);
                Marker marker = (Marker) map.addOverlay(markerOptions);
                markerItems.put(marker, item);
                if (item.isFocused())
                    focusMarker = marker;
            }
        });
    }

    public boolean isFaded() {
        return faded;
    }

    /**
     * Alpha 0 hides item markers but keeps them on the map and in markerItems, and the click
     * handler checks isFaded to ignore them. Start, end and session markers are not affected.
     */
    public void toggleFade() {
        if (!faded) {
            faded = true;
            for (Map.Entry<Marker, MapItem> entry : markerItems.entrySet()) {
                entry.getKey().setAlpha(0);
            }
        } else {
            faded = false;
            for (Map.Entry<Marker, MapItem> entry : markerItems.entrySet()) {
                entry.getKey().setAlpha(1f);
            }
        }
    }

    /**
     * What the manager needs from a feed entry. getThumbnailUrl and getPosition decide whether the
     * entry is drawn, getIcon supplies the marker image, and getEventId and isFocused drive
     * deduplication and focus.
     */
    public interface MapItem {
        String getThumbnailUrl();

        void setIcon(BitmapDescriptor icon);

        LatLng getPosition();

        BitmapDescriptor getIcon();

        String getBadgeText();

        int getMarkerSize();

        int getBorderColor();

        long getEventId();

        boolean isFocused();
    }

    /**
     * One polyline segment: its points and the overlay currently drawn for them. index and
     * sessionId are only stored.
     */
    public static class RouteLine {
        private List<LatLng> points = new ArrayList<>();
        private int index;
        private long sessionId;

        public List<LatLng> getPoints() {
            return points;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setSessionId(long sessionId) {
            this.sessionId = sessionId;
        }

        public void setOverlay(Overlay overlay) {
            this.overlay = overlay;
        }

        /**
         * Keeps the given list itself, so addRoutePoint appends to the caller's list.
         */
        public void setPoints(List<LatLng> points) {
            this.points = points;
        }

        public LatLng getFirstPoint() {

            return CollectionUtils.isNotEmpty(points) ? points.get(0) : null;
        }

        public LatLng getLastPoint() {

            return CollectionUtils.isNotEmpty(points) ? points.get(points.size() - 1) : null;
        }

        private Overlay overlay;

        /**
         * Removes the drawn polyline from the map; the reference stays until drawRoute replaces it
         * on the next call.
         */
        public void removeOverlay() {
            if (overlay != null)
                overlay.remove();
        }
    }

    public interface MapItemClickListener {
        void onItemClick(MapItem mapItem);
    }
}
