/*
 * These Robolectric tests drive publishing an event from a travel's feed, end to end against the
 * stub server. Each test starts the server, builds a two-partner fixture, fakes the device's GPS
 * fix with here(), opens the feed as user a and reaches the composer through compose().
 * pickPhoto() injects one JPEG straight into the composer's result handler instead of going
 * through a picker, and onServer() logs in and reads the session's events back from the server,
 * requiring exactly one. here() must run before the feed opens, because the composer's map prompt
 * is expected to show that fix, and a photo must be given before tapping complete, or the composer
 * stays open with a toast.
 */
package com.torvirel.qihua.pages.feed;

import static com.torvirel.qihua.AppTestSupport.server;
import static com.torvirel.qihua.AppTestSupport.settle;
import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.feed.FeedFixture.card;
import static com.torvirel.qihua.pages.feed.FeedFixture.cardTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.FeedEvent;
import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.data.source.local.EventLocalDataSource;
import com.torvirel.qihua.data.source.repository.SessionRepository;
import com.torvirel.qihua.pages.detail.SecretFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** Publishing an event from the feed, with its place and visibility pickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class PublishEventTest {

    @Test
    public void actionButtonOpensComposerAndThePublishedPhotoEventReachesServerAndFeed() throws Exception {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        // The fix is 31.23, 121.47, which the composer is expected to print as "31.23000°N
        // 121.47000°E" in its map prompt.
        here(31.23, 121.47);
        TravelFeedFragment feed = f.open(f.a);
        // a scroll down the feed hides the action button, a scroll back up shows it again
        waitFor(() -> feed.getBinding().travelAction.getVisibility() == View.VISIBLE);
        // A downward drag of 40 px, reported through nested scrolling; the 500 ms settle gives the
        // button time to hide before the check, which accepts either INVISIBLE or GONE.
        scroll(feed.getBinding().travelDetail, 40);
        settle(500);
        assertTrue(feed.getBinding().travelAction.getVisibility() != View.VISIBLE);
        // Scrolling back up must bring the button back, because compose() waits for it to be
        // VISIBLE before tapping it.
        scroll(feed.getBinding().travelDetail, -40);
        NewEventFragment compose = compose(f, feed);
        waitFor(() -> compose.getBinding().newEventMapPrompt.getText().toString().contains("31.23000°N 121.47000°E"));

        pickPhoto(compose);
        compose.getBinding().newEventText.setText("sunset");
        compose.getBinding().newEventComplete.performClick();
        // The feed must be back on top and must already show the new card before the server is
        // queried.
        waitFor(() -> f.top() == feed && cardTexts(feed).contains("sunset"));

        // The event is read back from the server, so these checks cover what was uploaded and not
        // the local copy.
        Event sent = onServer(f.a, f.sessionA);
        assertEquals("sunset", sent.getText());
        assertEquals(Visibility.PUBLIC, sent.getVisibility());
        assertEquals(31.23, sent.getLocation().getLatitude(), 1e-9);
        assertEquals(1, sent.getResources().size());
        // A non-null stored object shows that the photo's bytes reached the server under the URI
        // that the event references.
        assertNotNull(server().object(sent.getResources().get(0).getUri()));
        // The local store of pending events drains once the upload succeeds, and afterwards the
        // feed holds exactly that one card.
        waitFor(() -> EventLocalDataSource.getInstance().getAll(null).toBlocking().first().isEmpty());
        assertEquals(Collections.singletonList("sunset"), cardTexts(feed));
    }

    @Test
    public void publishingWithoutPhotosGetsTheMessageAndStays() throws Exception {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        here(31.23, 121.47);
        TravelFeedFragment feed = f.open(f.a);
        NewEventFragment compose = compose(f, feed);

        // No photo was given, so tapping complete must only raise the send_event_msg toast and
        // leave the composer on top.
        compose.getBinding().newEventComplete.performClick();
        settle(300);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_event_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(f.top() == compose);
        // The server side stays empty as well: no events are returned for session A, fetched from
        // 0.
        assertTrue(SessionRepository.getInstance().getSessionsEvents(Collections.singletonList(f.sessionA.getId()), 0)
                .toBlocking().first().isEmpty());
    }

    @Test
    public void placePickerListsNearbyPlacesAndThePickedOneIsPublished() throws Exception {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        here(31.23, 121.47);
        TravelFeedFragment feed = f.open(f.a);
        NewEventFragment compose = compose(f, feed);

        compose.getBinding().newEventLocation.performClick();
        waitFor(() -> f.top() instanceof LocationSelectFragment);
        RecyclerView places = ((LocationSelectFragment) f.top()).getBinding().locationContent;
        settle(300);
        // The place list for the faked fix is expected to hold five entries.
        assertEquals(5, places.getAdapter().getItemCount());
        // Position 2's coordinates come from the adapter, and its displayed name comes from the
        // row's first child; both are captured before the tap so they can be matched with what
        // gets published.
        LatLng picked = ((LocationAdapter) places.getAdapter()).getLocation(2).getLocation();
        String name = ((TextView) ((android.view.ViewGroup) places.findViewHolderForAdapterPosition(2).itemView).getChildAt(0)).getText().toString();
        places.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Picking a place returns to the composer, and the prompt then ends with the picked name
        // instead of raw coordinates.
        waitFor(() -> f.top() == compose && compose.getBinding().newEventMapPrompt.getText().toString().endsWith(name));

        pickPhoto(compose);
        compose.getBinding().newEventComplete.performClick();
        waitFor(() -> f.top() == feed);
        Event sent = onServer(f.a, f.sessionA);
        // The published location must equal the picked place, not the GPS fix set by here().
        assertEquals(picked.latitude, sent.getLocation().getLatitude(), 1e-9);
        assertEquals(picked.longitude, sent.getLocation().getLongitude(), 1e-9);
        assertTrue(sent.getLocationDesc().endsWith(name));
    }

    @Test
    public void visibilityPickerOffersThreeAndTheChosenOneIsPublished() throws Exception {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        here(31.23, 121.47);
        TravelFeedFragment feed = f.open(f.a);
        NewEventFragment compose = compose(f, feed);
        // The default visibility, PUBLIC, is shown as its toString() text.
        assertEquals(Visibility.PUBLIC.toString(), compose.getBinding().newEventSecretContent.getText().toString());

        compose.getBinding().newEventSecrecy.performClick();
        waitFor(() -> f.top() instanceof SecretFragment);
        RecyclerView options = ((SecretFragment) f.top()).getBinding().secretContent;
        settle(300);
        assertEquals(3, options.getAdapter().getItemCount());
        options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.secret_container).performClick();
        waitFor(() -> f.top() == compose);
        settle(500);
        assertEquals(Visibility.PRIVATE.toString(), compose.getBinding().newEventSecretContent.getText().toString());

        pickPhoto(compose);
        compose.getBinding().newEventComplete.performClick();
        waitFor(() -> f.top() == feed);
        assertEquals(Visibility.PRIVATE, onServer(f.a, f.sessionA).getVisibility());
        // Read as partner b, session A's events come back empty, so a PRIVATE event is hidden from
        // the other partner.
        FeedFixture.loginAs(f.b);
        assertTrue(SessionRepository.getInstance().getSessionsEvents(Collections.singletonList(f.sessionA.getId()), 0)
                .toBlocking().first().isEmpty());
    }

    @Test
    public void aFailedUploadLeavesARetryCardThatUploadsOnTap() throws Exception {
        server();
        FeedFixture f = FeedFixture.twoPartners();
        here(31.23, 121.47);
        TravelFeedFragment feed = f.open(f.a);
        NewEventFragment compose = compose(f, feed);
        pickPhoto(compose);
        compose.getBinding().newEventText.setText("offline");

        // The port is kept so the finally block can restart the stub on the same URL, even if one
        // of the waits fails.
        StubServer s = server();
        int port = URI.create(s.getUrl()).getPort();
        s.stop();
        try {
            compose.getBinding().newEventComplete.performClick();
            waitFor(() -> f.top() == feed);
            // Although the upload fails, the composer still closes, and the pending event is kept
            // locally with its failed flag set.
            waitFor(() -> EventLocalDataSource.getInstance().getAll(null).toBlocking().first().get(0).isUploadFailed());
        } finally {
            s.start(port);
        }
        // A pull to refresh is needed before the card for the failed event shows up, with the
        // upload_failed icon in its menu slot.
        TravelFeedTest.pull(feed.getBinding().travelDetail);
        waitFor(() -> cardTexts(feed).contains("offline"));
        ImageView status = card(feed, "offline").findViewById(R.id.card_menu);
        assertEquals(R.drawable.upload_failed, shadowOf(status.getDrawable()).getCreatedFromResId());

        // Tapping the failed icon retries the upload; the local copy drains, and the server then
        // holds the text.
        status.performClick();
        waitFor(() -> EventLocalDataSource.getInstance().getAll(null).toBlocking().first().isEmpty());
        assertEquals("offline", onServer(f.a, f.sessionA).getText());
        settle(500);
        // The view is looked up again after the settle, because the card is rebound once the event
        // is on the server; the icon then becomes more_vertical.
        status = card(feed, "offline").findViewById(R.id.card_menu);
        assertEquals(R.drawable.more_vertical, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    /** The feed list scrolls by dy, as it reports a drag to the page's coordinator layout. */
    private static void scroll(RecyclerView list, int dy) {
        // Without an active nested scroll, dispatchNestedScroll has no parent to report to and
        // does nothing.
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        // The full dy is reported as consumed by the list itself, so only nested-scrolling parents
        // react; the list's own content does not move.
        list.dispatchNestedScroll(0, dy, 0, 0, null);
        list.stopNestedScroll();
    }

    /** Taps the feed's action button and waits for the composer it opens. */
    private static NewEventFragment compose(FeedFixture f, TravelFeedFragment feed) {
        // The button can be hidden after a scroll, so the wait comes before the tap; the 500 ms
        // settle lets the composer finish opening before its binding is used.
        waitFor(() -> feed.getBinding().travelAction.getVisibility() == View.VISIBLE);
        feed.getBinding().travelAction.performClick();
        waitFor(() -> f.top() instanceof NewEventFragment);
        settle(500);
        return (NewEventFragment) f.top();
    }

    /** Hands the composer one photo, as the photo picker returns it (request 302, "IMAGE"). */
    private static void pickPhoto(NewEventFragment compose) throws Exception {
        // A real 64×48 solid blue JPEG at quality 90 is written into the app's cache directory.
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaBean bean = new MediaBean();
        bean.setOriginalPath(file.getAbsolutePath());
        bean.setMimeType("image/jpeg");
        // The length is read after try-with-resources has closed the stream, so it counts every
        // byte that was written.
        bean.setLength(file.length());
        ArrayList<MediaBean> media = new ArrayList<>();
        media.add(bean);
        Bundle picked = new Bundle();
        picked.putParcelableArrayList("IMAGE", media);
        // The result is delivered directly with RESULT_OK, bypassing any picker UI.
        compose.onFragmentResult(302, Activity.RESULT_OK, picked);
    }

    /** The device's location, as the location provider reports it. */
    private static void here(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time, so it reads as fresh.
        l.setTime(System.currentTimeMillis());
        // Only the GPS provider receives this fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The one located event of the session, as the server gives it to the user. */
    private static Event onServer(User as, Session session) {
        FeedFixture.loginAs(as);
        // The upload is asynchronous, so the test polls until the server returns a non-empty map,
        // then fetches it once more to read it.
        waitFor(() -> !SessionRepository.getInstance().getSessionsEvents(Collections.singletonList(session.getId()), 0)
                .toBlocking().first().isEmpty());
        Map<Long, FeedEvent> events = SessionRepository.getInstance()
                .getSessionsEvents(Collections.singletonList(session.getId()), 0).toBlocking().first();
        // The result is keyed by session id, and this session must hold exactly one event.
        List<Event> list = events.get(session.getId()).getEvents();
        assertEquals(1, list.size());
        return list.get(0);
    }
}
