/*
 * Builds and parses image and request URLs for the app's CDN, and maps HTTP errors to StatusCode
 * values. Image variants are named by a "!style" suffix from ImageStyle. buildCdnImageUrl adds one
 * to a path and prepends the CDN host from the app's system config, while stripImageSuffix and
 * appendImageSuffix cut or swap it on full URLs. parseQueryParams splits a URL's query into a map
 * with the help of extractQuery.
 */
package com.torvirel.qihua.utils;

import android.support.annotation.NonNull;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.data.bo.StatusCode;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.HttpException;

public class UrlUtils {
    public enum ImageStyle {
        IMG_96X96("!img_96x96"), IMG_256X144("!img_256x144"), IMG_256X256("!img_256x256"), IMG_512X288("!img_512x288"), IMG_1024X580("!img_1024x580"), IMG_2084X1152("!img_2084x1152");
        private String suffix;
        ImageStyle(@NonNull String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    /**
     * The suffix goes before any query: with IMG_96X96, "a/b.jpg?x=1" becomes
     * "a/b.jpg!img_96x96?x=1" and "a/b.jpg" becomes "a/b.jpg!img_96x96"; the host is then put in
     * front of the whole string.
     */
    public static String buildCdnImageUrl(@NonNull ImageStyle style, @NonNull String path) {
        StringBuilder sb = new StringBuilder(path);
        int index = path.indexOf("?");
        if (index != -1) {
            sb.insert(index, style.getSuffix());
        } else {
            sb.append(style.getSuffix());
        }
        // The configured CDN_NAME is joined to the path as given, with no separator added; the
        // literal host is used when no config is loaded.
        if (AppApplication.getAppInstance().getSysCfg() != null) {
            sb.insert(0, AppApplication.getAppInstance().getSysCfg().getCDN_NAME());
        } else {
            sb.insert(0, "https://cdn.media-host.example/");
        }

        return sb.toString();
    }

    /**
     * The header value must match a StatusCode constant name exactly; a missing header, an unknown
     * name or a non-HTTP error all give NONE.
     */
    public static StatusCode getStatusCode(Throwable e) {
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            try {
                return StatusCode.valueOf(exception.response().headers().get("x-qihua-code"));
            } catch (Exception e1) {
                return StatusCode.NONE;
            }
        }
        return StatusCode.NONE;
    }

    /**
     * A null prefix yields the millis alone.
     */
    public static String appendTimestamp(String prefix) {
        // No separator is added; the millis go straight after prefix.
        return prefix==null?String.valueOf(System.currentTimeMillis()):prefix+System.currentTimeMillis();
    }

    public static Map<String, String> parseQueryParams(@NonNull String url) {
        Map<String, String> result = new HashMap<>();
        String query = extractQuery(url);
        if (query!=null) {
            String[] querys = query.split("[&]");
            for (String kv : querys) {
                String[] kvs = kv.split("[=]");
                if (kvs.length>1) {
                    result.put(kvs[0], kvs[1]);
                } else if (StringUtils.isNotBlank(kvs[0])){
                    result.put(kvs[0], "");
                }
            }
        }
        return result;
    }

    /**
     * Only the text between the first and second "?" is taken. A URL ending in a bare "?" gives
     * null, because split drops the trailing empty piece.
     */
    private static String extractQuery (@NonNull String url) {
        url = url.trim();
        String[] paths = url.split("[?]");
        String query = null;
        if (url.length()>1&&paths.length>1) {
            query = paths[1];
        }
        return query;
    }

    /**
     * An http(s) URL must contain "!", and everything from the first "!" is dropped. Blank or
     * non-http(s) input gives "".
     */
    public static String stripImageSuffix(String url) {
        return !StringUtils.isBlank(url)&&(url.startsWith("https://") || url.startsWith("http://")) ? url.substring(0, url.indexOf("!")) : "";
    }

    /**
     * Replaces everything from the first "!" with the given style's suffix. The same "!" and http(s)
     * rules apply as in stripImageSuffix.
     */
    public static String appendImageSuffix(@NonNull ImageStyle style, String url) {
        return !StringUtils.isBlank(url)&&(url.startsWith("https://") || url.startsWith("http://")) ? url.substring(0, url.indexOf("!")) + style.getSuffix() : "";
    }
}
