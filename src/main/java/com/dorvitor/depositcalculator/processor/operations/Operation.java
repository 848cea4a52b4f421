package com.dorvitor.depositcalculator.processor.operations;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

/**
 * Operation is some {@code action} sent to {@link com.dorvitor.depositcalculator.processor.Processor}
 * with a {@link Subscriber} attached as observer to receive the result of this {@code action}.
 * Operations are registered through {@link OperationId}.
 * @param <Result> type of the result delivered to the subscriber
 */
public abstract class Operation<Result> implements Observable.OnSubscribe<Result> {

    /**
     * Holds only the subscriber of the latest call. Each new subscription replaces it, so results
     * go only to the most recent subscriber.
     */
    private Subscriber<? super Result> mSubscriber;

    protected final Context mContext;

    public Operation(final Context context) {
        mContext = context;
    }

    /**
     * Overriding this method is <b>NOT</b> allowed in favor of providing {@link #doWork()}<br/>
     * Each operation should be a cold observable, that's why this method is <b>final</b>
     * and evaluation actually happens here.
     */
    @Override
    public final void call(final Subscriber<? super Result> subscriber) {
        // since Operation should be a cold observable,
        // it may re-assign fields of subscriber on each it's new subscription
        mSubscriber = subscriber;
        // doWork runs synchronously inside call, on whatever thread subscribes, and runs again for
        // every new subscription.
        doWork();
    }

    /**
     * Send result to subscriber
     */
    protected void sendResult(Result result) {
        // Before any subscription the subscriber is null and the result is dropped silently. The
        // same holds for errors and completion.
        if (mSubscriber != null)
            mSubscriber.onNext(result);
    }

    /**
     * Send error to subscriber.
     */
    protected void sendError(Throwable t) {
        if (mSubscriber != null)
            mSubscriber.onError(t);
    }

    /**
     * Explicitly send {@link Subscriber#onCompleted()} message to subscriber,
     * therefore finishing chain of calls.
     */
    protected void finish() {
        if (mSubscriber != null)
            mSubscriber.onCompleted();
    }

    /**
     * This is the main method one must implement to perform some work<br/>
     * {@link Operation} itself is a cold observable, and this method is called on each subscription
     * to that {@link Observable}
     */
    protected abstract void doWork();
}
