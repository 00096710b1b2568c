/*
 * Each test starts the stub server, creates users and travels through AppTestSupport, and drives a
 * repository by blocking on the first emission of its observables. Uploads and Realm writes finish
 * in the background, so each step that depends on them polls with waitFor before it asserts. The
 * private helpers build the events, map states and points and read back feed pages and session
 * routes, so every test reads its results through the same repository queries the screens use.
 */
package com.torvirel.qihua.data.source.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.DeleteEvent;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.FeedRoute;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.Route;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.data.po.RealmEvent;
import com.torvirel.qihua.data.po.RealmMapState;
import com.torvirel.qihua.data.po.RealmPoint;
import com.torvirel.qihua.utils.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The local store (Realm) under the repositories, as the jobs call them: events waiting for upload
 * (publish, feed, retry), the map camera per travel (travel map) and route points (trace service).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void anEventComesBackFromTheLocalStoreUntilTheServerHasIt() {
        // The first user makes a travel whose session later serves as one the second, logged-in
        // user has no right to post to.
        AppTestSupport.server();
        AppTestSupport.newLoggedInUser();
        Session othersSession = AppTestSupport.newTravel("trip").getSession();
        User user = AppTestSupport.newLoggedInUser();
        Session session = AppTestSupport.newTravel("trip").getSession();
        // Feed reads are limited to this user's session, so the other session's cards never mix
        // in.
        final List<Long> mine = Collections.singletonList(session.getId());

        // stored locally (as the publish screen does), it leads the feed as a local card
        AddEvent add = textEvent(user, session.getId(), "first light");
        final RealmEvent stored = EventRepository.getInstance().add(add, new ArrayList<String>()).toBlocking().first();
        // The same AddEvent is stored twice, giving two local events; the second plays the event
        // whose upload reply was lost.
        RealmEvent lostReply = EventRepository.getInstance().add(add, new ArrayList<String>()).toBlocking().first();
        List<FeedCard> cards = cards(mine);
        // Both local copies appear as cards; the first is LOCAL with the event's text and not yet
        // marked failed.
        assertEquals(2, cards.size());
        assertEquals(FeedCard.TYPE.LOCAL, cards.get(0).getType());
        assertEquals("first light", cards.get(0).getText());
        assertFalse(cards.get(0).isUploadFailed());

        // uploaded: the server's card replaces that local one
        EventRepository.getInstance().uploadEvent(stored);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // localIds compares against getRealId, so a local card's real id is the
                // RealmEvent's id.
                return !localIds(cards(mine)).contains(stored.getId());
            }
        });
        cards = cards(mine);
        // The count stays 2: the lost-reply copy is still LOCAL at index 0 and the uploaded event
        // now comes as a REMOTE card at index 1.
        assertEquals(2, cards.size());
        assertEquals(lostReply.getId(), cards.get(0).getRealId());
        assertEquals(FeedCard.TYPE.REMOTE, cards.get(1).getType());
        assertEquals("first light", cards.get(1).getText());

        // a retry of an event the server already has (its reply was lost) drops the local copy
        final List<DeleteEvent> deleted = new ArrayList<>();
        // Subscribed before the retry so that the DeleteEvent posted during it is captured;
        // unsubscribed right after.
        Subscription bus = EventBus.getInstance().observe(DeleteEvent.class).subscribe(new Action1<DeleteEvent>() {
            @Override
            public void call(DeleteEvent deleteEvent) {
                deleted.add(deleteEvent);
            }
        });
        // materialize turns the retry's error into a notification, so first() returns it instead
        // of throwing.
        assertTrue(EventRepository.getInstance().retryEvent(lostReply.getId()).materialize().toBlocking().first().isOnError());
        bus.unsubscribe();
        // The DeleteEvent names the local copy by the same real id the cards use.
        assertEquals(lostReply.getId(), deleted.get(0).getRealId());
        cards = cards(mine);
        // Only the server's card remains, so the duplicate was dropped and not posted a second
        // time.
        assertEquals(1, cards.size());
        assertEquals(FeedCard.TYPE.REMOTE, cards.get(0).getType());

        // an event the server refuses (not the user's session) stays, marked failed
        final List<Long> others = Collections.singletonList(othersSession.getId());
        // This session belongs to the first user, so the server refuses the upload.
        RealmEvent refused = EventRepository.getInstance().add(textEvent(user, othersSession.getId(), "not mine"),
                new ArrayList<String>()).toBlocking().first();
        EventRepository.getInstance().uploadEvent(refused);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<FeedCard> cards = cards(others);
                // The poll ends only when the refused event is the session's single card and is
                // marked failed, so it stays local and is not dropped.
                return cards.size() == 1 && cards.get(0).isUploadFailed();
            }
        });
        assertEquals(refused.getId(), cards(others).get(0).getRealId());
    }

    @Test
    public void aMapStateComesBackForItsTravelOnly() {
        AppTestSupport.server();
        // nanoTime gives a travel id no earlier stored state can match; travelId + 1 then checks
        // that a different travel reads back null.
        final long travelId = System.nanoTime();
        MapStateRepository.getInstance().addMapstate(mapState(travelId, 17f, 39.9, 116.4));
        // addMapstate writes in the background, so the state is polled until it reads back
        // non-null.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MapStateRepository.getInstance().getMapstate(travelId).toBlocking().first() != null;
            }
        });
        RealmMapState back = MapStateRepository.getInstance().getMapstate(travelId).toBlocking().first();
        assertEquals(17f, back.getMapLevel(), 0);
        assertEquals(39.9, back.getCenterPoint().latitude, 0);
        assertEquals(116.4, back.getCenterPoint().longitude, 0);
        assertEquals(2, back.getMapType());
        // The fixed x 540 and y 800 from mapState come back as the centre screen point.
        assertEquals(540, back.getCenterScreen().x);
        assertEquals(800, back.getCenterScreen().y);
        assertNull(MapStateRepository.getInstance().getMapstate(travelId + 1).toBlocking().first());

        // a later camera of the same travel replaces the first
        MapStateRepository.getInstance().addMapstate(mapState(travelId, 12f, 30.0, 120.0));
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MapStateRepository.getInstance().getMapstate(travelId).toBlocking().first().getMapLevel() == 12f;
            }
        });
        // Latitude 30.0 rather than 39.9 shows the first state's values are gone, not kept beside
        // the new one.
        assertEquals(30.0, MapStateRepository.getInstance().getMapstate(travelId).toBlocking().first().getLatitude(), 0);
    }

    @Test
    public void routePointsAreReadBackInTheirRoute() {
        AppTestSupport.server();
        AppTestSupport.newLoggedInUser();
        long sessionId = AppTestSupport.newTravel("trip").getSession().getId();
        List<Long> ids = Collections.singletonList(sessionId);

        // Steps of 0.0005 degrees latitude, about 55 m each, keep five points in one route:
        // 31.2000, .2005, .2010, .2015 and .2020. The jump from 31.2020 to 31.2200 is 0.018
        // degrees, about 2 km, so it starts a second route holding one point.
        double[][] fixes = {
                {31.2000, 121.5000}, {31.2000, 121.5000}, // the same fix twice is kept once
                {31.2005, 121.5000}, {31.2010, 121.5000}, {31.2015, 121.5000}, {31.2020, 121.5000},
                {31.2200, 121.5000}, // over 500 m from the last one: a new route
        };
        for (double[] fix : fixes) {
            // addRoutePoint emits the point it stored, including the repeated fix.
            GeoPoint point = RouteRepository.getInstance().addRoutePoint(sessionId, point(fix[0], fix[1])).toBlocking().first();
            assertEquals(fix[0], point.getLatitude(), 0);
        }

        // unsent routes are appended to the session's routes from the server
        List<Route> routes = routes(ids, sessionId);
        assertEquals(2, routes.size());
        assertEquals(5, routes.get(0).getLine().getPoints().size());
        assertEquals(31.2020, routes.get(0).getLine().getPoints().get(4).getLatitude(), 0);
        assertEquals(1, routes.get(1).getLine().getPoints().size());
        assertEquals(31.2200, routes.get(1).getLine().getPoints().get(0).getLatitude(), 0);

        // once sent, the same routes come from the server, not twice
        RouteRepository.getInstance().uploadRoutePoint(sessionId).toList().toBlocking().first();
        routes = routes(ids, sessionId);
        // Still two routes of the same sizes, so the routes now sent are not also appended from
        // the local store.
        assertEquals(2, routes.size());
        assertEquals(5, routes.get(0).getLine().getPoints().size());
        assertEquals(121.5, routes.get(0).getLine().getPoints().get(0).getLongitude(), 0);
    }

    private static AddEvent textEvent(User user, long sessionId, String text) {
        Event event = new Event();
        event.setSessionId(sessionId);
        event.setText(text);
        event.setType(Event.Type.TEXT);
        event.setVisibility(Visibility.PUBLIC);
        Date now = new Date();
        event.setTime(now);
        event.setGmtCreate(now);
        event.setUser(user);
        event.setUserId(user.getId());
        AddEvent add = new AddEvent();
        add.setEvent(event);
        return add;
    }

    /** The first page of the feed, as the travel map loads it. */
    private static List<FeedCard> cards(List<Long> sessionIds) {
        // Blocks on the first page the repository emits for the given sessions.
        return EventRepository.getInstance().getCards(sessionIds, null, true, true).toBlocking().first();
    }

    private static List<String> localIds(List<FeedCard> cards) {
        List<String> ids = new ArrayList<>();
        for (FeedCard card : cards) {
            if (card.getType() == FeedCard.TYPE.LOCAL) ids.add(card.getRealId());
        }
        return ids;
    }

    private static RealmMapState mapState(long travelId, float level, double lat, double lng) {
        RealmMapState state = new RealmMapState();
        state.setTravelId(travelId);
        state.setMapLevel(level);
        // Map type 2 and screen point (540, 800) are fixed values for the assertions to compare,
        // not a real camera.
        state.setMapType(2);
        state.setLatitude(lat);
        state.setLongitude(lng);
        state.setX(540);
        state.setY(800);
        return state;
    }

    private static RealmPoint point(double lat, double lng) {
        RealmPoint point = new RealmPoint();
        point.setLatitude(lat);
        point.setLongitude(lng);
        return point;
    }

    private static List<Route> routes(List<Long> sessionIds, long sessionId) {
        // The result is keyed by session id; a session missing from it would make get return null
        // and the next call throw.
        Map<Long, FeedRoute> map = RouteRepository.getInstance().getSessionsRoutes(sessionIds, 0).toBlocking().first();
        return map.get(sessionId).getRoutes();
    }
}
