/*
 * Opens a Realm with a default configuration that deletes the stored file whenever its schema
 * needs migrating.
 */
package com.torvirel.qihua.utils;

public class RealmUtils {
    public static io.realm.Realm getRealm() {
        return io.realm.Realm.getInstance(new io.realm.RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
    }
}
