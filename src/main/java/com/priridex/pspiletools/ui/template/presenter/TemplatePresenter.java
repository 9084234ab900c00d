/*
 * Turns model Observables into view callbacks. Each operation builds an observer, subscribes it to
 * the model's Observable and adds its disposable to mRxManager. In _onNext, a success-flagged
 * response goes to the matching view callback and then to onSuccess, and anything else goes to
 * onReqFailed. Transport errors go to onFailed. Scan and delete also mirror the outcome on the
 * given LoadingView: scans pass true as its boolean flag and deletes pass false.
 */
package com.priridex.pspiletools.ui.template.presenter;

import android.content.Context;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.BaseObserver;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.app.CommonRxSubscriber;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.response.TemplateListRes;
import com.priridex.pspiletools.ui.template.contract.TemplateContract;

public class TemplatePresenter extends TemplateContract.Presenter {

    @Override
    public void insertTemplate(final Template template, Context context) {
          BaseObserver<Long> obs=new BaseObserver<Long>(mContext) {
              @Override
              public void _onNext(Long t) {
                       // A zero id from the DAO counts as failure and shows a danger message; any
                       // other value triggers a reload through insertTemplateSuccess.
                       if(t!=0){
                           mView.insertTemplateSuccess();
                       }else{
                           mView.danger("新建模板失败");
                       }
              }
              @Override
              public void _onError(String error) {
                   mView.onFailed(error,true);
              }
              @Override
              public void _onStart() {
                  mView.onLoading("");
              }
              @Override
              public boolean doBeforeNext(Long response) {
                  return true;
              }
          };
          mModel.insertTemplate(template,context).subscribe(obs);
          // Registers the disposable with mRxManager so the subscription can be disposed with the
          // presenter.
          mRxManager.add(obs.getDisposable());
    }


    @Override
    public void scanTemplate(Context context, BaseRequest<BasePage>req, final LoadingView loadingView, final boolean isRefresh) {
        BaseObserver<BaseResponse<TemplateListRes>> obs=new CommonRxSubscriber<BaseResponse<TemplateListRes>>(mContext) {
            @Override
            public void _onNext(BaseResponse<TemplateListRes> o) {
                    // Only a successful envelope updates the list; otherwise the server message is
                    // reported, the list is left unchanged and the error tip offers a reload.
                    if(o.success()){
                        // The rows come from getSysManagerConfigTemplates in the response data,
                        // and isRefresh passes through to decide between replacing and appending.
                        mView.templateScanSuccess(o.data.getSysManagerConfigTemplates(),isRefresh);
                        mView.onSuccess(o.msg);
                        loadingView.showSuccess(msg,true);
                    }else{
                        mView.onReqFailed(o.msg);
                        loadingView.showError(o.msg,true);
                    }
            }

            @Override
            public void _onError(String error) {
                mView.onFailed(error);
                loadingView.showError(error,true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        mModel.scanTemplate(context,req).subscribe(obs);
        mRxManager.add(obs.getDisposable());
    }

    @Override
    public void deleteTemplate(Context context, BaseRequest<TemplateDetailReq> req,final LoadingView loadingView) {
        BaseObserver<BaseResponse> obs=new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse o) {
                if(o.success()){
                     // deleteTemplateSuccess runs before onSuccess, so the activity's toast and
                     // reload start before the generic success handling.
                     mView.deleteTemplateSuccess(o.msg);
                     mView.onSuccess(o.msg);
                    loadingView.showSuccess(o.msg,false);
                }else{
                    mView.onReqFailed(o.msg);
                    loadingView.showError(o.msg,false);
                }
            }

            @Override
            public void _onError(String error) {
                mView.onFailed(error);
                loadingView.showError(error,false);
            }
            @Override
            public void _onStart() {
                mView.onLoading("");
                // Unlike scan, delete also switches the loading view into its loading state as
                // soon as the request starts.
                loadingView.showLoading("");
            }
        };
        mModel.deleteTemplate(context,req).subscribe(obs);
        mRxManager.add(obs.getDisposable());
    }

    @Override
    public void onStart() {
    }
}
