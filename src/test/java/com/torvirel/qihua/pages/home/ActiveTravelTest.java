package com.torvirel.qihua.pages.home;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.home.HomeTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.SessionRepository;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.utils.map.TraceService;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActiveTravelTest {

    /**
     * The square entered from the loading screen opens my travel whose session is ON; My
     * travels then shows its card once, in front of my other travel, whichever of the travel list
     * and the ongoing travel arrives first, and so again after its feed.
     */
    @Test
    public void loadingScreenOpensMyTravelInProgress() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        NewTravel done = AppTestSupport.newTravel("done " + user.getName());
        SessionRepository.getInstance().finish(done.getSession().getId()).toBlocking().first();
        Travel travel = AppTestSupport.newTravel("on the way " + user.getName()).getTravel();
        WXEntryActivity activity = HomeTestSupport.startApp(user, TravelFeedFragment.class);
        Travel opened = top(activity).getArguments().getParcelable("TRAVEL");
        assertEquals(travel.getId(), opened.getId());

        HomeTestSupport.drawer(activity, R.id.nav_user_home, HomeFragment.class);
        assertCardsOnce((HomeFragment) top(activity), travel.getId(), done.getTravel().getId());
        // the list (finished travel first) and the ongoing travel come in either order: same cards
        TravelCardAdapter cards = HomeMapTest.adapter((HomeFragment) top(activity));
        HomeTravel on = cards.getTravel(0), finished = cards.getTravel(1);
        for (boolean listFirst : new boolean[] {true, false}) {
            TravelCardAdapter replay = new TravelCardAdapter(activity, true);
            if (listFirst) replay.setTravels(Arrays.asList(finished, on));
            replay.addTravel(on);
            if (!listFirst) replay.setTravels(Arrays.asList(finished, on));
            assertEquals(2, replay.getItemCount());
            assertEquals(travel.getId(), replay.getTravel(0).getTravelId());
            assertEquals(done.getTravel().getId(), replay.getTravel(1).getTravelId());
        }
        // its card already first, its session not yet on there: replaced, not doubled
        HomeTravel notYetOn = new HomeTravel();
        notYetOn.setTravel(on.getTravel());
        notYetOn.setSession(new Session());
        notYetOn.setMarkers(on.getMarkers());
        TravelCardAdapter replay = new TravelCardAdapter(activity, true);
        replay.setTravels(Arrays.asList(notYetOn, finished));
        replay.addTravel(on);
        assertEquals(2, replay.getItemCount());
        assertEquals(on, replay.getTravel(0));
        RecyclerView list = ((HomeFragment) top(activity)).getBinding().travel;
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null); // laid out after the last answer
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        activity.onBackPressed();
        waitFor(() -> top(activity) instanceof HomeFragment && top(activity).isResumed());
        assertCardsOnce((HomeFragment) top(activity), travel.getId(), done.getTravel().getId());

        // no travel in progress any more: its card leaves the list, which shows the other card alone
        HomeMapTest.adapter((HomeFragment) top(activity)).addTravel(null);
        RecyclerView shown = ((HomeFragment) top(activity)).getBinding().travel;
        waitFor(() -> shown.getChildCount() == 1);
        assertEquals(finished.getTravelName(), ((TextView) shown.getChildAt(0).findViewById(R.id.card_travel_title)).getText().toString());
    }

    private static void assertCardsOnce(HomeFragment home, long first, long second) {
        waitFor(() -> HomeMapTest.adapter(home).getItemCount() >= 2);
        AppTestSupport.settle(1000);
        TravelCardAdapter cards = HomeMapTest.adapter(home);
        assertEquals(2, cards.getItemCount());
        assertEquals(first, cards.getTravel(0).getTravelId());
        assertEquals(second, cards.getTravel(1).getTravelId());
    }

    /**
     * With no travel ON nothing opens and the router stops tracing; the drawer's square never opens
     * a travel, even one ON.
     */
    @Test
    public void noTravelInProgressOrTheDrawersSquareOpensNothing() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        WXEntryActivity activity = HomeTestSupport.startApp(user, SquareTabFragment.class);
        waitFor(() -> stoppedTrace() != null);
        AppTestSupport.settle(500);
        assertTrue(top(activity) instanceof SquareTabFragment);

        AppTestSupport.newTravel("later " + user.getName());
        HomeTestSupport.drawer(activity, R.id.nav_home, SquareTabFragment.class);
        AppTestSupport.settle(1000);
        assertTrue(top(activity) instanceof SquareTabFragment);
    }

    private static Intent stoppedTrace() {
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        return stopped != null && stopped.getComponent().getClassName().equals(TraceService.class.getName())
                ? stopped : null;
    }
}
