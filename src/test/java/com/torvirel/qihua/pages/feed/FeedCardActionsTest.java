/*
 * Checks a feed card's actions as partner A sees them: the card menu (delete, comment, like), the
 * comment box with replies, a comment's long-click menu, the push banner, and the guest case.
 * Before each test a fresh fixture posts A's "mine" and B's "theirs", both with a place, and
 * open() waits until both cards are laid out. Results are checked in the card's rows and again on
 * the server through serverCard or postsOf. Those helpers log in as the user they are given and so
 * change the app's current user, as post() and comment() also do.
 */
package com.torvirel.qihua.pages.feed;

import static com.torvirel.qihua.AppTestSupport.server;
import static com.torvirel.qihua.AppTestSupport.settle;
import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.feed.FeedFixture.card;
import static com.torvirel.qihua.pages.feed.FeedFixture.cardTexts;
import static com.torvirel.qihua.pages.feed.FeedFixture.rows;
import static com.torvirel.qihua.pages.feed.FeedFixture.serverCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.PushObject;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.utils.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** A card's menu (delete, comment, like), the comment box, a comment's menu, and the push banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class FeedCardActionsTest {
    /**
     * Set anew before each test by twoCards().
     */
    private FeedFixture f;
    private Event mine;
    private Event theirs;

    /** A's event "mine" and B's event "theirs"; the microphone is allowed, so the comment box opens at once. */
    @Before
    public void twoCards() {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        f = FeedFixture.twoPartners();
        mine = f.post(f.a, f.sessionA, "mine", 31.2, 121.4);
        // Posted after "mine", so the feed lists it first: ["theirs", "mine"].
        theirs = f.post(f.b, f.sessionB, "theirs", 31.21, 121.41);
    }

    private TravelFeedFragment open() {
        final TravelFeedFragment feed = f.open(f.a);
        waitFor(() -> cardTexts(feed).size() == 2);
        return feed;
    }

    @Test
    public void deleteIsOfferedOnMyEventOnlyAndRunsAfterConfirm() {
        final TravelFeedFragment feed = open();
        card(feed, "theirs").findViewById(R.id.card_menu).performClick();
        // The delete item is hidden on another user's card.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.delete_card).getVisibility());
        popup().dismiss();

        card(feed, "mine").findViewById(R.id.card_menu).performClick();
        popup().getContentView().findViewById(R.id.delete_card).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.card_del_confirm), text(confirm, R.id.dialog_confirm_prompt));
        confirm.findViewById(R.id.dialog_confirm_cancel).performClick();
        // Gives a delete the time to happen, so the unchanged list shows that cancelling did
        // nothing.
        settle(300);
        assertEquals(Arrays.asList("theirs", "mine"), cardTexts(feed));

        card(feed, "mine").findViewById(R.id.card_menu).performClick();
        popup().getContentView().findViewById(R.id.delete_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok).performClick();
        waitFor(() -> cardTexts(feed).size() == 1);
        assertEquals(Collections.singletonList("theirs"), cardTexts(feed));
        assertEquals(string(R.string.del_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, FeedFixture.postsOf(f.b, f.sessionB).size());
        // postsOf only returns located events; both events have a place, so the counts are 1 for B
        // and 0 for A.
        assertTrue(FeedFixture.postsOf(f.a, f.sessionA).isEmpty());
    }

    @Test
    public void bannerForThisTravelRefreshesToNewEventsOrOpensTheComments() {
        final TravelFeedFragment feed = open();
        // A travel id 1000 past this one belongs to no open feed, so no banner appears.
        push(PushObject.NotifyType.NEW_EVENT, f.travel.getId() + 1000, 0);
        settle(300);
        assertEquals(View.GONE, feed.getBinding().popupMsg.getVisibility());

        f.post(f.b, f.sessionB, "just now", 0, 0);
        // post() logged the app in as B; this makes A the app user again before the push reaches
        // the feed.
        FeedFixture.loginAs(f.a);
        push(PushObject.NotifyType.NEW_EVENT, f.travel.getId(), 0);
        waitFor(() -> feed.getBinding().popupMsg.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.feed_new_msg), feed.getBinding().popupMsg.getText().toString());
        feed.getBinding().popupMsg.performClick();
        // The banner reloads the feed: three cards, with the newest on top.
        waitFor(() -> cardTexts(feed).size() == 3);
        assertEquals("just now", cardTexts(feed).get(0));

        // NEW_RATE carrying an event id makes the banner open that event's comments.
        push(PushObject.NotifyType.NEW_RATE, f.travel.getId(), mine.getId());
        waitFor(() -> feed.getBinding().popupMsg.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.feed_new_rate), feed.getBinding().popupMsg.getText().toString());
        feed.getBinding().popupMsg.performClick();
        waitFor(() -> f.top() instanceof CommentFragment);
        final CommentFragment page = (CommentFragment) f.top();
        waitFor(() -> "mine".equals(page.getBinding().commentEventContent.getText().toString()));
    }

    @Test
    public void commentAndReplyFromTheCommentBox() {
        // Made before the feed opens, so the first load already shows it.
        f.comment(f.b, theirs, "welcome");
        final TravelFeedFragment feed = open();

        card(feed, "theirs").findViewById(R.id.card_menu).performClick();
        popup().getContentView().findViewById(R.id.comment_card).performClick();
        assertEquals(View.VISIBLE, feed.getBinding().commentTextBody.getVisibility());
        assertEquals(string(R.string.say_something), feed.getBinding().commentText.getHint().toString());
        // Whitespace-only text: the server still holds just B's "welcome", so nothing was sent.
        feed.getBinding().commentText.setText("  ");
        feed.getBinding().commentSend.performClick();
        settle(300);
        assertEquals(1, serverCard(f.a, theirs).getRates().size());
        feed.getBinding().commentText.setText("nice");
        feed.getBinding().commentSend.performClick();
        waitFor(() -> rows(card(feed, "theirs")).contains(f.a.getNick() + ": nice"));
        // The box closes after a comment is sent.
        assertEquals(View.GONE, feed.getBinding().commentTextBody.getVisibility());

        commentRow(feed, "theirs", f.b.getNick() + ": welcome").performClick();
        assertEquals("@" + f.b.getNick() + ":", feed.getBinding().commentText.getHint().toString());
        feed.getBinding().commentText.setText("thanks");
        feed.getBinding().commentSend.performClick();
        String reply = f.a.getNick() + string(R.string.reply) + f.b.getNick() + ": thanks";
        waitFor(() -> rows(card(feed, "theirs")).contains(reply));

        FeedCard onServer = serverCard(f.b, theirs);
        // On the server: welcome, nice, thanks, in that order; the reply keeps A as author and B
        // as the replied-to user.
        assertEquals(3, onServer.getRates().size());
        Rate sent = onServer.getRates().get(2);
        assertEquals("thanks", sent.getText());
        assertEquals(f.a.getId(), sent.getUserId());
        assertEquals(f.b.getId(), sent.getReplyUserId());
    }

    @Test
    public void likeAndUnlikeFromTheCardMenu() {
        final TravelFeedFragment feed = open();
        card(feed, "theirs").findViewById(R.id.card_menu).performClick();
        // The same item reads like or unlike, depending on whether A has already liked the card.
        TextView like = popup().getContentView().findViewById(R.id.like_card);
        assertEquals(string(R.string.card_like), like.getText().toString());
        like.performClick();
        waitFor(() -> rows(card(feed, "theirs")).contains(f.a.getNick()));
        // A like is stored as a THUMB_UP rate, not as a comment.
        assertEquals(Rate.Type.THUMB_UP, serverCard(f.a, theirs).getRates().get(0).getType());

        card(feed, "theirs").findViewById(R.id.card_menu).performClick();
        like = popup().getContentView().findViewById(R.id.like_card);
        assertEquals(string(R.string.card_unlike), like.getText().toString());
        like.performClick();
        // After unliking, the likes row is hidden, and rows() skips hidden rows, so the list is
        // empty.
        waitFor(() -> rows(card(feed, "theirs")).isEmpty());
        assertTrue(serverCard(f.a, theirs).getRates().isEmpty());
    }

    @Test
    public void aCommentIsCopiedFromItsMenuAndOnlyMyOwnCanBeDeleted() {
        f.comment(f.b, theirs, "welcome");
        f.comment(f.a, theirs, "see you");
        final TravelFeedFragment feed = open();

        commentRow(feed, "theirs", f.b.getNick() + ": welcome").performLongClick();
        // Delete is hidden for another user's comment.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.del_comment).getVisibility());
        popup().getContentView().findViewById(R.id.copy_comment).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the comment's text is copied, without the "nick: " prefix; the menu then closes.
        assertEquals("welcome", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(popup().isShowing());

        commentRow(feed, "theirs", f.a.getNick() + ": see you").performLongClick();
        popup().getContentView().findViewById(R.id.del_comment).performClick();
        waitFor(() -> !rows(card(feed, "theirs")).contains(f.a.getNick() + ": see you"));
        assertEquals(Collections.singletonList(f.b.getNick() + ": welcome"), rows(card(feed, "theirs")));
        assertEquals(Collections.singletonList("welcome"), texts(serverCard(f.a, theirs)));
    }

    @Test
    public void aGuestIsAskedToLogInInsteadOfGettingTheCardMenu() {
        // Makes the travel and the next event public, logged in as A, so a guest's feed can show
        // the event.
        FeedFixture.loginAs(f.a);
        Travel open = new Travel();
        open.setId(f.travel.getId());
        open.setVisibility(Visibility.PUBLIC);
        TravelRepository.getInstance().update(open).toBlocking().first();
        f.eventVisibility = Visibility.PUBLIC;
        f.post(f.a, f.sessionA, "for all", 0, 0);

        final TravelFeedFragment feed = f.open(FeedFixture.guest());
        waitFor(() -> cardTexts(feed).equals(Collections.singletonList("for all")));
        card(feed, "for all").findViewById(R.id.card_menu).performClick();
        assertEquals(string(R.string.feed_guest_msg), text(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_prompt));
        // The guest gets a dialog with the guest message, and no popup is shown in this test.
        assertNull(popup());
    }

    /**
     * The comment texts in the order the server returns the rates.
     */
    private static java.util.List<String> texts(FeedCard card) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (Rate r : card.getRates()) texts.add(r.getText());
        return texts;
    }

    /**
     * Same search as CommentPageTest.row, but inside the named card's comment_view; it starts at
     * child 1, skipping the likes row's place.
     */
    private static View commentRow(TravelFeedFragment feed, String card, String row) {
        android.view.ViewGroup comments = card(feed, card).findViewById(R.id.comment_view);
        for (int i = 1; i < comments.getChildCount(); i++) {
            if (((TextView) comments.getChildAt(i)).getText().toString().equals(row)) return comments.getChildAt(i);
        }
        throw new AssertionError("no row " + row + " in " + rows(card(feed, card)));
    }

    /**
     * Stamps the push with the current time and posts it on the app's EventBus, the path the feed
     * listens to for push messages.
     */
    private static void push(PushObject.NotifyType type, long travelId, long eventId) {
        PushObject push = new PushObject();
        push.setCmd(type);
        push.setTravelId(travelId);
        push.setEventId(eventId);
        push.setGmtMs(System.currentTimeMillis());
        EventBus.getInstance().post(push);
    }

    /**
     * Package-private so other tests in this package can read the latest popup.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
