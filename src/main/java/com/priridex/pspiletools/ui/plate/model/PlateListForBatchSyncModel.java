/*
 * Fetches pile configurations and templates from the server and turns their JSON payloads into
 * BaseMeta objects built on the config_metadata.json prototype from the app's assets. Every call
 * reads the authorization from LocalStore and sends "v2", and reads that need conversion map the
 * reply before RxTransformers applies schedulers. The combined read chains two requests for the
 * same pile, the real configuration first and the cloud configuration second, and merges them into
 * one YunAndRealConfig. Template scan, save and update and the pile sync return the server reply
 * unchanged apart from scheduling.
 */
package com.priridex.pspiletools.ui.plate.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priridex.common.rx.RxTransformers;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.YunAndRealConfig;
import com.priridex.pspiletools.bean.site.request.PileConfigReq;
import com.priridex.pspiletools.bean.site.request.PileRealConfigReq;
import com.priridex.pspiletools.bean.site.request.PileSyncConfigReq;
import com.priridex.pspiletools.bean.site.response.PileConfigRes;
import com.priridex.pspiletools.bean.site.response.PileRealConfigRes;
import com.priridex.pspiletools.bean.site.response.PileSyncRes;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateDetailRes;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;
import com.priridex.pspiletools.bean.template.response.TemplateListRes;
import com.priridex.pspiletools.ui.plate.contract.PlateListForBatchSyncContract;
import com.priridex.pspiletools.util.TemplateFiller;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.InputStreamReader;
import java.util.Map;

/**
 * @Description: 底板模板列表model
 */
public class PlateListForBatchSyncModel implements PlateListForBatchSyncContract.Model {

    /**
     * Reads a pile's cloud configuration through the two-argument getService overload and maps the
     * reply into a BaseMeta response. A failure in the request or in the conversion reaches the
     * subscriber as onError.
     */
    @Override
    public <T> Observable<BaseResponse<BaseMeta>> loadYunPileConfig(final Context context, BaseRequest<PileConfigReq> request) {
        return ApiClient.getService(272, 30000).getYunPileConfig("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody()).map(new Function<BaseResponse<PileConfigRes>, BaseResponse<BaseMeta>>() {
            @Override
            public BaseResponse<BaseMeta> apply(BaseResponse<PileConfigRes> o) throws Exception {
                return toTemplateResponse(o);
            }

            // 把后台接口传来的json字符串转成BaseMeta对象
            public BaseResponse<BaseMeta> toTemplateResponse(BaseResponse<PileConfigRes> configResponse) throws Exception{
                BaseMeta baseMeta;
                // The prototype is read fresh from assets for each reply. Try-with-resources
                // closes the reader, and if the asset cannot be opened the exception is thrown,
                // which map turns into an error of the stream.
                try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
                    baseMeta = new Gson().fromJson(reader, new TypeToken<BaseMeta>(){}.getType());
                }

                // When config JSON is present, its key-value pairs become a map that is handed,
                // with the server's code and msg, to TemplateFiller.fillFromAssets, which builds
                // the response. For example, a reply whose data is null, or whose configJson is
                // empty, takes the else branch.
                if (configResponse.data != null && !TextUtils.isEmpty(configResponse.data.getConfigJson())) {
                    Map<String, T> valueMap = new Gson().fromJson(configResponse.data.getConfigJson(), new TypeToken<Map<String, T>>(){}.getType());
                    return TemplateFiller.fillFromAssets(context, valueMap, configResponse.code, configResponse.msg);
                } else {
                    // The fallback keeps the server code and msg, so a failed server reply keeps
                    // its failure code while still carrying the unfilled prototype as its data.
                    BaseResponse<BaseMeta> response = new BaseResponse<>();
                    response.code = configResponse.code;
                    response.msg = configResponse.msg;
                    response.data = baseMeta;
                    return response;
                }
            }
        }).compose(RxTransformers.applySchedulers());

    }

    /**
     * Loads the real configuration of a pile, then the cloud configuration of the same pile, and
     * emits both in one YunAndRealConfig. The second request is built inside a map on the first
     * reply, so it only starts after the real reply has been converted. The pile id comes from the
     * original request's data.
     */
    @Override
    public <T> Observable<BaseResponse<YunAndRealConfig>> loadRealAndYunPileConfig(final Context context, final BaseRequest<PileRealConfigReq> request) {
        return ApiClient.getService(272, 30000)
                             .getRealAndYunPileConfig("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
                             .map(new Function<BaseResponse<PileRealConfigRes>, BaseResponse<BaseMeta>>() {
                                 @Override
                                 public BaseResponse<BaseMeta> apply(BaseResponse<PileRealConfigRes> o) throws Exception {
                                     return toRealMeta(o);
                                 }

                                 // 把后台接口传来的json字符串转成BaseMeta对象
                                 public BaseResponse<BaseMeta> toRealMeta(BaseResponse<PileRealConfigRes> realResponse) throws Exception{
                                     BaseMeta baseMeta;
                                     // Uses the same conversion as the cloud read: the asset
                                     // prototype is parsed first, and it is used as data only when
                                     // the real reply has no config JSON.
                                     try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
                                         baseMeta = new Gson().fromJson(reader, new TypeToken<BaseMeta>(){}.getType());
                                     }

                                     // The real reply's code and msg travel with the converted
                                     // data, because combineConfigs later calls success() on this
                                     // response to choose which code and msg to keep.
                                     if (realResponse.data != null && !TextUtils.isEmpty(realResponse.data.getConfigJson())) {
                                         Map<String, T> valueMap = new Gson().fromJson(realResponse.data.getConfigJson(), new TypeToken<Map<String, ?>>(){}.getType());
                                         return TemplateFiller.fillFromAssets(context, valueMap, realResponse.code, realResponse.msg);
                                     } else {
                                         BaseResponse<BaseMeta> response = new BaseResponse<>();
                                         response.code = realResponse.code;
                                         response.msg = realResponse.msg;
                                         response.data = baseMeta;
                                         return response;
                                     }
                                 }
                             })
                             // 先等获取实际配置响应后，再加载后台配置
                             .map(new Function<BaseResponse<BaseMeta>, Observable<BaseResponse<YunAndRealConfig>>>() {
                                 // This map returns an Observable rather than a value, so each
                                 // real reply becomes a pending inner request; the last map below
                                 // waits on it.
                                 @Override
                                 public Observable<BaseResponse<YunAndRealConfig>> apply(BaseResponse<BaseMeta> o) throws Exception {
                                     return loadYunAfterReal(o);
                                 }

                                 // Builds a new PileConfigReq from the original request's pile id
                                 // and uses the one-argument getService, unlike the first request
                                 // of this chain; the inner chain runs on the schedulers set by
                                 // applyIoSchedulers.
                                 public Observable<BaseResponse<YunAndRealConfig>> loadYunAfterReal(final BaseResponse<BaseMeta> response) throws Exception{
                                     return ApiClient.getService(272).getYunPileConfig("v2", LocalStore.getInstance(context).getAuthorization(), new BaseRequest<PileConfigReq>(new PileConfigReq(request.getData().getPileId())).requestBody())
                                            .map(new Function<BaseResponse<PileConfigRes>, BaseResponse<BaseMeta>>() {
                                                @Override
                                                public BaseResponse<BaseMeta> apply(BaseResponse<PileConfigRes> o) throws Exception {
                                                    return toYunMeta(o);
                                                }

                                                // 把后台接口传来的json字符串转成BaseMeta对象
                                                public BaseResponse<BaseMeta> toYunMeta(BaseResponse<PileConfigRes> yunResponse) throws Exception{
                                                    BaseMeta baseMeta;
                                                    // The cloud reply goes through the same prototype
                                                    // and fill steps as in loadYunPileConfig.
                                                    try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
                                                        baseMeta = new Gson().fromJson(reader, new TypeToken<BaseMeta>(){}.getType());
                                                    }

                                                    if (yunResponse.data != null && !TextUtils.isEmpty(yunResponse.data.getConfigJson())) {
                                                        Map<String, T> valueMap = new Gson().fromJson(yunResponse.data.getConfigJson(), new TypeToken<Map<String, T>>(){}.getType());
                                                        return TemplateFiller.fillFromAssets(context, valueMap, yunResponse.code, yunResponse.msg);
                                                    } else {
                                                        // This local response shadows the outer response
                                                        // parameter only inside this method; combineConfigs
                                                        // still reads the real reply through
                                                        // loadYunAfterReal's parameter.
                                                        BaseResponse<BaseMeta> response = new BaseResponse<>();
                                                        response.code = yunResponse.code;
                                                        response.msg = yunResponse.msg;
                                                        response.data = baseMeta;
                                                        return response;
                                                    }
                                                }
                                            })
                                             // 合并映射实际配置和后台配置
                                            .map(new Function<BaseResponse<BaseMeta>, BaseResponse<YunAndRealConfig>>() {
                                                @Override
                                                public BaseResponse<YunAndRealConfig> apply(BaseResponse<BaseMeta> o) throws Exception {
                                                    return combineConfigs(o);
                                                }

                                                // Puts the real reply's data and the cloud reply's
                                                // data side by side; the real data is the unfilled
                                                // prototype when the real reply carried no config
                                                // JSON.
                                                public BaseResponse<YunAndRealConfig> combineConfigs(BaseResponse<BaseMeta> response2) throws Exception{
                                                    YunAndRealConfig yunAndRealConfig = new YunAndRealConfig();
                                                    yunAndRealConfig.setRealConfig(response.data);
                                                    yunAndRealConfig.setYunConfig(response2.data);
                                                    BaseResponse<YunAndRealConfig> result = new BaseResponse<>();
                                                    // The merged reply keeps the cloud call's code and
                                                    // msg, unless the real read failed: then its own.
                                                    result.code = response.success() ? response2.code : response.code;
                                                    result.msg = response.success() ? response2.msg : response.msg;
                                                    // The data holds both configurations even when the
                                                    // code reports the real read's failure, so the cloud
                                                    // side is still delivered with it.
                                                    result.data = yunAndRealConfig;
                                                    return result;
                                                }
                                            })
                                            .compose(RxTransformers.applyIoSchedulers());
                                 }
                             }).map(new Function<Observable<BaseResponse<YunAndRealConfig>>, BaseResponse<YunAndRealConfig>>() {
                                       @Override
                                       public BaseResponse<YunAndRealConfig> apply(Observable<BaseResponse<YunAndRealConfig>> o) throws Exception {
                                           return unwrapResult(o);
                                       }

                                       public BaseResponse<YunAndRealConfig> unwrapResult(Observable<BaseResponse<YunAndRealConfig>> result) throws Exception{
                                           // blockingFirst waits on the current thread for the
                                           // inner chain's first reply and returns it. An error in
                                           // either inner request or conversion is rethrown here,
                                           // and map passes it on as onError of the outer stream.
                                           return result.blockingFirst();
                                       }
                               })
                              .compose(RxTransformers.applySchedulers());
    }

    /**
     * Returns the template page reply unconverted, so whoever subscribes must unpack the
     * TemplateListRes.
     */
    @Override
    public Observable<BaseResponse<TemplateListRes>> scanTemplate(Context context, BaseRequest<BasePage> request) {
        return ApiClient
               .getService(272)
               .scanTemplate("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
               .compose(RxTransformers.applySchedulers());
    }

    /**
     * Loads one template's stored values and fills them into the asset prototype, after copying
     * the template's name and id onto the prototype's template record.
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
                       // Requires non-null reply data with a SysManagerConfigTemplate; if either
                       // is null, the NullPointerException reaches the subscriber through map as
                       // onError.
                       Map<String, T> valueMap = new Gson().fromJson(detailResponse.data.getSysManagerConfigTemplate().getContent(), new TypeToken<Map<String, T>>(){}.getType());

                       BaseMeta baseMeta;
                       try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
                           baseMeta = new Gson().fromJson(reader, new TypeToken<BaseMeta>(){}.getType());
                       }
                       // Name and id are set on the prototype before filling, so the metadata
                       // passed to fillTemplate already names the loaded template.
                       baseMeta.getTemplate().setName(detailResponse.data.getSysManagerConfigTemplate().getName());
                       baseMeta.getTemplate().setId(detailResponse.data.getSysManagerConfigTemplate().getId());

                       // 把模板的值填充到原型中
                       return TemplateFiller.fillTemplate(baseMeta, valueMap, detailResponse.code, detailResponse.msg, context);
                   }
               })
               .compose(RxTransformers.applySchedulers());
    }

    /**
     * Returns the save reply unchanged, with TemplateFailedRes as its data type.
     */
    @Override
    public Observable<BaseResponse<TemplateFailedRes>> saveTemplate(Context context, BaseRequest<TemplateAddReq> request) {
        return ApiClient
               .getService(272)
               .addTemplate("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
               .compose(RxTransformers.applySchedulers());
    }

    /**
     * Sends one pile's sync request through the same two-argument getService overload used by the
     * configuration reads, and returns the PileSyncRes reply as it is.
     */
    @Override
    public Observable<BaseResponse<PileSyncRes>> syncPileConfig(Context context, BaseRequest<PileSyncConfigReq> request) {
        return ApiClient
               .getService(272, 30000)
               .syncPileConfig("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
               .compose(RxTransformers.applySchedulers());
    }

    /**
     * Sends the edited template and returns the untyped reply as it is.
     */
    @Override
    public Observable<BaseResponse> updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request) {
        return ApiClient
               .getService(272)
               .updateTemplate("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
               .compose(RxTransformers.applySchedulers());
    }
}
