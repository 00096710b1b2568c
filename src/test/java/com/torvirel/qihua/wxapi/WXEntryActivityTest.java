/*
 * Tests two ways intents reach the main activity while the stub server runs: taps on push
 * notifications and responses from the WeChat SDK. notified runs the push service on a JSON body
 * and takes the notification posted under the travel's id. It returns the intent saved in that
 * notification's content PendingIntent. tapPush sends the app to the background and delivers that
 * intent as a new intent on restart. NEW_RATE must open CommentFragment with the event and travel
 * ids, NEW_EVENT opens the travel's feed, and a push for an unknown travel leaves the feed as it
 * was. wechatAnswers sends a response through the SDK's channel and delivers the intent it
 * produces. For each error code the test checks the toast, and it checks that of the two ERR_OK
 * answers only the authorisation goes on the event bus.
 */
package com.torvirel.qihua.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.pages.base.QPushIntentService;
import com.torvirel.qihua.pages.feed.CommentFragment;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.pages.home.SquareTabFragment;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.utils.FragmentResult;
import com.torvirel.qihua.utils.event.EventBus;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** A push notification's target and WeChat's answers on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Fragment top(ActivityController<WXEntryActivity> app) {
        return FragmentNavigator.findTopFragment(app.get().getSupportFragmentManager());
    }

    /** The tap intent of the notification that a push posts while the app is in the background. */
    private static Intent notified(String cmd, long travelId, long eventId) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), QPushIntentService.class);
        // The custom field is itself a JSON string inside the body, hence the doubled escapes; it
        // carries cmd, travelId, eventId and the current time in ms.
        push.putExtra("body", "{\"title\":\"t\",\"text\":\"x\",\"custom\":\"{\\\"cmd\\\":\\\"" + cmd + "\\\",\\\"travelId\\\":"
                + travelId + ",\\\"eventId\\\":" + eventId + ",\\\"gmtMs\\\":" + System.currentTimeMillis() + "}\"}");
        Robolectric.buildService(QPushIntentService.class, push).create().startCommand(0, 1);
        // The notification is looked up by the travel id cast to int.
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification((int) travelId);
        // The saved intent is what the system would deliver when the notification is tapped.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The user leaves the app, a push comes, the user taps its notification. */
    private static void tapPush(ActivityController<WXEntryActivity> app, String cmd, long travelId, long eventId) {
        app.pause().stop();
        // The intent is delivered while the activity is stopped, before restart and resume, as
        // when a tapped notification brings it back to the front.
        app.newIntent(notified(cmd, travelId, eventId)).restart().resume();
    }

    @Test
    public void aTappedPushOpensTheCommentsOfANewCommentOrTheTravelFeed() {
        AppTestSupport.server();
        AppTestSupport.newLoggedInUser();
        NewTravel made = AppTestSupport.newTravel("followed trip");
        final long eventId = AppTestSupport.newEvent(made.getSession().getId(), "sunrise", 0).getId();
        final long travelId = made.getTravel().getId();
        // The app runs as a second new user, not the one who made the travel.
        ActivityController<WXEntryActivity> app = AppTestSupport.startApp(AppTestSupport.newLoggedInUser());

        tapPush(app, "NEW_RATE", travelId, eventId);
        AppTestSupport.waitFor(() -> top(app) instanceof CommentFragment);
        assertComments(top(app), travelId, eventId);

        // Back from the comments returns to the square, so the NEW_EVENT push starts from there.
        app.get().onBackPressed();
        AppTestSupport.waitFor(() -> top(app) instanceof SquareTabFragment);
        tapPush(app, "NEW_EVENT", travelId, eventId);
        AppTestSupport.waitFor(() -> top(app) instanceof TravelFeedFragment
                && ((TravelFeedFragment) top(app)).getViewModel().getTravelId() == travelId);
        // isVisible shows the feed was actually shown, not only added.
        assertTrue(top(app).isVisible());

        // a new comment in the travel on screen: the feed opens the comments itself
        tapPush(app, "NEW_RATE", travelId, eventId);
        AppTestSupport.waitFor(() -> top(app) instanceof CommentFragment);
        assertComments(top(app), travelId, eventId);
        // The comments screen sits directly above the feed that opened it.
        assertTrue(FragmentNavigator.getPreFragment(top(app)) instanceof TravelFeedFragment);
    }

    @Test
    public void aNotificationTappedAfterTheAppClosedStartsItOnTheFeedAndAnUnknownTravelChangesNothing() {
        AppTestSupport.server();
        AppTestSupport.newLoggedInUser();
        final long travelId = AppTestSupport.newTravel("followed trip").getTravel().getId();
        ActivityController<WXEntryActivity> closed = AppTestSupport.startApp(AppTestSupport.newLoggedInUser());
        // The first activity is destroyed, so the tap intent below starts a new one, as after the
        // app has closed.
        closed.pause().stop().destroy();
        Intent tap = notified("NEW_EVENT", travelId, 0);

        ActivityController<WXEntryActivity> app = Robolectric.buildActivity(WXEntryActivity.class, tap).setup();
        AppTestSupport.waitFor(() -> top(app) instanceof TravelFeedFragment
                && ((TravelFeedFragment) top(app)).getViewModel().getTravelId() == travelId);

        // No travel created in this test has this id; 500 ms later the activity must still be open
        // on the same feed.
        tapPush(app, "NEW_EVENT", 987654321L, 0);
        AppTestSupport.settle(500);
        assertFalse(app.get().isFinishing());
        assertEquals(travelId, ((TravelFeedFragment) top(app)).getViewModel().getTravelId());
    }

    private static void assertComments(Fragment comments, long travelId, long eventId) {
        Bundle args = comments.getArguments();
        assertEquals(eventId, args.getLong("EVENT_ID"));
        assertEquals(travelId, args.getLong("TRAVEL_ID"));
        // The same check serves both routes into the comments, so the push path and the feed path
        // must build identical arguments.
        assertEquals(308, ((FragmentResult) args.getParcelable("FRAGMENT_RESULT")).requestCode);
    }

    /** An answer as WeChat sends it back to the app's WXEntryActivity (the SDK's own message channel). */
    private static void wechatAnswers(ActivityController<WXEntryActivity> app, BaseResp resp) {
        // Filled as the WeChat app fills them: this app's package as target, a sendresp URI with
        // the app's WeChat id, and the response in a bundle with the SDK's token key.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + RuntimeEnvironment.getApplication().getString(R.string.wx_app_id);
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts an activity, which Robolectric only records, so the recorded intent is
        // checked to target WXEntryActivity and then delivered by hand.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        app.newIntent(answer);
        // Idling the main looper lets the response handler show its toast or post its bus event
        // before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wechatErrorsGiveTheirToastsAndAnAuthCodeGoesOnTheBus() {
        AppTestSupport.server();
        ActivityController<WXEntryActivity> app = AppTestSupport.startApp(AppTestSupport.newLoggedInUser());
        Context context = RuntimeEnvironment.getApplication();
        SendAuth.Resp auth = new SendAuth.Resp();
        // Cancel and denial each have their own toast, while a failed share gets the unknown-error
        // text.
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(app, auth);
        assertEquals(context.getString(R.string.wechat_error_code_cancel), ShadowToast.getTextOfLatestToast());
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wechatAnswers(app, auth);
        assertEquals(context.getString(R.string.wechat_error_code_deny), ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        wechatAnswers(app, share);
        assertEquals(context.getString(R.string.wechat_error_code_unknown), ShadowToast.getTextOfLatestToast());

        // Reset so the assertNull below shows that neither ERR_OK answer made a toast.
        ShadowToast.reset();
        final List<BaseResp> posted = new ArrayList<>();
        // Subscribed only around the two ERR_OK answers and released in finally, so no subscriber
        // outlives the test.
        Subscription bus = EventBus.getInstance().observe(BaseResp.class).subscribe(posted::add);
        try {
            share.errCode = BaseResp.ErrCode.ERR_OK;
            wechatAnswers(app, share);
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = "code-42";
            wechatAnswers(app, auth);
        } finally {
            bus.unsubscribe();
        }
        assertNull(ShadowToast.getLatestToast());
        // Of the two successful answers only the authorisation is posted, with its code; the share
        // response is not.
        assertEquals(1, posted.size());
        assertTrue(posted.get(0) instanceof SendAuth.Resp);
        assertEquals("code-42", ((SendAuth.Resp) posted.get(0)).code);
    }
}
