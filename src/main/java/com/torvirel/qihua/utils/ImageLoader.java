/*
 * Wraps image loading in RxJava 1 Observables. Two methods fetch decoded bitmaps through the
 * Fresco image pipeline, and one downloads and decodes an image over a plain HttpURLConnection.
 * The Fresco paths subscribe a BaseBitmapDataSubscriber on CallerThreadExecutor, so results arrive
 * on whatever thread the pipeline finishes on. They also register a cancellation that closes the
 * DataSource when the subscriber unsubscribes, and they log a failed fetch before reporting it as
 * a FileNotFoundException that names the URL. No work starts until an Observable is subscribed.
 */
package com.torvirel.qihua.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.utils.map.MapIcons;
import com.torvirel.qihua.utils.map.TravelMapManager;
import com.torvirel.qihua.utils.map.TravelMapManager.MapItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.AsyncEmitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 图片下载
 */
public class ImageLoader {

    private static String TAG = LogUtils.getTag(ImageLoader.class);

    /**
     * Emits the item with its marker icon set once the image at item.getThumbnailUrl() loads. A load
     * failure becomes FileNotFoundException.
     */
    public static Observable<TravelMapManager.MapItem> loadMarkerIcon(final MapItem item) {
        // LATEST backpressure keeps only the newest item when the consumer falls behind.
        return Observable.fromEmitter(new Action1<AsyncEmitter<TravelMapManager.MapItem>>() {
            @Override
            public void call(final AsyncEmitter<TravelMapManager.MapItem> emitter) {
                final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getThumbnailUrl()))
                        .setProgressiveRenderingEnabled(true)
                        .build();
                final DataSource<CloseableReference<CloseableImage>> dataSource
                        = Fresco.getImagePipeline()
                        .fetchDecodedImage(imageRequest, AppApplication.getInstance());

                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // The fetched bitmap goes to MapIcons.createMarkerIcon together with the
                        // item's badge text, size and border color. Only the returned icon is
                        // kept, stored on the item as a map BitmapDescriptor.
                        Bitmap markerIcon = MapIcons.createMarkerIcon(bitmap, item.getBadgeText(),
                                item.getMarkerSize(),item.getBorderColor());
                        item.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon));
                        // markerIcon is recycled right after the descriptor is made from it, so no
                        // other code may hold on to that bitmap.
                        markerIcon.recycle();
                        // The item itself is emitted, now carrying its icon.
                        emitter.onNext(item);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        LogUtils.logError(TAG, "get image failed: " + item.getThumbnailUrl());
                        emitter.onError(new FileNotFoundException("file:" + item.getThumbnailUrl()));
                    }
                }, com.facebook.common.executors.CallerThreadExecutor.getInstance());


                // Unsubscribing closes the DataSource, which releases the pipeline's image
                // reference and stops further callbacks.
                emitter.setCancellation(new AsyncEmitter.Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        dataSource.close();
                    }
                });
            }
        }, AsyncEmitter.BackpressureMode.LATEST);
    }

    public static Observable<Bitmap> loadBitmap(final String url) {
        return Observable.fromEmitter(new Action1<AsyncEmitter<Bitmap>>() {
            @Override
            public void call(final AsyncEmitter<Bitmap> emitter) {
                final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setProgressiveRenderingEnabled(false)
                        .build();
                final DataSource<CloseableReference<CloseableImage>> dataSource
                        = Fresco.getImagePipeline()
                        .fetchDecodedImage(imageRequest, AppApplication.getInstance());

                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // The pipeline's bitmap is valid only inside this callback, because Fresco
                        // releases its reference afterwards, so a mutable copy is emitted instead.
                        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
                        emitter.onNext(copy);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        LogUtils.logError(TAG, "get image failed: " + url);
                        emitter.onError(new FileNotFoundException("file:" + url));
                    }
                }, com.facebook.common.executors.CallerThreadExecutor.getInstance());


                emitter.setCancellation(new AsyncEmitter.Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        dataSource.close();
                    }
                });
            }
        }, AsyncEmitter.BackpressureMode.LATEST);
    }

    public static Observable<Bitmap> downloadBitmap(final String url) {
        // Runs synchronously on the subscribing thread. On Android it must therefore be subscribed
        // off the main thread, where network calls throw NetworkOnMainThreadException.
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url)
                            .openConnection();
                    connection.setRequestMethod("GET");
                    // Both timeouts are 5 seconds, and a timeout surfaces as an IOException that
                    // goes to onError.
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);
                    connection.connect();
                    Bitmap result = null;
                    int code = connection.getResponseCode();
                    // Any status other than 200 leaves result null, and that null is still
                    // emitted, followed by onCompleted.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        try {
                            // decodeStream returns null when the bytes are not a decodable image,
                            // and that null is emitted as well.
                            result = BitmapFactory.decodeStream(is);
                        } finally {
                            // The stream is closed even if decoding throws.
                            is.close();
                        }
                    }
                    connection.disconnect();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

}
