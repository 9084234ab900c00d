/*
 * Declares the roles for the single-pile sync screen: listing templates, reading the cloud
 * configuration or the real and cloud pair for a pile, loading, saving and updating templates, and
 * syncing a configuration to one pile. Presenter methods take a wrapped request and a LoadingView,
 * model methods return an Observable of a BaseResponse, and each operation has its own view
 * callback. Reads reach the view already turned into BaseMeta or YunAndRealConfig objects.
 */
package com.priridex.pspiletools.ui.plate.contract;

import android.content.Context;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.YunAndRealConfig;
import com.priridex.pspiletools.bean.site.request.PileConfigReq;
import com.priridex.pspiletools.bean.site.request.PileRealConfigReq;
import com.priridex.pspiletools.bean.site.request.PileSyncConfigReq;
import com.priridex.pspiletools.bean.site.response.PileSyncRes;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;
import com.priridex.pspiletools.bean.template.response.TemplateListRes;

import io.reactivex.Observable;

import java.util.List;

/**
 * @Description: 底板模板列表
 */

public interface PlateListForSyncContract {

    interface View extends BaseView {
        /**
         * Takes a plain List of Template, whereas the model's scanTemplate reply wraps a
         * TemplateListRes.
         */
        void templateScanSuccess(List<Template> list);
        void loadYunPileConfigSuccess(BaseMeta res);
        /**
         * Receives the real and the cloud configuration of one pile together in a
         * YunAndRealConfig.
         */
        void loadRealAndYunPileConfigSuccess(YunAndRealConfig res);
        void loadTemplateSuccess(BaseMeta res);
        /**
         * Success is reported as a message only; among the view methods, only syncFailed takes the
         * PileSyncRes payload.
         */
        void syncSuccess(String msg);
        void syncFailed(String msg, PileSyncRes res);
        /**
         * A failed save carries the server message together with the TemplateFailedRes payload of
         * the model's saveTemplate reply.
         */
        void templateSaveFailed(String msg, TemplateFailedRes res);
        void templateSaveSuccess(String msg);
        void updateTemplateSuccess(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void scanTemplate(Context context, BaseRequest<BasePage> request, LoadingView loadingView);
        public abstract void loadYunPileConfig(Context context, BaseRequest<PileConfigReq> request, LoadingView loadingView);
        public abstract void loadRealAndYunPileConfig(Context context, BaseRequest<PileRealConfigReq> request, LoadingView loadingView);
        public abstract void loadTemplate(Context context, BaseRequest<TemplateDetailReq> request, LoadingView loadingView);
        public abstract void saveTemplate(Context context, BaseRequest<TemplateAddReq> request, LoadingView loadingView);
        public abstract void updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request, LoadingView loadingView);
        /**
         * Takes the same PileSyncConfigReq as the model's syncPileConfig, one request per call.
         */
        public abstract void syncPileConfig(Context context, BaseRequest<PileSyncConfigReq> request, LoadingView loadingView);
    }

    interface Model extends BaseModel {
        Observable<BaseResponse<TemplateListRes>> scanTemplate(Context context, BaseRequest<BasePage> request);
        <T> Observable<BaseResponse<BaseMeta>> loadYunPileConfig(Context context, BaseRequest<PileConfigReq> request);
        <T> Observable<BaseResponse<YunAndRealConfig>> loadRealAndYunPileConfig(Context context, BaseRequest<PileRealConfigReq> request);
        <T> Observable<BaseResponse<BaseMeta>> loadTemplate(Context context, BaseRequest<TemplateDetailReq> request);
        Observable<BaseResponse<TemplateFailedRes>> saveTemplate(Context context, BaseRequest<TemplateAddReq> request);
        /**
         * Update replies are a raw BaseResponse with no typed data, matching
         * updateTemplateSuccess, which takes only a message.
         */
        Observable<BaseResponse> updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request);
        Observable<BaseResponse<PileSyncRes>> syncPileConfig(Context context, BaseRequest<PileSyncConfigReq> request);
    }

}
