/*
 * Tests the square's list of shared travels from start to finish. Eleven users each share a travel
 * named with a per-run prefix, then a fresh viewer opens the square. The test checks the first
 * page, a pull to refresh that brings in a travel shared afterwards, loading more at the bottom,
 * and a card opening its feed. The helpers count cards by leaving out the list's two extra items,
 * read names by scrolling to each position with a forced layout, and simulate a pull with raw
 * touch events.
 */
package com.torvirel.qihua.pages.home;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.home.HomeTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.databinding.CardSquareBinding;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.widget.recycler.QRecyclerView;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    /** Shared travels listed, pull to refresh, load more, a card opens the travel's feed. */
    @Test
    public void squareListsSharedTravelsRefreshesLoadsMoreAndOpensOne() {
        AppTestSupport.server();
        // A per-run prefix such as "sq12345 ", so names from earlier runs on the same server do
        // not match.
        String tag = "sq" + System.nanoTime() % 100000 + " ";
        // Eleven shares, one more than the page size of ten checked below, so there is a next page
        // to load.
        for (int i = 0; i < 11; i++) {
            AppTestSupport.newLoggedInUser();
            HomeTestSupport.share(AppTestSupport.newTravel(tag + i).getTravel());
        }
        User viewer = AppTestSupport.newLoggedInUser();
        WXEntryActivity activity = HomeTestSupport.startApp(viewer, SquareTabFragment.class);
        // The list lives in a SquareFragment nested among the tab fragment's child fragments.
        SquareFragment page = (SquareFragment) HomeTestSupport.child(top(activity), SquareFragment.class);
        final QRecyclerView list = page.getBinding().squareTravel;
        waitFor(() -> cards(list) > 0);
        assertTrue(names(list).contains(tag + 10));

        // pull to refresh shows a travel shared since
        AppTestSupport.newLoggedInUser();
        Travel late = AppTestSupport.newTravel(tag + "late").getTravel();
        HomeTestSupport.share(late);
        list.scrollToPosition(0);
        pull(list);
        waitFor(() -> names(list).contains(tag + "late"));

        // load more appends the next page
        int first = cards(list);
        // Ten cards after the refresh: one full first page.
        assertEquals(10, first);
        // Scrolling to the last adapter item is what makes the list load the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> cards(list) > first);

        // a card opens that travel's feed
        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        String name = DataBindingUtil.<CardSquareBinding>getBinding(card).getViewModel().getTravelName().toString();
        ViewPager banner = card.findViewById(com.torvirel.qihua.R.id.square_view_pager);
        banner.getChildAt(0).performClick();
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        Travel opened = top(activity).getArguments().getParcelable("TRAVEL");
        assertEquals(name, opened.getName());
    }

    static int cards(QRecyclerView list) {
        // Two adapter items are not cards. names reads cards at positions 1 to cards(list), so one
        // of those two items sits at position 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    /** The names on the cards, as the list shows them when scrolled through. */
    static List<String> names(QRecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= cards(list); i++) {
            list.scrollToPosition(i);
            // Measure and layout are forced so the scrolled-to position gets a bound view holder
            // at once; a holder that is still missing is skipped.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                names.add(DataBindingUtil.<CardSquareBinding>getBinding(holder.itemView)
                        .getViewModel().getTravelName().toString());
            }
        }
        list.scrollToPosition(0);
        return names;
    }

    /** A finger pulling the top of the list down and letting go. */
    static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // A down at y 10, then 29 moves from 30 to 590 in steps of 20, each followed by 20 ms of
        // looper time, then an up at 600.
        for (int y = 30; y <= 600; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
            AppTestSupport.settle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }
}
