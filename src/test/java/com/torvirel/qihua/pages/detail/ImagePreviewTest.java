/*
 * Tests ImagePreviewFragment as opened by three callers. Photos are added to the Gallery provider,
 * the picker is reached with ImageSelectTest.openPicker, and permission dialogs are answered with
 * ImageSelectTest.allow. In the picker's preview a check mark selects a photo. From the new
 * event's photo list, the viewer shows delete instead of select. From a feed card's photo, the
 * like button adds and removes a rate on the server. A long press there opens a popup whose save
 * entry writes the server's bytes under Pictures/qihua and adds a media-store row. After that, the
 * popup's label changes.
 */
package com.torvirel.qihua.pages.detail;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.EventRepository;
import com.torvirel.qihua.pages.feed.NewEventFragment;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The full-screen photo viewer as its callers open it: selecting in the picker's preview,
 * deleting from the new event's photos, and, from a feed card's photo, liking and saving to the
 * gallery through the long-press popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery's MediaStore.insertImage decodes with ImageDecoder
public class ImagePreviewTest {

    static Fragment top(WXEntryActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }

    /**
     * Looks the TextView up in the whole activity, so the id resolves in whichever fragment holds
     * it.
     */
    static String text(WXEntryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The most recently shown popup window, as recorded by Robolectric; null when none has been
     * shown.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void selectInThePickersPreviewAndDeleteFromTheNewEvent() throws Exception {
        AppTestSupport.server();
        // Installed before adding photos, because addPhoto inserts through the content resolver
        // under the media authority.
        Gallery.install();
        // With the newest photo first in the grid, cell 0 is "second" (added at 2000) and cell 1
        // is "first" (added at 1000).
        Gallery.addPhoto("first", 0xffff0000, 1000);
        Gallery.addPhoto("second", 0xff00ff00, 2000);
        ImageSelectFragment picker = ImageSelectTest.openPicker();
        WXEntryActivity activity = (WXEntryActivity) picker.getActivity();
        // The grid lists nothing until the storage and camera permissions are granted.
        ImageSelectTest.allow(activity);
        RecyclerView grid = activity.findViewById(R.id.image_select_grid);
        waitFor(() -> ImageSelectTest.photoCells(grid).size() == 2);

        // a tap previews; its check mark selects, and going back hands the selection to the grid
        ImageSelectTest.photoCells(grid).get(1).findViewById(R.id.image_grid_item).performClick();
        waitFor(() -> top(activity) instanceof ImagePreviewFragment);
        // The title reads position / count, so tapping the second of two cells gives "2 / 2".
        assertEquals("2 / 2", text(activity, R.id.image_preview_title));
        activity.findViewById(R.id.image_preview_select).performClick();
        activity.findViewById(R.id.image_preview_back).performClick();
        // Back in the grid, the counter reads "1 / 9" after the preview's selection.
        waitFor(() -> top(activity) instanceof ImageSelectFragment && "1 / 9".equals(text(activity, R.id.image_select_count_prompt)));
        // Selecting cell 0 as well brings the selection to two before completing.
        ImageSelectTest.photoCells(grid).get(0).findViewById(R.id.image_grid_select).performClick();
        activity.findViewById(R.id.image_select_complete).performClick();
        waitFor(() -> top(activity) instanceof NewEventFragment);

        // the new event's first photo: the viewer offers delete; deleting leaves one photo
        RecyclerView chosen = activity.findViewById(R.id.new_event_image);
        // Three children: the two chosen photos and the add cell.
        waitFor(() -> chosen.getChildCount() == 3);
        chosen.getChildAt(0).performClick();
        waitFor(() -> top(activity) instanceof ImagePreviewFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_preview_delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_preview_select).getVisibility());
        // After the delete the title reads "1 / 1". Back on the new event, the adapter holds one
        // photo plus the add cell, two items.
        activity.findViewById(R.id.image_preview_delete).performClick();
        waitFor(() -> "1 / 1".equals(text(activity, R.id.image_preview_title)));
        activity.findViewById(R.id.image_preview_back).performClick();
        waitFor(() -> top(activity) instanceof NewEventFragment && chosen.getAdapter().getItemCount() == 2);
    }

    @Test
    public void likeAndSaveAFeedPhoto() throws Exception {
        AppTestSupport.server();
        Gallery.install();
        // Mounted external storage is needed for the save into the public Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        User user = AppTestSupport.newLoggedInUser();
        NewTravel travel = AppTestSupport.newTravel("Saved trip");
        // The event's card is fetched later to read its first resource key and its rates.
        Event event = AppTestSupport.newEvent(travel.getSession().getId(), "a view", 1);
        WXEntryActivity activity = AppTestSupport.startApp(user).get();
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        // Answers the permission dialog the feed raises on start.
        ImageSelectTest.allow(activity);
        // The view may not exist or be shown until the feed has loaded the card, so both are
        // polled.
        waitFor(() -> activity.findViewById(R.id.image_content_one) != null
                && activity.findViewById(R.id.image_content_one).isShown());
        activity.findViewById(R.id.image_content_one).performClick();
        waitFor(() -> top(activity) instanceof ImagePreviewFragment);
        ImagePreviewFragment preview = (ImagePreviewFragment) top(activity);

        // like, then unlike: the rate is kept on the server, then removed
        activity.findViewById(R.id.image_preview_like).performClick();
        // thumbUps fetches the card from the server on each poll, so the wait ends once the rate
        // is stored; the second tap removes it.
        waitFor(() -> thumbUps(event).size() == 1);
        assertEquals(user.getId(), thumbUps(event).get(0).getUserId());
        activity.findViewById(R.id.image_preview_like).performClick();
        waitFor(() -> thumbUps(event).isEmpty());

        // a long press offers to save; the photo's full size lands in the gallery folder
        longPress(preview.getBinding().imagePreviewContent.getChildAt(0));
        // popup() is null before any popup, so it is checked before isShowing.
        waitFor(() -> popup() != null && popup().isShowing());
        // The popup's save entry uses the del_comment view id.
        TextView save = popup().getContentView().findViewById(R.id.del_comment);
        assertEquals("保存到手机", save.getText().toString());
        save.performClick();
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.download_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The card's first resource URI is the server object key; the saved file is named after
        // its last path part, inside qihua under Pictures.
        String key = EventRepository.getInstance().getCard(event.getId()).toBlocking().first().getResources().get(0).getUri();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "qihua/" + new File(key).getName());
        // Byte equality with the server's stored object shows the download was written unchanged.
        assertArrayEquals(AppTestSupport.server().object(key), Files.readAllBytes(saved.toPath()));
        // and the media store lists it under its name
        try (android.database.Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                android.provider.MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{saved.getName()}, null)) {
            // Exactly one row in the Gallery provider has the saved file's display name.
            assertEquals(1, row.getCount());
        }
        // A second long press must show the popup with the already-saved label.
        longPress(preview.getBinding().imagePreviewContent.getChildAt(0));
        waitFor(() -> popup() != null && popup().isShowing()
                && "已保存到手机".equals(((TextView) popup().getContentView().findViewById(R.id.del_comment)).getText().toString()));
    }

    /**
     * Rates on the event's card, fetched through EventRepository with a blocking first().
     */
    static List<Rate> thumbUps(Event event) {
        return EventRepository.getInstance().getCard(event.getId()).toBlocking().first().getRates();
    }

    /**
     * Sends ACTION_DOWN and ACTION_UP at the view's centre with the same down time. The 800 ms
     * pause between them is what turns the touch into a long press rather than a tap.
     */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppTestSupport.settle(800);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
