/*
 * Fetches pile and template configuration from the remote service and turns raw config JSON into a
 * filled BaseMeta tree for the plate screens. The config-loading methods read the bundled
 * config_metadata.json asset as a blank template and parse the server's config JSON into a
 * string-keyed map. They hand that map, with the server's code and msg, to TemplateFiller. When no
 * config JSON comes back, they return the blank template under the server's code and msg instead.
 * loadRealAndYunPileConfig chains a second request for the same pile's cloud config and pairs the
 * two results. Every public method ends with RxTransformers.applySchedulers, and the scan, save,
 * sync and update calls pass the service response through unchanged.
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
import com.priridex.pspiletools.util.TemplateFiller;
import com.priridex.pspiletools.ui.plate.contract.PlateListForSyncContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.InputStreamReader;
import java.util.Map;

/**
 * Has no fields, so calls share no state. Every call reads the authorization from LocalStore when
 * the request is built, so a changed value applies from the next request on.
 */
public class PlateListForSyncModel implements PlateListForSyncContract.Model {

    @Override
    public <T> Observable<BaseResponse<BaseMeta>> loadYunPileConfig(Context context, BaseRequest<PileConfigReq> params) {
        // Uses the getService variant that takes the extra 30000 argument, as syncPileConfig does.
        // The template calls use the one-argument variant.
        return ApiClient.getService(272, 30000)
                .getYunPileConfig("v2", LocalStore.getInstance(context).getAuthorization(), params.requestBody())
                .map(new Function<BaseResponse<PileConfigRes>, BaseResponse<BaseMeta>>() {
                    @Override
                    public BaseResponse<BaseMeta> apply(
                            BaseResponse<PileConfigRes> res) throws Exception {
                        BaseMeta metadata;
                        // The blank template is read again from assets for every response.
                        // Try-with-resources closes the asset stream even when Gson throws. An
                        // IOException or parse error thrown inside apply ends the stream through
                        // onError instead of emitting a response.
                        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
                            metadata = new Gson()
                                    .fromJson(
                                            reader,
                                            new TypeToken<BaseMeta>() {
                                            }.getType());
                        }

                        Map<String, T> yunConfigs = null;
                        // A null data object and a null or empty configJson both take the else
                        // branch, because TextUtils.isEmpty is true for null and for "".
                        if (res.data != null && !TextUtils.isEmpty(res.data.getConfigJson())) {
                            yunConfigs = new Gson()
                                    .fromJson(res.data.getConfigJson(), new TypeToken<Map<String, T>>() {
                                    }.getType());

                            // The filled response keeps the server's code and msg, so the
                            // presenter's success() check still sees the server's verdict.
                            return TemplateFiller.fillFromAssets(context, yunConfigs, res.code,
                                    res.msg);
                        } else {
                            // Example: data is null under any code, so the blank template from
                            // config_metadata.json comes back under that same code and msg.
                            // Deciding between success and failure is left to the subscriber.
                            BaseResponse<BaseMeta> baseResponse = new BaseResponse<>();
                            baseResponse.code = res.code;
                            baseResponse.msg = res.msg;
                            baseResponse.data = metadata;
                            return baseResponse;
                        }
                    }
                }).compose(RxTransformers.applySchedulers());
    }

    @Override
    public <T> Observable<BaseResponse<YunAndRealConfig>> loadRealAndYunPileConfig(final Context context, final BaseRequest<PileRealConfigReq> request) {
        // Two requests run in sequence. The first response's configJson is filled as the real
        // config, then a second call fetches the cloud config for the same pile id, and the two
        // are combined.
        return ApiClient.getService(272, 30000)
                .getRealAndYunPileConfig("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
                .map(new Function<BaseResponse<PileRealConfigRes>, BaseResponse<BaseMeta>>() {
                    @Override
                    public BaseResponse<BaseMeta> apply(BaseResponse<PileRealConfigRes> response) throws Exception {

                        BaseMeta baseMeta;
                        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
                            baseMeta = new Gson()
                                    .fromJson(reader, new TypeToken<BaseMeta>() {
                                    }.getType());
                        }
                        if (response.data != null && !TextUtils.isEmpty(response.data.getConfigJson())) {
                            Map<String, T> jsonMap = new Gson().fromJson(response.data.getConfigJson(), new TypeToken<Map<String, T>>() {
                            }.getType());
                            // Unlike loadYunPileConfig, this branch passes the parsed asset
                            // metadata itself to TemplateFiller.fillTemplate together with the
                            // map.
                            return TemplateFiller.fillTemplate(baseMeta, jsonMap, response.code, response.msg, context);
                        } else {
                            BaseResponse<BaseMeta> baseResponse = new BaseResponse<>();
                            baseResponse.code = response.code;
                            baseResponse.msg = response.msg;
                            baseResponse.data = baseMeta;
                            return baseResponse;
                        }
                    }
                })
                // Loads the cloud config of the same pile and pairs it with the real config
                .map(new Function<BaseResponse<BaseMeta>, Observable<BaseResponse<YunAndRealConfig>>>() {
                    @Override
                    public Observable<BaseResponse<YunAndRealConfig>> apply(final BaseResponse<BaseMeta> response) throws Exception {
                        // The second call uses the one-argument getService and builds its own
                        // PileConfigReq from the original request's pile id. request.getData()
                        // must therefore be non-null when this runs.
                        return ApiClient
                                .getService(272)
                                .getYunPileConfig("v2", LocalStore.getInstance(context).getAuthorization(), new BaseRequest<>(new PileConfigReq(request.getData().getPileId())).requestBody())
                                .map(new Function<BaseResponse<PileConfigRes>, BaseResponse<BaseMeta>>() {
                                    @Override
                                    public BaseResponse<BaseMeta> apply(BaseResponse<PileConfigRes> response) throws Exception {
                                        BaseMeta baseMeta;
                                        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
                                            baseMeta = new Gson()
                                                    .fromJson(reader, new TypeToken<BaseMeta>() {
                                                    }.getType());
                                        }

                                        if (response.data != null && !TextUtils.isEmpty(response.data.getConfigJson())) {
                                            Map<String, T> jsonMap = new Gson().fromJson(response.data.getConfigJson(), new TypeToken<Map<String, T>>() {
                                            }.getType());
                                            return TemplateFiller.fillTemplate(baseMeta, jsonMap, response.code, response.msg, context);
                                        } else {
                                            BaseResponse<BaseMeta> baseResponse = new BaseResponse<>();
                                            baseResponse.code = response.code;
                                            baseResponse.msg = response.msg;
                                            baseResponse.data = baseMeta;
                                            return baseResponse;
                                        }
                                    }

                                })
                                .map(new Function<BaseResponse<BaseMeta>, BaseResponse<YunAndRealConfig>>() {
                                    // The inner chain is composed with applyIoSchedulers, while
                                    // the outer chain ends with applySchedulers.
                                    @Override
                                    public BaseResponse<YunAndRealConfig> apply(BaseResponse<BaseMeta> response1) throws Exception {
                                        YunAndRealConfig config = new YunAndRealConfig();
                                        // Here response is the real-config result captured from
                                        // the enclosing apply, and response1 is the cloud-config
                                        // result just filled.
                                        config.setRealConfig(response.data);
                                        config.setYunConfig(response1.data);
                                        BaseResponse<YunAndRealConfig> baseResponse = new BaseResponse<>();
                                        // The code and msg come from the cloud response, unless
                                        // the real-config response failed: then from that one.
                                        baseResponse.code = response.success() ? response1.code : response.code;
                                        baseResponse.msg = response.success() ? response1.msg : response.msg;
                                        baseResponse.data = config;
                                        return baseResponse;
                                    }
                                }).compose(RxTransformers.applyIoSchedulers());
                    }
                }).map(new Function<Observable<BaseResponse<YunAndRealConfig>>, BaseResponse<YunAndRealConfig>>() {
                    // If the inner request fails, blockingFirst rethrows its error, map turns that
                    // into onError of the outer stream, and the subscriber's error path runs.
                    @Override
                    public BaseResponse<YunAndRealConfig> apply(Observable<BaseResponse<YunAndRealConfig>> responseObservable) throws Exception {
                        // Blocks until the inner request has produced its result
                        return responseObservable.blockingFirst();
                    }
                })
                .compose(RxTransformers.applySchedulers());
    }

    @Override
    public Observable<BaseResponse<TemplateListRes>> scanTemplate(Context context, BaseRequest<BasePage> request) {
        // The page request and the response pass through unchanged, with no reshaping.
        return ApiClient.getService(272)
                .scanTemplate("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
                .compose(RxTransformers.applySchedulers());
    }

    @Override
    public <T> Observable<BaseResponse<BaseMeta>> loadTemplate(Context context, BaseRequest<TemplateDetailReq> request) {
        return ApiClient.getService(272)
                .getTemplateDetail("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
                .map(new Function<BaseResponse<TemplateDetailRes>, BaseResponse<BaseMeta>>() {
                    @Override
                    public BaseResponse<BaseMeta> apply(BaseResponse<TemplateDetailRes> templateDetailRes) throws Exception {
                        // data and its SysManagerConfigTemplate are dereferenced without checks. A
                        // response lacking them throws inside map and reaches the observer as
                        // onError, not as a failure code.
                        Map<String, T> jsonMap = new Gson()
                                .fromJson(templateDetailRes.data.getSysManagerConfigTemplate().getContent(), new TypeToken<Map<String, T>>() {
                                }.getType());
                        BaseMeta baseMeta;
                        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
                            baseMeta = new Gson()
                                    .fromJson(reader, new TypeToken<BaseMeta>() {
                                    }.getType());
                        }
                        // The server template's name and id overwrite the asset's values before
                        // filling, so the filled tree carries the server template's identity.
                        baseMeta.getTemplate().setName(templateDetailRes.data.getSysManagerConfigTemplate().getName());
                        baseMeta.getTemplate().setId(templateDetailRes.data.getSysManagerConfigTemplate().getId());
                        return TemplateFiller.fillTemplate(baseMeta, jsonMap, templateDetailRes.code, templateDetailRes.msg, context);
                    }
                })
                .compose(RxTransformers.applySchedulers());
    }

    @Override
    public Observable<BaseResponse<TemplateFailedRes>> saveTemplate(Context context, BaseRequest<TemplateAddReq> request) {
        return ApiClient.getService(272)
                .addTemplate("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
                .compose(RxTransformers.applySchedulers());
    }

    @Override
    public Observable<BaseResponse<PileSyncRes>> syncPileConfig(Context context, BaseRequest<PileSyncConfigReq> request) {
        // Uses the same 30000-argument service variant as the config loads.
        return ApiClient.getService(272, 30000)
                .syncPileConfig("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
                .compose(RxTransformers.applySchedulers());
    }

    @Override
    public Observable<BaseResponse> updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request) {
        // Returns the raw BaseResponse; the presenters read only its code and msg.
        return ApiClient.getService(272)
                .updateTemplate("v2", LocalStore.getInstance(context).getAuthorization(), request.requestBody())
                .compose(RxTransformers.applySchedulers());
    }
}
