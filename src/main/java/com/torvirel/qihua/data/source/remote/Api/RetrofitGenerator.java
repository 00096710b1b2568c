/*
 * Builds and caches one Retrofit stack for a base URL, and all API service interfaces are created
 * from it. The stack is an OkHttp client with a persistent cookie jar, a logging interceptor and
 * fixed timeouts, plus a Gson converter and an RxJava call adapter. Asking for a different base
 * URL discards the cached instance and builds a whole new stack with its own cookie jar and
 * client. Services created earlier keep using the old instance.
 */
package com.torvirel.qihua.data.source.remote.Api;

import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.data.source.remote.cookie.ClearableCookieJar;
import com.torvirel.qihua.data.source.remote.cookie.PersistentCookieJar;
import com.torvirel.qihua.data.source.remote.cookie.cache.SetCookieCache;
import com.torvirel.qihua.data.source.remote.cookie.persistence.SharedPrefsCookiePersistor;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitGenerator {

    private static RetrofitGenerator INSTANCE;

    /**
     * This is the Gson used by the converter and exposed for reuse. Dates map to JSON numbers of
     * milliseconds since the epoch, so 1000 reads as new Date(1000) and is written back as 1000. A
     * JSON object or array in a Date field throws instead of parsing.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    return new Date(json.getAsJsonPrimitive().getAsLong());
                }
            })
            .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                    return new JsonPrimitive(src.getTime());
                }
            })
            .create();

    private String mBaseUrl;
    private Retrofit retrofit;
    private ClearableCookieJar mCookieJar;
    private OkHttpClient okHttpClient;

    private RetrofitGenerator(String baseUrl) {
        this.mBaseUrl = baseUrl;
        mCookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(AppApplication.getInstance()));

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only when the app is built debuggable.
        // Otherwise the level is NONE and nothing is logged.
        boolean debuggable = (AppApplication.getInstance().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        interceptor.setLevel(debuggable
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);


        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(interceptor);
        okHttpClientBuilder.cookieJar(mCookieJar);

        // Reads may take up to 30 seconds, while connecting and writing each fail after 10
        // seconds.
        okHttpClient = okHttpClientBuilder
                .readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();

        // Every endpoint path in the service interfaces starts with a slash. Retrofit therefore
        // resolves it against the host root, and any path part of the base URL is dropped.
        retrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
    }

    /**
     * Synchronized so concurrent callers share one instance. The same URL returns the cached one,
     * while a different URL, compared with equals, builds a replacement. Callers holding the old
     * instance keep its client and cookies.
     */
    public static synchronized RetrofitGenerator getInstance(String baseUrl) {
        if (INSTANCE == null) {
            INSTANCE = new RetrofitGenerator(baseUrl);
        } else {
            if (!INSTANCE.mBaseUrl.equals(baseUrl)) {
                INSTANCE = new RetrofitGenerator(baseUrl);
            }
        }
        return INSTANCE;
    }


    /**
     * Empties only this instance's jar, so requests from services built on a replaced instance are
     * unaffected.
     */
    public void clearCookies() {
        mCookieJar.clear();
    }

    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * The client every service of this instance uses, with its cookie jar.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Returns only the cookies the jar would send to the base URL itself, so cookies scoped to
     * other hosts or narrower paths are left out. A malformed base URL makes URI.create throw.
     */
    public List<Cookie> getAllCookies() {
        HttpUrl httpUrl = HttpUrl.get(URI.create(mBaseUrl));
        return mCookieJar.loadForRequest(httpUrl);
    }
}
