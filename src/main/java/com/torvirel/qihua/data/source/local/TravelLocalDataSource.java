/*
 * Saves and loads travel state rows in Realm, keyed by travelId. Both operations return cold
 * Observables. Each subscription opens its own Realm instance and closes it in a finally block.
 * add upserts the given object, emits true and completes. getByTravel emits a detached copy of the
 * first matching row, or null when none exists.
 */
package com.torvirel.qihua.data.source.local;

import com.torvirel.qihua.data.po.RealmTravelState;
import com.torvirel.qihua.data.source.DataSource;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import rx.Observable;
import rx.Subscriber;

public class TravelLocalDataSource implements DataSource {
    public static final String TAG = LogUtils.getTag(TravelLocalDataSource.class);
    private static TravelLocalDataSource INSTANCE;

    /**
     * Lazily created shared instance; synchronized so concurrent first calls still share one
     * object.
     */
    public static synchronized TravelLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TravelLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Emits true only after the upsert commits; errors are logged and passed to onError, so false
     * is never emitted.
     */
    public Observable<Boolean> add(final RealmTravelState travelState) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // There is no unsubscribe check here, so the write runs on every subscription.
                Realm realm = RealmUtils.getRealm();
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(travelState);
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

    public Observable<RealmTravelState> getByTravel(final long travelId) {
        return Observable.create(new Observable.OnSubscribe<RealmTravelState>() {
            @Override
            public void call(Subscriber<? super RealmTravelState> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                Realm realm = RealmUtils.getRealm();
                try {
                    // If several rows share a travelId, only the first is used.
                    RealmResults<RealmTravelState> results = realm.where(RealmTravelState.class).equalTo("travelId", travelId).findAll();
                    if (CollectionUtils.isNotEmpty(results)) {
                        // A detached copy stays usable after the Realm closes.
                        subscriber.onNext(realm.copyFromRealm(results.get(0)));
                    } else {
                        // A missing state is reported as a null item, not as an error.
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
