/*
 * Exercises the travel settings page and WeChat sharing under Robolectric against the test server.
 * The helpers open the feed that the app shows a user with an ongoing travel, open settings
 * through the feed's settings popup, read the session and the stored trace flag back through
 * TravelRepository, and wrap the application's WeChat API in a recording proxy. Each test creates
 * its users and travel before opening any page, and the order of newLoggedInUser, newTravel and
 * joinTravel decides who owns the travel and who joins it. Checks go from the UI state to the
 * repository's copy, so a value that is only shown but never saved fails.
 */
package com.torvirel.qihua.pages.settings;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.detail.InputFragment;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.utils.map.TraceService;
import com.torvirel.qihua.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The travel settings page, opened from the feed's menu (the feed the square
 * opens for a user with an ongoing travel), and the feed menu's WeChat share.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelSettingTest {

    /**
     * FragmentNavigator's view of the page on top of the activity's stack; the tests poll it to
     * know which page is showing.
     */
    static Fragment top(WXEntryActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }

    /**
     * Robolectric's record of the most recent popup window in the application; it is null before
     * any popup, so callers test for null before isShowing.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Starts the app as this user, whose ongoing travel the square opens, and waits for its feed. */
    static TravelFeedFragment openFeed(User user) {
        WXEntryActivity activity = AppTestSupport.startApp(user).get();
        // The app opens the ongoing travel's feed by itself, so the helper only waits for it.
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        return (TravelFeedFragment) top(activity);
    }

    /** The feed's menu (the settings icon), then its first item: the travel settings page. */
    public static TravelSettingFragment openSettings(User user) {
        return openSettings(openFeed(user));
    }

    static TravelSettingFragment openSettings(TravelFeedFragment feed) {
        WXEntryActivity activity = (WXEntryActivity) feed.getActivity();
        // The settings icon opens the feed's popup menu.
        feed.getBinding().travelSetting.performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        // In this popup the item with id share_wechat carries the settings label, so the assertion
        // makes sure the id still leads to settings before it is clicked.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_system), text(popup().getContentView(), R.id.share_wechat));
        popup().getContentView().findViewById(R.id.share_wechat).performClick();
        waitFor(() -> top(activity) instanceof TravelSettingFragment);
        return (TravelSettingFragment) top(activity);
    }

    /**
     * Blocks for the travel's settings info and returns its session, which the alias and state
     * checks treat as the caller's own.
     */
    static Session mySession(long travelId) {
        return TravelRepository.getInstance().getTravelSetting(travelId).toBlocking().first().getSession();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Keeps each request the app hands to the WeChat SDK, which still gets it and answers. */
    static List<BaseReq> recordWechatRequests() throws Exception {
        // Uses reflection to put a dynamic IWXAPI proxy in place of the application's private
        // wxApi field. Every call goes on to the original SDK object with the same arguments, and
        // each sendReq request is also added to the returned list. It has to be installed before
        // the share click. Tests poll the list's size because a request can arrive after the click
        // returns.
        final List<BaseReq> sent = new ArrayList<>();
        Field field = AppApplication.class.getDeclaredField("wxApi");
        field.setAccessible(true);
        final IWXAPI sdk = (IWXAPI) field.get(AppApplication.getAppInstance());
        field.set(AppApplication.getAppInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    // Only sendReq is recorded, and args[0] is its request.
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    // Passing the call on keeps the SDK's own answer, which the tests then see as
                    // the app's error toast.
                    return method.invoke(sdk, args);
                }));
        return sent;
    }

    @Test
    public void renameTheTravelAndSetMyAlias() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        NewTravel travel = AppTestSupport.newTravel("Old name");
        TravelSettingFragment settings = openSettings(user);
        View root = settings.getView();
        WXEntryActivity activity = (WXEntryActivity) settings.getActivity();
        // The page shows the name the travel was created with.
        assertEquals("Old name", text(root, R.id.travel_setting_travel_name));

        root.findViewById(R.id.travel_setting_name).performClick();
        // The name row opens the shared input page, whose done button has the id
        // travel_setting_name_done.
        waitFor(() -> top(activity) instanceof InputFragment);
        ((EditText) activity.findViewById(R.id.edit_input_name)).setText("New name");
        activity.findViewById(R.id.travel_setting_name_done).performClick();
        // The label changes only after the save, and the repository read that follows shows the
        // name was stored and not only shown.
        waitFor(() -> "New name".equals(text(root, R.id.travel_setting_travel_name)));
        assertEquals("New name", TravelRepository.getInstance().getTravelById(travel.getTravel().getId())
                .toBlocking().first().getName());

        root.findViewById(R.id.travel_setting_alias).performClick();
        waitFor(() -> top(activity) instanceof InputFragment);
        ((EditText) activity.findViewById(R.id.edit_input_name)).setText("My part");
        activity.findViewById(R.id.travel_setting_name_done).performClick();
        waitFor(() -> "My part".equals(text(root, R.id.travel_setting_travel_alias)));
        // The alias belongs to the caller's session, not to the travel, so it is read from
        // mySession.
        assertEquals("My part", mySession(travel.getTravel().getId()).getAlias());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mdf_success), ShadowToast.getTextOfLatestToast());

        // the toolbar's arrow hands what changed back to the feed
        root.findViewById(R.id.travel_setting_back).performClick();
        // Waiting for the feed shows the arrow closed the settings page.
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
    }

    @Test
    public void partnersAreShownAndOnlyTheOwnerRenames() {
        AppTestSupport.server();
        User owner = AppTestSupport.newLoggedInUser();
        NewTravel travel = AppTestSupport.newTravel("Shared trip");
        User partner = AppTestSupport.newLoggedInUser();
        // The partner joins the owner's travel, with the current time in milliseconds as the join
        // time.
        TravelRepository.getInstance().joinTravel(travel.getTravel().getId(), new Date().getTime()).toBlocking().first();

        TravelSettingFragment settings = openSettings(partner);
        WXEntryActivity activity = (WXEntryActivity) settings.getActivity();
        RecyclerView grid = settings.getView().findViewById(R.id.travel_setting_partner);
        // Three cells: the owner, the partner and the invite cell at the end; the first two are
        // compared in that order.
        waitFor(() -> grid.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) names.add(text(grid.getChildAt(i), R.id.partner_name));
        assertEquals(java.util.Arrays.asList(owner.getNick(), partner.getNick()), names);

        // a partner may not rename the owner's travel
        settings.getView().findViewById(R.id.travel_setting_name).performClick();
        // A refusal changes no page, so there is nothing to wait for; a fixed 200 ms settle lets
        // the toast appear, and settings must still be on top.
        AppTestSupport.settle(200);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_allow_mdf_travel), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof TravelSettingFragment);

        // the last cell invites: the travel's QR code page
        grid.getChildAt(2).findViewById(R.id.partner_avatar).performClick();
        // The invite cell opens the share page, and the wait lasts until its barcode has been
        // drawn.
        waitFor(() -> top(activity) instanceof ShareTravelFragment
                && ((ShareTravelFragment) top(activity)).getBinding().shareBarcode.getDrawable() != null);
    }

    @Test
    public void endMySessionAfterConfirming() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        NewTravel travel = AppTestSupport.newTravel("Ending trip");
        TravelSettingFragment settings = openSettings(user);
        WXEntryActivity activity = (WXEntryActivity) settings.getActivity();

        // "Not now" keeps the session going
        settings.getView().findViewById(R.id.travel_setting_complete).performClick();
        // The confirmation dialog comes from Robolectric's record of the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_confirm_cancel).performClick();
        // Cancel has to close the dialog and leave the session ON in the repository.
        AppTestSupport.settle(200);
        assertFalse(dialog.isShowing());
        assertEquals(Session.State.ON, mySession(travel.getTravel().getId()).getState());

        settings.getView().findViewById(R.id.travel_setting_complete).performClick();
        // A second tap opens a new dialog, and this time it is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok).performClick();
        // Confirming goes back to the feed, after which the session reads COMPLETED and the end
        // toast is shown.
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        assertEquals(Session.State.COMPLETED, mySession(travel.getTravel().getId()).getState());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.travel_is_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tracingFollowsTheSwitch() {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        NewTravel travel = AppTestSupport.newTravel("Traced trip");
        TravelSettingFragment settings = openSettings(user);
        CompoundButton traceSwitch = settings.getView().findViewById(R.id.travel_trace_switch);
        long travelId = travel.getTravel().getId();
        // no stored state: the switch shows on, and opening the page stores and starts nothing
        assertTrue(traceSwitch.isChecked());
        AppTestSupport.settle(500);
        // Null from storedTrace means no state row was written, and null from
        // getNextStartedService means no service start was recorded.
        assertNull(storedTrace(travelId));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // the system reports the service running: switching off stops it and stores the choice
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // The list of running services set on the ActivityManager shadow is what the page sees.
        // With TraceService in it, switching off has to stop the service.
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), TraceService.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(running));
        traceSwitch.performClick();
        // The stop is recorded right away, but the choice is stored off the main thread, hence the
        // wait on the next line.
        assertEquals(TraceService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        waitFor(() -> Boolean.FALSE.equals(storedTrace(travelId)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.travel_stop_trace), ShadowToast.getTextOfLatestToast());

        // once it has stopped, the page reopened shows the stored choice and changes nothing
        shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        WXEntryActivity activity = (WXEntryActivity) settings.getActivity();
        activity.onBackPressed();
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        // From here traceSwitch is the switch of the reopened page, not the closed one.
        traceSwitch = openSettings((TravelFeedFragment) top(activity)).getView().findViewById(R.id.travel_trace_switch);
        AppTestSupport.settle(500);
        assertFalse(traceSwitch.isChecked());
        assertEquals(Boolean.FALSE, storedTrace(travelId));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // switching on while it still runs starts nothing; once it has stopped, it starts it
        shadowOf(am).setServices(Collections.singletonList(running));
        traceSwitch.performClick();
        waitFor(() -> Boolean.TRUE.equals(storedTrace(travelId)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Switching off again stores false while the service is still listed.
        traceSwitch.performClick();
        waitFor(() -> Boolean.FALSE.equals(storedTrace(travelId)));
        shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        // With nothing running, switching on starts TraceService, with the session and travel ids
        // as extras.
        traceSwitch.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TraceService.class.getName(), started.getComponent().getClassName());
        // Both extras fall back to 0 when missing, so a missing extra fails against the real ids.
        assertEquals(travel.getSession().getId(), started.getLongExtra("SESSION_ID", 0));
        assertEquals(travelId, started.getLongExtra("TRAVEL_ID", 0));
        waitFor(() -> Boolean.TRUE.equals(storedTrace(travelId)));
    }

    /** The trace choice stored for the travel (written off the main thread), or null. */
    static Boolean storedTrace(long travelId) {
        // firstOrDefault(null) turns an empty result into null, so the method returns null for no
        // stored choice and the row's flag otherwise.
        com.torvirel.qihua.data.po.RealmTravelState state =
                TravelRepository.getInstance().getTravelState(travelId).toBlocking().firstOrDefault(null);
        return state == null ? null : state.isTrace();
    }

    @Test
    public void shareFromTheSettingsPage() throws Exception {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        AppTestSupport.newTravel("Shared by settings");
        TravelSettingFragment settings = openSettings(user);
        // Recording starts after the settings page is open and before the share click.
        List<BaseReq> sent = recordWechatRequests();
        settings.getView().findViewById(R.id.travel_setting_share).performClick();
        // Also waits for the friend item, because the feed menu opened to reach settings was a
        // popup too and may still be the latest one.
        waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.share_wechat_friend) != null);
        popup().getContentView().findViewById(R.id.share_wechat_friend).performClick();
        waitFor(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(1, req.scene);
        // endsWith is used because the title has text in front of the travel name.
        assertTrue(req.message.title.endsWith("Shared by settings"));
        assertTrue(req.message.thumbData.length > 0);
        assertTrue(req.message.mediaObject instanceof WXWebpageObject);
        // WeChat is not installed here: the SDK refuses and the app says so
        AppTestSupport.settle(100);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_wechat_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromTheFeedMenu() throws Exception {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        NewTravel travel = AppTestSupport.newTravel("Shared by feed");
        TravelFeedFragment feed = openFeed(user);
        List<BaseReq> sent = recordWechatRequests();

        // no card yet: nothing to share
        feed.getBinding().travelSetting.performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.share_wechat_moment).performClick();
        AppTestSupport.settle(100);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_no_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        // Adds one event to the caller's session, then openFeed starts the app again so the new
        // feed loads a card.
        AppTestSupport.newEvent(travel.getSession().getId(), "A first day", 0);
        TravelFeedFragment again = openFeed(user);
        // The share is tried only once the event card is in the feed.
        waitFor(() -> again.getView().findViewById(R.id.card_event_content) != null);
        again.getBinding().travelSetting.performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.share_wechat_moment).performClick();
        waitFor(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(1, req.scene);
        // type 1 (Moments) swaps the share config's title and description; the link is SysCfg's
        // SHARE_TRAVEL_URL with the id of the share the server recorded
        assertEquals("Follow the travel \"Shared by feed\" on its map", req.message.title);
        assertEquals("A travel journal", req.message.description);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The link has to be the test server's URL followed by /share/ and digits only;
        // Pattern.quote makes the server URL's dots and colon match as plain text.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(AppTestSupport.server().getUrl() + "/share/") + "\\d+"));
        // Fetches the shared page from the test server over HTTP; with \A as the delimiter, next()
        // returns the whole stream, which has to contain the travel name.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("Shared by feed"));
        }
        assertTrue(req.message.thumbData.length > 0);
        // The SDK's refusal comes after the request has been sent, so settle waits for it before
        // the error toast is checked.
        AppTestSupport.settle(100);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_wechat_error), ShadowToast.getTextOfLatestToast());
    }
}
