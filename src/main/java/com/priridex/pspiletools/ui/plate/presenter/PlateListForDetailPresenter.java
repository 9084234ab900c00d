/*
 * Loads or updates one template and reports each result to both mView and the LoadingView passed
 * into each call. Each method builds a CommonRxSubscriber on the inherited mContext, subscribes it
 * to the matching mModel call, and then registers its disposable with mRxManager. Every subscriber
 * has the same flow: _onStart shows loading, _onNext branches on response.success(), and _onError
 * reports the error message.
 */
package com.priridex.pspiletools.ui.plate.presenter;

import android.content.Context;

import com.priridex.common.rx.BaseObserver;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.app.CommonRxSubscriber;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.ui.plate.contract.PlateListForDetailContract;

public class PlateListForDetailPresenter extends PlateListForDetailContract.Presenter{
    @Override
    public void loadTemplate(Context context, BaseRequest<TemplateDetailReq> req, LoadingView callBack) {
        // The anonymous subscriber captures callBack, so every later step reports to the
        // LoadingView given for this call, not to a shared one.
        BaseObserver<BaseResponse<BaseMeta>> rxSubscriber = new CommonRxSubscriber<BaseResponse<BaseMeta>>(mContext) {
            @Override
            public void _onNext(BaseResponse<BaseMeta> response) {
                // On success the template data goes to the view first, then the generic success
                // notice, then the callBack.
                if(response.success()){
                    mView.loadTemplateSuccess(response.data);
                    mView.onSuccess(response.msg);
                    // This passes the msg in scope inside the subscriber, not response.msg as the
                    // failure branch does.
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
        // The model gets the caller's context, while the subscriber was built with mContext. The
        // disposable is read only after subscribe has run and is then tracked by mRxManager.
        mModel.loadTemplate(context,req).subscribe(rxSubscriber);
        mRxManager.add(rxSubscriber.getDisposable());
    }



    @Override
    public void updateTemplate(Context context, BaseRequest<TemplateUpdateReq> req, LoadingView callBack) {
        BaseObserver<BaseResponse> rxSubscriber = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse baseResponse) {
                if(baseResponse.success()){
                    mView.updateTemplateSuccess(baseResponse.msg);
                    mView.onSuccess(baseResponse.msg);
                    callBack.showSuccess(msg,true);
                }else{
                    mView.onReqFailed(baseResponse.msg);
                    // Unlike every other showError call here, a failed update passes false as the
                    // second argument, while transport errors pass true.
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
        mModel.updateTemplate(context,req).subscribe(rxSubscriber);
        mRxManager.add(rxSubscriber.getDisposable());
    }

    /**
     * Empty, so nothing is loaded when the presenter starts; each request runs only when its
     * method is called.
     */
    @Override
    public void onStart() {

    }
}
