/*
 * Base presenter that holds one view and a set of Rx subscriptions. attachView sets the view;
 * detachView clears every subscription added so far and drops the view. Subclasses are expected to
 * check isViewAttached before calling the view. requireUser reports a missing user with a toast
 * and lets a view implementing LoginRequiredListener open login.
 */
package com.torvirel.qihua.pages.base;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.pages.auth.LoginFragment;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<VH extends BasePresenter.PresenterView> extends android.databinding.BaseObservable {
    public VH view;
    /**
     * Created with the presenter and only cleared on detach, not unsubscribed, so it accepts new
     * subscriptions after a later attach.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();


    interface LoginRequiredListener extends PresenterView {
        void onLoginRequired();
    }

    public interface PresenterView {

    }

    protected void addSubscription(Subscription subcription) {
        subscriptions.add(subcription);
    }

    public void attachView(VH view) {
        this.view = view;
    }

    public void detachView() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Returns null when nobody is logged in, after the toast and login prompt, so callers must
     * still check the result.
     */
    public User requireUser() {
        User user = AppApplication.getAppInstance().getCurrentUser();
        if (user == null) {
            ToastUtils.showToast(R.string.user_not_login);
            if (isViewAttached()) {
                if (view instanceof LoginRequiredListener) {
                    LoginRequiredListener listener = (LoginRequiredListener) view;
                    listener.onLoginRequired();
                }
            }
        }
        return user;
    }

    public void showHomeFragment() {
        // Emits a single true and completes on the threads chosen by applySchedulers. The
        // subscriber then adds LoginFragment as root of fl_container on the current page router's
        // fragment manager; the emitted value is not used.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.<Boolean>applySchedulers()).
                subscribe(new ResultSubscriber<Boolean>() {
                    @Override
                    protected void onEvent(Boolean result) {
                        navigateHome(result);
                    }

                    protected void navigateHome(Boolean result) {
                        FragmentNavigator.addRootFragment(AppApplication.getAppInstance().getPageRouter().getSupportFragmentManager(),
                                LoginFragment.newInstance(), R.id.fl_container);
                    }
                });
    }
}
