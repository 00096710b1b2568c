/*
 * Reads one page of images from the MediaStore external images table, newest first, and delivers
 * it through an RxJava Observable. queryImages builds the observable with createMediaObservable,
 * applies RxSchedulers.applySchedulers and subscribes the given subscriber. On subscription,
 * queryMediaList runs the content-resolver query and turns each row into a MediaBean with
 * cursorToMediaBean. The projection and the row reader must agree: width and height columns are
 * queried and read only on Jelly Bean and later, and older devices take them from the file's EXIF
 * instead. No state is shared between calls.
 */
package com.torvirel.qihua.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class MediaQuery {

    /**
     * Expects the cursor on a valid row, built with the projection from queryMediaList; each
     * column is looked up by name on every call.
     */
    private static MediaBean cursorToMediaBean(Cursor cursor) {
        MediaBean media = new MediaBean();
        media.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        media.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE)));
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        media.setOriginalPath(data);
        media.setBucketId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
        media.setBucketDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
        media.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
        media.setCreateDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
        media.setModifiedDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));
        // Width and height stay 0 when the EXIF can't be read or lacks these tags.
        int width = 0;
        int height = 0;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
        } else {
            try {
                // Before Jelly Bean the projection has no width and height columns, so the file at
                // the DATA path is opened to read its EXIF dimensions.
                ExifInterface exif = new ExifInterface(data);
                width =  exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                height =  exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            } catch (IOException e) {
                LogUtils.logError(LogUtils.getTag(MediaQuery.class), "" + e);
            }
        }
        media.setWidth(width);
        media.setHeight(height);
        media.setLatitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
        media.setLongitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
        media.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
        media.setLength(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
        return media;
    }

    /**
     * The returned Subscription lets the caller unsubscribe; the query only starts through this
     * subscribe call.
     */
    public static Subscription queryImages(Context context, String bucketId, int currentPage, int size,
            ResultSubscriber<List<MediaBean>> resultSubscriber) {
        return createMediaObservable(context, bucketId, currentPage, size)
                .compose(RxSchedulers.<List<MediaBean>> applySchedulers())
                .subscribe(resultSubscriber);
    }

    /**
     * currentPage is zero-based: page 0 with size 30 gives LIMIT 30 OFFSET 0, and page 2 gives
     * OFFSET 60. A failure while reading rows leaves the list with the rows read so far, and a
     * null or empty cursor gives an empty list.
     */
    private static List<MediaBean> queryMediaList(Context context, String bucketId, int currentPage, int size) {
        List<MediaBean> mediaList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        List<String> select = new ArrayList<>();
        select.add(MediaStore.Images.Media._ID);
        select.add(MediaStore.Images.Media.TITLE);
        select.add(MediaStore.Images.Media.DATA);
        select.add(MediaStore.Images.Media.BUCKET_ID);
        select.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        select.add(MediaStore.Images.Media.MIME_TYPE);
        select.add(MediaStore.Images.Media.DATE_ADDED);
        select.add(MediaStore.Images.Media.DATE_MODIFIED);
        select.add(MediaStore.Images.Media.LATITUDE);
        select.add(MediaStore.Images.Media.LONGITUDE);
        select.add(MediaStore.Images.Media.ORIENTATION);
        select.add(MediaStore.Images.Media.SIZE);
        // Must match the version check in cursorToMediaBean, which reads these two columns by
        // name.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            select.add(MediaStore.Images.Media.WIDTH);
            select.add(MediaStore.Images.Media.HEIGHT);
        }
        String[] bucketIdArg = null;
        String where = null;
        // A bucketId equal to the string form of Integer.MIN_VALUE selects all buckets. Any other
        // value filters through a bound selection argument rather than being joined into the SQL
        // text.
        if (!TextUtils.equals(bucketId, String.valueOf(Integer.MIN_VALUE))) {
            where = MediaStore.Images.Media.BUCKET_ID + "=?";
            bucketIdArg = new String[]{bucketId};
        }
        int offset = currentPage * size;
        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                select.toArray(new String[select.size()]), where, bucketIdArg,
                MediaStore.Images.Media.DATE_ADDED+" DESC LIMIT " + size + " OFFSET " + offset);
        try {
            // The getCount check keeps the do-while from running on an empty cursor, and
            // moveToFirst positions it on the first row before the first read.
            if(cursor != null && cursor.getCount()>0) {
                cursor.moveToFirst();
                do {
                    mediaList.add(cursorToMediaBean(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getTag(MediaQuery.class), "" + e);
        } finally {
            // Closed in finally so the cursor is released even when a row fails to convert.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Each subscription runs a fresh query, emits the resulting list (possibly empty) and
     * completes; nothing is cached between subscribers.
     */
    private static Observable<List<MediaBean>> createMediaObservable(final Context context, final String bucketId,
            final int currentPage, final int size) {
        return Observable.create(new Observable.OnSubscribe<List<MediaBean>>() {
            @Override public void call(Subscriber<? super List<MediaBean>> subscriber) {
                subscriber.onNext(queryMediaList(context, bucketId, currentPage, size));
                subscriber.onCompleted();
            }
        });
    }

}
