/*
 * Tests the QR scanner page by feeding it camera frames built in the test. The preview surface's
 * callbacks are fired by hand, and the scanner's camera is read from the CameraManager singleton.
 * Each frame is an NV21 image with a QR code of the given text drawn into its luminance plane,
 * delivered through the camera shadow's preview callback. The first test covers the camera
 * permission request and a join link that joins and opens the travel. The second covers malformed
 * codes, whose warning retries the scan, and a join refused because a travel is in progress.
 */
package com.torvirel.qihua.pages.home;

import static com.torvirel.qihua.AppTestSupport.waitFor;
import static com.torvirel.qihua.pages.home.HomeTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.RingtoneManager;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.pages.settings.ShareTravelTest;
import com.torvirel.qihua.widget.qrcode.camera.CameraManager;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /** The device: a notification sound to beep with. */
    @Before
    public void device() {
        // Robolectric's MediaPlayer shadow only plays data sources that have registered media
        // info. This registers the default notification sound as 200 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /**
     * The scanner asks for the camera the first time; a camera frame holding the QR code of a
     * join link then joins that travel and opens it.
     */
    @Test
    public void scanningAJoinCodeJoinsTheTravelAndOpensIt() throws Exception {
        AppTestSupport.server();
        AppTestSupport.newLoggedInUser();
        Travel travel = AppTestSupport.newTravel("Join me " + System.nanoTime()).getTravel();
        User user = AppTestSupport.newLoggedInUser();
        WXEntryActivity activity = HomeTestSupport.startApp(user, SquareTabFragment.class);
        AppTestSupport.settle(1000);

        HomeTestSupport.drawer(activity, R.id.nav_scan, QrCodeFragment.class);
        // Without the camera permission, the surface coming up makes the scanner request it.
        surfaceCreated(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The activity is paused before the result and resumed after it, as the system dialog
        // would pause it. The camera is checked as previewing only after the resume.
        HomeTestSupport.controller.pause();
        // Granted before the result is delivered, so any permission check made while handling the
        // result passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        HomeTestSupport.controller.resume();
        Camera camera = camera();
        frame(camera, ShareTravelTest.joinUrl(travel));
        waitFor(() -> top(activity) instanceof TravelFeedFragment);
        assertEquals(travel.getId(), ((Travel) top(activity).getArguments().getParcelable("TRAVEL")).getId());
        List<HomeTravel> on = TravelRepository.getInstance().getTravelsByState(Session.State.ON).toBlocking().first();
        assertEquals(travel.getId(), on.get(0).getTravelId());
    }

    /**
     * From the home map: a code without travelId, or with one that is no number, gets the warning,
     * whose retry scans again; a join code while a travel of mine is in progress is refused with the
     * code's message.
     */
    @Test
    public void aCodeWithoutTravelOrATravelInProgressIsRefused() throws Exception {
        AppTestSupport.server();
        AppTestSupport.newLoggedInUser();
        Travel travel = AppTestSupport.newTravel("Full " + System.nanoTime()).getTravel();
        User user = AppTestSupport.newLoggedInUser();
        AppTestSupport.newTravel("Mine " + user.getName());
        // The user already has a travel in progress, so the app is expected to start on its feed
        // instead of the square.
        WXEntryActivity activity = HomeTestSupport.startApp(user, TravelFeedFragment.class);
        HomeTestSupport.drawer(activity, R.id.nav_user_home, HomeFragment.class);
        AppTestSupport.settle(1500);

        // Granted in advance, so this time the surface leads straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeTestSupport.drawer(activity, R.id.nav_scan, QrCodeFragment.class);
        surfaceCreated(activity);
        Camera camera = camera();
        // This link has an id parameter but no travelId, so a warning dialog shows and the scanner
        // stays on top.
        frame(camera, "https://example.org/page?id=" + travel.getId());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(top(activity) instanceof QrCodeFragment);
        ((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame(camera, "https://example.org/join?travelId=abc");
        // Waits for a different dialog, because the first warning stays the latest dialog until
        // another one shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != warning && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(top(activity) instanceof QrCodeFragment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        frame(camera, ShareTravelTest.joinUrl(travel));
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.new_travel_error_msg)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The join is refused: the app is back on the home map the scanner was opened from, still
        // with one travel in progress.
        assertTrue(top(activity) instanceof HomeFragment);
        assertEquals(1, TravelRepository.getInstance().getTravelsByState(Session.State.ON).toBlocking().first().size());
    }

    /** The scanner's preview surface comes up. */
    private static void surfaceCreated(WXEntryActivity activity) {
        SurfaceView preview = ((QrCodeFragment) top(activity)).getBinding().qrCodePreviewView;
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // The fake holder creates no surface itself, so each callback the scanner registered
            // is told that one was created.
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** The device's camera, as the scanner opened it, showing its preview. */
    private static Camera camera() throws Exception {
        // Uses reflection on CameraManager's private camera field; renaming that field breaks this
        // helper.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        assertTrue(shadowOf(camera).isPreviewing());
        return camera;
    }

    /**
     * The camera hands the app a preview frame (NV21, in the preview size it was set to) showing the
     * QR code of the text.
     */
    private static void frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane followed by a half-size interleaved chroma plane.
        // For 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        // Chroma 0x80 is neutral, so together with luminance 0xff the frame starts plain white.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        // The code takes three quarters of the shorter side, for example 360 for 480. It is
        // centred below, at (640-360)/2 = 140 across and (480-360)/2 = 60 down.
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Each dark module sets its luminance byte to black, addressed row by row within
                // the luminance plane.
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        AppTestSupport.settle(100);
        // The frame goes to the preview callback the scanner registered on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
