/*
 * Declares the roles for a template detail screen that loads one template and saves edits to it.
 * The model returns the loaded template as a BaseMeta inside a BaseResponse and the update as a
 * bare BaseResponse. The presenter takes each request with a LoadingView, and the view gets either
 * the BaseMeta or the server message.
 */
package com.priridex.pspiletools.ui.plate.contract;

import android.content.Context;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;

import io.reactivex.Observable;

/**
 * @Description: 底板模板列表
 */

public interface PlateListForDetailContract {

    interface View extends BaseView {
        void loadTemplateSuccess(BaseMeta res);
        /**
         * Receives only a message, matching the model's update reply, which has no typed data.
         */
        void updateTemplateSuccess(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void loadTemplate(Context context, BaseRequest<TemplateDetailReq> request, LoadingView loadingView);
        public abstract void updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request, LoadingView loadingView);
    }

    interface Model extends BaseModel {
        <T> Observable<BaseResponse<BaseMeta>> loadTemplate(Context context, BaseRequest<TemplateDetailReq> request);
        Observable<BaseResponse> updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request);
    }

}
