package com.torvirel.qihua.data.source.remote.aliyun;

import android.content.Context;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.data.po.UploadImage;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Func0;

/**
 * 图片上传: stores images in the object store behind the CDN, by an HTTP PUT of the bytes to
 * CDN_NAME + object key, through the app's own HTTP client (so the login cookies go along). The
 * key, not the full URL, is what the app keeps: UrlUtils.buildCdnImageUrl adds the CDN prefix.
 * The upload runs on the thread that subscribes.
 */
public class OSSApiService {
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static OSSApiService INSTANCE;

    private OSSApiService() {
    }

    public static synchronized OSSApiService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new OSSApiService();
        }
        return INSTANCE;
    }

    /**
     * Uploads the file at localUrl under img/{userId}/{uuid}.jpg and sets remoteUrl to that key on
     * the same object, then emits it. An image already uploaded is emitted as it is.
     */
    public Observable<UploadImage> uploadImage(final UploadImage uploadImage) {
        return Observable.defer(new Func0<Observable<UploadImage>>() {
            @Override
            public Observable<UploadImage> call() {
                if (uploadImage.uploadSuccess()) {
                    return Observable.just(uploadImage);
                }
                String objectKey = "img/" + AppApplication.getAppInstance().getCurrentUser().getId()
                        + "/" + UUID.randomUUID().toString() + ".jpg";
                try {
                    put(RequestBody.create(JPEG, new File(uploadImage.getLocalUrl())), objectKey);
                } catch (IOException e) {
                    return Observable.error(e);
                }
                uploadImage.setRemoteUrl(objectKey);
                return Observable.just(uploadImage);
            }
        });
    }

    /**
     * Stores the bytes under objectName and emits the object key.
     */
    public Observable<String> uploadImage(final byte[] data, final String objectName) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                try {
                    put(RequestBody.create(JPEG, data), objectName);
                } catch (IOException e) {
                    return Observable.error(e);
                }
                return Observable.just(objectName);
            }
        });
    }

    private void put(RequestBody body, String objectKey) throws IOException {
        String cdn = AppApplication.getAppInstance().getSysCfg() != null
                ? AppApplication.getAppInstance().getSysCfg().getCDN_NAME()
                : "https://cdn.media-host.example/";
        String baseUrl = AppApplication.getAppInstance().getSysCfg() != null
                ? AppApplication.getAppInstance().getSysCfg().getBASE_URL()
                : System.getProperty("qihua.server", "https://api.service.example:8333");
        Request request = new Request.Builder().url(cdn + objectKey).put(body).build();
        Response response = RetrofitGenerator.getInstance(baseUrl).getOkHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("upload of " + objectKey + " failed: HTTP " + response.code());
            }
        } finally {
            response.close();
        }
    }
}
