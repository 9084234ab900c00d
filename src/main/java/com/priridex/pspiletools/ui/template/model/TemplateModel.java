/*
 * Supplies the template data sources. Inserts go to a local database through a DAO, and scans and
 * deletes go through the API client. scanTemplate and deleteTemplate add the stored authorization
 * header and the request body. Every Observable is composed with RxTransformers.applySchedulers
 * before being returned, so callers subscribe to it directly.
 */
package com.priridex.pspiletools.ui.template.model;

import android.content.Context;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RxTransformers;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.response.TemplateListRes;
import com.priridex.pspiletools.db.dao.TemplateDao;
import com.priridex.pspiletools.db.dao.impl.TemplateDaoImpl;
import com.priridex.pspiletools.ui.template.contract.TemplateContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class TemplateModel implements TemplateContract.Model {
     /**
      * Created on the first insert from that call's context and reused after that; scan and delete
      * never use it.
      */
     private TemplateDao templateDao;

    @Override
    public Observable<Long> insertTemplate(final Template template, Context context) {
        // The DAO is built lazily because the model has no context until insertTemplate is called.
        if(templateDao==null){
            templateDao=new TemplateDaoImpl(context);
        }
           return Observable.create(new ObservableOnSubscribe<Long>() {
               @Override
               public void subscribe(ObservableEmitter<Long> e) throws Exception {
                 // The insert runs only when the Observable is subscribed, and its result is
                 // emitted as the single value. The presenter treats 0 as a failed insert.
                 e.onNext(templateDao.insert(template));
               }
           }).compose(RxTransformers.<Long>applySchedulers());
    }

    @Override
    public Observable<BaseResponse<TemplateListRes>> scanTemplate(Context context, BaseRequest<BasePage> req) {
        // Reads the authorization from local storage on each call, so a request made after a new
        // login carries the current value.
        return ApiClient.getService(272).scanTemplate("v2", LocalStore.getInstance(context).getAuthorization(),req.requestBody()).compose(RxTransformers.<BaseResponse<TemplateListRes>>applySchedulers());
    }

    @Override
    public Observable<BaseResponse> deleteTemplate(Context context, BaseRequest<TemplateDetailReq> req) {
        // Same call shape as scanTemplate, with the body built from a TemplateDetailReq that holds
        // the template id.
        return ApiClient.getService(272).deleteTemplate("v2", LocalStore.getInstance(context).getAuthorization(),req.requestBody()).compose(RxTransformers.<BaseResponse>applySchedulers());
    }
}
