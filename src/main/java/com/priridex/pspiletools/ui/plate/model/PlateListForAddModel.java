/*
 * Sends template create and update requests to the server. Each call gets a service from
 * ApiClient, passes the literal "v2" and the authorization value stored in LocalStore, sends the
 * request body, and applies the shared schedulers before returning the Observable.
 */
package com.priridex.pspiletools.ui.plate.model;

import android.content.Context;

import com.priridex.common.rx.RxTransformers;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;
import com.priridex.pspiletools.ui.plate.contract.PlateListForAddContract;

import io.reactivex.Observable;

/**
 * @Description: 底板模板列表model
 */
public class PlateListForAddModel implements PlateListForAddContract.Model {


    /**
     * The reply's data is typed as TemplateFailedRes, and nothing here inspects the code or msg.
     */
    @Override
    public Observable<BaseResponse<TemplateFailedRes>> saveTemplate(Context context, BaseRequest<TemplateAddReq> request) {
        return ApiClient
               .getService(272)
               .addTemplate("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
               .compose(RxTransformers.applySchedulers());
    }

    /**
     * Uses the same service and arguments as saveTemplate and differs only in the endpoint and the
     * untyped reply.
     */
    @Override
    public Observable<BaseResponse> updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request) {
        return ApiClient
               .getService(272)
               .updateTemplate("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
               .compose(RxTransformers.applySchedulers());
    }
}
