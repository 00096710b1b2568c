/*
 * Serves travel data mostly from the remote source, while per-travel state goes through the local
 * source. Most methods simply forward to the remote source. getSquareTravel also post-processes
 * the result, attaching each card's owner from the user map that arrives with it. addTravelState
 * and getTravelState are the only paths that touch the local store: one writes in the background
 * and the other reads.
 */
package com.torvirel.qihua.data.source.repository;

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
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.po.RealmTravelState;
import com.torvirel.qihua.data.source.local.TravelLocalDataSource;
import com.torvirel.qihua.data.source.remote.TravelRemoteDataSource;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class TravelRepository extends BaseRepository<TravelRemoteDataSource, TravelLocalDataSource> {

    private static TravelRepository INSTANCE = null;

    private TravelRepository() {
        super(TravelRemoteDataSource.getInstance(), TravelLocalDataSource.getInstance());
    }

    /**
     * Creates the singleton lazily. The method is synchronized so that racing first callers share
     * one instance.
     */
    public static synchronized TravelRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TravelRepository();
        }
        return INSTANCE;
    }

    /**
     * saves a travel state locally
     */
    public void addTravelState(RealmTravelState state) {
        // Runs the write on the io scheduler and subscribes immediately, so the caller returns
        // before the save finishes. The Boolean result is ignored, and nothing is handed back to
        // the caller.
        mLocalDS.add(state).
                subscribeOn(RxSchedulers.io()).subscribe(new ResultSubscriber<Boolean>() {
            @Override
            protected void onEvent(Boolean aBoolean) {

            }
        });
    }

    public Observable<SquareTravelList> getSquareTravel(SquareTravel.SquareType type, int page) {
        // Attaches owners inside map, so subscribers receive cards that already have their User
        // set.
        return mRemoteDS.getSquareTravel(type, page).map(new Func1<SquareTravelList, SquareTravelList>() {
            @Override
            public SquareTravelList call(SquareTravelList squareTravels) {
                // A null result, or one with no cards according to CollectionUtils.isNotEmpty, is
                // passed on untouched.
                if (squareTravels == null || !CollectionUtils.isNotEmpty(squareTravels.getCards())) return squareTravels;
                final Map<Long, User> userMap = squareTravels.getUserMap();
                // When the map is absent, cards keep whatever user they had. A card whose owner id
                // is not a key in the map gets a null user; for example, owner 7 against a map
                // holding only 3 and 5 yields null.
                if (userMap != null) {
                    for (SquareTravel st : squareTravels.getCards()) {
                        st.setUser(userMap.get(st.getOwnerId()));// set square travel owner
                    }
                }
                return squareTravels;
            }
        });
    }

    public Observable<Travel> getTravelById(long id) {
        return mRemoteDS.getTravelById(id);
    }

    public Observable<TravelSettingInfo> getTravelSetting(long id) {
        return mRemoteDS.getTravelSetting(id);
    }

    /**
     * This is the only read that goes to the local store, so it reflects what addTravelState saved
     * rather than any server state.
     */
    public Observable<RealmTravelState> getTravelState(long travelId) {
        return mLocalDS.getByTravel(travelId);
    }

    public Observable<List<HomeTravel>> getTravelsByRegion(HomeQueryParam queryParam) {
        return mRemoteDS.getTravelsByRegion(queryParam);
    }

    public Observable<List<HomeTravel>> getTravelsByState(Session.State state) {
        return mRemoteDS.getTravelsByState(state);
    }

    /**
     * Both ids go to the remote source in this order.
     */
    public Observable<NewTravel> joinTravel(long t, long s) {
        return mRemoteDS.joinTravel(t, s);
    }

    /**
     * add a new travel
     */
    public Observable<NewTravel> newTravel(JsonObject travel) {
        return mRemoteDS.newTravel(travel);
    }

    public Observable<Share> shareTravel(Share share) {
        return mRemoteDS.shareTravel(share);
    }

    public Observable<Travel> update(Travel travel) {
        return mRemoteDS.update(travel);
    }

    public Observable<HomeTravel> welcomeTravel() {
        return mRemoteDS.welcomeTravel();
    }
}
