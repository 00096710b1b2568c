/*
 * Stores events waiting for upload in the Realm database and reads them back. add turns an
 * AddEvent into JSON with the shared Gson instance. It wraps that JSON, the session id and one
 * UploadImage per local path in a new RealmEvent, then writes it through update. getAll and
 * getRetryEvent emit detached copies, and getRetryEvent also clears the stored failure flag before
 * a retry. Methods that return an Observable do nothing until subscribed, while delete and
 * updateOnly run at once on the caller's thread. Each operation opens its own Realm instance and
 * closes it in a finally block.
 */
package com.torvirel.qihua.data.source.local;

import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.po.RealmEvent;
import com.torvirel.qihua.data.po.UploadImage;
import com.torvirel.qihua.data.source.DataSource;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public class EventLocalDataSource implements DataSource {
    public static final String TAG = LogUtils.getTag(EventLocalDataSource.class);
    private static EventLocalDataSource INSTANCE = null;

    /**
     * Lazily created shared instance; synchronized so concurrent first calls still share one
     * object.
     */
    public synchronized static EventLocalDataSource getInstance() {
        if (INSTANCE == null){
            INSTANCE = new EventLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Upserts the event inside a transaction on subscription and emits the same unmanaged object
     * it was given, not the managed copy Realm creates.
     */
    private Observable<RealmEvent> update(final RealmEvent realmEvent) {
        return Observable.create(new Observable.OnSubscribe<RealmEvent>() {
            @Override
            public void call(Subscriber<? super RealmEvent> subscriber) {
                // Skips opening a Realm when the subscriber has already gone.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                Realm realm = RealmUtils.getRealm();
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The upsert itself runs inside this logging call; the log only
                            // records the uploadFailed flag of the stored row.
                            LogUtils.logError(String.valueOf(realm.copyToRealmOrUpdate(realmEvent).isUploadFailed()));
                        }
                    });
                    // Reached only after the transaction commits; executeTransaction cancels the
                    // write and rethrows on failure, which lands in onError below.
                    subscriber.onNext(realmEvent);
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

    /**
     * Builds the row synchronously but stores nothing until the returned Observable is subscribed.
     */
    public Observable<RealmEvent> add(AddEvent addEvent, List<String> localPathList) {
        String addEventStr = RetrofitGenerator.gson.toJson(addEvent);
        RealmEvent event = new RealmEvent();
        // New events start out as not failed, so they are not yet marked for retry.
        event.setUploadFailed(false);
        event.setSessionId(addEvent.getEvent().getSessionId());
        event.setStrFeedEvent(addEventStr);
        // Creation time in epoch milliseconds.
        event.setCreateTime(new Date().getTime());
        RealmList<UploadImage> uploadImages = new RealmList<>();
        // An empty list leaves the event with no images; each path becomes one UploadImage holding
        // only its local URL.
        for (String path :localPathList) {
            UploadImage uploadImage = new UploadImage();
            uploadImage.setLocalUrl(path);
            uploadImages.add(uploadImage);
        }
        event.setUploadImages(uploadImages);
        // A random UUID gives every call its own id, so adding the same AddEvent twice stores two
        // events.
        event.setId(UUID.randomUUID().toString());
        return update(event);
    }

    /**
     * Runs synchronously and removes only the first row whose id matches; an unknown id does
     * nothing. Errors are not caught here and reach the caller, but the Realm is still closed.
     */
    public void delete(final RealmEvent realmEvent) {
        Realm realm = RealmUtils.getRealm();
        try {
            final RealmResults<RealmEvent> result = realm.where(RealmEvent.class).equalTo("id", realmEvent.getId()).findAll();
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
     * A null or empty sessionIds list applies no filter and emits every stored event.
     */
    public Observable<List<RealmEvent>> getAll(final List<Long> sessionIds) {
        return Observable.create(new Observable.OnSubscribe<List<RealmEvent>>() {
            @Override
            public void call(Subscriber<? super List<RealmEvent>> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                Realm realm = RealmUtils.getRealm();
                try {
                    RealmQuery<RealmEvent> query = realm.where(RealmEvent.class);
                    if (CollectionUtils.isNotEmpty(sessionIds)) {
                        // Restricts the query to events whose sessionId is in the given list, e.g.
                        // [3, 7] matches sessions 3 and 7.
                        query.in("sessionId", sessionIds.toArray(new Long[sessionIds.size()]));
                    }
                    RealmResults<RealmEvent> results = query.findAll();
                    List<RealmEvent> realmEvents = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(results)) {
                        for (RealmEvent event : results) {
                            // Detached copies stay readable after the Realm is closed in finally.
                            realmEvents.add(realm.copyFromRealm(event));
                        }
                    }
                    // Emits an empty list, never null, when nothing matches.
                    subscriber.onNext(realmEvents);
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
     * Resets the stored event's uploadFailed flag to false and emits a detached copy, or emits
     * null when no event has this id.
     */
    public Observable<RealmEvent> getRetryEvent( final String realmId) {
        return Observable.create(new Observable.OnSubscribe<RealmEvent>() {
            @Override
            public void call(Subscriber<? super RealmEvent> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                Realm realm = RealmUtils.getRealm();
                try {
                    RealmQuery<RealmEvent> query = realm.where(RealmEvent.class);
                    query.equalTo("id", realmId);
                    RealmResults<RealmEvent> results = query.findAll();
                    RealmEvent realEvent = null;
                    if (CollectionUtils.isNotEmpty(results)) {
                        // The change is made on a detached copy and then written back, because a
                        // managed object may only be changed inside a transaction.
                        realEvent = realm.copyFromRealm(results.get(0));
                        realEvent.setUploadFailed(false);
                        // The anonymous Transaction can only capture a final variable.
                        final RealmEvent finalRealEvent = realEvent;
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.copyToRealmOrUpdate(finalRealEvent);
                            }
                        });
                    }
                    subscriber.onNext(realEvent);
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
     * Synchronous upsert; failures are logged and swallowed, so the caller gets no signal that the
     * write failed.
     */
    public void updateOnly(final RealmEvent realmEvent) {
        Realm realm = RealmUtils.getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(realmEvent);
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


}
