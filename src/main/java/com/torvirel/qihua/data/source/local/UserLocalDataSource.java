/*
 * Caches users in Realm as JSON. add turns a User into JSON with the shared Gson instance and
 * stores it in a RealmUser together with the user's name and id. The two lookups search on those
 * fields and parse the stored JSON back into a fresh User. add and delete run synchronously on the
 * caller's thread. The lookups are cold Observables that emit a User, or null when none matches,
 * and then complete. Every operation opens its own Realm and closes it in a finally block.
 */
package com.torvirel.qihua.data.source.local;

import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.po.RealmUser;
import com.torvirel.qihua.data.source.DataSource;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import rx.Observable;
import rx.Subscriber;

public class UserLocalDataSource implements DataSource {
    public static final String TAG = LogUtils.getTag(UserLocalDataSource.class);
    private static UserLocalDataSource INSTANCE;

    /**
     * Lazily created shared instance.
     */
    public static UserLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Synchronous upsert; failures are only logged, so add gives its caller no error.
     */
    private void updateOnly(final RealmUser realmUser) {
        Realm realm = RealmUtils.getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(realmUser);
                }
            });
        } catch (Exception e){
            LogUtils.logError(TAG, e.toString());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * The full user goes into userData as JSON. name and userId are copied into their own fields
     * so the lookups can query on them.
     */
    public void add(User user) {
        String userStr = RetrofitGenerator.gson.toJson(user);
        RealmUser realmUser = new RealmUser();
        realmUser.setName(user.getName());
        realmUser.setUserId(user.getId());
        realmUser.setUserData(userStr);
        // The write happens at once on the caller's thread.
        updateOnly(realmUser);
    }

    /**
     * Removes the first cached row whose userId matches the user's id; no match does nothing, and
     * errors reach the caller after the Realm closes.
     */
    public void delete(User user) {
        Realm realm = RealmUtils.getRealm();
        try {
            final RealmResults<RealmUser> result = realm.where(RealmUser.class).equalTo("userId", user.getId()).findAll();
            if (CollectionUtils.isNotEmpty(result)) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        result.get(0).deleteFromRealm();
                    }
                });
            }
        }  finally {
            realm.close();
        }
    }

    /**
     * Emits the cached User with this id, or null if it is not cached, and then completes.
     */
    public Observable<User> getUserById(final long userId) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                Realm realm = RealmUtils.getRealm();
                try {
                    // Only the first match is used.
                    RealmResults<RealmUser> finded = realm.where(RealmUser.class).equalTo("userId", userId).findAll();
                    if (CollectionUtils.isNotEmpty(finded)) {
                        String jsonUser = finded.get(0).getUserData();
                        // A fresh object parsed from JSON, so it does not depend on the Realm that
                        // closes below.
                        User user = RetrofitGenerator.gson.fromJson(jsonUser, User.class);
                        subscriber.onNext(user);
                    } else {
                        subscriber.onNext(null);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.toString());
                    subscriber.onError(e);
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            }
        });
    }

    /**
     * Looks up a user by exact name (Realm string equality is case-sensitive by default); when
     * several cached users share the name, the first result is emitted.
     */
    public Observable<User> getUserByName(final String userName) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                Realm realm = RealmUtils.getRealm();
                try {
                    RealmResults<RealmUser> finded = realm.where(RealmUser.class).equalTo("name", userName).findAll();
                    if (CollectionUtils.isNotEmpty(finded)) {
                        String jsonUser = finded.get(0).getUserData();
                        User user = RetrofitGenerator.gson.fromJson(jsonUser, User.class);
                        subscriber.onNext(user);
                    } else {
                        // An unknown name yields a null item followed by completion, not an error.
                        subscriber.onNext(null);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.toString());
                    subscriber.onError(e);
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            }
        });
    }

}
