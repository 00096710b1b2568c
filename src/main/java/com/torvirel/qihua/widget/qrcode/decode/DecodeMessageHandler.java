/*
 * Runs on the decode thread and turns each camera frame into one QR decode attempt. A decode
 * message carries the frame bytes, with the width in arg1 and the height in arg2. The luminance
 * bytes are rotated a quarter turn into a reused buffer and passed to ZXing's QRCodeReader with
 * UTF-8, try-harder and QR-only hints. The outcome goes back to the result handler as
 * decode_succeeded with the Result, or as decode_failed. A quit message stops this thread's
 * looper, which ends DecodeThread.run.
 */
package com.torvirel.qihua.widget.qrcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.LogUtils;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

final class DecodeMessageHandler extends Handler {

  private static final String TAG = LogUtils.getTag(DecodeMessageHandler.class);

  private final Handler resultHandler;
  private final QRCodeReader reader;
  private final Map<DecodeHintType, Object> hints;
  /**
   * Reused across frames and reallocated only when a larger frame arrives, so it can be longer
   * than the current frame.
   */
  private byte[] rotatedData;

  DecodeMessageHandler(Handler resultHandler) {
    this.resultHandler = resultHandler;
    reader = new QRCodeReader();
    hints = new Hashtable<>();
    hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    hints.put(DecodeHintType.TRY_HARDER, true);
    hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case R.id.decode:
        decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
        break;
      case R.id.quit:
        Looper looper = Looper.myLooper();
        if (looper != null)
          looper.quit();
        break;
    }
  }

  private void decodeFrame(byte[] data, int width, int height) {
    if (rotatedData == null) {
      rotatedData = new byte[width * height];
    } else if (rotatedData.length < width * height) {
      rotatedData = new byte[width * height];
    }
    // Clearing is needed because the buffer can still hold an older frame's bytes, and the loop
    // below stops early on a short frame, which leaves entries unset.
    Arrays.fill(rotatedData, (byte) 0);
    // Rotate the frame 90 degrees clockwise.
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        if ((y * width + x) >= data.length) {
          break;
        }
        // Source pixel (x, y) lands at row x, column height-1-y of an image that is height pixels
        // wide; with width 4 and height 2, pixel (0, 0) goes to index 1, the top-right corner.
        rotatedData[x * height + height - y - 1] = data[x + y * width];
      }
    }
    int tmp = width;
    width = height;
    height = tmp;

    Result rawResult = null;

    try {
      PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, width, height, 0, 0, width, height, false);
      BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
      rawResult = reader.decode(bitmap, hints);
    } catch (ReaderException e) {
      LogUtils.logError(TAG, "" + e.toString());
    } finally {
      reader.reset();
    }


    if (rawResult != null) {
      Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
      message.sendToTarget();
    } else {
      Message message = Message.obtain(resultHandler, R.id.decode_failed);
      message.sendToTarget();
    }

  }

}
