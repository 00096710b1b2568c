/*
 * Tests the home map screen against the test server. Each test makes travels with placed photo
 * events, starts the app, opens the home map from the drawer, and polls with waitFor until the
 * map's marker overlays and the card list match what was created. The first test then matches a
 * marker to a card by its event's latitude and taps the marker. It checks that the list scrolls to
 * that card and that tapping the card opens the feed of its travel. The second checks that a user
 * with no travels sees one welcome card with one marker.
 */
package com.torvirel.qihua.pages.home;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.home.HomeTestSupport.top;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.SessionRepository;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Native graphics: Fresco decodes the marker photos into reused bitmaps, which only the native BitmapFactory does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMapTest {

    /**
     * My travels in the visible region come from the server as markers and cards; a marker
     * tap selects its card and a card tap opens the travel's feed.
     */
    @Test
    public void myTravelsShowAsMarkersAndCardsThatOpenTheFeed() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        NewTravel north = AppTestSupport.newTravel("North " + user.getName());
        Travel first = north.getTravel();
        long firstSession = north.getSession().getId();
        // The two events differ in latitude (30.0 against 29.0), which lets the loop below find a
        // travel's marker by latitude alone.
        Event northEvent = HomeTestSupport.placedEvent(firstSession, 30.0, 106.5);
        // toBlocking().first() waits until the server has finished the session. The first travel
        // is closed before the second is made because the server refuses a new travel while one is
        // in progress, as NewTravelTest shows.
        SessionRepository.getInstance().finish(firstSession).toBlocking().first();
        NewTravel south = AppTestSupport.newTravel("South " + user.getName());
        long secondSession = south.getSession().getId();
        Event southEvent = HomeTestSupport.placedEvent(secondSession, 29.0, 106.7);
        SessionRepository.getInstance().finish(secondSession).toBlocking().first();

        WXEntryActivity activity = HomeTestSupport.startApp(user, SquareTabFragment.class);
        HomeTestSupport.drawer(activity, R.id.nav_user_home, HomeFragment.class);
        HomeFragment home = (HomeFragment) top(activity);
        BaiduMap map = home.getBinding().homeMap.getMap();
        waitFor(() -> markers(map).size() == 2 && adapter(home).getItemCount() == 2);

        TravelCardAdapter cards = adapter(home);
        // Index 1 is used because selecting that card must scroll the list away from its first
        // position, so the wait below proves the marker tap worked. The card order is not assumed,
        // so the id check picks the event that matches the card.
        Travel later = cards.getTravel(1).getTravel();
        Event laterEvent = later.getId() == first.getId() ? northEvent : southEvent;
        for (Marker marker : markers(map)) {
            // Uses exact double equality, expecting the marker to carry the event's latitude
            // exactly as it was posted.
            if (marker.getPosition().latitude == laterEvent.getLocation().getLatitude()) {
                map.performMarkerClick(marker);
            }
        }
        RecyclerView list = home.getBinding().travel;
        // Card 1 being the first completely visible item is the sign that the marker tap selected
        // its card.
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 1);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        // The feed receives the opened travel as its "TRAVEL" parcelable argument.
        assertEquals(later.getId(), ((Travel) top(activity).getArguments().getParcelable("TRAVEL")).getId());
    }

    /** With no travel of mine, the welcome card shows the server's welcome travel, with its markers. */
    @Test
    public void withoutTravelsTheWelcomeCardShows() {
        AppTestSupport.server();
        AppTestSupport.newLoggedInUser();
        NewTravel welcome = AppTestSupport.newTravel("Welcome " + System.nanoTime());
        HomeTestSupport.placedEvent(welcome.getSession().getId(), 29.6, 106.6);

        // A second, fresh user with no travel of their own; the welcome travel above belongs to
        // the first user.
        User user = AppTestSupport.newLoggedInUser();
        WXEntryActivity activity = HomeTestSupport.startApp(user, SquareTabFragment.class);
        HomeTestSupport.drawer(activity, R.id.nav_user_home, HomeFragment.class);
        HomeFragment home = (HomeFragment) top(activity);
        // Expects one marker, because the welcome travel has a single placed event.
        waitFor(() -> adapter(home).getTravel(0) != null && markers(home.getBinding().homeMap.getMap()).size() == 1);
        assertEquals(welcome.getTravel().getId(), adapter(home).getTravel(0).getTravelId());
        assertEquals(1, adapter(home).getItemCount());
    }

    static TravelCardAdapter adapter(HomeFragment home) {
        return (TravelCardAdapter) home.getBinding().travel.getAdapter();
    }

    /**
     * Keeps only the Marker overlays, ignoring other overlay types, and builds a new list on each
     * call.
     */
    static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) markers.add((Marker) overlay);
        }
        return markers;
    }
}
