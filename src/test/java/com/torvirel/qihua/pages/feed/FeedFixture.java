package com.torvirel.qihua.pages.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.gson.JsonObject;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.FeedEvent;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.data.po.RealmPoint;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.data.source.remote.EventRemoteDataSource;
import com.torvirel.qihua.data.source.repository.EventRepository;
import com.torvirel.qihua.data.source.repository.RateRepository;
import com.torvirel.qihua.data.source.repository.RouteRepository;
import com.torvirel.qihua.data.source.repository.SessionRepository;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A travel of two partners made through the stub server with the app's repositories: A starts it,
 * B joins it (both sessions ON). Events and route points are posted as their author; the feed is
 * then opened as the app opens a travel on start (WXEntryActivity with the travel's id, the
 * loading screen checking the saved login, then TravelFeedFragment).
 */
final class FeedFixture {
    static final String PWD = "secret1";

    User a;
    User b;
    Travel travel;
    Session sessionA;
    Session sessionB;
    /** The visibility of the events post() makes. */
    Visibility eventVisibility = Visibility.GROUP;
    ActivityController<WXEntryActivity> activityController;
    WXEntryActivity activity;

    static FeedFixture twoPartners() {
        FeedFixture f = new FeedFixture();
        f.a = AppTestSupport.newLoggedInUser();
        JsonObject params = new JsonObject();
        Travel t = new Travel();
        t.setName("trip " + f.a.getName());
        t.setVisibility(Visibility.GROUP);
        params.add("travel", RetrofitGenerator.gson.toJsonTree(t));
        params.addProperty("startTime", new Date().getTime());
        NewTravel made = TravelRepository.getInstance().newTravel(params).toBlocking().first();
        f.travel = made.getTravel();
        f.sessionA = made.getSession();
        f.b = AppTestSupport.newLoggedInUser();
        f.sessionB = TravelRepository.getInstance().joinTravel(f.travel.getId(), new Date().getTime())
                .toBlocking().first().getSession();
        return f;
    }

    /** Logs the app in as this user (server cookie and application user). */
    static User loginAs(User u) {
        User user = UserRepository.getInstance().login(u.getName(), u.isGuest() ? "guest" : PWD).toBlocking().first();
        AppApplication.getAppInstance().setUser(user);
        return user;
    }

    /** The shared guest account the server starts with. */
    static User guest() {
        User guest = new User();
        guest.setName("guest");
        guest.setTitle(User.Title.GUEST);
        return loginAs(guest);
    }

    /** Posts an event (text, optional place) into the author's session, as that user. */
    Event post(User author, Session session, String text, double lat, double lng) {
        return post(author, session, text, lat, lng, null);
    }

    /** The same with photos already in the object store (null: a text event). */
    Event post(User author, Session session, String text, double lat, double lng, List<Resource> photos) {
        loginAs(author);
        Event e = new Event();
        e.setSessionId(session.getId());
        e.setText(text);
        e.setType(photos == null ? Event.Type.TEXT : Event.Type.IMAGE);
        e.setVisibility(eventVisibility);
        e.setTime(new Date());
        if (lat != 0 || lng != 0) {
            GeoPoint p = new GeoPoint();
            p.setLatitude(lat);
            p.setLongitude(lng);
            e.setLocation(p);
        }
        AddEvent add = new AddEvent();
        add.setEvent(e);
        add.setResources(photos);
        return EventRemoteDataSource.getInstance().add(add).toBlocking().first().getEvent();
    }

    /** A comment by this user on the event, made through the app's rate repository. */
    Rate comment(User author, Event event, String text) {
        loginAs(author);
        Rate rate = new Rate();
        rate.setEventId(event.getId());
        rate.setUserId(author.getId());
        rate.setText(text);
        rate.setType(Rate.Type.COMMENT);
        return RateRepository.getInstance().addRate(rate).toBlocking().first();
    }

    /** The session's events as the server gives them to this user (located ones). */
    static List<Event> postsOf(User as, Session session) {
        loginAs(as);
        Map<Long, FeedEvent> events = SessionRepository.getInstance()
                .getSessionsEvents(Collections.singletonList(session.getId()), 0).toBlocking().first();
        return events.containsKey(session.getId()) ? events.get(session.getId()).getEvents() : new ArrayList<Event>();
    }

    /** The event's card as the server gives it to this user now. */
    static FeedCard serverCard(User as, Event event) {
        loginAs(as);
        return EventRepository.getInstance().getCard(event.getId()).toBlocking().first();
    }

    /** The texts of a card's visible comment rows; the likes row, when shown, comes first. */
    static List<String> rows(View card) {
        return rowsOf((ViewGroup) card.findViewById(R.id.comment_view));
    }

    /** The texts of the visible rows of a CommentView. */
    static List<String> rowsOf(ViewGroup comments) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < comments.getChildCount(); i++) {
            View row = comments.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) rows.add(((TextView) row).getText().toString().trim());
        }
        return rows;
    }

    /** Records six route points of a session ending at (lat, lng) and uploads them, as the session's user. */
    void route(User author, Session session, double lat, double lng) {
        loginAs(author);
        for (int i = 5; i >= 0; i--) {
            RealmPoint p = new RealmPoint();
            p.setLatitude(lat - i * 0.0001);
            p.setLongitude(lng);
            RouteRepository.getInstance().addRoutePoint(session.getId(), p).toBlocking().first();
        }
        RouteRepository.getInstance().uploadRoutePoint(session.getId()).toBlocking().lastOrDefault(null);
    }

    /** Posts an event with one photo and a place into the author's session, as that user. */
    Event postPhoto(User author, Session session, String text, double lat, double lng) {
        loginAs(author);
        Resource photo = new Resource();
        photo.setUri(AppTestSupport.uploadPhoto(Color.RED));
        photo.setSource(Resource.Source.IMG_CDN);
        photo.setType(Resource.Type.IMG);
        return post(author, session, text, lat, lng, Collections.singletonList(photo));
    }

    /** Opens the travel's feed as the viewer, the way the app opens a travel on start. */
    TravelFeedFragment open(User viewer) {
        loginAs(viewer);
        RuntimeEnvironment.getApplication().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                .edit().putString("PREFS_USER_NAME", viewer.getName()).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtra("PUSH_TRAVEL_ID", travel.getId());
        activityController = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        activity = activityController.get();
        AppTestSupport.waitFor(() -> top() instanceof TravelFeedFragment);
        final TravelFeedFragment feed = (TravelFeedFragment) top();
        AppTestSupport.waitFor(() -> feed.getViewModel().getTravelId() == travel.getId()
                && feed.getBinding().travelDetail.getAdapter() != null);
        return feed;
    }

    /** The texts of the event cards the feed shows, top to bottom. */
    static List<String> cardTexts(TravelFeedFragment feed) {
        List<String> texts = new ArrayList<>();
        for (View card : cards(feed)) {
            texts.add(((TextView) card.findViewById(R.id.card_event_content)).getText().toString());
        }
        return texts;
    }

    /** The feed's card views after a layout pass, top to bottom. */
    static List<View> cards(TravelFeedFragment feed) {
        RecyclerView list = feed.getBinding().travelDetail;
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.card_event_content) != null) cards.add(list.getChildAt(i));
        }
        return cards;
    }

    /** The card view showing this text. */
    static View card(TravelFeedFragment feed, String text) {
        for (View card : cards(feed)) {
            if (text.equals(((TextView) card.findViewById(R.id.card_event_content)).getText().toString())) return card;
        }
        throw new AssertionError("no card " + text + " in " + cardTexts(feed));
    }

    /** The marker the map shows at this point, or null. */
    static Marker markerAt(TravelFeedFragment feed, double lat, double lng) {
        for (Overlay o : feed.getBinding().travelMap.getMap().getOverlays()) {
            if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - lat) < 1e-7
                    && Math.abs(((Marker) o).getPosition().longitude - lng) < 1e-7) return (Marker) o;
        }
        return null;
    }

    /** The page on top of the activity the feed was opened in. */
    Fragment top() {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }
}
