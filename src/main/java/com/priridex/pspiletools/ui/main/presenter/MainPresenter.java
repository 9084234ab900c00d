/*
 * Runs the logout request through the model and turns its response into View calls. It shows
 * loading when the call starts, and reports the outcome through both the generic
 * onSuccess/onFailed hooks and the logout-specific callbacks.
 */
package com.priridex.pspiletools.ui.main.presenter;

import com.priridex.common.rx.BaseObserver;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.app.CommonRxSubscriber;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.UserInfo;
import com.priridex.pspiletools.bean.user.request.LogoutReq;
import com.priridex.pspiletools.ui.main.contract.MainContract;

/**
 * @描述 主页
 */
public class MainPresenter extends MainContract.Presenter {

    @Override
    public void onStart() {

    }

    /**
     * 登出
     */
    @Override
    public void logout(BaseRequest<LogoutReq> req) {

        BaseObserver<BaseResponse<UserInfo>> subscriber = new CommonRxSubscriber<BaseResponse<UserInfo>>(mContext) {

            @Override
            public void _onNext(BaseResponse<UserInfo> response) {

                // success() picks the branch. On success, logoutSuccess gets the data before
                // onSuccess shows the message; on failure, onFailed runs before logoutFailed, and
                // both get the server msg.
                if (response.success()) {
                    mView.logoutSuccess(response.data);//登出成功
                    mView.onSuccess(response.msg);
                } else {
                    mView.onFailed(response.msg);
                    mView.logoutFailed(response.msg);
                }
            }

            @Override
            public void _onError(String message) {
                // Transport errors take the same two failure calls as a non-success response, with
                // the error message instead of response.msg.
                mView.onFailed(message);

                mView.logoutFailed(message);
            }

            @Override
            public void _onStart() {
                // An empty string is passed as the loading text.
                mView.onLoading("");
            }
        };
        mModel.logout(req).subscribe(subscriber);
        // The disposable is read only after subscribe has been called, and is registered with
        // mRxManager together with the presenter's other subscriptions.
        mRxManager.add(subscriber.getDisposable());
    }
}
