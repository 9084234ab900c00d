/*
 * Declares the template screen's three-way contract. The view asks the Presenter to insert, scan
 * or delete. The Presenter calls the matching Model method, which returns an Observable. The
 * Presenter then reports back through the View callbacks. The Presenter is abstract and extends
 * BasePresenter<Model, View>, so implementations reach both sides through that base class.
 */
package com.priridex.pspiletools.ui.template.contract;

import android.content.Context;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.response.TemplateListRes;

import io.reactivex.Observable;

import java.util.List;

public interface TemplateContract {

    interface Model extends BaseModel{
       Observable<Long>insertTemplate(Template template, Context context);
        /**
         * Scans a page of templates; the page and size come from the BasePage wrapped in the
         * request.
         */
        Observable<BaseResponse<TemplateListRes>>scanTemplate(Context context, BaseRequest<BasePage>req);
        Observable<BaseResponse> deleteTemplate(Context context, BaseRequest<TemplateDetailReq>req);
    }


    interface View extends BaseView{

        void insertTemplateSuccess();
        /**
         * refresh tells the view whether to replace its current list or append to it.
         */
        void templateScanSuccess(List<Template> templates,boolean refresh);
        void deleteTemplateSuccess(String message);
    }


    abstract class Presenter extends BasePresenter<Model,View>{
         public abstract void insertTemplate(Template template, Context context);
         /**
          * loadingView receives the success or error state of this request, and isRefresh is
          * passed on to the view unchanged.
          */
         public abstract void scanTemplate(Context context, BaseRequest<BasePage>req, LoadingView loadingView,boolean isRefresh);
         public abstract void deleteTemplate(Context context, BaseRequest<TemplateDetailReq>req,LoadingView loadingView);
    }

}
