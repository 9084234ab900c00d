/*
 * Loads a template's stored values from the server and turns them into a BaseMeta through
 * TemplateFiller, and sends template updates. Both calls read the authorization from LocalStore,
 * send "v2", and apply RxTransformers.applySchedulers to the resulting Observable.
 */
package com.priridex.pspiletools.ui.plate.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priridex.common.rx.RxTransformers;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateDetailRes;
import com.priridex.pspiletools.ui.plate.contract.PlateListForDetailContract;
import com.priridex.pspiletools.util.TemplateFiller;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.Map;

/**
 * @Description: 底板模板列表model
 */
public class PlateListForDetailModel implements PlateListForDetailContract.Model {

    /**
     * Parses the template's content JSON into a key-value map and hands it, with the server code
     * and msg, to TemplateFiller.fillFromAssets. Unlike the batch-sync model's loadTemplate, it
     * does not copy the template's name and id onto the result.
     */
    @Override
    public <T> Observable<BaseResponse<BaseMeta>> loadTemplate(final Context context, final BaseRequest<TemplateDetailReq> request) {
        return ApiClient
               .getService(272)
               .getTemplateDetail("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
               .map(new Function<BaseResponse<TemplateDetailRes>, BaseResponse<BaseMeta>>() {
                   @Override
                   public BaseResponse<BaseMeta> apply(BaseResponse<TemplateDetailRes> o) throws Exception {
                       return toTemplateMeta(o);
                   }

                   // 把后台接口传来的json字符串转成BaseMeta对象
                   public BaseResponse<BaseMeta> toTemplateMeta(BaseResponse<TemplateDetailRes> detailResponse) throws Exception{
                       // Requires non-null reply data with a SysManagerConfigTemplate; a null
                       // there throws inside map, and RxJava turns the exception into onError for
                       // the subscriber.
                       Map<String, T> valueMap = new Gson().fromJson(detailResponse.data.getSysManagerConfigTemplate().getContent(), new TypeToken<Map<String, T>>(){}.getType());
                       return TemplateFiller.fillFromAssets(context, valueMap, detailResponse.code, detailResponse.msg);
                   }
               })
               .compose(RxTransformers.applySchedulers());
    }

    /**
     * Sends the edited template and returns the untyped reply unchanged apart from scheduling.
     */
    @Override
    public Observable<BaseResponse> updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request) {
        return ApiClient
               .getService(272)
               .updateTemplate("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
               .compose(RxTransformers.applySchedulers());
    }


}
