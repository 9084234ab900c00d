package com.priridex.common.base;

import android.content.Context;

import com.priridex.common.rx.RxManager;

/**
 * Presenter of a screen: holds its model and view, and the subscriptions made for them.
 */
public abstract class BasePresenter<M, V> {
    public Context mContext;
    public M mModel;
    public V mView;
    /**
     * Each presenter has its own manager, separate from its screen's; BaseActivity.onDestroy
     * clears both.
     */
    public RxManager mRxManager = new RxManager();

    /**
     * Joins the model and the view, then calls {@link #onStart()}.
     */
    public void setModelAndView(M m, V v) {
        this.mModel = m;
        this.mView = v;
        // onStart runs only after both fields are set, so it may use them.
        onStart();
    }

    public abstract void onStart();

    /**
     * Disposes every subscription made through {@link #mRxManager}.
     */
    public void onDestroy() {
        mRxManager.clear();
    }
}
