/*
 * Used as a retryWhen handler. Each error from the source becomes a timer of delayMillis whose
 * tick resubscribes the source. Once more than maxRetries errors have been seen, the error is
 * passed on instead.
 */
package com.torvirel.qihua.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 出错后延时重试的操作类
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * Never reset, so one instance counts errors across every subscription that shares it.
     */
    private int retryCount;

    public RetryWithDelay(final int maxRetries, final int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // With maxRetries 3, the first three errors are retried and the fourth propagates.
                if (++retryCount <= maxRetries) {
                    // When this Observable calls onNext, the original
                    // Observable will be retried (i.e. re-subscribed).
                    LogUtils.logError("get error, it will try after " + delayMillis
                            + " millisecond, retry count " + retryCount);
                    return Observable.timer(delayMillis,
                            TimeUnit.MILLISECONDS);
                }
                // Max retries hit. Just pass the error along.
                return Observable.error(throwable);
            }
        });
    }
}
