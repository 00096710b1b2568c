/*
 * Caches a user in Realm under the numeric userId primary key, with a name and a userData string
 * stored as given. Nothing here parses or checks userData.
 */
package com.torvirel.qihua.data.po;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmUserRealmProxyInterface;

public class RealmUser extends RealmObject implements RealmUserRealmProxyInterface {

    /**
     * Realm keeps at most one row per userId.
     */
    @PrimaryKey
    private long userId;

    private String name; // 用户名

    private String userData; // 用户信息

    public String getName() {
        return realmGet$name();
    }

    public String getUserData() {
        return realmGet$userData();
    }

    public long getUserId() {
        return realmGet$userId();
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$userData() {
        return userData;
    }

    @Override
    public long realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$userData(String userData) {
        this.userData = userData;
    }

    @Override
    public void realmSet$userId(long userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * Stores the string unchanged through the proxy accessor, so a managed object writes it
     * straight to the database.
     */
    public void setUserData(String data) {
        realmSet$userData(data);
    }

    public void setUserId(long userId) {
        realmSet$userId(userId);
    }

}
