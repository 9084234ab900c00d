/*
 * Declares the roles for creating and updating a template. The presenter takes a wrapped request
 * plus a LoadingView, the model turns each request into an Observable server reply, and the view
 * hears back through success or failure callbacks that carry the server message as text.
 */
package com.priridex.pspiletools.ui.plate.contract;

import android.content.Context;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;

import io.reactivex.Observable;

/**
 * @Description: 底板模板列表
 */

public interface PlateListForAddContract {

    interface View extends BaseView {
        /**
         * A failed save carries both the message and a TemplateFailedRes payload, which matches
         * the data type of the model's saveTemplate reply.
         */
        void templateSaveFailed(String msg, TemplateFailedRes res);
        void templateSaveSuccess(String msg);
        void updateTemplateSuccess(String msg);
    }

    /**
     * Each operation is started with a Context, the wrapped request and a LoadingView.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void saveTemplate(Context context, BaseRequest<TemplateAddReq> request, LoadingView loadingView);
        public abstract void updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request, LoadingView loadingView);
    }

    interface Model extends BaseModel {
        Observable<BaseResponse<TemplateFailedRes>> saveTemplate(Context context, BaseRequest<TemplateAddReq> request);
        Observable<BaseResponse> updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request);
    }

}
