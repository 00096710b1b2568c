/*
 * Drives a one-frame-at-a-time QR scanning loop: it starts a DecodeThread, asks the camera to send
 * a preview frame to that thread, and reacts to the decode_failed and decode_succeeded replies
 * posted back to it. A failure immediately requests the next frame. A success stops requesting
 * frames and passes the result to the callback, so scanning resumes only when restartPreview is
 * called again. The no-argument Handler constructor binds this handler to the creating thread's
 * looper, so replies and handleDecode run on that thread. quitSynchronously stops the camera and
 * ends the decode thread, so no scanning calls should follow it.
 */
package com.torvirel.qihua.widget.qrcode.decode;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.Result;
import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.widget.qrcode.camera.CameraManager;

public final class DecodeHandler extends Handler {
  private static final String TAG = LogUtils.getTag(DecodeHandler.class);

  private final DecodeThread decodeThread;
  private DecodeCallback callback;
  private State state;

  public DecodeHandler(DecodeCallback callback) {
    this.callback = callback;
    decodeThread = new DecodeThread(this);
    decodeThread.start();
    // Starting from SUCCESS lets the restartPreview call below pass its PREVIEW check.
    state = State.SUCCESS;

    // Start ourselves capturing previews and decoding.
    restartPreview();
  }


  public void quitSynchronously() {
    state = State.DONE;
    CameraManager.get().stopPreview();
    Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
    quit.sendToTarget();
    try {
      // Waits until the decode thread's looper has handled quit and exited, so the thread can post
      // no more replies after this.
      decodeThread.join();
    } catch (InterruptedException e) {
      // continue
    }

    // Be absolutely sure we don't send any queued up messages
    removeMessages(R.id.decode_succeeded);
    removeMessages(R.id.decode_failed);
  }

  public void restartPreview() {
    if (state != State.PREVIEW) {
      CameraManager.get().startPreview();
      state = State.PREVIEW;
      CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
      CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
    }
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case R.id.auto_focus:
        // When one auto focus pass finishes, start another.
        if (state == State.PREVIEW) {
          CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        }
        break;
      case R.id.decode_failed:
        // We're decoding as fast as possible, so when one decode fails, start another.
        state = State.PREVIEW;
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        break;
      case R.id.decode_succeeded:
        Log.e(TAG, "Got decode succeeded message");
        state = State.SUCCESS;
        callback.handleDecode((Result) msg.obj);
        break;
    }
  }

  private enum State {
    PREVIEW,
    SUCCESS,
    DONE
  }

}
