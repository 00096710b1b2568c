/*
 * Publishes and lists feed events by combining a local store of pending events with the remote
 * API. A new event is kept locally first; upLoadImage then sends its images to OSS after a storage
 * capacity check, and saveEvent posts the event remotely, deletes the local copy and announces the
 * result on the EventBus. getCards merges those local events with remote cards and fills in user
 * objects from the server's user map. The mIsInGetCard flag, shared by getCards and initGetCard,
 * allows only one card request at a time.
 */
package com.torvirel.qihua.data.source.repository;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.CommentCard;
import com.torvirel.qihua.data.bo.DeleteEvent;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.FeedCardList;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.data.bo.StatusCode;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.UserEx;
import com.torvirel.qihua.data.po.RealmEvent;
import com.torvirel.qihua.data.po.UploadImage;
import com.torvirel.qihua.data.source.local.EventLocalDataSource;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.data.source.remote.EventRemoteDataSource;
import com.torvirel.qihua.data.source.remote.aliyun.OSSApiService;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.MessageException;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.http.Query;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class EventRepository extends BaseRepository<EventRemoteDataSource, EventLocalDataSource> {

        private static EventRepository INSTANCE = null;
        private boolean mIsInUpload = false;
    private Date mLastUploadDate;
    /**
     * Set when getCards builds a request and cleared by that request's first value, error or
     * unsubscribe; if a caller never subscribes, none of those run and only initGetCard clears it.
     */
    private boolean mIsInGetCard = false;

    private EventRepository() {
            super(EventRemoteDataSource.getInstance(), EventLocalDataSource.getInstance());
        }

        public static synchronized EventRepository getInstance() {
            if (INSTANCE == null) {
                INSTANCE = new EventRepository();
            }
            return INSTANCE;
        }

        /**
         * Only stores the event and its image URLs locally; nothing is sent remotely here, that
         * happens through uploadEvent or retryEvent.
         */
        public Observable<RealmEvent> add(AddEvent addEvent,List<String> imageUrls) {
            return mLocalDS.add(addEvent,imageUrls);
        }

        /**
         * Deletes on the server only; any local copy of the event is left as it is.
         */
        public Observable<Event> deleteById(@Query("eventId") long eventId) {
            return mRemoteDS.deleteById(eventId);
        }

        /**
         * Resolves the author of the card's event and, for each rate, its author and reply target,
         * by looking their ids up in the response's user map; ids missing from the map leave that
         * field unset. A null response or card emits null.
         */
        public Observable<FeedCard> getCard(long id) {
            return  mRemoteDS.getCard(id).map(new Func1<CommentCard, FeedCard>() {
                @Override
                public FeedCard call(CommentCard commentCard) {
                    if (commentCard != null) {
                        FeedCard card = commentCard.getCard();
                        if (card != null) {
                            long user_id = card.getEvent().getUserId();
                            User user = commentCard.getUserMap().get(user_id);
                            if (user != null) card.getEvent().setUser(user);
                            for (Rate rate : card.getRates()) {
                                long rate_user_id = rate.getUserId();
                                User rateUser = commentCard.getUserMap().get(rate_user_id);
                                if (rateUser != null) rate.setUser(rateUser);
                                long rate_reply_user_id = rate.getReplyUserId();
                                User replyUser = commentCard.getUserMap().get(rate_reply_user_id);
                                if (replyUser != null) rate.setReplyUser(replyUser);
                            }
                            return card;
                        }
                    }
                    return null;
                }
            });
        }

    public Observable<List<FeedCard>> getCards(List<Long> sessionIds, Date fromDate, final Boolean later, Boolean isUserOnly) {
        // A second call while one is in progress fails at once with a MessageException and touches
        // neither source.
        if (mIsInGetCard) return Observable.error(new MessageException("one requests"));
        mIsInGetCard = true;
        Observable<List<RealmEvent>> localEvents = mLocalDS.getAll(sessionIds);
        // Error logging sits before the flatMap, so only remote failures are logged; the flatMap
        // then fills in users from the response's user map, the same way getCard does.
        Observable remoteRequest = mRemoteDS.getCards(sessionIds, fromDate, later, isUserOnly)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.logError(throwable.toString());
                    }
                })
                .flatMap(new Func1<FeedCardList, Observable<List<FeedCard>>>() {
                    @Override
                    public Observable<List<FeedCard>> call(FeedCardList feedCardList) {
                        for (FeedCard feedCard : feedCardList.getCards()) {
                            long user_id = feedCard.getEvent().getUserId();
                            User user = feedCardList.getUserMap().get(user_id);
                            if (user != null) feedCard.getEvent().setUser(user);
                            for (Rate rate : feedCard.getRates()) {
                                long rate_user_id = rate.getUserId();
                                User rateUser = feedCardList.getUserMap().get(rate_user_id);
                                if (rateUser != null) rate.setUser(rateUser);
                                long rate_reply_user_id = rate.getReplyUserId();
                                User replyUser = feedCardList.getUserMap().get(rate_reply_user_id);
                                if (replyUser != null) rate.setReplyUser(replyUser);
                            }
                        }
                        return Observable.just(feedCardList.getCards());
                    }
                });
        // A null fromDate means the first page, which shows pending local events above the remote
        // cards; paging calls with a date return remote cards only.
        if(fromDate == null){
            // zip waits for one list from each source, so an error from either one fails the whole
            // result.
            return Observable.zip(localEvents, remoteRequest, new Func2<List<RealmEvent>, List<FeedCard>, List<FeedCard>>() {
                @Override
                public List<FeedCard> call(List<RealmEvent> realmEvents, List<FeedCard> remoteCards) {
                    List<FeedCard> feedCards = new ArrayList<FeedCard>();
                    for (RealmEvent realmEvent : realmEvents) {
                        FeedCard feedCard = new FeedCard();
                        // The local event is stored as a JSON string of an AddEvent; its real id
                        // is set to the local record's id so the card can be matched later by
                        // saveEvent's messages.
                        AddEvent addEvent = RetrofitGenerator.gson.fromJson(realmEvent.getStrFeedEvent(), AddEvent.class);
                        feedCard.setEvent(addEvent.getEvent());
                        feedCard.getEvent().setRealId(realmEvent.getId());
                        feedCard.setResources(realmEvent.toLocalResource());
                        feedCard.setType(FeedCard.TYPE.LOCAL);
                        // a local event still pending after ten minutes is shown as failed
                        if (!realmEvent.isUploadFailed()) {
                            Date current = new Date();
                            // Ten minutes is 600,000 ms: with the current time at 1,000,000 ms the
                            // cutoff is 400,000, so an event created at 300,000 is shown as failed
                            // and one created at 500,000 is not.
                            long tenMinute = current.getTime() - 1000 * 60 * 10;
                            if (realmEvent.getCreateTime() < tenMinute) {
                                feedCard.setUploadFailed(true);
                            }
                        } else {
                            // Only reached when the stored flag is already true, so this always
                            // marks the card failed.
                            feedCard.setUploadFailed(realmEvent.isUploadFailed());
                        }
                        // Inserting at index 0 reverses the local order: local [A, B] with remote
                        // [R1] gives [B, A, R1].
                        feedCards.add(0, feedCard);
                    }
                    feedCards.addAll(remoteCards);
                    return feedCards;
                }
            }).doOnNext(new Action1<List<FeedCard>>() {
                @Override
                public void call(List<FeedCard> feedCards) {
                    mIsInGetCard = false;
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    mIsInGetCard = false;
                }
            }).doOnUnsubscribe(new Action0() {
                @Override
                public void call() {
                    mIsInGetCard = false;
                }
            });
        }else
        {
            return remoteRequest.doOnNext(new Action1<List<FeedCard>>() {
                @Override
                public void call(List<FeedCard> feedCards) {
                    mIsInGetCard = false;
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    mIsInGetCard = false;
                }
            })
                    .doOnUnsubscribe(new Action0() {
                @Override
                public void call() {
                    mIsInGetCard = false;
                }
            });

        }

    }

    /**
     * Forces the guard open, for example when a result from getCards was never subscribed and so
     * never cleared it.
     */
    public void initGetCard(){
        mIsInGetCard = false;
    }


    /**
     * Rebuilds the request from the stored JSON and replaces its resources with one IMG_CDN image
     * per uploaded image, using each image's remote URL, so it has to run after upLoadImage.
     */
    private Observable<AddEvent> saveEvent(final RealmEvent realmEvent) {
        String strEvent = realmEvent.getStrFeedEvent();
        final AddEvent addEvent = RetrofitGenerator.gson.fromJson(strEvent, AddEvent.class);
        List<Resource> resources = new ArrayList<>();
            for (UploadImage uploadImage : realmEvent.getUploadImages()) {
                Resource resource = new Resource();
                resource.setUri(uploadImage.getRemoteUrl());
                resource.setSource(Resource.Source.IMG_CDN);
                resource.setType(Resource.Type.IMG);
                resources.add(resource);
            }
        addEvent.setResources(resources);
        return mRemoteDS.add(addEvent).map(new Func1<AddEvent, AddEvent>() {
            @Override
            public AddEvent call(AddEvent event) {
                // The server response gets the local id and the locally stored user, so EventBus
                // listeners can swap the pending card for the published one.
                event.getEvent().setRealId(realmEvent.getId());
                event.getEvent().setUser(addEvent.getEvent().getUser());
                mLocalDS.delete(realmEvent);
                EventBus.getInstance().post(event);
                return event;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.logError("error saveEvent");
                StatusCode statusCode = UrlUtils.getStatusCode(throwable);
                // A duplicate-publish status means the server already has this event, so the local
                // copy is removed and a DeleteEvent with its local id is posted; any other error
                // marks it failed and keeps it for retry.
                if(statusCode == StatusCode.EVENT_DUPLICATED_PUBLISH){
                    mLocalDS.delete(realmEvent);
                    DeleteEvent deleteEvent = new DeleteEvent();
                    deleteEvent.setRealId(realmEvent.getId());
                    EventBus.getInstance().post(deleteEvent);
                }else {
                    realmEvent.setUploadFailed(true);
                    mLocalDS.updateOnly(realmEvent);
                }
            }
        });
    }

    /**
     * Sends the toast through an Observable using RxSchedulers.applySchedulers, since uploadEvent
     * runs the upload chain subscribed on the io scheduler.
     */
    private void showCapacityError(){
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(new ResultSubscriber<Boolean>() {
                    @Override
                    protected void onEvent(Boolean result) {
                        if(result){
                            ToastUtils.showToast(R.string.setting_capacity_full);
                        }
                    }
                });
    }

    /**
     * Emits the same event once its images are uploaded, or at once if it has none. Needs a
     * current user, to look up that user's storage capacity first; a missing user or full storage
     * ends the chain with an error.
     */
    private Observable<RealmEvent> upLoadImage(final RealmEvent realmEvent) {

        final List<UploadImage> uploadImages = realmEvent.getUploadImages();
        if(CollectionUtils.isNotEmpty(uploadImages)) {
            if(AppApplication.getAppInstance().getCurrentUser() == null)return Observable.error(new MessageException("user is null"));
            // keep only images already uploaded or whose local file still exists
            final io.realm.RealmList<UploadImage> needUpload = new io.realm.RealmList<>();
            for (UploadImage uploadImage : uploadImages) {
                if(StringUtils.isNotBlank(uploadImage.getRemoteUrl())){
                    needUpload.add(uploadImage);
                }else{
                    File file = new File(uploadImage.getLocalUrl());
                    if(file.exists()){
                        needUpload.add(uploadImage);
                    }
                }
            }
            // The filtered list is saved back only when some images were dropped: three images
            // with one local file deleted leaves two, which are persisted.
            if (needUpload.size() != realmEvent.getUploadImages().size()) {
                realmEvent.setUploadImages(needUpload);
                mLocalDS.updateOnly(realmEvent);
            }


            return UserRepository.getInstance().getByUserEx(AppApplication.getAppInstance().getCurrentUser().getId()).map(new Func1<UserEx, Boolean>() {
                @Override
                public Boolean call(UserEx userEx) {
                    // Used equal to capacity still counts as room: 100 used of 100 passes, 101
                    // does not.
                    return userEx.getCapacityUsed() <= userEx.getCapacity();
                }
            }).flatMap(new Func1<Boolean, Observable<RealmEvent>>() {
                @Override
                public Observable<RealmEvent> call(Boolean hasCapacity) {
                    if (!hasCapacity) {
                        showCapacityError();
                        return Observable.error(new MessageException("user capacity is full"));
                    }

                    // Reads the images from the event again, so after the filter above only the
                    // kept images are uploaded.
                    return Observable.from(realmEvent.getUploadImages())
                            .flatMap(new Func1<UploadImage, Observable<UploadImage>>() {
                                @Override
                                public Observable<UploadImage> call(UploadImage uploadImage) {
                                    return OSSApiService.getInstance(AppApplication.getInstance()).uploadImage(uploadImage);
                                }
                            }).doOnEach(new Action1<Notification<? super UploadImage>>() {
                                @Override
                                public void call(Notification<? super UploadImage> notification) {
                                    mLocalDS.updateOnly(realmEvent);
                                }
                            })
                            .toList()
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    realmEvent.setUploadFailed(true);
                                    mLocalDS.updateOnly(realmEvent);
                                }
                            })
                            .flatMap(new Func1<List<UploadImage>, Observable<RealmEvent>>() {
                                @Override
                                public Observable<RealmEvent> call(List<UploadImage> uploadImages) {
                                    return Observable.just(realmEvent);
                                }
                            });
                }
            });

            }else{
                return Observable.just(realmEvent);

            }

    }

    /**
     * Re-sends a stored event by local id; a null lookup becomes an empty stream, so nothing is
     * uploaded. Unlike uploadEvent, the caller subscribes, picks the scheduler and receives the
     * saved AddEvent.
     */
    public Observable<AddEvent> retryEvent(String id){
        return mLocalDS.getRetryEvent(id).flatMap(new Func1<RealmEvent, Observable<RealmEvent>>() {
            @Override
            public Observable<RealmEvent> call(RealmEvent realmEvent) {
                if(realmEvent != null) return Observable.just(realmEvent);
                return Observable.empty();
            }
        }).flatMap(new Func1<RealmEvent, Observable<RealmEvent>>() {
            @Override
            public Observable<RealmEvent> call(RealmEvent realmEvent) {

                return upLoadImage(realmEvent);
            }
        }).flatMap(new Func1<RealmEvent, Observable<AddEvent>>() {
            @Override
            public Observable<AddEvent> call(final RealmEvent realmEvent) {
                return saveEvent(realmEvent);
            }
        });
    }


    /**
     * Uploads in the background on the io scheduler and ignores the result; errors from either
     * stage mark the event failed and persist it, so it can be retried later.
     */
    public void uploadEvent(final RealmEvent realmEvent) {

        upLoadImage(realmEvent).flatMap(new Func1<RealmEvent, Observable<AddEvent>>() {
            @Override
            public Observable<AddEvent> call(final RealmEvent realmEvent) {
                return saveEvent(realmEvent);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                realmEvent.setUploadFailed(true);
                mLocalDS.updateOnly(realmEvent);
                LogUtils.logError("error uploadEvent");

            }
        }).subscribeOn(RxSchedulers.io())
                .subscribe(new ResultSubscriber<AddEvent>() {
                    @Override
                    protected void onEvent(AddEvent addEvent) {

                    }
                });

    }

}
