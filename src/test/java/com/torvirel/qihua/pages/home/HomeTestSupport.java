package com.torvirel.qihua.pages.home;

import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.data.bo.Share;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.data.source.remote.EventRemoteDataSource;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Date;


/**
 * Helpers of the square/home/QR tests: the app started until a given screen is on top, the drawer,
 * and shares and placed photo events made through the app's repository and uploader.
 */
public final class HomeTestSupport {
    /** The lifecycle of the activity startApp started last (the system pauses it under its dialogs). */
    public static ActivityController<WXEntryActivity> controller;

    private HomeTestSupport() {
    }

    /** Starts the app with the user's login saved and runs it until the given screen is on top. */
    public static WXEntryActivity startApp(User user, Class<? extends Fragment> screen) {
        controller = AppTestSupport.startApp(user);
        WXEntryActivity activity = controller.get();
        AppTestSupport.waitFor(() -> screen.isInstance(top(activity)) && top(activity).isResumed());
        return activity;
    }

    /** Picks a drawer item as a tap on it does, and waits for the screen it opens. */
    public static void drawer(WXEntryActivity activity, int item, Class<? extends Fragment> screen) {
        BaseFragment before = top(activity);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppTestSupport.waitFor(() -> screen.isInstance(top(activity)) && top(activity) != before && top(activity).isResumed());
    }

    public static BaseFragment top(AppCompatActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }

    /** Shares the travel as the feed's share action does. */
    public static void share(Travel travel) {
        Share share = new Share();
        share.setTravelId(travel.getId());
        TravelRepository.getInstance().shareTravel(share).toBlocking().first();
    }

    /** A public event with a photo at that place in the session, posted as the app posts events. */
    public static Event placedEvent(long sessionId, double latitude, double longitude) {
        GeoPoint place = new GeoPoint();
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        Event event = new Event();
        event.setSessionId(sessionId);
        event.setLocation(place);
        event.setVisibility(Visibility.PUBLIC);
        event.setText("here");
        event.setTime(new Date());
        Resource photo = new Resource();
        photo.setUri(AppTestSupport.uploadPhoto(Color.BLUE));
        AddEvent add = new AddEvent();
        add.setEvent(event);
        add.setResources(Collections.singletonList(photo));
        return EventRemoteDataSource.getInstance().add(add).toBlocking().first().getEvent();
    }

    static Fragment child(Fragment parent, Class<? extends Fragment> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }
}
