/*
 * Singleton repository that adds and deletes rates by passing each call straight to the remote
 * data source and returning its Observable unchanged.
 */
package com.torvirel.qihua.data.source.repository;

import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.source.remote.RateRemoteDataSource;

import rx.Observable;

public class RateRepository extends RemoteRepository<RateRemoteDataSource> {
    private static RateRepository INSTANCE = null;

    private RateRepository() {
        super(RateRemoteDataSource.getInstance());
    }

    public static synchronized RateRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RateRepository();
        }
        return INSTANCE;
    }

   public Observable<Rate> addRate(Rate rate){
       return mRemoteDS.addRate(rate);
   }

   public Observable<Rate> delRate(long id){
       return mRemoteDS.delRate(id);
   }
}
