/*
 * Drives one event's comments page against the stub server. The fixture builds a two-partner
 * travel with A's photo event and two comments (B's "welcome", A's "typo"), then opens A's feed. A
 * NEW_RATE push posted on the app's EventBus makes the feed show its banner, and tapping the
 * banner opens CommentFragment. The steps run in order, and each later assertion counts rows left
 * by earlier ones: viewer and back, a reply, a plain comment, a like, deleting "typo". Finally
 * Back returns to the feed, whose card must list the same rows.
 */
package com.torvirel.qihua.pages.feed;

import static com.torvirel.qihua.AppTestSupport.server;
import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.feed.FeedFixture.card;
import static com.torvirel.qihua.pages.feed.FeedFixture.cardTexts;
import static com.torvirel.qihua.pages.feed.FeedFixture.rows;
import static com.torvirel.qihua.pages.feed.FeedFixture.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.PushObject;
import com.torvirel.qihua.utils.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The comments page of one event, opened from the feed's banner, and its way back to the feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class CommentPageTest {

    @Test
    public void replyLikeAndDeleteOnTheCommentsPageThenTheFeedCardShowsThem() {
        // The stub server comes first, because the fixture below makes the travel, event and
        // comments through the app's repositories.
        server();
        FeedFixture f = FeedFixture.twoPartners();
        // With lat and lng both 0, post() sets no location, so this event has a photo but no
        // place.
        Event mine = f.postPhoto(f.a, f.sessionA, "mine", 0, 0);
        f.comment(f.b, mine, "welcome");
        // A's own comment, so its long-click menu offers delete further down.
        f.comment(f.a, mine, "typo");
        final TravelFeedFragment feed = f.open(f.a);
        waitFor(() -> cardTexts(feed).size() == 1);

        PushObject push = new PushObject();
        push.setCmd(PushObject.NotifyType.NEW_RATE);
        push.setTravelId(f.travel.getId());
        push.setEventId(mine.getId());
        push.setGmtMs(System.currentTimeMillis());
        // A NEW_RATE push for this travel and event is what makes the banner lead to the comments
        // page rather than refresh the feed.
        EventBus.getInstance().post(push);
        waitFor(() -> feed.getBinding().popupMsg.getVisibility() == View.VISIBLE);
        feed.getBinding().popupMsg.performClick();
        waitFor(() -> f.top() instanceof CommentFragment);
        final CommentFragment page = (CommentFragment) f.top();
        final ViewGroup comments = page.getBinding().commentEventView;
        String welcome = f.b.getNick() + ": welcome";
        // Rows read "nick: text"; rowsOf only takes visible rows and trims their text.
        waitFor(() -> rowsOf(comments).contains(welcome));
        assertEquals("mine", page.getBinding().commentEventContent.getText().toString());

        // the photo opens the viewer, and Back returns to the comments
        page.getBinding().commentEventImageContentOne.performClick();
        waitFor(() -> f.top() instanceof com.torvirel.qihua.pages.detail.ImagePreviewFragment);
        page.getActivity().onBackPressed();
        // Compared by identity: Back must bring back the same CommentFragment instance, not a new
        // one.
        waitFor(() -> f.top() == page);

        // Tapping a comment makes it the reply target, shown as the hint "@nick:".
        row(comments, welcome).performClick();
        assertEquals("@" + f.b.getNick() + ":", page.getBinding().commentEventText.getHint().toString());
        page.getBinding().commentEventText.setText("thanks");
        page.getBinding().commentEventText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A reply row reads A's nick, then the reply string, then B's nick and ": thanks".
        String reply = f.a.getNick() + RuntimeEnvironment.getApplication().getString(R.string.reply) + f.b.getNick() + ": thanks";
        waitFor(() -> rowsOf(comments).contains(reply));
        assertEquals("", page.getBinding().commentEventText.getText().toString());

        // a comment tapped, then the card menu (no delete here) and its "Comment": not a reply
        row(comments, welcome).performClick();
        page.getBinding().commentEventMenu.performClick();
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.delete_card).getVisibility());
        popup().getContentView().findViewById(R.id.comment_card).performClick();
        page.getBinding().commentEventText.setText("plain");
        page.getBinding().commentEventText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        String plain = f.a.getNick() + ": plain";
        waitFor(() -> rowsOf(comments).contains(plain));

        page.getBinding().commentEventMenu.performClick();
        popup().getContentView().findViewById(R.id.like_card).performClick();
        // A like shows as a row holding only the liker's nick.
        waitFor(() -> rowsOf(comments).contains(f.a.getNick()));

        row(comments, f.a.getNick() + ": typo").performLongClick();
        popup().getContentView().findViewById(R.id.del_comment).performClick();
        waitFor(() -> !rowsOf(comments).contains(f.a.getNick() + ": typo"));

        page.getBinding().commentBack.performClick();
        // Waits for both the feed on top and the reply on its card, since the card may refresh
        // after the page on top of it closes.
        waitFor(() -> f.top() == feed && rows(card(feed, "mine")).contains(reply));
        // Likes row first, then comments in order; "typo" is gone.
        assertEquals(Arrays.asList(f.a.getNick(), welcome, reply, plain), rows(card(feed, "mine")));
    }

    /**
     * Starts at child 1, skipping the first child (the likes row's place). It matches the
     * untrimmed text exactly, unlike rowsOf, and fails with the visible rows listed.
     */
    private static View row(ViewGroup comments, String text) {
        for (int i = 1; i < comments.getChildCount(); i++) {
            if (((TextView) comments.getChildAt(i)).getText().toString().equals(text)) return comments.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + rowsOf(comments));
    }

    /**
     * The latest popup the app showed; every menu tap opens a new one, so each step fetches it
     * again.
     */
    private static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
