/*
 * Creates, shares, joins, updates and lists travels through TravelApiService, returning its
 * Observables unchanged. getSquareTravel is the one method that chooses between service calls; the
 * rest each map onto a single service method of a lazily created singleton.
 */
package com.torvirel.qihua.data.source.remote;

import com.google.gson.JsonObject;
import com.torvirel.qihua.data.bo.HomeQueryParam;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Share;
import com.torvirel.qihua.data.bo.SquareTravel;
import com.torvirel.qihua.data.bo.SquareTravelList;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.TravelSettingInfo;
import com.torvirel.qihua.data.source.remote.Api.TravelApiService;

import java.util.List;

import rx.Observable;

public class TravelRemoteDataSource extends RemoteDataSource<TravelApiService> {
    private static TravelRemoteDataSource INSTANCE = null;

    private TravelRemoteDataSource() {
        super(TravelApiService.class);
    }

    public static synchronized TravelRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TravelRemoteDataSource();
        }

        return INSTANCE;
    }

    /**
     * The travel arrives as a raw JsonObject rather than a typed object, so the service gets
     * whatever fields the caller put in it.
     */
    public Observable<NewTravel> newTravel(JsonObject travel) {
        return mApiService.newTravel(travel);
    }

    public Observable<Share> shareTravel(Share share) {
        return mApiService.shareTravel(share);
    }

    public Observable<Travel> update(Travel travel) {
        return mApiService.update(travel);
    }

    public Observable<TravelSettingInfo> getTravelSetting(long travelId) {
        return mApiService.getTravelSetting(travelId);
    }

    public Observable<NewTravel> joinTravel(long travelId, long userId) {
        return mApiService.joinTravel(travelId, userId);
    }

    public Observable<SquareTravelList> getSquareTravel(SquareTravel.SquareType type, int page) {
        // Only STARS selects the stars listing; every other type, and a null type, falls through
        // to recent. For example, STARS with page 2 calls stars(2), while any other type with page
        // 2 calls recent(2).
        if (type == SquareTravel.SquareType.STARS) {
            return mApiService.stars(page);
        } else {
            return mApiService.recent(page);
        }
    }

    public Observable<Travel> getTravelById(long travelId) {
        return mApiService.getById(travelId);
    }

    public Observable<HomeTravel> welcomeTravel() {
        return mApiService.welcomeTravel();
    }

    public Observable<List<HomeTravel>> getTravelsByRegion(HomeQueryParam param) {
        return mApiService.getTravelsByRegion(param);
    }

    /**
     * The state enum is passed to the service as given; how it is encoded in the request is left
     * to the service interface.
     */
    public Observable<List<HomeTravel>> getTravelsByState(Session.State state) {
        return mApiService.getTravelsByState(state);
    }
}
