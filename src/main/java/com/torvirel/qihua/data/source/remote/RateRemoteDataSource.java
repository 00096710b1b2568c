/*
 * Posts and deletes ratings through RateApiService, one call each, and returns the service's
 * Observables unchanged from a lazily built singleton.
 */
package com.torvirel.qihua.data.source.remote;

import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.source.remote.Api.RateApiService;

import rx.Observable;

public class RateRemoteDataSource extends RemoteDataSource<RateApiService> {
    private static RateRemoteDataSource INSTANCE = null;

    private RateRemoteDataSource() {
        super(RateApiService.class);
    }

    /**
     * The first caller creates the instance, so every rating call uses whichever base URL the
     * superclass picks at that moment.
     */
    public static synchronized RateRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RateRemoteDataSource();
        }

        return INSTANCE;
    }

    public Observable<Rate> addRate(Rate rate) {
        return mApiService.add(rate);
    }

    public Observable<Rate> delRate(long id) {
        return mApiService.deleteRateById(id);
    }

}
