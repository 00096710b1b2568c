package com.torvirel.qihua.data.source.remote.cookie;

import okhttp3.CookieJar;

/**
 * A cookie jar that can be emptied, e.g. on logout.
 */
public interface ClearableCookieJar extends CookieJar {
    /**
     * Forgets every cookie, in memory and on disk.
     */
    void clear();
}
