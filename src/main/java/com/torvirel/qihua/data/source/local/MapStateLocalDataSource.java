/*
 * Saves and loads the map state kept for each travel in Realm. Both operations return cold
 * Observables. Each subscription opens its own Realm instance and closes it when done. add upserts
 * the given object, emits true and completes. getByTravel emits a detached copy of the first row
 * whose travelId matches, or null when there is none.
 */
package com.torvirel.qihua.data.source.local;

import com.torvirel.qihua.data.po.RealmMapState;
import com.torvirel.qihua.data.source.DataSource;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import rx.Observable;
import rx.Subscriber;

public class MapStateLocalDataSource implements DataSource {
    public static final String TAG = LogUtils.getTag(MapStateLocalDataSource.class);
    private static MapStateLocalDataSource INSTANCE;

    /**
     * Lazily created shared instance.
     */
    public static MapStateLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MapStateLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Emits true only after the upsert commits; a failure goes to onError, so false is never
     * emitted. There is no unsubscribe check, so the write runs on every subscription.
     */
    public Observable<Boolean> add(final RealmMapState mapState) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Realm realm = RealmUtils.getRealm();
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(mapState);
                        }
                    });
                    subscriber.onNext(true);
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

    public Observable<RealmMapState> getByTravel(final long travelId) {
        return Observable.create(new Observable.OnSubscribe<RealmMapState>() {
            @Override
            public void call(Subscriber<? super RealmMapState> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                Realm realm = RealmUtils.getRealm();
                try {
                    // Only the first match is used if several rows share a travelId.
                    RealmResults<RealmMapState> results = realm.where(RealmMapState.class).equalTo("travelId", travelId).findAll();
                    if (CollectionUtils.isNotEmpty(results)) {
                        // A detached copy, so the caller can read it after the Realm is closed.
                        subscriber.onNext(realm.copyFromRealm(results.get(0)));
                    } else {
                        // A missing state is signalled by a null item rather than by an error.
                        subscriber.onNext(null);
                    }
                } catch (Exception e){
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
