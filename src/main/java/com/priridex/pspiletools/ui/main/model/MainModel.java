/*
 * Builds the logout network call for the main screen.
 */
package com.priridex.pspiletools.ui.main.model;

import com.priridex.common.rx.RxTransformers;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.request.LogoutReq;
import com.priridex.pspiletools.ui.main.contract.MainContract;

import io.reactivex.Observable;

/**
 * @Describe 主页model
 */

public class MainModel implements MainContract.Model {

    /**退出登录*/
    @Override
    public Observable logout(BaseRequest<LogoutReq> req) {
        // Sends the request body to the logout endpoint of the service from
        // ApiClient.getService(272) with "v2", and applies RxTransformers.applySchedulers here, so
        // callers get the call with its threading already set.
        return ApiClient
                .getService(272)
                .logout("v2", req.requestBody())
                .compose(RxTransformers.applySchedulers());
    }

}
