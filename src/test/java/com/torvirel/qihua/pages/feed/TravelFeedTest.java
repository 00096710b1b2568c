/*
 * These Robolectric tests cover a travel's feed page: its title, its cards, its map markers,
 * routes and camera, paging, pull to refresh, polling of the partner's last point, and saving of
 * the map state. The fixture posts events and route points for two partners through the stub
 * server, then opens the feed as one of them; openTwoPartnerFeed() and openTwelveEvents() wait
 * until the needed markers and cards are loaded. pull() and drag() build raw touch sequences, and
 * background() reads a card's solid colour. The last test expects the dragged camera to be saved
 * only while the viewer's own session is on.
 */
package com.torvirel.qihua.pages.feed;

import static com.torvirel.qihua.AppTestSupport.server;
import static com.torvirel.qihua.AppTestSupport.settle;
import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.feed.FeedFixture.card;
import static com.torvirel.qihua.pages.feed.FeedFixture.cardTexts;
import static com.torvirel.qihua.pages.feed.FeedFixture.markerAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.po.RealmMapState;
import com.torvirel.qihua.data.source.repository.MapStateRepository;
import com.torvirel.qihua.data.source.repository.SessionRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** A travel's feed as the app opens it, its map and its cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class TravelFeedTest {

    /** A's and B's photo events, A's route and B's route (B's last point 31.22, 121.42); opened as A. */
    private static TravelFeedFragment openTwoPartnerFeed(FeedFixture f) {
        f.postPhoto(f.a, f.sessionA, "at the gate", 31.2, 121.4);
        f.postPhoto(f.b, f.sessionB, "lunch", 31.21, 121.41);
        f.route(f.a, f.sessionA, 31.205, 121.405);
        f.route(f.b, f.sessionB, 31.22, 121.42);
        final TravelFeedFragment feed = f.open(f.a);
        waitFor(() -> markerAt(feed, 31.2, 121.4) != null && markerAt(feed, 31.21, 121.41) != null
                && markerAt(feed, 31.22, 121.42) != null && cardTexts(feed).size() == 2);
        return feed;
    }

    @Test
    public void feedShowsMyRouteEventMarkersPartnersLastPointAndNewestCardsFirst() {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        TravelFeedFragment feed = openTwoPartnerFeed(f);

        assertEquals(f.travel.getName(), feed.getBinding().travelTitle.getText().toString());
        // Newest first: "lunch" was posted after "at the gate".
        assertEquals(Arrays.asList("lunch", "at the gate"), cardTexts(feed));
        int lines = 0;
        for (Overlay o : feed.getBinding().travelMap.getMap().getOverlays()) {
            if (o instanceof Polyline) lines++;
        }
        // Exactly one polyline is expected on the map, although both partners have a route point.
        assertEquals(1, lines);
        assertEquals(View.VISIBLE, feed.getBinding().travelAction.getVisibility());
        settle(500);
        // After the settle, the camera is centred on A's route point; the positions are compared
        // through toString().
        assertEquals(new LatLng(31.205, 121.405).toString(), feed.getBinding().travelMap.getMap().getMapStatus().target.toString());

        // turned sideways (the feed follows the sensor), the feed keeps its views in the running activity
        Configuration turned = new Configuration(f.activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        f.activityController.configurationChange(turned);
        // The same activity instance survives the change, and the feed's view still belongs to it,
        // so the activity was not recreated.
        assertSame(f.activity, f.activityController.get());
        assertSame(f.activity, feed.getView().getContext());
    }

    @Test
    public void partnersLastPointsArePolledAtTheConfiguredInterval() {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        final TravelFeedFragment feed = openTwoPartnerFeed(f);
        // The pause and resume after the change are what this test relies on to apply the 1000 ms
        // polling interval.
        AppApplication.getAppInstance().getSysCfg().setLOC_REFRESH_INTER_MS(1000);
        f.activityController.pause().resume();

        f.route(f.b, f.sessionB, 31.25, 121.45);
        FeedFixture.loginAs(f.a);
        waitFor(() -> markerAt(feed, 31.25, 121.45) != null);
        // B's new point appears and the old marker at 31.22, 121.42 is gone, so the last-point
        // marker moves rather than gaining a second one.
        assertNull(markerAt(feed, 31.22, 121.42));
    }

    @Test
    public void mapTypeMarkerToggleAndMarkerTapShowsItsCard() {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        final TravelFeedFragment feed = openTwoPartnerFeed(f);
        BaiduMap map = feed.getBinding().travelMap.getMap();

        // Each tap toggles the map between satellite and normal.
        feed.getBinding().mapType.performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        feed.getBinding().mapType.performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());

        feed.getBinding().hideMarker.performClick();
        // While markers are hidden, a marker click is not handled (false); after a second toggle
        // it is handled again.
        assertFalse(map.performMarkerClick(markerAt(feed, 31.2, 121.4)));
        feed.getBinding().hideMarker.performClick();
        assertTrue(map.performMarkerClick(markerAt(feed, 31.2, 121.4)));
        settle(1000);
        assertEquals(new LatLng(31.2, 121.4).toString(), map.getMapStatus().target.toString());
        // The tapped event's card is highlighted in session A's route colour, while the other card
        // stays white.
        assertEquals(Color.parseColor(f.sessionA.getRouteColor()), background(card(feed, "at the gate").findViewById(R.id.card_bg)));
        assertEquals(Color.WHITE, background(card(feed, "lunch").findViewById(R.id.card_bg)));

        card(feed, "lunch").findViewById(R.id.avatar).performClick();
        settle(500);
        // Tapping B's avatar centres the camera on B's last route point, 31.22, 121.42, not on B's
        // event at 31.21, 121.41.
        assertEquals(new LatLng(31.22, 121.42).toString(), map.getMapStatus().target.toString());
        feed.getBinding().currentLocation.performClick();
        settle(500);
        // The current-location button centres the camera back on A's route point.
        assertEquals(new LatLng(31.205, 121.405).toString(), map.getMapStatus().target.toString());
    }

    @Test
    public void olderPagesOnScrollAndNewerOnPull() {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        final TravelFeedFragment feed = openTwelveEvents(f);
        assertEquals("event 12", cardTexts(feed).get(0));
        // The first page holds 10 of the 12 cards, plus 2 extra adapter items.
        assertEquals(10 + 2, feed.getBinding().travelDetail.getAdapter().getItemCount());

        feed.getBinding().travelDetail.scrollBy(0, 20000);
        // Scrolling far past the end loads the older page, with the remaining 2 cards.
        waitFor(() -> feed.getBinding().travelDetail.getAdapter().getItemCount() == 12 + 2);

        f.postPhoto(f.b, f.sessionB, "event 13", 31.3, 121.4);
        FeedFixture.loginAs(f.a);
        feed.getBinding().travelDetail.scrollToPosition(0);
        settle(300);
        pull(feed.getBinding().travelDetail);
        waitFor(() -> "event 13".equals(cardTexts(feed).get(0)));
        // The pull prepends the newer event and keeps the rest in newest-first order.
        assertEquals(Arrays.asList("event 13", "event 12", "event 11"), cardTexts(feed).subList(0, 3));
    }

    @Test
    public void aMarkerWhoseCardIsNotLoadedYetLoadsItsCard() {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        final TravelFeedFragment feed = openTwelveEvents(f);
        // Event 1 is the oldest, so it falls outside the first page (events 12 down to 3).
        assertFalse(cardTexts(feed).contains("event 1"));

        // Latitude 31.201 is event 1's marker (31.2 + 1 × 0.001); tapping it must load the card
        // that is not yet on the list.
        assertTrue(feed.getBinding().travelMap.getMap().performMarkerClick(markerAt(feed, 31.201, 121.4)));
        waitFor(() -> cardTexts(feed).contains("event 1"));
        settle(500);
        assertEquals(new LatLng(31.201, 121.4).toString(), feed.getBinding().travelMap.getMap().getMapStatus().target.toString());
    }

    /** B's twelve photo events, one more than a page; opened as A once the oldest one's marker is on the map. */
    private static TravelFeedFragment openTwelveEvents(FeedFixture f) {
        // Latitudes run from 31.201 to 31.212, so each event has its own marker.
        for (int i = 1; i <= 12; i++) f.postPhoto(f.b, f.sessionB, "event " + i, 31.2 + i * 0.001, 121.4);
        final TravelFeedFragment feed = f.open(f.a);
        waitFor(() -> cardTexts(feed).size() > 0 && markerAt(feed, 31.201, 121.4) != null);
        return feed;
    }

    @Test
    public void onlyMyOwnSessionOnKeepsTheCameraAndShowsTheActionButtonAndMyAliasIsTheTitle() {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        f.post(f.b, f.sessionB, "hello", 0, 0);
        final TravelFeedFragment feed = f.open(f.a);
        waitFor(() -> cardTexts(feed).size() == 1);
        LatLng before = feed.getBinding().travelMap.getMap().getMapStatus().target;
        drag(feed.getBinding().travelMap, 200);
        LatLng moved = feed.getBinding().travelMap.getMap().getMapStatus().target;
        // A 200 px drag must move the camera by more than 1e-6 degrees of latitude.
        assertNotEquals(before.latitude, moved.latitude, 1e-6);
        settle(300);
        RealmMapState saved = MapStateRepository.getInstance().getMapstate(f.travel.getId()).toBlocking().first();
        // While A's own session is on, the moved camera position is saved for the travel.
        assertEquals(moved.latitude, saved.getLatitude(), 1e-9);
        assertEquals(moved.longitude, saved.getLongitude(), 1e-9);

        FeedFixture.loginAs(f.b);
        // B finishes its session and sets an alias before opening the feed as B.
        SessionRepository.getInstance().finish(f.sessionB.getId()).toBlocking().first();
        Session alias = new Session();
        alias.setId(f.sessionB.getId());
        alias.setAlias("my way");
        SessionRepository.getInstance().update(alias).toBlocking().first();
        final TravelFeedFragment other = f.open(f.b);
        waitFor(() -> cardTexts(other).size() == 1);
        assertEquals("my way", other.getBinding().travelTitle.getText().toString());
        // With B's session finished, the title shows B's alias and the action button is GONE.
        assertEquals(View.GONE, other.getBinding().travelAction.getVisibility());
        drag(other.getBinding().travelMap, 100);
        assertNotEquals(moved.latitude, other.getBinding().travelMap.getMap().getMapStatus().target.latitude, 1e-6);
        settle(300);
        saved = MapStateRepository.getInstance().getMapstate(f.travel.getId()).toBlocking().first();
        // B's drag moved the camera, but the saved state still holds A's earlier position.
        assertEquals(moved.latitude, saved.getLatitude(), 1e-9);
    }

    private static int background(View view) {
        // This throws ClassCastException if the background is not a solid ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** A finger pulling the list down from its top, past the refresh height. */
    static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at (100, 100), then makes 20 moves of 40 px each, reaching y 900,
        // an 800 px pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 40, 0));
            // Measuring and laying out after each move applies any size change in the list before
            // the next event.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** A finger dragging the map this many px left and up. */
    static void drag(View map, int px) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        for (int i = 1; i <= 10; i++) {
            // The x and y offsets are computed as (i·px)/10, so rounding never builds up; for px =
            // 200, each step moves 20 px and ends at (200, 200).
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 400 - i * px / 10, 400 - i * px / 10, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 400 - px, 400 - px, 0));
    }
}
