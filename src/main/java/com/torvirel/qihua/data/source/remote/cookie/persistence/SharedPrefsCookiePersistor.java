/*
 * Saves cookies across restarts as JSON strings in one SharedPreferences file, which
 * PersistentCookieJar reads back into its cache at startup. Each entry's key comes from
 * SetCookieCache.keyOf, so a cookie replaced in memory overwrites the same entry here. A decoded
 * cookie gets back the same key, so removeAll finds the entry it came from. encode and decode map
 * the same eight fields, and decode returns null for any entry it cannot rebuild.
 */
package com.torvirel.qihua.data.source.remote.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvirel.qihua.data.source.remote.cookie.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Stores cookies in SharedPreferences, one entry per cookie, keyed as SetCookieCache keys them,
 * each written as a small JSON object.
 */
public class SharedPrefsCookiePersistor {
    private static final String PREFS_NAME = "CookiePersistence";
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Entries that cannot be read back are skipped.
     */
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        // Every value in the file is read, in whatever order getAll returns them; a non-string
        // value is turned into text and is skipped if it does not parse as a cookie.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // putString on a key that is already present replaces the old entry, so saving a
            // cookie twice leaves one entry.
            editor.putString(SetCookieCache.keyOf(cookie), encode(cookie));
        }
        // One editor per call groups every write into a single apply, which changes the in-memory
        // map at once and writes to disk in the background.
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.keyOf(cookie));
        }
        editor.apply();
    }

    public void clear() {
        // Removes every entry in this file, including any that saveAll did not write.
        prefs.edit().clear().apply();
    }

    private static String encode(Cookie cookie) {
        JsonObject json = new JsonObject();
        json.addProperty("name", cookie.name());
        json.addProperty("value", cookie.value());
        json.addProperty("expiresAt", cookie.expiresAt());
        json.addProperty("domain", cookie.domain());
        json.addProperty("path", cookie.path());
        json.addProperty("secure", cookie.secure());
        json.addProperty("httpOnly", cookie.httpOnly());
        json.addProperty("hostOnly", cookie.hostOnly());
        return json.toString();
    }

    /**
     * A missing field makes json.get return null and the getAs call throw; bad JSON and wrong
     * field types throw too, and all of these are RuntimeExceptions that end as null.
     */
    private static Cookie decode(String text) {
        try {
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            Cookie.Builder builder = new Cookie.Builder()
                    .name(json.get("name").getAsString())
                    .value(json.get("value").getAsString())
                    .expiresAt(json.get("expiresAt").getAsLong())
                    .path(json.get("path").getAsString());
            String domain = json.get("domain").getAsString();
            // The hostOnly flag chooses hostOnlyDomain over domain, so the rebuilt cookie has the
            // same keyOf key as the stored one.
            if (json.get("hostOnly").getAsBoolean()) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            if (json.get("secure").getAsBoolean()) {
                builder.secure();
            }
            if (json.get("httpOnly").getAsBoolean()) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
