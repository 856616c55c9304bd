/*
 * Keeps the screen's callbacks and collects every request's subscription in one composite so they
 * can be cancelled together.
 */
package com.ixdetia.educationroom.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the screen's callbacks and the running requests, which {@link #unsubscribeTasks()} cancels.
 */
public abstract class BasePresenter<V extends BaseUiInterface> {
    private final V uiInterface;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenter(V uiInterface) {
        this.uiInterface = uiInterface;
    }

    protected V getUiInterface() {
        return uiInterface;
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void unsubscribeTasks() {
        // clear rather than unsubscribe, so the composite still accepts new requests afterwards.
        subscriptions.clear();
    }
}
