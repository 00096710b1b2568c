/*
 * Builds a travel with two members and checks the album page that the travel settings' photo row
 * opens. The owner's session gets an event with 2 photos; the partner joins and gets one with 13.
 * The owner is then logged in again, so settings are opened as the owner. The test checks each
 * member card's name, count and more toggle, expands the partner's grid from 12 cells to 13, opens
 * the fourth photo in the viewer and goes back with Back to the same settings fragment.
 */
package com.torvirel.qihua.pages.userresource;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.pages.detail.ImagePreviewFragment;
import com.torvirel.qihua.pages.settings.TravelSettingFragment;
import com.torvirel.qihua.pages.settings.TravelSettingTest;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * All photos of a travel, one card per member, from the travel settings' photo row: twelve
 * photos shown until the card is expanded; a photo opens the viewer on it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserResourceTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void photosByMember() {
        AppTestSupport.server();
        User owner = AppTestSupport.newLoggedInUser();
        NewTravel travel = AppTestSupport.newTravel("Album trip");
        AppTestSupport.newEvent(travel.getSession().getId(), "two", 2);
        User partner = AppTestSupport.newLoggedInUser();
        NewTravel joined = TravelRepository.getInstance().joinTravel(travel.getTravel().getId(), new Date().getTime())
                .toBlocking().first();
        AppTestSupport.newEvent(joined.getSession().getId(), "thirteen", 13);
        // Logs the owner in again through the repository and sets that user on the application, so
        // the pages below are opened as the owner.
        com.torvirel.qihua.AppApplication.getAppInstance().setUser(
                UserRepository.getInstance().login(owner.getName(), "secret1").toBlocking().first());

        TravelSettingFragment settings = TravelSettingTest.openSettings(owner);
        WXEntryActivity activity = (WXEntryActivity) settings.getActivity();
        settings.getView().findViewById(R.id.travel_setting_image).performClick();
        waitFor(() -> FragmentNavigator.findTopFragment(activity.getSupportFragmentManager()) instanceof UserResourceFragment);
        RecyclerView cards = activity.findViewById(R.id.all_user_resource_content);
        // One card per member, the owner's first.
        waitFor(() -> cards.getChildCount() == 2);

        View mine = cards.getChildAt(0);
        View theirs = cards.getChildAt(1);
        assertEquals(owner.getNick(), text(mine, R.id.user_resource_name));
        assertEquals("2 photos", text(mine, R.id.user_resource_count));
        // Two photos fit in the collapsed grid, so the owner's more toggle is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.user_resource_more).getVisibility());
        assertEquals(partner.getNick(), text(theirs, R.id.user_resource_name));
        assertEquals("13 photos", text(theirs, R.id.user_resource_count));

        RecyclerView grid = theirs.findViewById(R.id.user_resource_content);
        // Collapsed, the grid holds 12 of the 13 photos and the toggle reads All 13; expanding
        // switches it to Hide 13 and shows all 13.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("All 13", text(theirs, R.id.user_resource_more));
        theirs.findViewById(R.id.user_resource_more).performClick();
        waitFor(() -> "Hide 13".equals(text(theirs, R.id.user_resource_more)));
        assertEquals(13, grid.getAdapter().getItemCount());

        // At least four cells have to be laid out before index 3 is clicked.
        waitFor(() -> grid.getChildCount() > 3);
        grid.getChildAt(3).performClick();
        waitFor(() -> FragmentNavigator.findTopFragment(activity.getSupportFragmentManager()) instanceof ImagePreviewFragment);
        ImagePreviewFragment preview = (ImagePreviewFragment) FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
        // The viewer opens on the clicked photo: position 3 in a pager of all 13 photos, with a
        // title counting from one, so it starts with 4.
        assertEquals(3, preview.getBinding().imagePreviewContent.getCurrentItem());
        assertEquals(13, preview.getBinding().imagePreviewContent.getAdapter().getCount());
        assertTrue(((TextView) activity.findViewById(R.id.image_preview_title)).getText().toString().startsWith("4"));

        // Back leads to all photos, then to the settings
        activity.onBackPressed();
        waitFor(() -> FragmentNavigator.findTopFragment(activity.getSupportFragmentManager()) instanceof UserResourceFragment);
        activity.onBackPressed();
        // == checks that the settings page that was pushed earlier is the one back on top, not a
        // new instance.
        waitFor(() -> FragmentNavigator.findTopFragment(activity.getSupportFragmentManager()) == settings);
    }
}
