/*
 * Runs a looper thread that hosts the DecodeMessageHandler. getHandler blocks on a one-shot latch
 * until run has created that handler, so callers get it only after the looper is prepared; if the
 * wait is interrupted, the field is returned as it stands.
 */
package com.torvirel.qihua.widget.qrcode.decode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

  private Handler handler;
  private final CountDownLatch handlerReady;
  private final Handler resultHandler;

  DecodeThread(Handler resultHandler) {
    this.resultHandler = resultHandler;
    handlerReady = new CountDownLatch(1);
  }

  Handler getHandler() {
    try {
      handlerReady.await();
    } catch (InterruptedException ie) {
      // continue
    }
    return handler;
  }

  @Override
  public void run() {
    Looper.prepare();
    handler = new DecodeMessageHandler(resultHandler);
    handlerReady.countDown();
    Looper.loop();
  }

}
