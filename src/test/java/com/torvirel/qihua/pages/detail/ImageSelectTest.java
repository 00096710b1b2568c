package com.torvirel.qihua.pages.detail;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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

/**
 * The photo picker over the media store, as the new-event page opens it (several photos):
 * the storage and camera permission, the newest photos first, the camera cell, selecting and
 * returning the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectTest {

    static Fragment top(WXEntryActivity activity) {
        return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
    }

    /** The feed of the user's ongoing travel, its new-event button, then the add-photo cell. */
    static ImageSelectFragment openPicker() {
        User user = AppTestSupport.newLoggedInUser();
        AppTestSupport.newTravel("Photo trip");
        WXEntryActivity activity = AppTestSupport.startApp(user).get();
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        allow(activity);
        ((TravelFeedFragment) top(activity)).getBinding().travelAction.performClick();
        waitFor(() -> top(activity) instanceof NewEventFragment);
        RecyclerView images = activity.findViewById(R.id.new_event_image);
        waitFor(() -> images.getChildCount() == 1);
        images.getChildAt(0).performClick();
        waitFor(() -> top(activity) instanceof ImageSelectFragment);
        return (ImageSelectFragment) top(activity);
    }

    /** The user allows what the system's permission dialog asks (the feed asks for location and storage); returns what was asked. */
    public static String[] allow(WXEntryActivity activity) {
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
        return asked;
    }

    /** The grid's photo cells (the camera cell and the footer left out), top to bottom. */
    static java.util.List<View> photoCells(RecyclerView grid) {
        java.util.List<View> cells = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View select = grid.getChildAt(i).findViewById(R.id.image_grid_select);
            if (select != null && select.getVisibility() == View.VISIBLE) cells.add(grid.getChildAt(i));
        }
        return cells;
    }

    @Test
    public void pickPhotosAfterThePermissionAndOpenTheCamera() throws Exception {
        AppTestSupport.server();
        Gallery.install();
        Gallery.addPhoto("old", 0xffff0000, 1000);
        Gallery.addPhoto("newer", 0xff00ff00, 2000);
        Gallery.addPhoto("newest", 0xff0000ff, 3000);

        ImageSelectFragment picker = openPicker();
        WXEntryActivity activity = (WXEntryActivity) picker.getActivity();
        RecyclerView grid = activity.findViewById(R.id.image_select_grid);
        // without the camera permission nothing is listed: the picker asks for it with storage
        assertEquals(0, photoCells(grid).size());
        assertEquals(java.util.Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                java.util.Arrays.asList(allow(activity)));
        waitFor(() -> photoCells(grid).size() == 3);
        ImageGridAdapter listed = (ImageGridAdapter) grid.getAdapter();
        assertTrue(listed.getUri(0).endsWith("/newest.jpg"));
        assertTrue(listed.getUri(2).endsWith("/old.jpg"));

        // the first cell is the camera
        grid.getChildAt(0).findViewById(R.id.image_grid_item).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", camera.getAction());

        photoCells(grid).get(0).findViewById(R.id.image_grid_select).performClick();
        photoCells(grid).get(2).findViewById(R.id.image_grid_select).performClick();
        waitFor(() -> ((TextView) activity.findViewById(R.id.image_select_count_prompt)).getText().toString().startsWith("2"));
        activity.findViewById(R.id.image_select_complete).performClick();
        waitFor(() -> top(activity) instanceof NewEventFragment);
        RecyclerView chosen = activity.findViewById(R.id.new_event_image);
        // the two photos and the add cell
        waitFor(() -> chosen.getAdapter().getItemCount() == 3);
    }
}
