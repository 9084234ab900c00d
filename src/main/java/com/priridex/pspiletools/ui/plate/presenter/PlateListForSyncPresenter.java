/*
 * Drives a pile-sync screen: it loads cloud pile config, real and cloud config together, template
 * lists and template details, and it saves, updates and syncs templates. Every method follows one
 * pattern: a CommonRxSubscriber on mContext shows loading in _onStart, branches on success() in
 * _onNext, and reports the message in _onError. The subscriber is subscribed to the matching
 * mModel observable, and its disposable is then added to mRxManager. Results go to both the
 * inherited mView and the LoadingView passed into that call, so one screen can hold several
 * independent loading indicators.
 */
package com.priridex.pspiletools.ui.plate.presenter;

import android.content.Context;

import com.priridex.common.rx.BaseObserver;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.app.CommonRxSubscriber;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.YunAndRealConfig;
import com.priridex.pspiletools.bean.site.request.PileConfigReq;
import com.priridex.pspiletools.bean.site.request.PileRealConfigReq;
import com.priridex.pspiletools.bean.site.request.PileSyncConfigReq;
import com.priridex.pspiletools.bean.site.response.PileSyncRes;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;
import com.priridex.pspiletools.bean.template.response.TemplateListRes;
import com.priridex.pspiletools.ui.plate.contract.PlateListForSyncContract;

public class PlateListForSyncPresenter extends PlateListForSyncContract.Presenter {
    /**
     * Empty, so no request starts on its own; the view must call each load method.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void loadYunPileConfig(Context context, BaseRequest<PileConfigReq> req, LoadingView callBack) {
        // Reports a BaseMeta to loadYunPileConfigSuccess, the same payload type that loadTemplate
        // delivers.
        BaseObserver<BaseResponse<BaseMeta>> baseObserver = new CommonRxSubscriber<BaseResponse<BaseMeta>>(mContext) {
            @Override
            public void _onNext(BaseResponse<BaseMeta> baseResponse) {
                if(baseResponse.success()){
                    mView.loadYunPileConfigSuccess(baseResponse.data);
                    mView.onSuccess(baseResponse.msg);
                    callBack.showSuccess(msg,true);
                }else{
                    mView.onReqFailed(baseResponse.msg);
                    // Here both showSuccess and showError take the msg in scope inside the
                    // subscriber, not baseResponse.msg.
                    callBack.showError(msg,true);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message);
                callBack.showError(message,true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };
        // The disposable is registered with mRxManager only after subscribe has been called, so
        // the request starts before it is tracked.
        mModel.loadYunPileConfig(context,req).subscribe(baseObserver);
        mRxManager.add(baseObserver.getDisposable());
    }

    @Override
    public void loadRealAndYunPileConfig(Context context, BaseRequest<PileRealConfigReq> req, LoadingView callBack) {
        // Like loadYunPileConfig, this passes true as the LoadingView flag on all three outcomes.
        // The list and template methods below pass false.
        BaseObserver<BaseResponse<YunAndRealConfig>> rxSubscriber = new CommonRxSubscriber<BaseResponse<YunAndRealConfig>>(mContext) {
            @Override
            public void _onNext(BaseResponse<YunAndRealConfig> response) {
                if(response.success()){
                    mView.loadRealAndYunPileConfigSuccess(response.data);
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(msg,true);
                }else{
                    mView.onReqFailed(response.msg);
                    callBack.showError(response.msg,true);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message);
                callBack.showError(message,true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };
        mModel.loadRealAndYunPileConfig(context,req).subscribe(rxSubscriber);
        mRxManager.add(rxSubscriber.getDisposable());

    }

    @Override
    public void scanTemplate(Context context, BaseRequest<BasePage> req, LoadingView callBack) {
        BaseObserver<BaseResponse<TemplateListRes>> baseObserver = new CommonRxSubscriber<BaseResponse<TemplateListRes>>(mContext) {
            @Override
            public void _onNext(BaseResponse<TemplateListRes> res) {
                if(res.success()){
                    // Only the template collection from getSysManagerConfigTemplates reaches the
                    // view; the rest of TemplateListRes is dropped here.
                    mView.templateScanSuccess(res.data.getSysManagerConfigTemplates());
                    mView.onSuccess(res.msg);
                    // Every scan outcome passes false as the second argument to the callBack,
                    // unlike the config loads above.
                    callBack.showSuccess(msg,false);
                }else{
                    mView.onReqFailed(res.msg);
                    callBack.showError(res.msg,false);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message);
                callBack.showError(message,false);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };
        mModel.scanTemplate(context,req).subscribe(baseObserver);
        mRxManager.add(baseObserver.getDisposable());
    }

    @Override
    public void loadTemplate(Context context, BaseRequest<TemplateDetailReq> req, LoadingView callBack) {
        // Same flow as loadTemplate in the detail presenter, except that each callBack call here
        // passes false instead of true.
        BaseObserver<BaseResponse<BaseMeta>> rxSubscriber = new CommonRxSubscriber<BaseResponse<BaseMeta>>(mContext) {
            @Override
            public void _onNext(BaseResponse<BaseMeta> response) {
                if(response.success()){
                    mView.loadTemplateSuccess(response.data);
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(msg,false);
                }else{
                    mView.onReqFailed(response.msg);
                    callBack.showError(response.msg,false);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message);
                callBack.showError(message,false);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };
        mModel.loadTemplate(context,req).subscribe(rxSubscriber);
        mRxManager.add(rxSubscriber.getDisposable());
    }

    @Override
    public void saveTemplate(Context context, BaseRequest<TemplateAddReq> req, LoadingView callBack) {
        // Three outcomes: success, code -100, and any other failure, plus the separate _onError
        // path.
        BaseObserver<BaseResponse<TemplateFailedRes>> disposableSubscriber = new CommonRxSubscriber<BaseResponse<TemplateFailedRes>>(mContext){

            @Override
            public void _onNext(BaseResponse<TemplateFailedRes> response) {
                // The only success path here that passes response.msg to showSuccess; most other
                // methods pass the msg in scope inside the subscriber.
                if(response.success()){
                    mView.templateSaveSuccess(response.msg);
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(response.msg,false);
                }else if(response.code == -100 ){
                    // code -100 carries the failure details in data
                    mView.templateSaveFailed(response.msg,response.data);
                }else{
                    // Reached for any non-success code other than -100. It reports the failure on
                    // both mView and the callBack.
                    mView.onReqFailed(response.msg);
                    callBack.showError(response.msg,false);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message);
                callBack.showError(message,false);
            }

            @Override
            public void _onStart(){
                mView.onLoading("");
                callBack.showLoading("");
            }
        };
        mModel.saveTemplate(context,req).subscribe(disposableSubscriber);
        mRxManager.add(disposableSubscriber.getDisposable());
    }

    @Override
    public void syncPileConfig(Context context, BaseRequest<PileSyncConfigReq> req, LoadingView callBack) {
        BaseObserver<BaseResponse<PileSyncRes>> rxSubscriber = new CommonRxSubscriber<BaseResponse<PileSyncRes>>(mContext) {
            @Override
            public void _onNext(BaseResponse<PileSyncRes> response) {
                // On success only the message goes on; the PileSyncRes payload is used only in the
                // failure branch.
                if(response.success()){
                    mView.syncSuccess(response.msg);
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(response.msg,false);
                }else{
                    // Failure order is callBack first, then onReqFailed, then syncFailed with
                    // response.data. This is the one branch where the callBack is updated before
                    // mView.
                    callBack.showError(response.msg,false);
                    mView.onReqFailed(response.msg);
                    // Gets both the message and the PileSyncRes body, so the view can show
                    // per-pile results when success() is false.
                    mView.syncFailed(response.msg,response.data);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message);
                callBack.showError(message,false);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };

        // The caller's context goes to the model and mContext goes to the subscriber, as in every
        // other method here.
        mModel.syncPileConfig(context,req).subscribe(rxSubscriber);
        mRxManager.add(rxSubscriber.getDisposable());
    }

    @Override
    public void updateTemplate(Context context, BaseRequest<TemplateUpdateReq> req, LoadingView callBack) {
        // Uses a raw BaseResponse because the update result carries no data the view needs, only
        // msg.
        BaseObserver<BaseResponse> rxSubscriber = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse baseResponse) {
                if(baseResponse.success()){
                    mView.updateTemplateSuccess(baseResponse.msg);
                    mView.onSuccess(baseResponse.msg);
                    // Uses the msg in scope inside the subscriber, not baseResponse.msg, for the
                    // success callback.
                    callBack.showSuccess(msg,true);
                }else{
                    mView.onReqFailed(baseResponse.msg);
                    // A server-side failure passes false while a transport error in _onError
                    // passes true. This matches the detail presenter's updateTemplate.
                    callBack.showError(baseResponse.msg,false);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message);
                callBack.showError(message,true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };
        // As in every method, the disposable is added to mRxManager right after subscribing, so
        // the presenter keeps a handle on this in-flight request.
        mModel.updateTemplate(context,req).subscribe(rxSubscriber);
        mRxManager.add(rxSubscriber.getDisposable());
    }
}
