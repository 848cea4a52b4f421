package com.dorvitor.depositcalculator.processor;

import rx.Subscriber;

/**
 * Subscriber with empty methods, so subclasses override only what they need.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
