/*
 * Builds the login request Observable. It takes the API service from ApiClient, sends the request
 * body along with the authorization value kept in LocalStore, and applies
 * RxTransformers.applySchedulers before returning it. The Observable is untyped, so the subscriber
 * decides the item type; LoginPresenter expects BaseResponse<UserInfo>.
 */
package com.priridex.pspiletools.ui.user.model;

import android.content.Context;

import com.priridex.common.rx.RxTransformers;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.request.LoginReq;
import com.priridex.pspiletools.ui.user.contract.LoginContract;

import io.reactivex.Observable;

public class LoginModel implements LoginContract.Model {
    @Override
    public Observable login(BaseRequest<LoginReq> baseRequest, Context context) {
        Observable observable = ApiClient.getService(272)
                .login("v2",
                        LocalStore.getInstance(context).getAuthorization(),baseRequest.requestBody());
        return observable.compose(RxTransformers.applySchedulers());
    }
}
