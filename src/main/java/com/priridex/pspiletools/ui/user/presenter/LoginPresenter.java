/*
 * Runs the login request and turns its outcome into view callbacks. login subscribes an observer
 * to the model's Observable. On start the observer shows loading. A response whose success() is
 * true calls loginSuccess and then onSuccess with the message. Any other response clears the
 * stored user info before onFailed, and stream errors go to onFailed with their message.
 */
package com.priridex.pspiletools.ui.user.presenter;

import android.content.Context;

import com.priridex.common.rx.BaseObserver;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.app.CommonRxSubscriber;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.UserInfo;
import com.priridex.pspiletools.bean.user.request.LoginReq;
import com.priridex.pspiletools.ui.user.contract.LoginContract;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void login(BaseRequest<LoginReq> baseRequest, Context context) {
        BaseObserver<BaseResponse<UserInfo>> baseObserver = new CommonRxSubscriber<BaseResponse<UserInfo>>(mContext) {
            @Override
            public void _onNext(BaseResponse<UserInfo> data) {
                if (data.success()) {
                    mView.loginSuccess(data.data);
                    mView.onSuccess(data.msg);
                } else {
                    LocalStore.getInstance(mContext).clearUserInfo();
                    mView.onFailed(data.msg);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message);
            }


            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        mModel.login(baseRequest,context).subscribe(baseObserver);
        // Read after subscribe, because RxJava hands an observer its Disposable during
        // subscription. Adding it to mRxManager keeps it with the presenter's other subscriptions.
        mRxManager.add(baseObserver.getDisposable());
    }

    @Override
    public void onStart() {

    }
}
