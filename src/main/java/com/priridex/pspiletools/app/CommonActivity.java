package com.priridex.pspiletools.app;

import android.os.Bundle;

import com.priridex.common.base.BaseActivity;
import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.util.ToastUtils;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.user.UserInfo;

import io.reactivex.functions.Consumer;

/**
 * The app's base screen: joins the API client to the app, keeps the logged-in user in step with
 * the RxBus user events, tells the user when the network is gone, and answers the presenters'
 * BaseView calls with toasts. Also usable raw (a screen without model and presenter).
 */
public abstract class CommonActivity<M extends BaseModel, P extends BasePresenter> extends BaseActivity<M, P>
        implements BaseView {

    /**
     * RxBus event names. USER_LOAD_SUCCESS carries the new UserInfo, or any other value to reread
     * LocalStore. USER_DELETE clears the user. NETWORK_CHANGE carries whether the network is
     * available.
     */
    public static final String USER_LOAD_SUCCESS = "USER_LOAD_SUCCESS";
    public static final String USER_DELETE = "USER_DELETE";
    public static final String NETWORK_CHANGE = "NETWORK_CHANGE";

    /** The stored user, null when nobody is logged in. */
    protected UserInfo userInfo;

    /** Between onResume and onPause: only the screen in front tells about the network. */
    private boolean inFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API client and the user are ready before the screen's own initView runs.
        ApiClient.init(this);
        userInfo = LocalStore.getInstance(this).getUserInfo();
        super.onCreate(savedInstanceState);

        mRxManager.subscribe(USER_LOAD_SUCCESS, new Consumer<Object>() {
            @Override
            public void accept(Object value) {
                // A value that is not a UserInfo makes the screen reread the stored user.
                userInfo = value instanceof UserInfo
                        ? (UserInfo) value
                        : LocalStore.getInstance(CommonActivity.this).getUserInfo();
            }
        });
        mRxManager.subscribe(USER_DELETE, new Consumer<Object>() {
            @Override
            public void accept(Object value) {
                userInfo = null;
            }
        });
        mRxManager.subscribe(NETWORK_CHANGE, new Consumer<Object>() {
            @Override
            public void accept(Object available) {
                // Only false gives a toast. Every open screen receives the event, but only the one
                // in front shows it, so the toast is not repeated.
                if (Boolean.FALSE.equals(available) && inFront) {
                    ToastUtils.showToast(CommonActivity.this, "网络不可用，请检查网络连接");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        inFront = true;
    }

    @Override
    protected void onPause() {
        // This is cleared before super.onPause, so an event arriving during the pause finds the
        // screen no longer in front.
        inFront = false;
        super.onPause();
    }

    @Override
    public void onSuccess(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onFailed(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onFailed(String msg, boolean alert) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onReqFailed(String msg) {
        ToastUtils.showToast(this, msg);
    }

    /** The screens show their own loading state. */
    @Override
    public void onLoading(String msg) {
    }

    @Override
    public void danger(String msg) {
        ToastUtils.showToast(this, msg);
    }
}
