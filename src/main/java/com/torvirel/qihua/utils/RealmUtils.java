package com.torvirel.qihua.utils;

public class RealmUtils {
    /**
     * Each call runs the whole builder chain again; nothing is cached here.
     */
    public static io.realm.j getRealm() {
        return io.realm.j.b(new io.realm.m.a_2().a().b());
    }
}
