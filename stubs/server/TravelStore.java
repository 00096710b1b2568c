/*
 * Stand-in for the app's backend (see StubServer.java): travels, sessions (one user's part in a
 * travel), events and their cards, rates (comments and likes), routes, resources (the images of
 * events) and shares, kept in memory as the app's own data objects, and the endpoints over them.
 * Every method runs under the server's lock.
 *
 * Rules:
 * - A user sees a travel if it is PUBLIC or if the user has a session in it.
 * - An event is seen by its author; by the travel's participants unless PRIVATE; by everyone if it
 *   and its travel are PUBLIC. Deleted events are seen by no one.
 * - A user has at most one ON session (new or join with another one ON: 409 TRAVEL_IN_PROGRESS).
 *   The shared guest account writes nothing (403 GUEST_NOT_ALLOWED).
 * - Only a session's user posts events and routes into it, renames it or finishes it; only a
 *   travel's owner updates the travel; only an author deletes an event or a rate.
 * - The feed pages on event.gmtCreate, strictly (the clock never gives two records the same ms).
 */
package server;

import com.google.gson.JsonObject;
import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.Box;
import com.torvirel.qihua.data.bo.CommentCard;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.FeedCardList;
import com.torvirel.qihua.data.bo.FeedEvent;
import com.torvirel.qihua.data.bo.FeedRoute;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.HomeMarker;
import com.torvirel.qihua.data.bo.HomeQueryParam;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.data.bo.Route;
import com.torvirel.qihua.data.bo.RouteColor;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Share;
import com.torvirel.qihua.data.bo.SquareTravel;
import com.torvirel.qihua.data.bo.SquareTravelList;
import com.torvirel.qihua.data.bo.StatusCode;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.TravelSettingInfo;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.UserResource;
import com.torvirel.qihua.data.bo.Visibility;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer.ApiError;
import server.StubServer.Call;

import static server.StubServer.conv;
import static server.StubServer.esc;
import static server.StubServer.pub;

final class TravelStore {
    /** Cards per feed page, and travels per square page. */
    static final int PAGE = 10;
    /** Images on a square card. */
    static final int SQUARE_IMAGES = 9;

    private final StubServer s;
    private final Map<Long, Travel> travels = new LinkedHashMap<>();
    private final Map<Long, Session> sessions = new LinkedHashMap<>();
    private final Map<Long, Event> events = new LinkedHashMap<>();
    /** Resources by event id (Resource has no owner fields; the event gives user and travel). */
    private final Map<Long, List<Resource>> resources = new HashMap<>();
    private final Map<Long, Rate> rates = new LinkedHashMap<>();
    /** Route segments by session id, in the order they came. */
    private final Map<Long, List<Route>> routes = new HashMap<>();
    private final Map<Long, Share> shares = new LinkedHashMap<>();
    private long travelSeq, sessionSeq, eventSeq, resourceSeq, rateSeq, routeSeq, shareSeq;

    TravelStore(StubServer s) {
        this.s = s;
    }

    void register() {
        s.on("PUT", "/Composed/safe/home/newTravel", this::newTravel);
        s.on("PUT", "/Composed/safe/home/joinTravel", this::joinTravel);
        s.on("GET", "/TravelService/safe/getById", c -> copy(visibleTravel(c.user, c.num("id"))));
        s.on("PUT", "/Composed/safe/updateTravel", this::updateTravel);
        s.on("GET", "/Composed/safe/home/getUserTravelsByState", this::travelsByState);
        s.on("POST", "/Composed/safe/home/getTravelsByRegion", this::travelsByRegion);
        s.on("GET", "/Composed/safe/home/welcomeCard", this::welcomeCard);
        s.on("GET", "/Composed/safe/settings/getTravelUsersAndResources", this::travelSetting);
        s.on("GET", "/Composed/safe/feed/getUserSessions", c -> travelSessions(c.user, c.num("travelId")));
        s.on("GET", "/SessionService/safe/getByTravelId", c -> travelSessions(c.user, c.num("id")));
        s.on("PUT", "/Composed/safe/updateSession", this::updateSession);
        s.on("PUT", "/Composed/safe/finishSession", this::finishSession);
        s.on("PUT", "/Composed/safe/feed/addEvent", this::addEvent);
        s.on("DELETE", "/Composed/safe/deleteEventById", this::deleteEvent);
        s.on("GET", "/Composed/safe/feed/getCards", this::getCards);
        s.on("GET", "/Composed/safe/feed/getCardByEventId", this::getCard);
        s.on("GET", "/Composed/safe/feed/getSessionsEvents", this::sessionsEvents);
        s.on("PUT", "/Composed/safe/feed/addRate", this::addRate);
        s.on("DELETE", "/Composed/safe/deleteRateById", this::deleteRate);
        s.on("PUT", "/RouteService/safe/put", this::putRoute);
        s.on("GET", "/Composed/safe/feed/getSessionsRoutes", this::sessionsRoutes);
        s.on("GET", "/Composed/safe/feed/getSessionsLastPoint", this::sessionsLastPoint);
        s.on("GET", "/Composed/safe/resources/getResources", this::travelResources);
        s.on("PUT", "/ShareService/safe/put", this::share);
        s.on("GET", "/Composed/safe/share/stars", c -> square(c, true));
        s.on("GET", "/Composed/safe/share/recent", c -> square(c, false));
    }

    // ---------------------------------------------------------------- rules

    private static void noGuest(User u) {
        if (u.getTitle() == User.Title.GUEST) throw new ApiError(403, "GUEST_NOT_ALLOWED");
    }

    private Travel travel(long id) {
        Travel t = travels.get(id);
        if (t == null) throw new ApiError(404, "TRAVEL_NOT_FOUND");
        return t;
    }

    private Session session(long id) {
        Session se = sessions.get(id);
        if (se == null) throw new ApiError(404, "SESSION_NOT_FOUND");
        return se;
    }

    private Session ownSession(User u, long id) {
        Session se = session(id);
        if (se.getUserId() != u.getId()) throw new ApiError(403, "NOT_SESSION_OWNER");
        return se;
    }

    /** The user's session in the travel (the latest, if several), or null. */
    private Session sessionOf(long userId, long travelId) {
        Session found = null;
        for (Session se : sessions.values()) {
            if (se.getUserId() == userId && se.getTravelId() == travelId) found = se;
        }
        return found;
    }

    private List<Session> sessionsOf(long travelId) {
        List<Session> list = new ArrayList<>();
        for (Session se : sessions.values()) if (se.getTravelId() == travelId) list.add(se);
        return list;
    }

    private boolean canSee(User v, Travel t) {
        return t.getVisibility() == Visibility.PUBLIC || sessionOf(v.getId(), t.getId()) != null;
    }

    private Travel visibleTravel(User v, long id) {
        Travel t = travel(id);
        if (!canSee(v, t)) throw new ApiError(403, "NO_PERMISSION");
        return t;
    }

    private Travel travelOf(Event e) {
        Session se = sessions.get(e.getSessionId());
        return se == null ? null : travels.get(se.getTravelId());
    }

    private boolean canSee(User v, Event e) {
        if (e.isDeleted()) return false;
        if (e.getUserId() == v.getId()) return true;
        Travel t = travelOf(e);
        if (t == null || e.getVisibility() == Visibility.PRIVATE) return false;
        if (sessionOf(v.getId(), t.getId()) != null) return true;
        return e.getVisibility() == Visibility.PUBLIC && t.getVisibility() == Visibility.PUBLIC;
    }

    private static boolean isPublic(Event e, Travel t) {
        return !e.isDeleted() && e.getVisibility() == Visibility.PUBLIC && t.getVisibility() == Visibility.PUBLIC;
    }

    private static boolean located(Event e) {
        GeoPoint p = e.getLocation();
        return p != null && (Math.abs(p.getLatitude()) > 0.000001 || Math.abs(p.getLongitude()) > 0.000001);
    }

    private void noOtherActive(long userId, long travelId) {
        for (Session se : sessions.values()) {
            if (se.getUserId() == userId && se.isOn() && se.getTravelId() != travelId) {
                throw new ApiError(409, "TRAVEL_IN_PROGRESS");
            }
        }
    }

    // ---------------------------------------------------------------- wire copies

    private static Travel copy(Travel t) {
        return conv(t, Travel.class);
    }

    private static Session copy(Session se) {
        return conv(se, Session.class);
    }

    private List<Resource> resourcesOf(Event e) {
        List<Resource> list = new ArrayList<>();
        List<Resource> stored = resources.get(e.getId());
        if (stored != null) for (Resource r : stored) list.add(conv(r, Resource.class));
        return list;
    }

    /** The event as sent out: eventId = id, with its resources. */
    private Event copy(Event e) {
        Event out = conv(e, Event.class);
        out.setEventId(e.getId());
        out.setResources(resourcesOf(e));
        return out;
    }

    private static NewTravel newTravel(Travel t, Session se) {
        NewTravel nt = new NewTravel();
        nt.setTravel(copy(t));
        nt.setSession(copy(se));
        return nt;
    }

    private HomeTravel homeTravel(Travel t, Session se, User viewer, Box box) {
        HomeTravel ht = new HomeTravel();
        ht.setTravel(copy(t));
        ht.setSession(copy(se));
        ht.setMarkers(markers(se, viewer, box));
        return ht;
    }

    /** One marker per located event of the session that the viewer sees (inside the box, if any). */
    private List<HomeMarker> markers(Session se, User viewer, Box box) {
        List<HomeMarker> list = new ArrayList<>();
        for (Event e : events.values()) {
            if (e.getSessionId() != se.getId() || !canSee(viewer, e) || !located(e) || !inside(box, e.getLocation())) {
                continue;
            }
            HomeMarker m = new HomeMarker();
            m.setTravelId(se.getTravelId());
            m.setSessionId(se.getId());
            m.setEventId(e.getId());
            m.setRelatedCount(1);
            m.setLocation(conv(e.getLocation(), GeoPoint.class));
            List<Resource> res = resources.get(e.getId());
            if (res != null && !res.isEmpty()) {
                m.setThumbURI(res.get(0).getUri());
                m.setResId(res.get(0).getId());
            }
            list.add(m);
        }
        return list;
    }

    private static boolean inside(Box box, GeoPoint p) {
        if (box == null || box.getLeftBottom() == null || box.getRightTop() == null) return true;
        double lat1 = box.getLeftBottom().getLatitude(), lat2 = box.getRightTop().getLatitude();
        double lng1 = box.getLeftBottom().getLongitude(), lng2 = box.getRightTop().getLongitude();
        return p.getLatitude() >= Math.min(lat1, lat2) && p.getLatitude() <= Math.max(lat1, lat2)
                && p.getLongitude() >= Math.min(lng1, lng2) && p.getLongitude() <= Math.max(lng1, lng2);
    }

    private List<Rate> ratesOf(Event e) {
        List<Rate> list = new ArrayList<>();
        for (Rate r : rates.values()) {
            if (r.getEventId() == e.getId() && !r.isDeleted()) list.add(conv(r, Rate.class));
        }
        return list;
    }

    /** The event's card; its author and every rate's author and reply target go into userMap. */
    private FeedCard card(Event e, Map<Long, User> userMap) {
        FeedCard card = new FeedCard();
        Event out = copy(e);
        card.setEvent(out);
        card.setResources(out.getResources());
        card.setRates(ratesOf(e));
        Session se = sessions.get(e.getSessionId());
        if (se != null) card.setRouteColor(se.getRouteColor());
        s.putUser(userMap, e.getUserId());
        for (Rate r : card.getRates()) {
            s.putUser(userMap, r.getUserId());
            if (r.getReplyUserId() != 0) s.putUser(userMap, r.getReplyUserId());
        }
        return card;
    }

    // ---------------------------------------------------------------- travels

    private Session newSession(Travel t, long userId, Date start, Date now) {
        Session se = new Session();
        se.setId(++sessionSeq);
        se.setTravelId(t.getId());
        se.setUserId(userId);
        se.setState(Session.State.ON);
        se.setRouteColor(RouteColor.random(sessionsOf(t.getId()).size()).getValue());
        se.setStartTime(start);
        se.setGmtCreate(now);
        sessions.put(se.getId(), se);
        return se;
    }

    /** Body {"travel": {name, visibility, ...}, "startTime": ms}: the travel, owned by the caller, and its first session. */
    private Object newTravel(Call c) {
        noGuest(c.user);
        JsonObject body = c.body(JsonObject.class);
        if (!body.has("travel") || !body.get("travel").isJsonObject()) throw new ApiError(400, "PARAM_MISSING");
        Travel sent = conv(body.get("travel"), Travel.class);
        if (sent.getName() == null || sent.getName().trim().isEmpty()) throw new ApiError(400, "TRAVEL_NAME_EMPTY");
        noOtherActive(c.user.getId(), 0);
        Date now = s.now();
        Travel t = new Travel();
        t.setId(++travelSeq);
        t.setName(sent.getName().trim());
        t.setOwnerId(c.user.getId());
        t.setVisibility(sent.getVisibility() != null ? sent.getVisibility() : Visibility.PUBLIC);
        t.setGmtCreate(now);
        t.setGmtModified(now);
        travels.put(t.getId(), t);
        Date start = body.has("startTime") && body.get("startTime").isJsonPrimitive()
                ? new Date(body.get("startTime").getAsLong()) : now;
        return newTravel(t, newSession(t, c.user.getId(), start, now));
    }

    /** The caller's session in the travel, made or turned ON (a QR code is the invitation). */
    private Object joinTravel(Call c) {
        noGuest(c.user);
        Travel t = travel(c.num("travelId"));
        noOtherActive(c.user.getId(), t.getId());
        Date now = s.now();
        Session se = sessionOf(c.user.getId(), t.getId());
        if (se == null) {
            se = newSession(t, c.user.getId(), new Date(c.num("startTime", now.getTime())), now);
        } else {
            se.setState(Session.State.ON);
        }
        return newTravel(t, se);
    }

    /** Owner only; merges a non-blank name and a visibility. */
    private Object updateTravel(Call c) {
        Travel sent = c.body(Travel.class);
        Travel t = travel(sent.getId());
        if (t.getOwnerId() != c.user.getId()) throw new ApiError(403, "NOT_TRAVEL_OWNER");
        if (sent.getName() != null && !sent.getName().trim().isEmpty()) t.setName(sent.getName().trim());
        if (sent.getVisibility() != null) t.setVisibility(sent.getVisibility());
        t.setGmtModified(s.now());
        return copy(t);
    }

    /** The caller's sessions in that state, oldest first, with their markers. */
    private Object travelsByState(Call c) {
        Session.State state;
        try {
            state = Session.State.valueOf(c.need("state"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "PARAM_INVALID");
        }
        List<HomeTravel> list = new ArrayList<>();
        for (Session se : sessions.values()) {
            if (se.getUserId() == c.user.getId() && se.getState() == state) {
                list.add(homeTravel(travels.get(se.getTravelId()), se, c.user, null));
            }
        }
        return list;
    }

    /** The travels the user (0: the caller) has a session in that the caller sees; markers inside the box. */
    private Object travelsByRegion(Call c) {
        HomeQueryParam q = c.body(HomeQueryParam.class);
        long userId = q.getUserId() != 0 ? q.getUserId() : c.user.getId();
        List<HomeTravel> list = new ArrayList<>();
        for (Session se : sessions.values()) {
            Travel t = travels.get(se.getTravelId());
            if (se.getUserId() == userId && canSee(c.user, t)) list.add(homeTravel(t, se, c.user, q.getBox()));
        }
        return list;
    }

    /**
     * A public travel through its owner's session: the one with the latest public event that has a
     * place, else the newest; none: 204.
     */
    private Object welcomeCard(Call c) {
        Travel best = null;
        long[] bestKey = null;
        for (Travel t : travels.values()) {
            if (t.getVisibility() != Visibility.PUBLIC || sessionOf(t.getOwnerId(), t.getId()) == null) continue;
            long[] key = {0, t.getGmtCreate().getTime()};
            for (Event e : events.values()) {
                if (t.equals(travelOf(e)) && isPublic(e, t) && located(e)) {
                    key = new long[]{1, Math.max(key[0] == 1 ? key[1] : 0, e.getGmtCreate().getTime())};
                }
            }
            if (bestKey == null || key[0] > bestKey[0] || (key[0] == bestKey[0] && key[1] > bestKey[1])) {
                best = t;
                bestKey = key;
            }
        }
        return best == null ? null : homeTravel(best, sessionOf(best.getOwnerId(), best.getId()), c.user, null);
    }

    /**
     * The travel, the caller's session in it (for a viewer without one: a COMPLETED stand-in with
     * id 0), one SettingUser per session, the images the caller sees; validSession = session ON.
     */
    private Object travelSetting(Call c) {
        Travel t = visibleTravel(c.user, c.num("travelId"));
        Session mine = sessionOf(c.user.getId(), t.getId());
        if (mine == null) {
            mine = new Session();
            mine.setTravelId(t.getId());
            mine.setUserId(c.user.getId());
            mine.setState(Session.State.COMPLETED);
        }
        TravelSettingInfo info = new TravelSettingInfo();
        info.setTravel(copy(t));
        info.setSession(copy(mine));
        info.setValidSession(mine.isOn());
        List<TravelSettingInfo.SettingUser> users = new ArrayList<>();
        for (Session se : sessionsOf(t.getId())) {
            User u = pub(s.user(se.getUserId()));
            TravelSettingInfo.SettingUser su = new TravelSettingInfo.SettingUser();
            su.setUser(u);
            su.setNick(u != null ? u.getNick() : null);
            su.setPortrait(u != null ? u.getPortrait() : null);
            su.setRouteColor(se.getRouteColor());
            su.setSessionState(se.getState());
            users.add(su);
        }
        info.setUsers(users);
        List<Resource> images = new ArrayList<>();
        for (Event e : events.values()) {
            if (t.equals(travelOf(e)) && canSee(c.user, e)) images.addAll(resourcesOf(e));
        }
        info.setResources(images);
        return info;
    }

    // ---------------------------------------------------------------- sessions

    private Object travelSessions(User viewer, long travelId) {
        Travel t = visibleTravel(viewer, travelId);
        Map<Long, Session> map = new LinkedHashMap<>();
        for (Session se : sessionsOf(t.getId())) map.put(se.getId(), copy(se));
        return map;
    }

    /** The session's user only; merges the alias (blank: none, so the travel name shows). */
    private Object updateSession(Call c) {
        Session sent = c.body(Session.class);
        Session se = ownSession(c.user, sent.getId());
        if (sent.getAlias() != null) se.setAlias(sent.getAlias().trim().isEmpty() ? null : sent.getAlias().trim());
        return copy(se);
    }

    private Object finishSession(Call c) {
        Session se = ownSession(c.user, c.num("sessionId"));
        se.setState(Session.State.COMPLETED);
        return copy(se);
    }

    // ---------------------------------------------------------------- events, cards, rates

    /**
     * Into the caller's own session. The same (user, session, time) twice: 409
     * EVENT_DUPLICATED_PUBLISH. Each resource must name an object already uploaded.
     */
    private Object addEvent(Call c) {
        AddEvent body = c.body(AddEvent.class);
        Event e = body.getEvent();
        if (e == null) throw new ApiError(400, "PARAM_MISSING");
        ownSession(c.user, e.getSessionId());
        if (e.getTime() != null) {
            for (Event old : events.values()) {
                if (!old.isDeleted() && old.getUserId() == c.user.getId() && old.getSessionId() == e.getSessionId()
                        && e.getTime().equals(old.getTime())) {
                    throw new ApiError(409, StatusCode.EVENT_DUPLICATED_PUBLISH.name());
                }
            }
        }
        List<Resource> sent = body.getResources() != null ? body.getResources() : e.getResources();
        List<Resource> stored = new ArrayList<>();
        Set<Long> resIds = new LinkedHashSet<>();
        if (sent != null) {
            for (Resource r : sent) {
                if (r == null || r.getUri() == null || r.getUri().trim().isEmpty()) continue;
                if (s.object(r.getUri()) == null) throw new ApiError(400, "RESOURCE_NOT_UPLOADED");
                Resource res = new Resource();
                res.setId(++resourceSeq);
                res.setUri(r.getUri());
                res.setSource(Resource.Source.IMG_CDN);
                res.setType(Resource.Type.IMG);
                stored.add(res);
                resIds.add(res.getId());
            }
        }
        Date now = s.now();
        e.setId(++eventSeq);
        e.setEventId(e.getId());
        e.setUserId(c.user.getId());
        e.setRealId(null);
        e.setUser(null);
        e.setResources(null);
        e.setResIds(resIds);
        e.setDeleted(false);
        e.setGmtCreate(now);
        e.setGmtModified(now);
        if (e.getVisibility() == null) e.setVisibility(Visibility.GROUP);
        if (e.getType() == null) e.setType(stored.isEmpty() ? Event.Type.TEXT : Event.Type.IMAGE);
        events.put(e.getId(), e);
        resources.put(e.getId(), stored);
        AddEvent out = new AddEvent();
        out.setEvent(copy(e));
        out.setResources(resourcesOf(e));
        return out;
    }

    private Event visibleEvent(User v, long id) {
        Event e = events.get(id);
        if (e == null || e.isDeleted()) throw new ApiError(404, "EVENT_NOT_FOUND");
        if (!canSee(v, e)) throw new ApiError(403, "NO_PERMISSION");
        return e;
    }

    private Object deleteEvent(Call c) {
        Event e = visibleEvent(c.user, c.num("id"));
        if (e.getUserId() != c.user.getId()) throw new ApiError(403, "NOT_AUTHOR");
        e.setDeleted(true);
        e.setGmtModified(s.now());
        return copy(e);
    }

    /**
     * Cards of the sessions' events the caller sees. later=true: created after gmtMs (or from the
     * start), oldest first; otherwise created before gmtMs (or now), newest first. PAGE at most.
     */
    private Object getCards(Call c) {
        List<Long> ids = c.nums("sessionIds");
        final boolean later = "true".equalsIgnoreCase(c.q("later"));
        long cursor = c.num("gmtMs", later ? Long.MIN_VALUE : Long.MAX_VALUE);
        List<Event> found = new ArrayList<>();
        for (Event e : events.values()) {
            long t = e.getGmtCreate().getTime();
            if (ids.contains(e.getSessionId()) && canSee(c.user, e) && (later ? t > cursor : t < cursor)) found.add(e);
        }
        Collections.sort(found, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                int cmp = a.getGmtCreate().compareTo(b.getGmtCreate());
                return later ? cmp : -cmp;
            }
        });
        FeedCardList list = new FeedCardList();
        list.setCards(new ArrayList<FeedCard>());
        list.setUserMap(new HashMap<Long, User>());
        for (Event e : found.subList(0, Math.min(PAGE, found.size()))) list.getCards().add(card(e, list.getUserMap()));
        return list;
    }

    private Object getCard(Call c) {
        CommentCard cc = new CommentCard();
        cc.setUserMap(new HashMap<Long, User>());
        cc.setCard(card(visibleEvent(c.user, c.num("eventId")), cc.getUserMap()));
        return cc;
    }

    /** Per session: its colour and the located events the caller sees created after gmtMs; sessions without any are left out. */
    private Object sessionsEvents(Call c) {
        long after = c.num("gmtMs", 0);
        Map<Long, FeedEvent> map = new LinkedHashMap<>();
        for (long id : c.nums("sessionIds")) {
            Session se = sessions.get(id);
            if (se == null || !canSee(c.user, travels.get(se.getTravelId()))) continue;
            List<Event> list = new ArrayList<>();
            for (Event e : events.values()) {
                if (e.getSessionId() == id && canSee(c.user, e) && located(e) && e.getGmtCreate().getTime() > after) {
                    list.add(copy(e));
                }
            }
            if (list.isEmpty()) continue;
            FeedEvent fe = new FeedEvent();
            fe.setRouteColor(se.getRouteColor());
            fe.setEvents(list);
            map.put(id, fe);
        }
        return map;
    }

    /** On an event the caller sees; one THUMB_UP per user and event (a second one returns the first). */
    private Object addRate(Call c) {
        noGuest(c.user);
        Rate r = c.body(Rate.class);
        visibleEvent(c.user, r.getEventId());
        if (r.getType() == null) r.setType(r.getText() != null ? Rate.Type.COMMENT : Rate.Type.THUMB_UP);
        if (r.getType() == Rate.Type.COMMENT && (r.getText() == null || r.getText().trim().isEmpty())) {
            throw new ApiError(400, "COMMENT_EMPTY");
        }
        if (r.getType() == Rate.Type.THUMB_UP) {
            for (Rate old : rates.values()) {
                if (old.getType() == Rate.Type.THUMB_UP && !old.isDeleted() && old.getEventId() == r.getEventId()
                        && old.getUserId() == c.user.getId()) {
                    return rateOut(old);
                }
            }
        }
        if (r.getReplyUserId() != 0 && s.user(r.getReplyUserId()) == null) r.setReplyUserId(0);
        Date now = s.now();
        r.setId(++rateSeq);
        r.setUserId(c.user.getId());
        r.setUser(null);
        r.setReplyUser(null);
        r.setDeleted(false);
        r.setGmtCreate(now);
        r.setGmtModified(now);
        rates.put(r.getId(), r);
        return rateOut(r);
    }

    private Rate rateOut(Rate r) {
        Rate out = conv(r, Rate.class);
        out.setUser(pub(s.user(r.getUserId())));
        if (r.getReplyUserId() != 0) out.setReplyUser(pub(s.user(r.getReplyUserId())));
        return out;
    }

    /** The author only; answers the deleted rate. */
    private Object deleteRate(Call c) {
        Rate r = rates.get(c.num("id"));
        if (r == null || r.isDeleted()) throw new ApiError(404, "RATE_NOT_FOUND");
        if (r.getUserId() != c.user.getId()) throw new ApiError(403, "NOT_AUTHOR");
        r.setDeleted(true);
        r.setGmtModified(s.now());
        return rateOut(r);
    }

    // ---------------------------------------------------------------- routes

    /** A new segment of the caller's session; the same realId again replaces that segment's line. */
    private Object putRoute(Call c) {
        Route r = c.body(Route.class);
        try {
            r.validate();
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "ROUTE_INVALID");
        }
        ownSession(c.user, r.getSessionId());
        List<Route> list = routes.get(r.getSessionId());
        if (list == null) routes.put(r.getSessionId(), list = new ArrayList<>());
        Date now = s.now();
        if (r.getRealId() != null) {
            for (Route old : list) {
                if (r.getRealId().equals(old.getRealId())) {
                    old.setLine(r.getLine());
                    old.setGmtModified(now);
                    return conv(old, Route.class);
                }
            }
        }
        r.setId(BigInteger.valueOf(++routeSeq));
        r.setGmtCreate(now);
        r.setGmtModified(now);
        list.add(r);
        return conv(r, Route.class);
    }

    /** An entry for every requested session the caller sees: its colour and segments changed after gmtMs (maybe none). */
    private Object sessionsRoutes(Call c) {
        long after = c.num("gmtMs", 0);
        Map<Long, FeedRoute> map = new LinkedHashMap<>();
        for (long id : c.nums("sessionIds")) {
            Session se = sessions.get(id);
            if (se == null || !canSee(c.user, travels.get(se.getTravelId()))) continue;
            FeedRoute fr = new FeedRoute();
            fr.setRouteColor(se.getRouteColor());
            fr.setRoutes(new ArrayList<Route>());
            List<Route> list = routes.get(id);
            if (list != null) {
                for (Route r : list) if (r.getGmtModified().getTime() > after) fr.getRoutes().add(conv(r, Route.class));
            }
            map.put(id, fr);
        }
        return map;
    }

    /** Per session the caller sees: the last point of its newest segment that has one; others left out. */
    private Object sessionsLastPoint(Call c) {
        Map<Long, GeoPoint> map = new LinkedHashMap<>();
        for (long id : c.nums("sessionIds")) {
            Session se = sessions.get(id);
            List<Route> list = routes.get(id);
            if (se == null || list == null || !canSee(c.user, travels.get(se.getTravelId()))) continue;
            for (int i = list.size() - 1; i >= 0; i--) {
                List<GeoPoint> points = list.get(i).getLine().getPoints();
                if (points != null && !points.isEmpty()) {
                    map.put(id, conv(points.get(points.size() - 1), GeoPoint.class));
                    break;
                }
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- resources, shares, square

    /** The travel's images the caller sees, grouped by author. */
    private Object travelResources(Call c) {
        Travel t = visibleTravel(c.user, c.num("travelId"));
        Map<Long, UserResource> byUser = new LinkedHashMap<>();
        for (Event e : events.values()) {
            List<Resource> res = resources.get(e.getId());
            if (res == null || res.isEmpty() || !t.equals(travelOf(e)) || !canSee(c.user, e)) continue;
            UserResource ur = byUser.get(e.getUserId());
            if (ur == null) {
                ur = new UserResource();
                ur.setUser(pub(s.user(e.getUserId())));
                ur.setResources(new ArrayList<Resource>());
                byUser.put(e.getUserId(), ur);
            }
            ur.getResources().addAll(resourcesOf(e));
        }
        return new ArrayList<>(byUser.values());
    }

    /** A share of a travel the caller sees (through one of its sessions, if given); answered with its id. */
    private Object share(Call c) {
        noGuest(c.user);
        Share sent = c.body(Share.class);
        Travel t = visibleTravel(c.user, sent.getTravelId());
        if (sent.getSessionId() != 0 && session(sent.getSessionId()).getTravelId() != t.getId()) {
            throw new ApiError(400, "SESSION_NOT_IN_TRAVEL");
        }
        Share sh = new Share();
        sh.setId(++shareSeq);
        sh.setTravelId(t.getId());
        sh.setSessionId(sent.getSessionId());
        sh.setTarget(sent.getTarget() != null ? sent.getTarget() : Share.Target.OWN);
        sh.setGmtCreate(s.now());
        shares.put(sh.getId(), sh);
        return conv(sh, Share.class);
    }

    /** Latest activity of a public travel: its creation, its public events, its shares. */
    private long activity(Travel t) {
        long time = t.getGmtCreate().getTime();
        for (Event e : events.values()) {
            if (t.equals(travelOf(e)) && isPublic(e, t)) time = Math.max(time, e.getGmtCreate().getTime());
        }
        for (Share sh : shares.values()) {
            if (sh.getTravelId() == t.getId()) time = Math.max(time, sh.getGmtCreate().getTime());
        }
        return time;
    }

    private int likes(Travel t) {
        int n = 0;
        for (Rate r : rates.values()) {
            Event e = events.get(r.getEventId());
            if (!r.isDeleted() && r.getType() == Rate.Type.THUMB_UP && e != null && t.equals(travelOf(e)) && isPublic(e, t)) n++;
        }
        return n;
    }

    /**
     * Public travels (through their owner's session), PAGE a page from pageNum 0: RECENT by latest
     * activity, STARS by likes on their public events, then activity. Past the end: no cards.
     */
    private Object square(Call c, final boolean stars) {
        long page = c.num("pageNum", 0);
        if (page < 0) throw new ApiError(400, "PARAM_INVALID");
        List<Travel> list = new ArrayList<>();
        final Map<Long, long[]> keys = new HashMap<>();
        for (Travel t : travels.values()) {
            if (t.getVisibility() != Visibility.PUBLIC || sessionOf(t.getOwnerId(), t.getId()) == null) continue;
            list.add(t);
            keys.put(t.getId(), new long[]{stars ? likes(t) : 0, activity(t)});
        }
        Collections.sort(list, new Comparator<Travel>() {
            @Override
            public int compare(Travel a, Travel b) {
                long[] ka = keys.get(a.getId()), kb = keys.get(b.getId());
                return ka[0] != kb[0] ? Long.compare(kb[0], ka[0]) : Long.compare(kb[1], ka[1]);
            }
        });
        SquareTravelList out = new SquareTravelList();
        out.setCards(new ArrayList<SquareTravel>());
        out.setUserMap(new HashMap<Long, User>());
        long from = page * PAGE;
        for (int i = (int) Math.min(from, list.size()); i < Math.min(from + PAGE, list.size()); i++) {
            Travel t = list.get(i);
            SquareTravel st = new SquareTravel();
            st.setTravel(copy(t));
            st.setSession(copy(sessionOf(t.getOwnerId(), t.getId())));
            st.setOwnerId(t.getOwnerId());
            st.setCardDate(new Date(keys.get(t.getId())[1]));
            st.setNeedHack(false);
            List<String> images = new ArrayList<>();
            List<Event> evs = new ArrayList<>(events.values());
            for (int j = evs.size() - 1; j >= 0 && images.size() < SQUARE_IMAGES; j--) {
                Event e = evs.get(j);
                if (!t.equals(travelOf(e)) || !isPublic(e, t) || resources.get(e.getId()) == null) continue;
                for (Resource r : resources.get(e.getId())) if (images.size() < SQUARE_IMAGES) images.add(r.getUri());
            }
            st.setImageUrls(images);
            out.getCards().add(st);
            s.putUser(out.getUserMap(), t.getOwnerId());
        }
        return out;
    }

    /** The page a share link opens (SHARE_TRAVEL_URL): the travel's public events. */
    Object sharePage(String idText) {
        Share sh;
        try {
            sh = shares.get(Long.parseLong(idText));
        } catch (NumberFormatException e) {
            sh = null;
        }
        if (sh == null) throw new ApiError(404, "SHARE_NOT_FOUND");
        Travel t = travels.get(sh.getTravelId());
        if (t.getVisibility() != Visibility.PUBLIC) return StubServer.html("<p>This travel is not public.</p>");
        User owner = s.user(t.getOwnerId());
        StringBuilder b = new StringBuilder("<h1>").append(esc(t.getName())).append("</h1><p>by ")
                .append(esc(owner != null ? owner.getNick() : "")).append("</p>");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Event e : events.values()) {
            if (!t.equals(travelOf(e)) || !isPublic(e, t)) continue;
            b.append("<div><p>").append(fmt.format(e.getGmtCreate())).append(" ").append(esc(e.getText())).append("</p>");
            for (Resource r : resources.get(e.getId())) {
                b.append("<img src=\"/cdn/").append(esc(r.getUri())).append("\" width=\"256\">");
            }
            b.append("</div>");
        }
        return StubServer.html(b.toString());
    }
}
