/*
 * Presents template save and update requests. Each call builds a CommonRxSubscriber that routes
 * the model's response to the view and to the given LoadingView. It then subscribes that
 * subscriber to the model's Observable and adds its disposable to mRxManager. Save tells three
 * outcomes apart, update two, and transport errors go to onFailed in both.
 */
package com.priridex.pspiletools.ui.plate.presenter;

import android.content.Context;

import com.priridex.common.rx.BaseObserver;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.app.CommonRxSubscriber;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;
import com.priridex.pspiletools.ui.plate.contract.PlateListForAddContract;

public class PlateListForAddPresenter extends PlateListForAddContract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void saveTemplate(Context context, BaseRequest<TemplateAddReq> request, final LoadingView callBack) {
        // The subscriber is built with the presenter's mContext; the context parameter is only
        // passed on to the model.
        BaseObserver<BaseResponse<TemplateFailedRes>> observer = new CommonRxSubscriber<BaseResponse<TemplateFailedRes>>(mContext) {
            @Override
            public void _onNext(BaseResponse<TemplateFailedRes> response) {
                if (response.success()) {
                    mView.templateSaveSuccess(response.msg);
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(response.msg, false);
                } else if (response.code == -100) {
                    mView.templateSaveFailed(response.msg, response.data);
                    callBack.showError(response.msg, false);
                } else {
                    mView.onReqFailed(response.msg);
                    callBack.showError(response.msg, false);
                }
            }

            @Override
            public void _onError(String msg) {
                // A transport error reaches the view and ends the LoadingView's loading state,
                // keeping the nodes shown.
                mView.onFailed(msg);
                callBack.showError(msg, false);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };

        mModel.saveTemplate(context, request)
                .subscribe(observer);

        mRxManager.add(observer.getDisposable());
    }

    @Override
    public void updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request, final LoadingView callBack) {
        BaseObserver<BaseResponse> observer = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse response) {
                // Unlike saveTemplate, success passes the subscriber's msg rather than
                // response.msg, with true. A rejected update shows response.msg with false.
                if (response.success()) {
                    mView.updateTemplateSuccess(response.msg);
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(msg, true);
                } else {
                    mView.onReqFailed(response.msg);
                    callBack.showError(response.msg, false);
                }
            }

            @Override
            public void _onError(String msg) {
                mView.onFailed(msg);
                // Transport errors pass true to showError, whereas the rejected-response branch
                // above passes false.
                callBack.showError(msg, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };

        mModel.updateTemplate(context, request)
                .subscribe(observer);

        mRxManager.add(observer.getDisposable());
    }
}
