package com.torvirel.qihua.utils.rx;

import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * Subscriber for the app's requests: each item goes to onEvent. An error is logged, and when the
 * server answered with a message in the body of its error response, that message is shown.
 * Subclasses that handle errors themselves override onError.
 */
public abstract class ResultSubscriber<T> extends Subscriber<T> {
    private static final String TAG = LogUtils.getTag(ResultSubscriber.class);

    protected abstract void onEvent(T t);

    @Override
    public void onNext(T t) {
        onEvent(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.logError(TAG, String.valueOf(e));
        if (e instanceof HttpException) {
            String message = null;
            try {
                retrofit2.Response<?> response = ((HttpException) e).response();
                if (response != null && response.errorBody() != null) {
                    message = response.errorBody().string();
                }
            } catch (Exception ignored) {
                // no readable body: nothing to show
            }
            if (StringUtils.isNotBlank(message)) {
                ToastUtils.showToast(message);
            }
        }
    }
}
