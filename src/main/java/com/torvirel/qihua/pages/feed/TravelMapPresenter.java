/*
 * Drives a travel screen that shows a Baidu map beside a paged list of feed cards, plus comments,
 * likes, deletions and push notices for one travel. setTravel stores the travel and calls
 * loadTravel. That fetches the sessions and, if any exist, restores the saved camera, draws routes
 * and event markers, and starts a timer that refreshes other sessions' last positions. Card paging
 * shares two time cursors, newestCardTime and oldestCardTime, across pull-to-refresh, load-more,
 * route jumps and reloads. Most paths also branch on isSessionOn, the user's own live session.
 * bindMap must run before setTravel, because session loading and every map callback use the
 * baiduMap and mapManager it creates.
 */
package com.torvirel.qihua.pages.feed;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.FeedEvent;
import com.torvirel.qihua.data.bo.FeedRoute;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.PushObject;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.po.RealmMapState;
import com.torvirel.qihua.data.po.RealmTravelState;
import com.torvirel.qihua.data.source.repository.EventRepository;
import com.torvirel.qihua.data.source.repository.MapStateRepository;
import com.torvirel.qihua.data.source.repository.RateRepository;
import com.torvirel.qihua.data.source.repository.RouteRepository;
import com.torvirel.qihua.data.source.repository.SessionRepository;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DateUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.MessageException;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.utils.map.MapIcons;
import com.torvirel.qihua.utils.map.MapObservables;
import com.torvirel.qihua.utils.map.TravelMapManager;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.SimpleTextWatcher;
import com.torvirel.qihua.widget.recycler.QRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Presenter for TravelFeedFragment.TravelActions. It keeps the map, card paging, live tracking and
 * push handling state for one travel at a time.
 */
public class TravelMapPresenter extends BasePresenter<TravelFeedFragment.TravelActions> {
    private static final String TAG = LogUtils.getTag(TravelMapPresenter.class);
    /**
     * Rate being answered, set through setReply; null means a plain comment on the selected card.
     * It is cleared only after a comment is saved while the view is attached.
     */
    private Rate replyTo;
    /**
     * Current comment text, written on every keystroke by any watcher from getCommentWatcher and
     * read by sendComment.
     */
    private String replyText;
    private FeedCard selectedCard;
    private Travel travel;
    private TravelMapManager mapManager;
    private Session currentSession;
    /**
     * Last known map target, taken from a restored map state and from every map status change in
     * bindMap.
     */
    private LatLng center;
    private BaiduMap baiduMap;
    /**
     * Creation time of the newest event marker loaded so far, used as the cursor in
     * loadNewerEventMarkers. fetchEventMarkers only ever moves it forward, or sets it to the
     * current time when the first fetch finds no events.
     */
    private Date lastEventTime;
    /**
     * Only stored here and read back through isFollowMode.
     */
    private boolean followMode = false;
    private boolean initialized = false;
    /**
     * Guards load-more so only one older-page request runs at a time. It is cleared on both result
     * and error, so a failed page can be retried.
     */
    private boolean loading = false;
    /**
     * When non-zero, loadRoutes draws this session's route instead of the own session's route and
     * fits the camera to it. It takes effect on the next loadRoutes call.
     */
    private long routeSessionId = 0L;
    /**
     * Chooses the offset passed to FeedRoute.getPoints in loadRoutes: 1000.0 when true, 150.0
     * otherwise.
     */
    private boolean fullRoute = false;
    private Subscription locationSubscription;
    private Subscription pushSubscription;
    private Subscription refreshSubscription;
    public ObservableInt trackingVisibility = new ObservableInt(View.GONE);
    /**
     * Ids of all sessions from the last loadSessions, in map iteration order. Card and marker
     * fetches use this list; when it is empty, card fetches fail with a MessageException.
     */
    private List<Long> sessionIds = new ArrayList<Long>();
    public ObservableBoolean refreshing = new ObservableBoolean(false);
    public ObservableBoolean hasFeeds = new ObservableBoolean(true);
    public ObservableInt emptyVisibility = new ObservableInt(View.GONE);
    public ObservableBoolean hasMore = new ObservableBoolean(false);
    public ObservableInt sessionVisibility = new ObservableInt(View.VISIBLE);
    private ScaleGestureDetector scaleDetector;
    /**
     * After a non-empty load this is replaced by the key set of the session map itself.
     */
    private Set<Long> sessionIdSet = new HashSet<Long>();
    /**
     * Paging cursors: the time of the first card of the newest page and of the last card of the
     * oldest page. Null means the next fetch starts from scratch.
     */
    Date newestCardTime = null;
    Date oldestCardTime = null;
    /**
     * Last reported point of each other live session, keyed by session id and filled by
     * refreshSessionPoints. The own session's point comes from the live route instead.
     */
    private LongSparseArray<GeoPoint> lastPoints = new LongSparseArray<GeoPoint>();
    /**
     * Marker highlighted from the view. Its highlight is cleared when the list settles, and the
     * view is told it was not found after each refresh.
     */
    EventMarker selectedMarker;
    private List<Session> sessions = new ArrayList<Session>();
    public ObservableBoolean ready = new ObservableBoolean(true);
    /**
     * Latest push for this travel; a newer push replaces an unread one. It is consumed and cleared
     * by consumePendingPush.
     */
    private PushObject pendingPush;

    /**
     * Private, so newInstance is the only way to build one. The scale detector only receives
     * events from the map touch listener set in bindMap, so baiduMap is already set when onScale
     * runs.
     */
    private TravelMapPresenter() {
        EventRepository.getInstance().initGetCard();
        scaleDetector = new ScaleGestureDetector(AppApplication.getInstance(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom change is twice the scale factor's distance from 1. A factor of 1.05
                // zooms in 0.1 levels, and 0.9 zooms out 0.2 levels. A factor of exactly 1 does
                // nothing.
                float delta = 2 * (detector.getScaleFactor() - 1);
                if (delta > 0) {
                    // Zooming in stops one level short of the map maximum. With a maximum of 21,
                    // any zoom of 20.0 or more only shows the toast.
                    if (baiduMap.getMapStatus().zoom >= baiduMap.getMaxZoomLevel() - 1) {
                        ToastUtils.showToast(R.string.zoom_max);
                    } else {
                        MapStatusUpdate level = MapStatusUpdateFactory.zoomBy(delta);
                        baiduMap.setMapStatus(level);
                    }
                } else if (delta < 0) {
                    if (baiduMap.getMapStatus().zoom <= baiduMap.getMinZoomLevel()) {
                        ToastUtils.showToast(R.string.zoom_min);
                    } else {
                        MapStatusUpdate level = MapStatusUpdateFactory.zoomBy(delta);
                        baiduMap.setMapStatus(level);
                    }
                }
                // Returning true marks the step as handled, so the detector reports the next
                // factor relative to this event rather than accumulating it.
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on delivering onScale for this gesture.
                return true;
            }
        });
    }

    /**
     * Restores the camera and map type saved for this travel, but only while the own session is
     * live. Otherwise the camera is left to loadRoutes and the marker fitting.
     */
    private void loadMapState() {
        if (travel != null && isSessionOn()) {
            // Read on the calling thread, so the saved state is restored before loadRoutes pins
            // the camera to the last route point.
            MapStateRepository.getInstance().getMapstate(travel.getId()).subscribe(new ResultSubscriber<RealmMapState>() {
                @Override
                protected void onEvent(RealmMapState state) {
                    onResult(state);
                }

                protected void onResult(RealmMapState mapState) {
                    // With nothing saved, the camera only gets zoom 20 and keeps its current
                    // target.
                    if (mapState == null) {
                        MapStatusUpdate level = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(20.0f).build());
                        baiduMap.setMapStatus(level);
                    } else {
                        // Target, screen anchor and zoom all come from the saved state, which
                        // bindMap writes on each status change. center is updated so getCenter
                        // matches the restored camera.
                        MapStatus status = new MapStatus.Builder().zoom(mapState.getMapLevel()).target(mapState.getCenterPoint()).targetScreen(mapState.getCenterScreen()).build();
                        center = mapState.getCenterPoint();
                        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(status);
                        baiduMap.setMapStatus(statusUpdate);
                        baiduMap.setMapType(mapState.getMapType());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed read falls back to the same zoom-20 default as a missing state.
                    MapStatusUpdate level = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(20.0f).build());
                    baiduMap.setMapStatus(level);
                }
            });

        }
    }


    /**
     * Empties the session collections and the current session so loadSessions can rebuild them
     * from the new response.
     */
    private void resetSessions() {
        sessionIds.clear();
        sessionIdSet.clear();
        sessions.clear();
        currentSession = null;
    }


    /**
     * Emits false when there is no travel or the response is empty, and loadTravel then stops.
     * Otherwise it rebuilds the session lists on the main thread and picks currentSession as a
     * session owned by the signed-in user. If the user owns several sessions, the last one
     * iterated wins. It also sets the session and tracking controls and emits true.
     */
    private Observable<Boolean> loadSessions() {
        if (travel == null) {
            return Observable.just(false);
        } else {
            return SessionRepository.getInstance().getUserSessions(travel.getId()).observeOn(RxSchedulers.mainThread()).map(new Func1<Map<Long, Session>, Boolean>() {
                @Override
                public Boolean call(Map<Long, Session> longSessionMap) {
                    resetSessions();
                    if (longSessionMap != null && longSessionMap.size() != 0) {
                        // The set becomes a live view of the response map's keys rather than a
                        // copy.
                        sessionIdSet = longSessionMap.keySet();
                        for (Session session : longSessionMap.values()) {
                            sessionIds.add(session.getId());
                            // Without a signed-in user no session becomes current, so the screen
                            // behaves as a viewer of other people's sessions.
                            if (requireUser() != null && session.getUserId() == requireUser().getId()) {
                                currentSession = session;
                            }
                            sessions.add(session);
                        }
                        // Colors are cached for every session before routes and markers are drawn
                        // by the later steps of loadTravel.
                        mapManager.cacheSessionColors(sessions);

                        // INVISIBLE keeps the session controls' layout space when the user has no
                        // session here. The tracking control is only shown for a session that is
                        // on.
                        if (currentSession == null) {
                            sessionVisibility.set(View.INVISIBLE);
                        } else {
                            sessionVisibility.set(View.VISIBLE);
                            if (currentSession.isOn()) {
                                trackingVisibility.set(View.VISIBLE);
                            } else {
                                trackingVisibility.set(View.GONE);
                            }
                        }
                        // Refreshes every binding, including the title, which depends on the
                        // current session's alias.
                        notifyChange();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Asks for cards newer than newestCardTime across all sessions. The second flag passed to
     * getCards always equals isSessionOn, and the first is true only while the session is on.
     */
    final Observable<List<FeedCard>> fetchNewerCards() {
        if (CollectionUtils.isEmpty(sessionIds)) {
            return Observable.error(new MessageException("session is empty"));
        } else if (isSessionOn()) {
            return EventRepository.getInstance().getCards(sessionIds, newestCardTime, true, true).compose(RxSchedulers.<List<FeedCard>>applySchedulers());
        } else {
            return EventRepository.getInstance().getCards(sessionIds, newestCardTime, false, false).compose(RxSchedulers.<List<FeedCard>>applySchedulers());
        }
    }

    /**
     * Same query from oldestCardTime, with the first flag flipped compared with fetchNewerCards:
     * false while live, true otherwise. With null cursors, as after reloadCards, this fetches the
     * first page.
     */
    final Observable<List<FeedCard>> fetchOlderCards() {
        if (CollectionUtils.isEmpty(sessionIds)) {
            return Observable.error(new MessageException("session is empty"));
        } else if (isSessionOn()) {
            return EventRepository.getInstance().getCards(sessionIds, oldestCardTime, false, true).compose(RxSchedulers.<List<FeedCard>>applySchedulers());
        } else {
            return EventRepository.getInstance().getCards(sessionIds, oldestCardTime, true, false).compose(RxSchedulers.<List<FeedCard>>applySchedulers());
        }
    }

    /**
     * Appends the next older page for load-more. An empty page switches the list to its empty
     * state and leaves both cursors as they were.
     */
    private void loadOlderCards() {
        fetchOlderCards().subscribe(new ResultSubscriber<List<FeedCard>>() {
            @Override
            protected void onEvent(List<FeedCard> feedCards) {
                onResult(feedCards);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                super.onError(e);
            }

            protected void onResult(List<FeedCard> feedCards) {
                loading = false;
                if (CollectionUtils.isEmpty(feedCards)) {
                    hasFeeds.set(false);
                    emptyVisibility.set(View.VISIBLE);
                } else {
                    emptyVisibility.set(View.GONE);
                    hasFeeds.set(true);
                    // newestCardTime is only taken from a page when no page set it before, so
                    // load-more never moves the top cursor.
                    if (newestCardTime == null)
                        newestCardTime = feedCards.get(0).getCardTime();
                    // The bottom cursor moves to the last card of the page. For a page of 20 cards
                    // it becomes the 20th card's time, where the next page starts.
                    oldestCardTime = feedCards.get(feedCards.size() - 1).getCardTime();
                    view.appendCards(feedCards);

                }
            }
        });
    }


    /**
     * Looks up the last points of every live session except the own one, whose position comes from
     * the live route. With no own session, all live sessions are included. When none qualify, no
     * request is made and old markers stay.
     */
    private void refreshSessionPoints() {
        final List<Long> ids = new ArrayList<>();
        for (Session session : sessions) {
            if (session.isOn() && (currentSession == null || session.getId() != currentSession.getId())) {
                ids.add(session.getId());
            }
        }
        if (!CollectionUtils.isEmpty(ids)) {
            SessionRepository.getInstance().getSessionsLastPoint(ids).compose(RxSchedulers.<Map<Long, GeoPoint>>applySchedulers()).subscribe(new ResultSubscriber<Map<Long, GeoPoint>>() {
                @Override
                protected void onEvent(Map<Long, GeoPoint> longGeoPointMap) {
                    onResult(longGeoPointMap);
                }

                protected void onResult(Map<Long, GeoPoint> longGeoPointMap) {
                    if (longGeoPointMap != null && longGeoPointMap.size() != 0) {
                        // Markers are placed before the cache is replaced. An empty or null
                        // response leaves both markers and cache untouched.
                        updateLastPoints(longGeoPointMap);
                        // The cache is rebuilt from this response only, so a session missing from
                        // it loses its entry in getSessionLatLng.
                        lastPoints.clear();
                        for (Map.Entry<Long, GeoPoint> entry : longGeoPointMap.entrySet()) {
                            lastPoints.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            });
        }
    }


    /**
     * True only while a location stream from subscribeLocation is active. A subscription that was
     * unsubscribed but not nulled, as detachView leaves it, counts as not subscribed.
     */
    private boolean isLocationSubscribed() {
        return locationSubscription != null && !locationSubscription.isUnsubscribed();
    }


    /**
     * Passes the own session id, or 0 when there is none, to retainSessionMarker. It then sets one
     * session marker per map entry. The marker work runs inside the mapped stream, so it only
     * happens because of the subscribe call, whose result handler is empty.
     */
    private void updateLastPoints(Map<Long, GeoPoint> longGeoPointMap) {
        if (currentSession != null) {
            mapManager.retainSessionMarker(currentSession.getId());
        } else {
            mapManager.retainSessionMarker(0L);
        }
        if (longGeoPointMap != null) {
            Observable.from(longGeoPointMap.entrySet()).map(new Func1<Map.Entry<Long, GeoPoint>, Void>() {
                @Override
                public Void call(Map.Entry<Long, GeoPoint> entry) {
                    mapManager.setSessionMarker(entry.getKey(), entry.getValue().toLatLng());
                    return null;
                }
            }).compose(RxSchedulers.<Void>applySchedulers()).subscribe(new ResultSubscriber<Void>() {
                @Override
                protected void onEvent(Void aVoid) {
                    onResult(aVoid);
                }

                protected void onResult(Void aVoid) {

                }
            });
        }
    }

    /**
     * Sole public way to build the presenter, which always also starts the scale detector and
     * initGetCard.
     */
    public static TravelMapPresenter newInstance() {
        return new TravelMapPresenter();
    }

    /**
     * Ends live tracking. It stops the location stream and trace, uploads buffered points, then
     * re-reads sessions in the background. The local session is marked COMPLETED right away, so
     * isSessionOn is already false when reloadCards picks its fetch flags. Requires a non-null
     * currentSession, which it dereferences.
     */
    void finishSession() {
        unsubscribeLocation();
        uploadRoute();
        loadSessionState();
        currentSession.setState(Session.State.COMPLETED);
        reloadCards();
        mapManager.updateRouteEndpoints(currentSession.getId());
        // With no live own session, 0 is passed as the id to retain, as updateLastPoints does when
        // there is no current session.
        mapManager.retainSessionMarker(0);
    }

    /**
     * Returns 0 when no travel is set.
     */
    public long getTravelId() {
        return travel != null ? travel.getId() : 0;
    }

    /**
     * Returns 0 when the user has no session in this travel.
     */
    public long getSessionId() {
        return currentSession != null ? currentSession.getId() : 0;
    }

    /**
     * Title precedence: the own session's non-blank alias, then the travel name, then the default
     * travel name string. With no travel it is empty.
     */
    public CharSequence getTitle() {
        if (travel == null) {
            return "";
        } else {
            if (currentSession != null && StringUtils.isNotBlank(currentSession.getAlias())) {
                return currentSession.getAlias();
            } else {
                String name = travel.getName();
                if (!StringUtils.isNotBlank(name)) {
                    name = DisplayUtils.getString(R.string.travel_default_name);
                }
                return name;
            }
        }
    }

    public void onSettingsClick() {
        if (isViewAttached() && travel != null) {
            view.showSettingsMenu(travel.getId());
        }
    }

    public void onBackClick() {
        if (isViewAttached()) {
            view.close();
        }
    }


    /**
     * Any type other than normal switches to normal. The notify makes the binding re-read
     * getMapTypeIcon.
     */
    public void toggleMapType() {
        if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
        notifyPropertyChanged(BR.mapTypeIcon);
    }

    /**
     * Shows the type the next toggle will switch to: the satellite icon while the map is normal.
     */
    public Drawable getMapTypeIcon() {
        return baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL ? DisplayUtils.getDrawable(R.drawable.type_satellite)
                : DisplayUtils.getDrawable(R.drawable.type_normal);
    }

    /**
     * Toggles marker fading in the map manager and refreshes the bound icon, which getMarkerIcon
     * derives from isFaded.
     */
    public void toggleMarkers() {
        mapManager.toggleFade();
        notifyPropertyChanged(BR.hideMarkerIcon);
    }

    public boolean areMarkersHidden() {
        return mapManager.isFaded();
    }


    /**
     * Moves the view to the last point of the drawn route, the same point loadRoutes centers on.
     */
    public void onLocationClick() {
        LatLng point = mapManager.getLastRoutePoint();
        if (isViewAttached()) {
            view.moveMapTo(point);
        }
    }


    /**
     * Shows the action a tap will take: the show icon while markers are faded.
     */
    public Drawable getMarkerIcon() {
        return mapManager.isFaded() ? DisplayUtils.getDrawable(R.drawable.marker_show) :
                DisplayUtils.getDrawable(R.drawable.marker_hide);
    }

    /**
     * Posts the typed text as a comment on selectedCard, or as a reply when replyTo is set.
     * Nothing happens without a selected card or with blank text. The saved rate gets local user
     * fields and is appended to the card, so the view updates without refetching.
     */
    public void sendComment() {
        if (selectedCard == null || !StringUtils.isNotBlank(replyText)) {
            return;
        }
        // The selection is copied into finals because setReply can change the fields before the
        // request returns.
        final FeedCard card = selectedCard;
        final Rate reply = replyTo;
        Rate rate = new Rate();
        rate.setEventId(selectedCard.getEvent().getId());
        rate.setUserId(requireUser().getId());
        rate.setText(replyText);
        rate.setType(Rate.Type.COMMENT);
        // Only the reply target's user id is sent. The full user object is attached locally from
        // the copy when the result arrives.
        if (replyTo != null) {
            rate.setReplyUserId(replyTo.getUserId());
        }
        RateRepository.getInstance().addRate(rate).compose(RxSchedulers.<Rate>applySchedulers()).subscribe(new ResultSubscriber<Rate>() {
            @Override
            protected void onEvent(Rate rate) {
                onResult(rate);
            }

            protected void onResult(Rate rate) {
                if (isViewAttached()) {
                    rate.setUser(requireUser());
                    if (reply != null) {
                        rate.setReplyUser(reply.getUser());
                    }
                    card.getRates().add(rate);
                    view.resetComment(card);
                    // The selection and text are reset only after a save while attached, so a
                    // failed send keeps the draft for another try.
                    selectedCard = null;
                    replyTo = null;
                    replyText = "";
                }
            }
        });
    }


    /**
     * Each call returns a new watcher, and all of them write the same replyText field.
     */
    public TextWatcher getCommentWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                replyText = text;
            }
        };
    }

    /**
     * Load-more runs only when no older-page request is in flight. emptyVisibility is set to
     * VISIBLE before the request and goes back to GONE only when loadOlderCards gets a non-empty
     * page.
     */
    public QRecyclerView.LoadMoreListener createLoadMoreListener() {
        return new QRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                if (!loading) {
                    loading = true;
                    emptyVisibility.set(View.VISIBLE);
                    loadOlderCards();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change hides the comment box. Once the list is idle, the
                // selected marker's highlight is cleared, but the field itself keeps the marker.
                if (isViewAttached()) {
                    view.hideComment();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (selectedMarker != null) {
                            view.clearMarker(selectedMarker);
                        }
                    }
                }
            }
        };
    }

    /**
     * Refresh has two paths chosen by hasMore. When true, only cards newer than newestCardTime are
     * fetched. When false, the list is rebuilt from oldestCardTime. A user pull, where
     * useDefaultLoadMore is false, also clears both cursors and, while live, fetches newer markers
     * and restarts the point timer.
     */
    public QRecyclerView.RefreshListener createRefreshListener() {
        return new QRecyclerView.RefreshListener() {
            @Override
            public void onRefresh(boolean useDefaultLoadMore) {
                if (hasMore.get()) {
                    fetchNewerCards().subscribe(new CardsSubscriber() {
                        @Override
                        protected void onCardsLoaded(List<FeedCard> result) {
                            // hasMore was true when the request was sent. If setRouteDate,
                            // resetRoute or consumePendingPush cleared it meanwhile, the whole
                            // list is replaced instead of prepending.
                            if (!hasMore.get()) {
                                view.setCards(result);
                            } else {
                                view.insertCards(0, result);
                            }
                            // The top cursor always jumps to the newest fetched card. The bottom
                            // cursor is only filled if nothing set it yet.
                            newestCardTime = result.get(0).getCardTime();
                            if (oldestCardTime == null) {
                                oldestCardTime = result.get(result.size() - 1).getCardTime();
                            }
                        }
                    });
                } else {
                    // When useDefaultLoadMore is true, the cursors are kept. A cursor placed by
                    // setRouteDate, route time plus or minus one millisecond, then decides where
                    // the rebuilt list starts.
                    if (!useDefaultLoadMore) {
                        oldestCardTime = newestCardTime = null;
                        if (isSessionOn()) {
                            loadNewerEventMarkers();
                            startRefresh();
                        }
                    }

                    fetchOlderCards().subscribe(new CardsSubscriber() {
                        @Override
                        protected void onCardsLoaded(List<FeedCard> result) {
                            // Replaces the list and sets both cursors from the first and last card
                            // of the page.
                            view.setCards(result);
                            newestCardTime = result.get(0).getCardTime();
                            oldestCardTime = result.get(result.size() - 1).getCardTime();
                        }
                    });
                }
            }

            // Shared result handling for both refresh paths. An empty result sets hasMore to
            // false, so the next refresh takes the rebuild path. Any cards set it to true, so
            // later refreshes only fetch newer ones. After every load or error, a selected marker
            // is reported to the view as not found.
            abstract class CardsSubscriber extends ResultSubscriber<List<FeedCard>> {

                protected void handleCards(List<FeedCard> result) {
                    refreshing.set(false);
                    if (CollectionUtils.isEmpty(result)) {
                        hasMore.set(false);
                    } else {
                        onCardsLoaded(result);
                        hasMore.set(true);
                        hasFeeds.set(true);
                        emptyVisibility.set(View.GONE);
                    }
                    // One full binding refresh covers hasMore, hasFeeds, emptyVisibility and
                    // refreshing together.
                    notifyChange();
                    if (selectedMarker != null && isViewAttached()) {
                        view.onMarkerNotFound(selectedMarker);
                    }
                }

                protected abstract void onCardsLoaded(List<FeedCard> result);

                @Override
                public void onError(Throwable e) {
                    // An error stops the spinner but leaves hasMore and both cursors unchanged, so
                    // the same request is made on the next refresh.
                    super.onError(e);
                    refreshing.set(false);
                    // notifyChange fires even when refreshing was already false, so the spinner
                    // binding is updated either way.
                    refreshing.notifyChange();
                    if (selectedMarker != null && isViewAttached()) {
                        view.onMarkerNotFound(selectedMarker);
                    }
                }

                @Override
                protected void onEvent(List<FeedCard> feedCards) {
                    handleCards(feedCards);
                }

            }
        };
    }


    /**
     * Builds one EventMarker per event of the given sessions created after newTime, where 0 means
     * all. Each marker's border uses its session's feed color. Along the way lastEventTime is
     * raised to the newest creation time seen: events at 09:50, 10:00 and 10:05 with a cursor of
     * 09:55 leave it at 10:05.
     */
    Observable<List<TravelMapManager.MapItem>> fetchEventMarkers(List<Long> sessionIds, final long newTime) {
        Observable<List<TravelMapManager.MapItem>> observable = SessionRepository.getInstance()
                .getSessionsEvents(sessionIds, newTime).map(new Func1<Map<Long, FeedEvent>, List<TravelMapManager.MapItem>>() {
                    @Override
                    public List<TravelMapManager.MapItem> call(Map<Long, FeedEvent> longFeedEventMap) {
                        if (longFeedEventMap == null || longFeedEventMap.size() == 0) {
                            // An empty first fetch still sets a cursor, the current time, so
                            // loadNewerEventMarkers can run afterwards.
                            if (lastEventTime == null) {
                                lastEventTime = new Date();
                            }
                            return new ArrayList<>(0);
                        } else {
                            List<TravelMapManager.MapItem> list = new ArrayList<>();
                            for (FeedEvent feedEvent : longFeedEventMap.values()) {
                                // Sessions with no events add nothing and do not move the cursor.
                                if (!CollectionUtils.isEmpty(feedEvent.getEvents())) {
                                    for (Event event : feedEvent.getEvents()) {
                                        EventMarker mapItem = new EventMarker(event);
                                        mapItem.setBorderColor(feedEvent.getColor());
                                        list.add(mapItem);
                                        //初始最新时间
                                        if (lastEventTime == null) {
                                            lastEventTime = event.getGmtCreate();
                                        } else if (event.getGmtCreate().getTime() > lastEventTime.getTime()) {
                                            lastEventTime = event.getGmtCreate();
                                        }
                                    }
                                }
                            }
                            return list;
                        }
                    }
                });
        return observable.compose(RxSchedulers.<List<TravelMapManager.MapItem>>applySchedulers());
    }

    /**
     * Subscriptions are unsubscribed but not nulled. startRefresh and subscribeLocation test
     * isUnsubscribed, so they can start again later. The map manager stops hearing new events.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
        if (pushSubscription != null) {
            pushSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        // The null check covers a presenter whose bindMap never ran.
        if (mapManager != null) {
            mapManager.release();
        }
    }

    /**
     * The requested visibility is only applied while the own session is live; otherwise the
     * control stays GONE. notifyChange fires the binding even if the value did not change.
     */
    void setTrackingVisibility(int visibility) {
        if (isSessionOn()) {
            this.trackingVisibility.set(visibility);
        } else {
            this.trackingVisibility.set(View.GONE);
        }
        this.trackingVisibility.notifyChange();
    }


    public void setRouteSessionId(long routeSessionId) {
        this.routeSessionId = routeSessionId;
    }


    /**
     * Binds the presenter to a map and creates the map manager. Everything that touches mapManager
     * depends on this call, including the color caching inside loadSessions. The map status stream
     * is registered through addSubscription.
     */
    void bindMap(final BaiduMap map) {
        this.baiduMap = map;
        MapIcons.setupMap(baiduMap);
        // Built-in zoom gestures are off so pinch and double-tap go through this class, which
        // enforces the zoom limits and toasts.
        baiduMap.getUiSettings().setZoomGesturesEnabled(false);
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                view.updateMapPadding();
            }
        });
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // While a finger is down the view is asked to intercept map touches, and on up or
                // cancel the request is dropped. Every event is also fed to the scale detector,
                // which handles pinch zoom.
                int maskedAction = MotionEventCompat.getActionMasked(event);

                if (maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_CANCEL) {
                    if (isViewAttached()) {
                        view.setMapTouchIntercept(false);
                    }
                } else {
                    if (isViewAttached()) {
                        view.setMapTouchIntercept(true);
                    }
                }
                scaleDetector.onTouchEvent(event);
            }
        });
        baiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
                // Double-tap uses the same upper limit as pinching and animates one zoomIn step.
                // It has no lower-limit check because it only zooms in.
                if (baiduMap.getMapStatus().zoom >= baiduMap.getMaxZoomLevel() - 1) {
                    ToastUtils.showToast(R.string.zoom_max);
                } else {
                    MapStatusUpdate level = MapStatusUpdateFactory.zoomIn();
                    baiduMap.animateMapStatus(level);
                }
            }

        });
        // Plain map taps and POI taps both go to view.onMapClick.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                view.onMapClick();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                view.onMapClick();
                return false;
            }
        });

        mapManager = TravelMapManager.create(baiduMap);
        mapManager.setClickListener(new TravelMapManager.MapItemClickListener() {
            @Override
            public void onItemClick(TravelMapManager.MapItem mapItem) {
                // Only event markers react to taps. The marker is enlarged on the map first, then
                // the view is told which event was chosen.
                if (mapItem instanceof EventMarker) {
                    EventMarker marker = (EventMarker) mapItem;
                    selectEventMarker(marker.getEventId());
                    view.onMarkerSelected(marker);
                }
            }
        });
        // Each camera change saves the map state while the own session is live, updates center,
        // and locks the map manager. switchMap drops the previous timer, so the unlock comes 10
        // seconds after the last change. Moves at t=0s and t=4s unlock at t=14s. While locked,
        // subscribeLocation does not move the camera.
        addSubscription(MapObservables.observeMapStatus(map).switchMap(new Func1<MapStatus, Observable<Long>>() {
            @Override
            public Observable<Long> call(MapStatus mapStatus) {
                if (travel != null && isSessionOn()) {
                    RealmMapState state = new RealmMapState();
                    state.setTravelId(travel.getId());
                    state.setMapLevel(mapStatus.zoom);
                    // The map type is saved with the camera, so loadMapState restores satellite or
                    // normal view as well.
                    state.setMapType(map.getMapType());
                    state.setLatitude(mapStatus.target.latitude);
                    state.setLongitude(mapStatus.target.longitude);
                    state.setX(mapStatus.targetScreen.x);
                    state.setY(mapStatus.targetScreen.y);
                    MapStateRepository.getInstance().addMapstate(state);
                }
                center = mapStatus.target;
                mapManager.setLocked(true);
                return Observable.timer(10, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread()).doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mapManager.setLocked(false);
                    }
                });
            }
        }).subscribe(new ResultSubscriber<Long>() {
            @Override
            protected void onEvent(Long aLong) {
                onResult(aLong);
            }

            protected void onResult(Long aLong) {
            }
        }));
    }

    /**
     * Overwritten by the next map status change or restored map state.
     */
    public void setCenter(LatLng center) {
        this.center = center;
    }


    /**
     * Adds a thumbs-up from the signed-in user. The saved rate is appended to the card locally
     * only if the view is still attached. A null card is ignored.
     */
    void thumbUp(final FeedCard card) {
        if (card == null) {
            return;
        }
        Rate rate = new Rate();
        rate.setEventId(card.getEvent().getId());
        rate.setUserId(requireUser().getId());
        rate.setType(Rate.Type.THUMB_UP);
        RateRepository.getInstance().addRate(rate).compose(RxSchedulers.<Rate>applySchedulers()).subscribe(new ResultSubscriber<Rate>() {
            @Override
            protected void onEvent(Rate savedRate) {
                onResult(savedRate);
            }

            protected void onResult(Rate savedRate) {
                if (isViewAttached()) {
                    savedRate.setUser(requireUser());
                    card.getRates().add(savedRate);
                    view.resetComment(card);
                }
            }
        });
    }

    /**
     * Chooses the card and, optionally, the rate that sendComment will answer. A null rate posts a
     * top-level comment.
     */
    void setReply(FeedCard card, Rate r) {
        selectedCard = card;
        replyTo = r;
    }

    /**
     * Stores the travel, starts loadTravel and subscribes to push objects. Only pushes whose
     * travel id matches the current travel field are kept, so a later setTravel changes the
     * filter. Each kept push replaces pendingPush and shows a popup if a view is attached.
     */
    public void setTravel(Travel travel, final long time) {
        this.travel = travel;
        loadTravel(time);
        pushSubscription = EventBus.getInstance().observe(PushObject.class).compose(RxSchedulers.<PushObject>applySchedulers()).subscribe(new ResultSubscriber<PushObject>() {
            protected void onResult(PushObject pushObject) {
                if (pushObject != null && pushObject.getTravelId() == TravelMapPresenter.this.travel.getId()) {
                    pendingPush = pushObject;
                    if (isViewAttached()) {
                        view.showPopupMessage();
                    }
                }
            }

            @Override
            protected void onEvent(PushObject pushObject) {
                onResult(pushObject);
            }
        });
    }


    /**
     * Only stored. The list listener and both refresh paths read it.
     */
    void setSelectedMarker(EventMarker selectedMarker) {
        this.selectedMarker = selectedMarker;
    }


    /**
     * Jumps the list to a route time. A non-null time scrolls to the top, clears hasMore so the
     * next refresh rebuilds the list, and places the bottom cursor one millisecond off the time.
     * For 12:00:00.000 the cursor is 12:00:00.001 while live and 11:59:59.999 otherwise. Every
     * call turns the refresh spinner on.
     */
    void setRouteDate(Date routeTime) {
        if (routeTime != null) {
            if (isViewAttached()) {
                view.scrollToTop();
            }
            hasMore.set(false);
            if (isSessionOn()) {
                oldestCardTime = DateUtils.addMilliseconds(routeTime, 1);
            } else {
                oldestCardTime = DateUtils.addMilliseconds(routeTime, -1);
            }
        }
        // Setting refreshing plus an explicit notify shows the spinner even when it was already
        // true.
        refreshing.set(true);
        refreshing.notifyChange();
    }

    public void setFullRoute(boolean selected) {
        this.fullRoute = selected;
    }

    /**
     * Full reload for the current travel. Paging is reset first. Nothing else runs unless sessions
     * were found. The remaining order matters: a saved camera is restored before loadRoutes can
     * recenter on the last route point, and markers and the timer need sessionIds filled. A time
     * of 0 means no route time to jump to.
     */
    void loadTravel(final long time) {
        hasMore.set(false);
        newestCardTime = null;
        oldestCardTime = null;
        loadSessions().compose(RxSchedulers.<Boolean>applySchedulers()).subscribe(new ResultSubscriber<Boolean>() {
            @Override
            protected void onEvent(Boolean aBoolean) {
                onResult(aBoolean);
            }

            protected void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    if (isSessionOn()) {
                        // The GPS check only applies while the user's own session is live.
                        checkGpsState();
                    }
                    if (time != 0) {
                        setRouteDate(new Date(time));
                    } else {
                        setRouteDate(null);
                    }

                    loadMapState();
                    loadRoutes();
                    loadEventMarkers();
                    startRefresh();
                }
            }
        });
    }

    /**
     * Deletes the card's event. On success a toast is shown, the card is removed from the list if
     * attached, and any map marker found under the card's id is removed. A null card is ignored.
     */
    void deleteEvent(final FeedCard card) {
        if (card == null) {
            return;
        }
        EventRepository.getInstance().deleteById(card.getId()).compose(RxSchedulers.<Event>applySchedulers()).subscribe(new ResultSubscriber<Event>() {
            @Override
            protected void onEvent(Event event) {
                onResult(event);
            }

            protected void onResult(Event event) {
                ToastUtils.showToast(R.string.del_success);
                if (isViewAttached()) {
                    view.deleteCard(card);
                }
                Map.Entry<Marker, TravelMapManager.MapItem> entry = mapManager.findMarkerEntry(card.getId());
                if (entry != null) {
                    mapManager.removeMarker(entry.getKey());
                }
            }
        });
    }

    /**
     * Deletes a reply and drops every rate with the same id from the card. The card is redrawn
     * only when something was actually removed. A null reply is ignored.
     */
    void deleteReply(final FeedCard card, final Rate reply) {
        if (reply == null) {
            return;
        }
        RateRepository.getInstance().delRate(reply.getId()).compose(RxSchedulers.<Rate>applySchedulers()).subscribe(new ResultSubscriber<Rate>() {
            @Override
            protected void onEvent(Rate rate) {
                onResult(rate);
            }

            protected void onResult(Rate rate) {
                if (CollectionUtils.removeIf(card.getRates(), new CollectionUtils.Predicate<Rate>() {
                    @Override
                    public boolean test(Rate rate) {
                        return rate.getId() == reply.getId();
                    }
                })) {
                    view.refreshCard(card);
                }
            }
        });
    }

    /**
     * Only stored and read back through isFollowMode.
     */
    void setFollowMode(boolean b) {
        followMode = b;
    }

    /**
     * The own session's position is the last point of the live route. Any other session's comes
     * from the lastPoints cache and is null until refreshSessionPoints has seen it.
     */
    public LatLng getSessionLatLng(long sessionId) {
        if (currentSession != null && sessionId == currentSession.getId()) {
            return mapManager.getLastRoutePoint();
        } else {
            GeoPoint point = lastPoints.get(sessionId);
            return point != null ? point.toLatLng() : null;
        }
    }

    /**
     * Fetches one card by event id and passes it to the view. A null card or a detached view is
     * ignored.
     */
    public void loadCard(long eventId) {
        EventRepository.getInstance().getCard(eventId).compose(RxSchedulers.<FeedCard>applySchedulers()).subscribe(new ResultSubscriber<FeedCard>() {
            @Override
            protected void onEvent(FeedCard feedCard) {
                onResult(feedCard);
            }

            protected void onResult(FeedCard feedCard) {
                if (feedCard != null && isViewAttached()) {
                    view.updateCard(feedCard);
                }
            }
        });
    }

    /**
     * Moves the highlight to the marker of the given event. Nothing happens if no marker has that
     * id or it is already focused. The previous marker goes back to normal size and loses focus.
     * The new marker is removed from the map and re-added big and selected, both through
     * addItemsAsync.
     */
    void selectEventMarker(long eventId) {

        TravelMapManager.MapItem previousMarker = mapManager.getFocusedItem();
        Map.Entry<Marker, TravelMapManager.MapItem> nextItem = mapManager.findMarkerEntry(eventId);

        // Markers are compared by event id, not by object, so a rebuilt marker for the same event
        // still counts as already focused.
        if (nextItem == null || (previousMarker != null && nextItem.getValue().getEventId() == previousMarker.getEventId())) {
            return;
        }

        List<TravelMapManager.MapItem> updates = new ArrayList<>();

        if (previousMarker instanceof EventMarker) {
            EventMarker pre = (EventMarker) previousMarker;
            pre.setMarkerSize(MapIcons.normalMarkerSize);
            pre.setSelected(false);

            mapManager.clearFocus();
            updates.add(pre);
        }

        TravelMapManager.MapItem next = nextItem.getValue();
        if (next instanceof EventMarker) {
            // The old map marker of the chosen item is removed first, so only the enlarged copy
            // from addItemsAsync remains.
            mapManager.removeMarker(nextItem.getKey());
            EventMarker nextMarker = (EventMarker) next;
            nextMarker.setSelected(true);
            nextMarker.setMarkerSize(MapIcons.bigMarkerSize);

            updates.add(nextMarker);
        }

        mapManager.addItemsAsync(updates);

    }

    /**
     * Read by loadRoutes to choose the offset passed to the route point split.
     */
    public boolean isFullRoute() {
        return fullRoute;
    }

    /**
     * The main mode switch: true only when the user has a session here and it is on. Most card,
     * route, marker and refresh branches depend on it.
     */
    public boolean isSessionOn() {
        return currentSession != null && currentSession.isOn();
    }


    /**
     * Clears both cursors and loads the first page with fetchOlderCards, replacing the list.
     * hasMore is left unchanged. An empty result shows the empty state instead.
     */
    void reloadCards() {
        newestCardTime = null;
        oldestCardTime = null;

        fetchOlderCards().subscribe(new ResultSubscriber<List<FeedCard>>() {
            @Override
            protected void onEvent(List<FeedCard> feedCards) {
                onResult(feedCards);
            }

            protected void onResult(List<FeedCard> result) {
                if (CollectionUtils.isEmpty(result)) {
                    hasFeeds.set(false);
                    emptyVisibility.set(View.VISIBLE);
                } else {

                    hasFeeds.set(true);
                    newestCardTime = result.get(0).getCardTime();
                    oldestCardTime = result.get(result.size() - 1).getCardTime();
                    view.setCards(result);
                    emptyVisibility.set(View.GONE);
                }
                notifyChange();
            }
        });
    }

    /**
     * Draws the route of a single session: routeSessionId when set, else the own session. Nothing
     * is drawn when neither exists. Each session's FeedRoute is split into point lists by
     * getPoints, and each list becomes one RouteLine tagged with the session and the route color
     * index.
     */
    void loadRoutes() {
        if (currentSession == null && routeSessionId == 0L) {
            return;
        }

        final List<Long> sessionIds = new ArrayList<>();
        if (routeSessionId != 0L) {
            sessionIds.add(routeSessionId);
        } else if (currentSession != null) {
            sessionIds.add(currentSession.getId());
        }

        RouteRepository.getInstance().getSessionsRoutes(sessionIds, 0).map(new Func1<Map<Long, FeedRoute>, LongSparseArray<List<TravelMapManager.RouteLine>>>() {
            @Override
            public LongSparseArray<List<TravelMapManager.RouteLine>> call(Map<Long, FeedRoute> longFeedRouteMap) {
                if (longFeedRouteMap == null || longFeedRouteMap.size() == 0) {
                    return new LongSparseArray<>();
                } else {
                    LongSparseArray<List<TravelMapManager.RouteLine>> coloredLines = new LongSparseArray<>();
                    for (Map.Entry<Long, FeedRoute> entry : longFeedRouteMap.entrySet()) {
                        FeedRoute route = entry.getValue();
                        long sessionId = entry.getKey();
                        // The offset is passed through to FeedRoute.getPoints unchanged: 150.0
                        // normally, 1000.0 when the full route is chosen.
                        double offset = 150.0;
                        if (isFullRoute()) {
                            offset = 1000.0;
                        }

                        for (List<LatLng> list : route.getPoints(offset)) {
                            TravelMapManager.RouteLine polyline = new TravelMapManager.RouteLine();
                            polyline.setSessionId(sessionId);
                            polyline.setIndex(route.getColor());
                            polyline.setPoints(list);
                            // The first segment for a session creates its list; later segments are
                            // appended to it.
                            if (CollectionUtils.isNotEmpty(coloredLines.get(sessionId))) {
                                coloredLines.get(sessionId).add(polyline);
                            } else {
                                coloredLines.put(sessionId, new ArrayList<TravelMapManager.RouteLine>());
                                coloredLines.get(sessionId).add(polyline);
                            }
                        }
                    }
                    return coloredLines;
                }
            }
        }).compose(RxSchedulers.<LongSparseArray<List<TravelMapManager.RouteLine>>>applySchedulers()).subscribe(new ResultSubscriber<LongSparseArray<List<TravelMapManager.RouteLine>>>() {
            @Override
            protected void onEvent(LongSparseArray<List<TravelMapManager.RouteLine>> routeLines) {
                onResult(routeLines);
            }

            protected void onResult(LongSparseArray<List<TravelMapManager.RouteLine>> routeLines) {
                // Live view of the own route: the route is drawn and the own marker placed if
                // tracking. The camera then anchors the last route point at half the screen width
                // and half the header offset. A 1080 px screen with a 600 px offset puts it at
                // (540, 300). Any other case draws route groups and fits the camera to them.
                if (isSessionOn() && routeSessionId == 0L) {
                    mapManager.setRoutes(routeLines.get(currentSession.getId()));
                    if (isLocationSubscribed()) {
                        // The own marker is only placed while the location stream runs; otherwise
                        // subscribeLocation places it on the next fix.
                        mapManager.setSessionMarker(currentSession.getId(), mapManager.getLastRoutePoint());
                    }
                    int screenWidth = DisplayUtils.getScreenWidth();
                    int headerOffset = DisplayUtils.getDimensionPixelSize(R.dimen.feed_offset_max);
                    MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                            .targetScreen(new Point(screenWidth / 2, headerOffset / 2))
                            .target(mapManager.getLastRoutePoint()).build());
                    baiduMap.setMapStatus(status);
                } else {
                    mapManager.setRouteGroups(routeLines);
                    mapManager.fitBounds();
                }
            }
        });
    }

    /**
     * Replaces all event markers with every event of the loaded sessions, since a time of 0 means
     * no cutoff. The camera is fitted to them only outside live mode, where loadRoutes already
     * centers on the route end.
     */
    void loadEventMarkers() {
        if (!CollectionUtils.isEmpty(sessionIds)) {
            fetchEventMarkers(sessionIds, 0).subscribe(new ResultSubscriber<List<TravelMapManager.MapItem>>() {
                @Override
                protected void onEvent(List<TravelMapManager.MapItem> mapItems) {
                    onResult(mapItems);
                }

                protected void onResult(List<TravelMapManager.MapItem> mapItems) {
                    mapManager.replaceItems(mapItems);
                    if (!isSessionOn()) {
                        mapManager.fitBounds();
                    }
                }
            });
        }
    }


    /**
     * Appends markers for events newer than lastEventTime. It does nothing until an earlier fetch
     * has set that cursor.
     */
    void loadNewerEventMarkers() {
        if (lastEventTime != null) {
            fetchEventMarkers(sessionIds, lastEventTime.getTime()).subscribe(new ResultSubscriber<List<TravelMapManager.MapItem>>() {
                @Override
                protected void onEvent(List<TravelMapManager.MapItem> mapItems) {
                    onResult(mapItems);
                }

                protected void onResult(List<TravelMapManager.MapItem> mapItems) {
                    mapManager.appendItems(mapItems);
                }
            });
        }
    }

    /**
     * Stops the periodic point refresh if it is running. startRefresh can start it again.
     */
    public void stopRefresh() {
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }

    /**
     * Runs only while live and with sessions loaded. It refreshes other sessions' points at once,
     * then starts a timer unless one is already running. Observable.interval fires its first tick
     * one full interval later.
     */
    public void startRefresh() {
        if (!isSessionOn() || CollectionUtils.isEmpty(sessionIds)) {
            return;
        }
        refreshSessionPoints();
        if (refreshSubscription == null || refreshSubscription.isUnsubscribed()) {
            // The interval comes from the config in milliseconds, divided down to whole seconds,
            // or 30 seconds without a config. A config of 45500 ms gives 45 seconds.
            long interval = AppApplication.getAppInstance().getSysCfg() != null ? AppApplication.getAppInstance().getSysCfg().getLOC_REFRESH_INTER_MS() / 1000 : 30;
            refreshSubscription = Observable.interval(interval, TimeUnit.SECONDS)
                    .subscribeOn(RxSchedulers.newThread())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new ResultSubscriber<Long>() {
                        @Override
                        protected void onEvent(Long aLong) {
                            onResult(aLong);
                        }

                        protected void onResult(Long aLong) {
                            refreshSessionPoints();
                        }
                    });
        }
    }


    /**
     * Re-reads sessions only for their side effects on the session fields and bindings; the result
     * is ignored.
     */
    void loadSessionState() {
        loadSessions().compose(RxSchedulers.<Boolean>applySchedulers()).subscribe(new ResultSubscriber<Boolean>() {
            @Override
            protected void onEvent(Boolean aBoolean) {
                onResult(aBoolean);
            }

            protected void onResult(Boolean aBoolean) {
            }
        });
    }

    /**
     * Re-reads the travel and refreshes the title binding, which getTitle builds from the travel
     * name when there is no session alias.
     */
    void reloadTravel() {
        if (travel != null) {
            TravelRepository.getInstance().getTravelById(travel.getId()).compose(RxSchedulers.<Travel>applySchedulers())
                    .subscribe(new ResultSubscriber<Travel>() {
                        @Override
                        protected void onEvent(Travel travel) {
                            onResult(travel);

                        }

                        protected void onResult(Travel t) {
                            travel = t;
                            notifyPropertyChanged(BR.title);
                        }
                    });
        }
    }

    /**
     * Read by the view after the popup; consumePendingPush clears it.
     */
    public PushObject getPendingPush() {
        return pendingPush;
    }

    /**
     * Needs an own session and a page router. If the GPS provider is off, a toast is shown, but
     * the check still goes on to the stored travel state. When no state is stored or tracing is on
     * for it, the view is asked to request location.
     */
    public void checkGpsState() {
        if (currentSession != null && AppApplication.getAppInstance().getPageRouter() != null) {
            LocationManager locationManager = (LocationManager) AppApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsEnabled) {
                ToastUtils.showToast(R.string.setting_loc_disable);
            }
            TravelRepository.getInstance().getTravelState(currentSession.getTravelId()).compose(RxSchedulers.<RealmTravelState>applySchedulers())
                    .subscribe(new ResultSubscriber<RealmTravelState>() {
                        @Override
                        protected void onEvent(RealmTravelState realmTravelState) {
                            onResult(realmTravelState);
                        }

                        protected void onResult(RealmTravelState state) {
                            if ((state == null || state.isTrace()) && isViewAttached()) {
                                view.requestLocation();
                            }
                        }
                    });
        }
    }


    /**
     * Starts the trace on every call, but creates the bus subscription only once. Requires a
     * current session and a page router, both dereferenced. Each fix is appended to the route
     * while live and moves the own marker. The camera follows unless the map was moved within the
     * last 10 seconds.
     */
    void subscribeLocation() {
        AppApplication.getAppInstance().getPageRouter().startTrace(currentSession.getId(), currentSession.getTravelId());
        if (!isLocationSubscribed()) {
            locationSubscription = EventBus.getInstance().observe(LatLng.class)
                    .subscribe(new ResultSubscriber<LatLng>() {
                        @Override
                        protected void onEvent(LatLng latLng) {
                            onResult(latLng);

                        }

                        protected void onResult(LatLng result) {
                            if (isSessionOn()) {
                                mapManager.addRoutePoint(result);
                                mapManager.setSessionMarker(currentSession.getId(), mapManager.getLastRoutePoint());
                                if (!mapManager.isLocked()) {
                                    view.animateMapTo(mapManager.getLastRoutePoint());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing, not even stopping the trace, when there is no page router. Unlike detachView,
     * it nulls the subscription after unsubscribing.
     */
    public void unsubscribeLocation() {
        if (AppApplication.getAppInstance().getPageRouter() != null) {
            AppApplication.getAppInstance().getPageRouter().stopTrace();
            if (isLocationSubscribed()) {
                locationSubscription.unsubscribe();
                locationSubscription = null;
            }
        }
    }


    /**
     * Uploads the own session's buffered route points; the result is ignored.
     */
    public void uploadRoute() {
        if (currentSession != null) {
            RouteRepository.getInstance().uploadRoutePoint(currentSession.getId())
                    .compose(RxSchedulers.<Boolean>applySchedulers()).subscribe(new ResultSubscriber<Boolean>() {
                @Override
                protected void onEvent(Boolean result) {
                    onResult(result);
                }

                protected void onResult(Boolean result) {

                }
            });
        }
    }

    /**
     * Clears hasMore and the cursors, so the next refresh rebuilds the list from the top. It then
     * scrolls up, turns the spinner on and fetches newer markers.
     */
    public void resetRoute() {
        hasMore.set(false);
        newestCardTime = null;
        oldestCardTime = null;
        if (isViewAttached()) {
            view.scrollToTop();
        }
        setRouteDate(null);
        loadNewerEventMarkers();
    }

    /**
     * Every push resets paging. A non-null push whose command equals NEW_EVENT also scrolls to the
     * top, starts the refresh spinner and fetches newer markers; the first group of checks adds a
     * condition on NEW_RATE and the push time. The push, possibly null, is then handed to the view
     * and cleared.
     */
    public void consumePendingPush() {
        hasMore.set(false);
        newestCardTime = null;
        oldestCardTime = null;

        if ((pendingPush == null || pendingPush.getGmtMs() == 0 || pendingPush.getCmd() != PushObject.NotifyType.NEW_RATE)
                && pendingPush != null && pendingPush.getCmd() == PushObject.NotifyType.NEW_EVENT) {
            if (isViewAttached()) {
                view.scrollToTop();
            }
            setRouteDate(null);
            loadNewerEventMarkers();
        }

        if (isViewAttached()) {
            view.onPushReceived(pendingPush);
        }
        pendingPush = null;
    }

    public boolean isFollowMode() {
        return followMode;
    }

    /**
     * True while a matching push has arrived and has not yet been consumed.
     */
    boolean hasPendingPush() {
        return pendingPush != null;
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * Opens the new-event page for the own session only while it is on. It requires a non-null
     * current session, which it dereferences.
     */
    public void onNewEventClick() {
        if (currentSession.isOn() && isViewAttached()) {
            view.openNewEvent(currentSession.getId());
        }
    }

    /**
     * Map item for one event. markerSize holds a MapIcons size constant, and selected is reported
     * as focus.
     */
    public static class EventMarker implements TravelMapManager.MapItem {
        private Event event;
        /**
         * selectEventMarker switches this between the normal and big sizes from MapIcons.
         */
        private int markerSize = MapIcons.normalMarkerSize;
        /**
         * Default border color; fetchEventMarkers overwrites it with the session's feed color.
         */
        private int borderColor = DisplayUtils.getColor(R.color.color_0092ff);
        private boolean selected = false;
        /**
         * Stored as given through setIcon and returned by getIcon; nothing in this class builds
         * it.
         */
        private BitmapDescriptor icon;

        public EventMarker(Event event) {
            this.event = event;
        }

        public void setMarkerSize(int markerSize) {
            this.markerSize = markerSize;
        }

        @Override
        public void setIcon(BitmapDescriptor icon) {
            this.icon = icon;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public LatLng getPosition() {
            // Null when the event or its location is missing.
            return event != null && event.getLocation() != null ? event.getLocation().toLatLng() : null;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        @Override
        public BitmapDescriptor getIcon() {
            return icon;
        }

        @Override
        public String getThumbnailUrl() {
            // Uses the first resource of the event as a 96x96 CDN thumbnail, or an empty string
            // when the event has no resources.
            return CollectionUtils.isNotEmpty(event.getResources()) ?
                    UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_96X96, event.getResources().get(0).getUri()) : "";
        }

        @Override
        public String getBadgeText() {
            // Event markers never show a badge.
            return "";
        }

        @Override
        public int getMarkerSize() {
            return markerSize;
        }

        @Override
        public int getBorderColor() {
            return borderColor;
        }

        @Override
        public long getEventId() {
            // The id used by findMarkerEntry and selectEventMarker to match markers.
            return event.getEventId();
        }

        Date getCreateTime() {
            return event.getGmtCreate();
        }

        @Override
        public boolean isFocused() {
            // Selection, set by selectEventMarker, is what the map manager sees as focus.
            return selected;
        }

    }

}
