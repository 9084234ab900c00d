package com.priridex.common.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switches for Observables, applied with compose().
 */
public class RxTransformers {

    private RxTransformers() {
    }

    /**
     * Work on the io scheduler, results on Android's main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn sets where the source runs; observeOn sets where everything after
                // this point runs, the observer included.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Work and results both on the io scheduler.
     */
    public static <T> ObservableTransformer<T, T> applyIoSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());
            }
        };
    }

    /**
     * Same as {@link #applySchedulers()}.
     */
    public static <T> ObservableTransformer<T, T> toMain() {
        return applySchedulers();
    }

    /**
     * Same as {@link #applyIoSchedulers()}.
     */
    public static <T> ObservableTransformer<T, T> toIo() {
        return applyIoSchedulers();
    }
}
