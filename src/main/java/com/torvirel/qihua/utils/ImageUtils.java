/*
 * Turns an image file into JPEG bytes of bounded size. It decodes a downsampled bitmap and shrinks
 * it further when its longer side still exceeds 2048. It then rotates it by the EXIF orientation
 * and recompresses at falling quality while the output is over 1 MB. Last, it copies the source
 * file's EXIF block into the result with Sanselan. calculateInSampleSize and decodeSampledBitmap
 * form the two-pass decode that compressImageFile uses, and getImageOrientation supplies the
 * orientation tag, while compressBitmap is a separate one-shot JPEG encoder for bitmaps already in
 * memory. Exceptions inside compressImageFile are logged and turn into a null result.
 */
package com.torvirel.qihua.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public class ImageUtils {
    private static final String TAG = LogUtils.getTag(ImageUtils.class);

    /**
     * Picks the largest power of two that keeps both halved dimensions at or above the requested
     * size, reading outWidth and outHeight from a bounds-only decode. Example: 8000x6000 against
     * 2048x2048 halves to 4000x3000; 3000/1 and 4000/1 both pass so the factor becomes 2, then
     * 3000/2 = 1500 fails, giving 2. A 4000x3000 image gives 1 because 1500 is already below 2048.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Both halves are tested, so the sample never drives either side below the request;
            // images no larger than the request keep 1.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Changes the caller's options: afterwards inSampleSize holds the chosen factor and
     * outWidth/outHeight describe the decoded bitmap. Returns null when the file cannot be
     * decoded.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight, BitmapFactory.Options opts) {
        // The first pass reads only the image size into opts without allocating pixels; the size
        // is needed before the sample factor can be chosen.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
        // Must be reset, or the second decode would again return no bitmap.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, opts);
    }

    /**
     * Returns JPEG bytes, or null when decoding fails or any step throws; the source file is only
     * read.
     */
    public static byte[] compressImageFile(String filePath) {
        System.gc();
        Bitmap bm = null;
        Bitmap newBitMap;
        ByteArrayOutputStream compBos = null;
        try {
            // EXIF orientation codes are mapped to clockwise degrees, where -90 is the same turn
            // as 270. A missing file, an unreadable tag and normal or mirrored orientations all
            // fall to 0, meaning no rotation.
            int angle = getImageOrientation(filePath);
            switch (angle) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = -90;
                    break;
                default:
                    angle = 0;
                    break;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            LogUtils.logError("decodeSampledBitmap");
            bm = ImageUtils.decodeSampledBitmap(filePath, 2048, 2048, opts);
            if (bm == null) {
                return null;
            }
            //scale
            LogUtils.logError("scale");
            // After the sampled decode, outWidth and outHeight are the decoded bitmap's size,
            // which is why they also serve as the createBitmap bounds below.
            final int imgSize = Math.max(opts.outWidth, opts.outHeight);
            int desSize = 2048;
            if (imgSize > desSize) {
                float ratioW = opts.outWidth;
                float ratioH = opts.outHeight;
                float scrWidth = desSize;
                float scrHeight = desSize;
                // The factor comes from the smaller side: for 4000x3000, 4000*2048 > 3000*2048, so
                // scaleFactor = 2048/3000 ≈ 0.683 and the result is about 2731x2048. A square
                // 3000x3000 image takes the else branch and becomes 2048x2048.
                float scaleFactor = (ratioW * scrWidth) > (ratioH * scrHeight) ? (scrHeight / ratioH)
                        : (scrWidth / ratioW);
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.postScale(scaleFactor, scaleFactor);
                newBitMap = Bitmap.createBitmap(bm, 0, 0, opts.outWidth, opts.outHeight, scaleMatrix, false);
                // createBitmap can return the same instance when nothing changes; recycling it
                // then would destroy the bitmap still in use.
                if (bm!=newBitMap) {
                    bm.recycle();
                    bm = newBitMap;
                }
            }
            //rotate
            LogUtils.logError("rotate");
            if (angle != 0) {
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.setRotate(angle);
                newBitMap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), rotateMatrix, false);
                if (bm!=newBitMap) {
                    bm.recycle();
                    bm = newBitMap;
                }
            }
            //compress
            LogUtils.logError("compress");
            compBos = new ByteArrayOutputStream();
            int defaultQuality = 100;
            // The first attempt is at full quality; the loop below only runs when that output
            // exceeds 1 MB.
            bm.compress(Bitmap.CompressFormat.JPEG, defaultQuality, compBos);
            //limit bitmap file size, loop decrease compress quality.
            int maxFileSize = 1024 * 1024;
            int quality = 80;
            byte[] tmp = compBos.toByteArray();
            // Quality falls to 80, 60 and 40 in turn, and after the attempt at 40 the loop breaks,
            // so the returned bytes can still be larger than 1 MB. Each pass resets the stream so
            // only the latest encoding remains.
            while (tmp.length > maxFileSize) {
                compBos.reset();
                bm.compress(Bitmap.CompressFormat.JPEG, quality, compBos);
                tmp = compBos.toByteArray();
                if (quality > 50) {
                    quality -= 20;
                } else {
                    break;
                }
            }
            //copy metadata
            LogUtils.logError("Metadata data："+compBos.toByteArray().length);
            JpegImageMetadata metadata = null;
            // A non-JPEG file makes this cast or read throw; the metadata then stays null and the
            // compressed bytes are returned without it.
            try {
                metadata = (JpegImageMetadata) Sanselan.getMetadata(new File(filePath));
            } catch (Exception e) {
                LogUtils.logError(TAG, "getMetadata: " + e.toString());
            }
            TiffOutputSet outSet = null;
            // The source's EXIF directory becomes an output set; with no EXIF, the plain
            // compressed bytes are returned.
            if (metadata != null) {
                TiffImageMetadata exif = metadata.getExif();
                if (null != exif) {
                    outSet = exif.getOutputSet();
                }
            }
            byte[] result = compBos.toByteArray();
            if (outSet != null) {
                compBos.reset();
                // Rewrites only the EXIF segment of the new JPEG, keeping its compressed image
                // data, and the rewritten bytes replace the result.
                new ExifRewriter().updateExifMetadataLossless(result, compBos, outSet);
                result = compBos.toByteArray();
            }
            return result;
        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
            return null;
        } finally {
            // Runs on every exit, success included, so the bitmap's pixel memory is released once
            // the bytes have been copied out.
            if (bm != null) {
                bm.recycle();
            }
            if (compBos != null) {
                StreamUtils.flushQuietly(compBos);
                StreamUtils.closeQuietly(compBos);
            }
        }
    }

    /**
     * Returns the raw EXIF orientation code: ORIENTATION_UNDEFINED when the file is missing or its
     * EXIF can't be read, and ORIENTATION_NORMAL when the tag is absent.
     */
    private static int getImageOrientation(String filePath) {
        int angle = ExifInterface.ORIENTATION_UNDEFINED;
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            try {
                ExifInterface exif = new ExifInterface(filePath);
                angle =  exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception e) {
                LogUtils.logError(TAG, "getImageOrientation: " + e.toString());
            }
        }
        return angle;
    }

    /**
     * Encodes at quality 100 with no size limit. When recycling is requested it happens after
     * compression, so the bytes are already in the stream, and the caller must not use the bitmap
     * afterwards.
     */
    public static byte[] compressBitmap(Bitmap image, boolean isRecycled) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (isRecycled) {
            image.recycle();
        }
        byte[] array = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
        }
        return array;
    }
}
