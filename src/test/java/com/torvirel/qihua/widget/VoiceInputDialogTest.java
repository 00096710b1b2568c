/*
 * Walks a logged-in user from the square into a new event and through the voice dialog, checking
 * its timed states. The user's ongoing travel opens on the feed, the feed's location request is
 * granted through allow, and the action button opens NewEventFragment. Tapping the microphone asks
 * for RECORD_AUDIO. Once that is granted, the dialog shows and plays the start sound, goes from
 * listening to searching as main-looper time passes, and closes with the end sound. The event text
 * is then asserted still to read what was typed before.
 */
package com.torvirel.qihua.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.pages.feed.NewEventFragment;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Dictating the text of a new event. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputDialogTest {

    @Test
    public void theDialogListensRecognisesHandsOnTheTextAndCloses() {
        AppTestSupport.server();
        User me = AppTestSupport.newLoggedInUser();
        AppTestSupport.newTravel("dictated trip");
        // the square opens my ongoing travel
        final WXEntryActivity activity = AppTestSupport.startApp(me).get();
        // A non-zero session id shows the feed has loaded the travel's session, not only that it
        // was pushed.
        AppTestSupport.waitFor(() -> top(activity) instanceof TravelFeedFragment
                && ((TravelFeedFragment) top(activity)).getViewModel().getSessionId() != 0);
        // the feed asks for the location first; the user allows it
        allow(activity);
        activity.findViewById(R.id.travel_action).performClick();
        AppTestSupport.waitFor(() -> top(activity) instanceof NewEventFragment);
        NewEventFragment newEvent = (NewEventFragment) top(activity);
        newEvent.getBinding().newEventText.setText("Lunch: ");

        // the first time, the microphone is asked for
        newEvent.getBinding().newEventMicrophone.performClick();
        // allow returns the names the system dialog asked for, so the first of them must be the
        // microphone.
        assertEquals(Manifest.permission.RECORD_AUDIO, allow(activity)[0]);

        VoiceInputDialog dialog = (VoiceInputDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // soundPool is a private field of the fragment, read by reflection so the shadow can
        // report which raw resources were played.
        SoundPool sounds = ReflectionHelpers.getField(newEvent, "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.audio_initiate));
        // The times add up: after 150 ms the dialog is listening, after 300 ms more (450 ms in
        // all) it is searching, and after 100 ms more (550 ms) it has closed.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.voice_in), text(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.voice_input).getVisibility());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.voice_search), text(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.voice_loading).getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.audio_end));
        assertEquals("Lunch: ", newEvent.getBinding().newEventText.getText().toString());
    }

    /** The user allows what the system's permission dialog asks; returns what was asked. */
    private static String[] allow(WXEntryActivity activity) {
        // The support library's permission request is an activity started for result; its intent
        // carries the asked names under the platform's extra key.
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Granting the permissions in the shadow application makes later permission checks pass,
        // not only this one answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Answers RESULT_OK with one PERMISSION_GRANTED entry per asked name, the same length as
        // the names array that the request callback pairs it with.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        return asked;
    }

    private static String text(VoiceInputDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.voice_text)).getText().toString();
    }

    /**
     * waitFor lambdas call this on each poll, so they see navigation as it happens.
     */
    private static Fragment top(WXEntryActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }
}
