/*
 * Checks that the invite cell of a travel's partner grid opens the share page and that the QR code
 * shown there encodes the travel's join link. The test pushes the travel settings page onto the
 * feed fragment itself, clicks the avatar in the last partner cell, waits for the barcode drawable
 * and decodes its bitmap with zxing. joinUrl builds the expected link through the share view
 * model, so the comparison uses the app's own way of building links and not a fixed string.
 */
package com.torvirel.qihua.pages.settings;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.home.HomeTestSupport.top;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.TravelSettingInfo;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.pages.home.HomeTestSupport;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: the QR code is drawn into a real bitmap, which zxing then reads back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTravelTest {

    /** The partner grid's add cell shows the QR code of the travel's join link. */
    @Test
    public void inviteShowsTheQrCodeOfTheJoinLink() throws Exception {
        AppTestSupport.server();
        User user = AppTestSupport.newLoggedInUser();
        Travel travel = AppTestSupport.newTravel("Invite " + user.getName()).getTravel();
        WXEntryActivity activity = HomeTestSupport.startApp(user, TravelFeedFragment.class);

        // the travel's settings, opened from its feed as the feed's menu opens them
        TravelSettingInfo info = TravelRepository.getInstance().getTravelSetting(travel.getId()).toBlocking().first();
        // Pushes the settings page as the feed's menu would, with 400 as the request code; waiting
        // for isResumed as well means the page's binding and views exist before they are used.
        top(activity).addFragmentForResult(TravelSettingFragment.newInstance(info), 400);
        waitFor(() -> top(activity) instanceof TravelSettingFragment && top(activity).isResumed());
        RecyclerView partners = ((TravelSettingFragment) top(activity)).getBinding().travelSettingPartner;
        // Every adapter item has to be laid out before the last child can be taken as the invite
        // cell.
        waitFor(() -> partners.getChildCount() == partners.getAdapter().getItemCount());
        partners.getChildAt(partners.getChildCount() - 1).findViewById(com.torvirel.qihua.R.id.partner_avatar).performClick();

        waitFor(() -> top(activity) instanceof ShareTravelFragment);
        ShareTravelFragment share = (ShareTravelFragment) top(activity);
        // The barcode image is set asynchronously; the cast on the next line expects the drawable
        // to be a BitmapDrawable.
        waitFor(() -> share.getBinding().shareBarcode.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) share.getBinding().shareBarcode.getDrawable()).getBitmap();
        assertEquals(joinUrl(travel), read(shown));
    }

    /** The join link the app builds for the travel (type 0 of the invite page). */
    public static String joinUrl(Travel travel) {
        // A fresh view model is given the travel and share type 0, and its getShareUrl is the link
        // the QR code must carry.
        ShareTravelViewModel model = ShareTravelViewModel.create();
        model.setTravel(travel);
        model.setShareType(0);
        return model.getShareUrl();
    }

    private static String read(Bitmap bitmap) throws Exception {
        // Copies every pixel as an ARGB int, row by row with the bitmap width as the stride;
        // RGBLuminanceSource turns them into luminance, HybridBinarizer thresholds it, and
        // QRCodeReader throws if it finds no code, which fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
