package com.rentalio.commons.renderClient.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: whatever is sent reaches every current subscriber.
 */
public class RxBus {

    private static RxBus instance;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }

    public Observable<Object> events() {
        return bus;
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }
}
