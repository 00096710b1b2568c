/*
 * Renders text as a QR code bitmap in the app's primary colour on white and paints a logo on a
 * white rounded patch in its centre. createQrCodeObservable defers the work to subscription time
 * and emits the result of createQrBitmap. That method encodes with ZXing, copies the module matrix
 * into a pixel array, then draws that bitmap and the logo onto a second bitmap, which is returned.
 * The intermediate bitmap is recycled before returning, and null is emitted when content is empty
 * or encoding fails.
 */
package com.torvirel.qihua.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torvirel.qihua.R;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class QrCodeUtils {
    private static final String TAG = LogUtils.getTag(QrCodeUtils.class);

    /**
     * Nothing is encoded until subscription, and each subscriber gets its own bitmap, which may be
     * null.
     */
    public static Observable<Bitmap> createQrCodeObservable(final String content, final int width, final int height, final Bitmap logo) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {

            @Override public void call(Subscriber<? super Bitmap> subscriber) {
                subscriber.onNext(createQrBitmap(content, width, height, logo));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The returned bitmap is width x height pixels, and the result is null for null or empty
     * content or a WriterException. Width and height must be positive, since they size the pixel
     * array and both bitmaps.
     */
    private static Bitmap createQrBitmap(String content, int width, int height, Bitmap logo) {
        Bitmap bitmap = null;
        try {
            if(content == null || "".equals(content)) {
                LogUtils.logError("bitmap content null");
                return null;
            }

            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置二维码的容错性
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // H = 30% 容错率
            // A margin of 0 stops ZXing from adding its quiet-zone border, so the modules extend
            // as far toward the edges as the scaling allows.
            hints.put(EncodeHintType.MARGIN, 0);

            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            int primaryColor = DisplayUtils.getColor(R.color.color_primary);
            //像素数组
            int[ ] pixels = new int[width * height];
            // Pixels are stored row-major at index y * width + x; with width 200, the module at x
            // 5, y 2 lands at index 405.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y))
                        pixels[y * width + x] = primaryColor;
                    else
                        pixels[y * width + x] = Color.WHITE;
                }
            }

            // RGB_565 has no alpha channel, so every pixel is opaque.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            //初始化logo
            int baseSize = logo.getWidth();
            int logoSize = logo.getHeight();
            // A second bitmap of the same size and config is drawn onto, so the code bitmap can be
            // recycled in finally while this one is returned.
            Bitmap overly = Bitmap.createBitmap(width, height, bitmap.getConfig());
            Canvas canvas = new Canvas(overly);
            int canvasWidth = canvas.getWidth();
            int canvasHeigh = canvas.getHeight();
            Matrix mat = new Matrix();
            canvas.drawBitmap(bitmap, mat, null);
            // baseSize holds the logo's width and logoSize its height, and the logo is centred: a
            // 400-pixel canvas with an 80-pixel logo gives an offset of 160.
            int startX = (canvasWidth-baseSize)/2;
            int startY = (canvasHeigh-logoSize)/2;

            int logoMargin = DisplayUtils.getDimensionPixelSize(R.dimen.qr_logo_margin);
            int cornerSize = DisplayUtils.getDimensionPixelSize(R.dimen.qr_logo_corner);
            Paint backPaint = new Paint();
            backPaint.setAntiAlias(true);

            backPaint.setColor(Color.WHITE);
            // white rounded background behind the logo
            RectF dst = new RectF(startX-logoMargin, startY-logoMargin, startX + baseSize+logoMargin, startY+logoSize+logoMargin);
            // The patch reaches logoMargin past the logo on every side and covers the modules
            // behind it. Error-correction level H gives the most redundancy for the covered
            // centre.
            canvas.drawRoundRect(dst, cornerSize, cornerSize, backPaint);
            canvas.drawBitmap(logo, startX, startY, null);
            return overly;

        } catch (WriterException e) {
            LogUtils.logError(TAG, e.toString());
            LogUtils.logError("bitmap exception null");
            return null;
        } finally {
            // Runs after the overlay has been drawn, so recycling the code bitmap leaves the
            // returned one intact.
            if (bitmap != null) bitmap.recycle();
        }
    }
}
