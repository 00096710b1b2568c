/*
 * Fetches users from the server and keeps two in-memory caches. One is mUser, the current user.
 * The other is mUsers, keyed by id. A lookup by id tries memory, then disk, then network, and
 * takes the first non-null answer. Login fills both caches and the local store, and logout empties
 * them and clears cookies. The remaining methods forward straight to the remote source.
 */
package com.torvirel.qihua.data.source.repository;

import android.support.v4.util.LongSparseArray;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.data.bo.NewUser;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.UserEx;
import com.torvirel.qihua.data.source.local.UserLocalDataSource;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.data.source.remote.UserRemoteDataSource;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserRepository extends BaseRepository<UserRemoteDataSource, UserLocalDataSource> {

    private static UserRepository INSTANCE = null;

    /**
     * The current user. Login and the network path of getUserByName set it, and logout clears it.
     */
    private User mUser;
    /**
     * Memory cache keyed by user id. Only network results from getUserById and login fill it;
     * logout empties it.
     */
    private LongSparseArray<User> mUsers = new LongSparseArray<>();


    private UserRepository() {
        super(UserRemoteDataSource.getInstance(), UserLocalDataSource.getInstance());
    }

    public static synchronized UserRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserRepository();
        }
        return INSTANCE;
    }

    public Observable<UserEx> getByUserEx(long userId) {
        return mRemoteDS.getByUserEx(userId);
    }

    /**
     * Observable.concat subscribes to each source only after the previous one completes. Disk is
     * therefore queried only if memory emitted null, and network only if disk produced no non-null
     * user. first stops at the first non-null value. If all three come up empty, first ends with a
     * NoSuchElementException error.
     */
    public Observable<User> getUserById(final long userId) {
        // mUsers.get returns null on a miss. The filter below skips that null and moves on to
        // disk.
        Observable<User> mem = Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(mUsers.get(userId));
                    subscriber.onCompleted();
                }
            }
        });
        Observable<User> disk = mLocalDS.getUserById(userId);
        // Only network hits are stored in memory, and only when non-null. Disk hits are returned
        // without being copied into mUsers.
        Observable<User> network = mRemoteDS.getUserById(userId).doOnNext(new Action1<User>() {
            @Override
            public void call(User user) {
                if (user != null) mUsers.put(user.getId(), user);
            }
        });
        return Observable.concat(mem, disk, network).first(new Func1<User, Boolean>() {
            @Override
            public Boolean call(User user) {
                return user != null;
            }
        });
    }

    public Observable<User> getUserByName(final String name, boolean forceRefresh) {
        // Every network result replaces mUser and is written to the local store, with or without
        // forceRefresh. It is not added to the id cache mUsers.
        Observable<User> network = mRemoteDS.getUserByName(name).doOnNext(new Action1<User>() {
            @Override
            public void call(User user) {
                mUser = user;
                mLocalDS.add(user);
            }
        });
        // With forceRefresh, memory and disk are skipped and the raw network Observable is
        // returned.
        if (!forceRefresh) {
            Observable<User> disk = mLocalDS.getUserByName(name);
            // The cached mUser is tried first, only when it has this name. Observable.just
            // captures the value held when this method is called, not when it is subscribed.
            User cached = mUser != null && name.equals(mUser.getName()) ? mUser : null;
            network = Observable.concat(Observable.just(cached), disk, network).first(new Func1<User, Boolean>() {
                @Override
                public Boolean call(User user) {
                    return user != null;
                }
            });
        }
        return network;
    }

    /**
     * 判断用户名是否已经被注册
     */
    public Observable<User> isLoginUser(String username) {
        return mRemoteDS.isLoginUser(username);
    }

    public Observable<User> login(String loginId, String pwd) {
        // On success the user becomes mUser, goes into the id cache and is saved locally, all
        // before subscribers see it.
        return mRemoteDS.login(loginId, pwd).doOnNext(new Action1<User>() {
            @Override
            public void call(User user) {
                mUser = user;
                mUsers.put(user.getId(), user);
                mLocalDS.add(user);
            }
        });
    }

    public Observable<Boolean> logout() {
        // The cleanup runs only when the remote logout emits an item. If it completes without one,
        // no local state is cleared and no true is emitted.
        return mRemoteDS.logout().map(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                if (mUser != null) {
                    // The current user's local record is deleted before the reference is dropped.
                    // The order matters: once mUser is null there is no user left to delete.
                    mLocalDS.delete(mUser);
                    mUser = null;
                }
                mUsers.clear();
                // Cookies are cleared on the RetrofitGenerator instance for the configured base
                // URL. When the system config is not yet available, the URL comes from the
                // qihua.server system property, with a built-in default used if that property is
                // unset.
                if (AppApplication.getAppInstance().getSysCfg() != null) {
                    RetrofitGenerator.getInstance(AppApplication.getAppInstance().getSysCfg().getBASE_URL()).clearCookies();
                } else {
                    RetrofitGenerator.getInstance(System.getProperty("qihua.server", "https://api.service.example:8333")).clearCookies();
                }
                return true;
            }
        });
    }

    public Observable<User> newUser(NewUser user) {
        return mRemoteDS.newUser(user);
    }

    /**
     * 重置密码
     */
    public Observable<Void> resetPwd(String phone, String token, String pwd) {
        return mRemoteDS.resetPwd(phone, token, pwd);
    }

    /**
     * 向手机号发送token
     */
    public Observable<Void> resetPwdToken(String phone) {
        return mRemoteDS.resetPwdToken(phone);
    }

    public Observable<Void> sendToken(String phone) {
        return mRemoteDS.sendToken(phone);
    }

    public Observable<User> updateUser(User user) {
        return mRemoteDS.updateUser(user);
    }
}
