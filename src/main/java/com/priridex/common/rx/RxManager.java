package com.priridex.common.rx;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The subscriptions of one screen or presenter, disposed together by {@link #clear()}.
 */
public class RxManager {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        // Null is ignored.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Observes RxBus events of tag; the consumer runs on Android's main thread.
     */
    public void subscribe(String tag, Consumer<Object> consumer) {
        add(RxBus.getInstance().toObservable(tag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors are only logged. After an error the subscription has ended, so
                        // later events of this tag are no longer received.
                        Log.e("RxManager", "event consumer failed", throwable);
                    }
                }));
    }

    /**
     * Disposes every subscription added so far; the manager stays usable.
     */
    public void clear() {
        // clear rather than dispose. A disposed CompositeDisposable would at once dispose
        // everything added later.
        disposables.clear();
    }
}
