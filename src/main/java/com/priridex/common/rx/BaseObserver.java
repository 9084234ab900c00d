package com.priridex.common.rx;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that keeps its Disposable and hands results to _onNext and errors as a message to
 * _onError.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    protected Context mContext;
    protected String msg = "";
    private Disposable disposable;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    /**
     * The Disposable received on subscribe (null before).
     */
    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored before _onStart, so _onStart can already dispose through getDisposable.
        this.disposable = d;
        _onStart();
    }

    @Override
    public void onNext(T t) {
        if (doBeforeNext(t)) {
            _onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Subclasses get text only; override getErrorMessage to change that text.
        _onError(getErrorMessage(e));
    }

    @Override
    public void onComplete() {
    }

    /**
     * The message _onError gets for e.
     */
    protected String getErrorMessage(Throwable e) {
        // A throwable with no message falls back to toString (its class name), so _onError never
        // receives null.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /**
     * Runs before _onNext; returning false skips _onNext for this value.
     */
    public boolean doBeforeNext(T t) {
        return true;
    }

    public void _onStart() {
    }

    public abstract void _onNext(T t);

    public abstract void _onError(String message);
}
