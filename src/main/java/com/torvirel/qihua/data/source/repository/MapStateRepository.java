/*
 * Singleton repository that stores and reads saved map states for a travel through the local data
 * source only.
 */
package com.torvirel.qihua.data.source.repository;

import com.torvirel.qihua.data.po.RealmMapState;
import com.torvirel.qihua.data.source.local.MapStateLocalDataSource;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import rx.Observable;

public class MapStateRepository extends LocalRepository<MapStateLocalDataSource> {
    private static MapStateRepository INSTANCE = null;
    /**
     * Unlike the other repositories, the constructor is package-visible rather than private, so
     * code in this package can create more instances outside getInstance.
     */
    MapStateRepository(){
        super(MapStateLocalDataSource.getInstance());
    }
    public static synchronized MapStateRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MapStateRepository();
        }
        return INSTANCE;
    }

    /**
     * Fire-and-forget: the write is subscribed on the io scheduler and its Boolean result is
     * ignored, so callers cannot tell when it finishes or whether it worked.
     */
    public void addMapstate(RealmMapState mapState){
        mLocalDS.add(mapState).subscribeOn(RxSchedulers.io()).subscribe(new ResultSubscriber<Boolean>() {
            @Override
            protected void onEvent(Boolean aBoolean) {

            }
        });
    }

    public Observable<RealmMapState> getMapstate(long travelId){
        return mLocalDS.getByTravel(travelId);
    }
}
