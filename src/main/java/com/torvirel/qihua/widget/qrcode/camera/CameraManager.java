package com.torvirel.qihua.widget.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.torvirel.qihua.utils.LogUtils;

import java.io.IOException;
import java.util.List;

/**
* Owns the back camera for the QR scanner. init once, then get() gives the single instance. Every
* call after openDriver failed, or before it, does nothing, so the decode loop simply idles.
* Preview frames are handed out one at a time: each requestPreviewFrame sends exactly one
* Message(what, previewWidth, previewHeight, byte[] NV21 data) to its handler.
*/
public final class CameraManager {
  private static final String TAG = LogUtils.getTag(CameraManager.class);
  /**
  * Delay before an auto-focus result is reported, which paces the focus loop in DecodeHandler.
  */
  private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
  private static final int MAX_PREVIEW_WIDTH = 1920;

  private static CameraManager cameraManager;

  private final Context context;
  private Camera camera;
  /**
  * Preview size in the camera's own (landscape) orientation.
  */
  private final Point previewSize = new Point();
  private boolean previewing;
  private Handler previewHandler;
  private int previewMessage;
  private Handler autoFocusHandler;
  private int autoFocusMessage;

  private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
      Handler handler = previewHandler;
      previewHandler = null;
      if (handler != null && data != null) {
        handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
      }
    }
  };

  private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
      Handler handler = autoFocusHandler;
      autoFocusHandler = null;
      if (handler != null) {
        handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
      }
    }
  };

  private CameraManager(Context context) {
    this.context = context;
  }

  /**
  * Only the first call creates the instance; it keeps the application context.
  */
  public static void init(Context context) {
    if (cameraManager == null) {
      cameraManager = new CameraManager(context.getApplicationContext());
    }
  }

  public static CameraManager get() {
    return cameraManager;
  }

  /**
  * Opens the back camera on first use and shows its preview on holder. A missing camera or a
  * refused permission comes out as IOException.
  */
  public void openDriver(SurfaceHolder holder) throws IOException {
    if (camera == null) {
      Camera opened;
      try {
        opened = Camera.open();
      } catch (RuntimeException e) {
        throw new IOException("camera cannot be opened: " + e.getMessage());
      }
      if (opened == null) {
        throw new IOException("no back-facing camera");
      }
      camera = opened;
      configure();
    }
    camera.setPreviewDisplay(holder);
  }

  public void closeDriver() {
    if (camera != null) {
      stopPreview();
      camera.release();
      camera = null;
    }
  }

  public void startPreview() {
    if (camera != null && !previewing) {
      camera.startPreview();
      previewing = true;
    }
  }

  /**
  * Pending frame and focus requests are dropped, so no message reaches a handler afterwards.
  */
  public void stopPreview() {
    if (camera != null && previewing) {
      camera.setOneShotPreviewCallback(null);
      camera.stopPreview();
      previewing = false;
    }
    previewHandler = null;
    autoFocusHandler = null;
  }

  public void requestPreviewFrame(Handler handler, int message) {
    if (camera != null && previewing) {
      previewHandler = handler;
      previewMessage = message;
      camera.setOneShotPreviewCallback(previewCallback);
    }
  }

  /**
  * The handler gets message with obj = Boolean success, AUTO_FOCUS_INTERVAL_MS after focusing.
  * A camera without auto focus reports nothing and the focus loop ends.
  */
  public void requestAutoFocus(Handler handler, int message) {
    if (camera != null && previewing) {
      autoFocusHandler = handler;
      autoFocusMessage = message;
      try {
        camera.autoFocus(autoFocusCallback);
      } catch (RuntimeException e) {
        autoFocusHandler = null;
        LogUtils.logError(TAG, "auto focus failed: " + e);
      }
    }
  }

  /**
  * Portrait display, auto focus when offered, and the supported preview size whose shape is
  * closest to the screen's (turned to landscape), the larger one on a tie.
  */
  private void configure() {
    camera.setDisplayOrientation(90);
    Camera.Parameters parameters = camera.getParameters();
    Point screen = new Point();
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    display.getSize(screen);
    float screenRatio = Math.max(screen.x, screen.y) / (float) Math.max(1, Math.min(screen.x, screen.y));

    List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
    Camera.Size best = null;
    if (sizes != null) {
      float bestDiff = Float.MAX_VALUE;
      for (Camera.Size size : sizes) {
        if (size.width > MAX_PREVIEW_WIDTH || size.height <= 0) {
          continue;
        }
        float diff = Math.abs(size.width / (float) size.height - screenRatio);
        if (best == null || diff < bestDiff - 0.001f
            || (Math.abs(diff - bestDiff) <= 0.001f && size.width * size.height > best.width * best.height)) {
          best = size;
          bestDiff = diff;
        }
      }
    }
    if (best != null) {
      parameters.setPreviewSize(best.width, best.height);
    }
    List<String> focusModes = parameters.getSupportedFocusModes();
    if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }
    try {
      camera.setParameters(parameters);
    } catch (RuntimeException e) {
      LogUtils.logError(TAG, "camera parameters refused: " + e);
    }
    Camera.Size actual = camera.getParameters().getPreviewSize();
    previewSize.set(actual.width, actual.height);
  }
}
