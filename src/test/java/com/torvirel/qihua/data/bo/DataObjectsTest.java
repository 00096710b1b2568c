/*
 * One test carries objects through three round trips: real server data into a bundle, hand-built
 * picker and result objects into the same bundle, and an event through the app's Gson and back.
 * Every bundle trip goes through reparcel, which writes to a Parcel and reads a fresh Bundle. The
 * single args bundle keeps every earlier key, so each later reparcel also re-parcels all previous
 * entries.
 */
package com.torvirel.qihua.data.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.utils.FragmentResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/**
 * The data objects as the jobs hand them on: in fragment arguments and results (which Android
 * parcels when it saves and restores the screens) and as JSON to and from the server, whose dates
 * are epoch milliseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class DataObjectsTest {

    @Test
    public void objectsSurviveParcelsAndTheServersJson() {
        // Called first so the stub server is up before the user, the travel and the repository
        // call reach it.
        AppTestSupport.server();
        User owner = AppTestSupport.newLoggedInUser();
        NewTravel made = AppTestSupport.newTravel("lakes");

        // the travel settings, as the server sends them, into the settings screen's arguments
        TravelSettingInfo info = TravelRepository.getInstance().getTravelSetting(made.getTravel().getId()).toBlocking().first();
        Resource image = new Resource();
        image.setId(7);
        image.setUri("img/7.jpg");
        image.setSource(Resource.Source.IMG_CDN);
        image.setType(Resource.Type.IMG);
        // One image with its source and type set explicitly, so Resource's enum fields cross the
        // parcel and are checked at the end of this block.
        info.setResources(new ArrayList<>(Collections.singletonList(image)));
        Bundle args = new Bundle();
        args.putParcelable("TRAVEL_SETTING", info);
        // reparcel yields new objects, so equal values show that each field is written and read
        // back in matching order.
        TravelSettingInfo back = reparcel(args).getParcelable("TRAVEL_SETTING");
        assertEquals("lakes", back.getTravelName());
        assertEquals(Visibility.PUBLIC, back.getTravelVisibility());
        assertEquals(owner.getId(), back.getOwnerId());
        assertEquals(made.getTravel().getGmtCreate(), back.getTravel().getGmtCreate());
        assertEquals(made.getSession().getId(), back.getSessionId());
        assertEquals(Session.State.ON, back.getSession().getState());
        assertEquals(made.getSession().getStartTime(), back.getSession().getStartTime());
        assertTrue(back.isValidSession());
        // Index 0 is expected to be the owner, checked by name and by the session's route colour
        // and state.
        TravelSettingInfo.SettingUser partner = back.getUsers().get(0);
        assertEquals(owner.getName(), partner.getUser().getName());
        assertEquals(made.getSession().getRouteColor(), partner.getRouteColor());
        assertEquals(Session.State.ON, partner.getSessionState());
        assertEquals("img/7.jpg", back.getResources().get(0).getUri());
        assertEquals(Resource.Source.IMG_CDN, back.getResources().get(0).getSource());

        // a travel without visibility or dates keeps them unset
        Travel bare = new Travel();
        bare.setId(3);
        args.putParcelable("TRAVEL", bare);
        Travel bareBack = reparcel(args).getParcelable("TRAVEL");
        assertEquals(3, bareBack.getId());
        // Unset visibility and creation date must come back null rather than as a default enum or
        // epoch date.
        assertNull(bareBack.getVisibility());
        assertNull(bareBack.getGmtCreate());

        // picked images into the picker's arguments; a chosen visibility in a fragment result
        MediaBean media = new MediaBean();
        media.setId(42);
        media.setOriginalPath("/sdcard/DCIM/a.jpg");
        media.setLatitude(30.25);
        media.setLongitude(120.17);
        args.putParcelableArrayList("SELECTED_IMAGE", new ArrayList<>(Collections.singletonList(media)));
        SecretInfo secret = new SecretInfo();
        secret.setId(Visibility.PRIVATE.name());
        secret.setShowName("Only me");
        secret.setSelected(true);
        FragmentResult result = new FragmentResult();
        result.requestCode = 306;
        // -1 is the value of Activity.RESULT_OK.
        result.resultCode = -1;
        result.data = new Bundle();
        result.data.putParcelable("SECRET_INFO", secret);
        args.putParcelable("FRAGMENT_RESULT", result);
        Bundle restored = reparcel(args);
        MediaBean mediaBack = restored.<MediaBean>getParcelableArrayList("SELECTED_IMAGE").get(0);
        // Checked both through MediaBean's equals and field by field, including a double longitude
        // compared with zero tolerance.
        assertEquals(media, mediaBack);
        assertEquals("/sdcard/DCIM/a.jpg", mediaBack.getOriginalPath());
        assertEquals(120.17, mediaBack.getLongitude(), 0);
        FragmentResult resultBack = restored.getParcelable("FRAGMENT_RESULT");
        assertEquals(306, resultBack.requestCode);
        SecretInfo secretBack = resultBack.data.getParcelable("SECRET_INFO");
        // The visibility travels as its enum name in the id string and is turned back into the
        // enum with valueOf.
        assertEquals(Visibility.PRIVATE, Visibility.valueOf(secretBack.getId()));
        assertEquals("Only me", secretBack.getShowName());
        assertTrue(secretBack.isSelected());

        // to the server: dates as epoch ms, enums by name; and back
        Event event = new Event();
        event.setTime(new Date(1500000000123L));
        event.setVisibility(Visibility.GROUP);
        // The static gson on RetrofitGenerator is used, so these checks cover that gson's date and
        // enum handling.
        JsonObject json = RetrofitGenerator.gson.toJsonTree(event).getAsJsonObject();
        // The millisecond part 123 is kept in the value, so a date written in whole seconds or as
        // formatted text would fail here.
        assertEquals(1500000000123L, json.get("time").getAsLong());
        assertEquals("GROUP", json.get("visibility").getAsString());
        TimeZone deviceZone = TimeZone.getDefault();
        // A non-UTC default zone is set so that any zone dependence in reading the date shows;
        // finally restores the device zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Event eventBack = RetrofitGenerator.gson.fromJson(json, Event.class);
            assertEquals(new Date(1500000000123L), eventBack.getTime());
            // The deleted flag was never set on the source event and must read back false.
            assertFalse(eventBack.isDeleted());
            // reading a date leaves the device's time zone as it is
            assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    /** Writes the bundle to a parcel and reads it back, as Android does when it saves a screen. */
    private static Bundle reparcel(Bundle bundle) {
        // obtain takes a Parcel from Android's pool, and the finally block returns it with recycle
        // even when a read throws.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            // Rewinds to the start, since writing leaves the position at the end and a read from
            // there would find nothing.
            parcel.setDataPosition(0);
            // The test's class loader lets the reader find the app's Parcelable classes.
            Bundle back = parcel.readBundle(DataObjectsTest.class.getClassLoader());
            // A read bundle stays unparcelled until first accessed; size() forces it to unpack
            // now, before the parcel is recycled.
            back.size();
            return back;
        } finally {
            parcel.recycle();
        }
    }
}
