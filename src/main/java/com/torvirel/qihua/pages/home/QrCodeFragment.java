/*
 * Scans QR codes with the camera to get a travel id, returns it to the caller as the fragment
 * result under "TRAVEL_ID", then pops back. The camera opens only when the preview surface exists
 * and camera permission is held. onPause quits the decode handler, releases the beep player and
 * closes the camera driver, and onResume reopens the camera or waits for the surface. Each decode
 * beeps and vibrates first, then either finishes or shows a warning whose retry restarts the
 * preview.
 */
package com.torvirel.qihua.pages.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.torvirel.qihua.R;
import com.torvirel.qihua.databinding.FragmentQrCodeBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.widget.qrcode.camera.CameraManager;
import com.torvirel.qihua.widget.qrcode.decode.DecodeCallback;
import com.torvirel.qihua.widget.qrcode.decode.DecodeHandler;
import com.torvirel.qihua.widget.qrcode.decode.ScanWarningHelper;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class QrCodeFragment extends BaseFragment<QrCodeViewModel, FragmentQrCodeBinding> implements SurfaceHolder.Callback {
    public static final String logTag = LogUtils.getTag(QrCodeFragment.class);

    /**
     * Created by initCamera when absent, then quit and cleared in onPause.
     */
    private DecodeHandler captureHandler;
    private boolean beepEnabled;
    private boolean vibrateEnabled;
    private MediaPlayer beepPlayer;
    private final ScanWarningHelper invalidCodeHelper = new ScanWarningHelper();
    private QrCodeViewModel.QrCodeView viewModelListener = new QrCodeViewModel.QrCodeView() {
        @Override
        public void onBack() {
            popBackStack();
        }
    };

    private DecodeCallback decodeCallback = new DecodeCallback() {
        @Override
        public void handleDecode(Result rawResult) {
            // Feedback plays before the result is checked, so a failed decode also beeps and
            // vibrates.
            playBeepAndVibrate();
            if (rawResult == null) {
                invalidCodeHelper.show(getContext(), new ScanWarningHelper.ScanWarningCallback() {
                    @Override
                    public void onRetry() {
                        restartPreview();
                    }
                });
                return;
            } else {
                handleScanResult(rawResult.getText());
            }
        }
    };
    /**
     * True once permission is known to be held, letting onResume open the camera directly. It is
     * cleared when the surface is destroyed and when the camera manager is initialized.
     */
    private boolean cameraPermitted;

    /**
     * An IOException from openDriver is printed and setup stops. A new handler is created
     * after each pause, because onPause clears it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        }
        getBinding().qrCodeViewFinder.setVisibility(View.VISIBLE);
        getBinding().qrCodePreviewView.setVisibility(View.VISIBLE);
        if (captureHandler == null) {
            captureHandler = new DecodeHandler(decodeCallback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            LogUtils.logError(logTag, "surfaceHolder is null");
        }
        // When already permitted, onResume has opened the camera itself, so a new surface does not
        // open it a second time.
        if (!cameraPermitted) {
            if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
                cameraPermitted = true;
                initCamera(holder);
            } else {
                getBinding().qrCodeViewFinder.setVisibility(View.GONE);
                cameraPermitted = false;
                // Uses request code 103. onPermissionsGranted only sets the flag, so the camera is
                // opened by the onResume that follows the permission dialog.
                EasyPermissions.requestPermissions(QrCodeFragment.this, DisplayUtils.getString(R.string.qr_camera_permission), 103, Manifest.permission.CAMERA);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a surface the camera cannot be used, so the next onResume registers this
        // callback and waits for a new surface.
        cameraPermitted = false;

    }

    /**
     * Shows the invalid-code warning; its retry scans again.
     */
    private void showInvalidCodeWarning() {
        invalidCodeHelper.show(getContext(), new ScanWarningHelper.ScanWarningCallback() {
            @Override
            public void onRetry() {
                restartPreview();
            }
        });
    }

    /**
     * Text is accepted only if its query parameters include a numeric travelId. Empty text, a
     * missing key or a travelId that is no number shows the warning with a retry.
     */
    private void handleScanResult(String text) {
        if (TextUtils.isEmpty(text)) {
            showInvalidCodeWarning();
            return;
        }
        // For text whose query holds travelId=42, the result carries 42 under TRAVEL_ID. A value
        // such as "abc" throws NumberFormatException and shows the warning instead.
        Map<String, String> map = UrlUtils.parseQueryParams(text);
        if (!map.containsKey("travelId")) {
            showInvalidCodeWarning();
            return;
        }

        Bundle bundle = new Bundle();
        try {
            bundle.putLong("TRAVEL_ID", Long.valueOf(map.get("travelId")));
        } catch (NumberFormatException e) {
            showInvalidCodeWarning();
            return;
        }
        // The caller receives RESULT_OK with the id before this fragment leaves the back stack.
        setFragmentResult(Activity.RESULT_OK, bundle);
        popBackStack();
    }

    public static QrCodeFragment newInstance() {
        return new QrCodeFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scanner is locked to portrait.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setViewModel(QrCodeViewModel.newInstance());
        setBinding(FragmentQrCodeBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());

        getViewModel().attachView(viewModelListener);
        // Runs on each view creation, and it resets the permission flag so the surface callback
        // checks permission again.
        initCameraManager();
        return getBinding().getRoot();
    }

    private void initCameraManager() {
        CameraManager.init(getContext());
        cameraPermitted = false;
    }

    private void restartPreview() {
        if (captureHandler != null) {
            captureHandler.restartPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // The decode handler is stopped before the camera driver closes, so no decoding is
            // still running when the camera is released.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onResume() {
        super.onResume();

        SurfaceHolder surfaceHolder = getBinding().qrCodePreviewView.getHolder();
        if (cameraPermitted) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
        beepEnabled = true;
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off.
        // Vibration stays on regardless.
        if (((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false;
        }
        prepareBeep();
        vibrateEnabled = true;
    }

    /**
     * Creates the player if none exists, using the default notification sound at 10% volume. If prepare
     * fails, beepPlayer is null and no beep plays.
     */
    private void prepareBeep() {
        if (beepEnabled && beepPlayer == null) {
            // While the scanner is shown, the volume keys control the music stream the beep uses.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            Uri file = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            try {
                beepPlayer.setDataSource(getContext(), file);
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer.release();
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (beepEnabled && beepPlayer != null) {
            beepPlayer.start();
        }
        // Vibrates for 200 ms.
        if (vibrateEnabled) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each play so the next scan's beep starts from the beginning.
            mp.seekTo(0);
        }
    };


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        cameraPermitted = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Offers the system settings dialog, with request code 101, only when the permission was
        // permanently denied. A plain denial does nothing further.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.qr_camera_permission_denied))
                    .setTitle(getString(R.string.setting_system))
                    .setPositiveButton(getString(R.string.setting_system))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(101)
                    .build()
                    .show();
        }
    }
}
