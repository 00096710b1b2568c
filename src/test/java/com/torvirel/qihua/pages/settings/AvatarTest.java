/*
 * Tests changing the avatar from the profile page. The fake gallery holds one photo, which is
 * picked through the avatar page's popup sheet and the image picker, then confirmed with the done
 * button. The result is checked on the test server's object store, the server's user record, the
 * app's current user and both avatar views. The drawer header's background is saved before the
 * change, so the final wait can see it replaced.
 */
package com.torvirel.qihua.pages.settings;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.pages.detail.Gallery;
import com.torvirel.qihua.pages.detail.ImageSelectFragment;
import com.torvirel.qihua.pages.detail.ImageSelectTest;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile's avatar row opens the avatar page; its sheet opens the picker (one photo),
 * the photo is cropped by ClipViewLayout, uploaded to the object store and saved as the
 * portrait; the profile and the drawer's header show it.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * Returns the latest popup window shown in the app, or null if none has shown yet; here it is
     * the avatar page's sheet.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void pickCropAndUploadANewAvatar() throws Exception {
        AppTestSupport.server();
        Gallery.install();
        // A single photo in the fake gallery, which is the grid item picked below.
        Gallery.addPhoto("me", 0xff3366cc, 1000);
        User user = AppTestSupport.newLoggedInUser();
        WXEntryActivity activity = AppTestSupport.startApp(user).get();
        UserInfoTest.openProfile(activity);
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        Drawable plainHeader = header.getBackground();

        activity.findViewById(R.id.user_setting_avatar).performClick();
        waitFor(() -> UserInfoTest.top(activity) instanceof AvatarFragment);
        activity.findViewById(R.id.avatar_preview).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        // the sheet's first item: pick from the gallery
        View pick = ((android.view.ViewGroup) popup().getContentView()).getChildAt(0);
        // The first item of the sheet must be the avatar_pick entry.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.avatar_pick), ((android.widget.TextView) pick).getText().toString());
        pick.performClick();
        waitFor(() -> UserInfoTest.top(activity) instanceof ImageSelectFragment);
        assertTrue(!popup().isShowing());
        ImageSelectTest.allow(activity);
        RecyclerView grid = activity.findViewById(R.id.image_select_grid);
        // Waits until the grid has its two children and the first one holds a photo item view.
        waitFor(() -> grid.getChildCount() == 2 && grid.getChildAt(0).findViewById(R.id.image_grid_item) != null);
        grid.getChildAt(0).findViewById(R.id.image_grid_item).performClick();
        waitFor(() -> UserInfoTest.top(activity) instanceof AvatarFragment
                && activity.findViewById(R.id.avatar_done).getVisibility() == View.VISIBLE);

        // Done runs the upload and the save, and the page then returns to the profile.
        activity.findViewById(R.id.avatar_done).performClick();
        waitFor(() -> UserInfoTest.top(activity) instanceof UserInfoFragment);
        // The upload key is built only from the user id, so it stays the same on every avatar
        // change.
        String key = "img/" + user.getId() + "/sys_portrait.jpg";
        Bitmap uploaded = BitmapFactory.decodeByteArray(AppTestSupport.server().object(key), 0,
                AppTestSupport.server().object(key).length);
        assertNotNull(uploaded);
        // the clip is a square (the circle's box) cut from the photo
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        String portrait = UserInfoTest.onServer(user).getPortrait();
        // The saved portrait is the key with a query appended; the portrait text doubles as the
        // failure message.
        assertTrue(portrait, portrait.startsWith(key + "?"));
        // The app's current user must pick up the same portrait string.
        waitFor(() -> portrait.equals(AppApplication.getAppInstance().getCurrentUser().getPortrait()));

        SimpleDraweeView profileAvatar = activity.findViewById(R.id.user_info_setting_avatar);
        // Checks the controller's text for the file name, expecting the drawee controller's
        // description to include its image address.
        waitFor(() -> profileAvatar.getController().toString().contains("sys_portrait.jpg"));
        SimpleDraweeView drawerAvatar = header.findViewById(R.id.user_avatar);
        assertTrue(drawerAvatar.getController().toString().contains("sys_portrait.jpg"));
        // the header's background becomes the downloaded avatar, blurred
        waitFor(() -> header.getBackground() != plainHeader);
    }
}
