/*
 * Drives the batch-sync screen: it loads a pile's cloud config or its real and cloud configs
 * together, scans, loads, saves and updates templates, and pushes one config JSON to many piles.
 * Each single request uses the same pattern: a CommonRxSubscriber built on mContext shows loading
 * in _onStart, sends success or server failure to the view and the LoadingView, and reports
 * transport errors through onFailed. Its disposable is added to mRxManager after subscribing.
 * batchSyncPileConfig instead fans out one sync request per pile id and collects a PileStatus for
 * each in a shared queue. It calls syncFinish when the queue's size reaches the number of ids.
 */
package com.priridex.pspiletools.ui.plate.presenter;

import android.content.Context;

import com.priridex.common.rx.BaseObserver;
import com.priridex.common.rx.RxTransformers;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.app.CommonRxSubscriber;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.PileStatus;
import com.priridex.pspiletools.bean.site.YunAndRealConfig;
import com.priridex.pspiletools.bean.site.request.PileBatchSyncConfigReq;
import com.priridex.pspiletools.bean.site.request.PileConfigReq;
import com.priridex.pspiletools.bean.site.request.PileRealConfigReq;
import com.priridex.pspiletools.bean.site.request.PileSyncConfigReq;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;
import com.priridex.pspiletools.bean.template.response.TemplateListRes;
import com.priridex.pspiletools.ui.plate.contract.PlateListForBatchSyncContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PlateListForBatchSyncPresenter extends PlateListForBatchSyncContract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void loadYunPileConfig(Context context, BaseRequest<PileConfigReq> request, final LoadingView callBack) {
        BaseObserver<BaseResponse<BaseMeta>> observer = new CommonRxSubscriber<BaseResponse<BaseMeta>>(mContext) {
            @Override
            public void _onNext(BaseResponse<BaseMeta> response) {
                // Both outcomes pass the subscriber's msg to the LoadingView rather than
                // response.msg, and both pass true.
                if (response.success()) {
                    mView.loadYunPileConfigSuccess(response.data);
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(msg, true);
                } else {
                    mView.onReqFailed(response.msg);
                    callBack.showError(msg, true);
                }
            }

            @Override
            public void _onError(String msg) {
                mView.onFailed(msg);
                callBack.showError(msg, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };

        mModel.loadYunPileConfig(context, request)
                .subscribe(observer);
        mRxManager.add(observer.getDisposable());
    }

    @Override
    public void loadRealAndYunPileConfig(Context context, BaseRequest<PileRealConfigReq> request, final LoadingView callBack) {
        BaseObserver<BaseResponse<YunAndRealConfig>> observer = new CommonRxSubscriber<BaseResponse<YunAndRealConfig>>(mContext) {
            @Override
            public void _onNext(BaseResponse<YunAndRealConfig> response) {
                // When the real-config fetch failed, the model has put that fetch's code and msg
                // on this response; otherwise they are the cloud fetch's.
                if (response.success()) {
                    mView.loadRealAndYunPileConfigSuccess(response.data);
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(msg, true);
                } else {
                    mView.onReqFailed(response.msg);
                    callBack.showError(response.msg, true);
                }
            }

            @Override
            public void _onError(String msg) {
                mView.onFailed(msg);
                callBack.showError(msg, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };

        mModel.loadRealAndYunPileConfig(context, request)
                .subscribe(observer);
        mRxManager.add(observer.getDisposable());
    }

    @Override
    public void scanTemplate(Context context, BaseRequest<BasePage> request, final LoadingView callBack) {
        BaseObserver<BaseResponse<TemplateListRes>> observer = new CommonRxSubscriber<BaseResponse<TemplateListRes>>(mContext) {
            @Override
            public void _onNext(BaseResponse<TemplateListRes> response) {
                if (response.success()) {
                    // On success, data is read without a null check, and only its template list
                    // goes to the view.
                    mView.templateScanSuccess(response.data.getSysManagerConfigTemplates());
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(msg, false);
                } else {
                    mView.onReqFailed(response.msg);
                    callBack.showError(response.msg, false);
                }
            }

            @Override
            public void _onError(String msg) {
                mView.onFailed(msg);
                callBack.showError(msg, false);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };

        mModel.scanTemplate(context, request)
                .subscribe(observer);
        mRxManager.add(observer.getDisposable());
    }

    @Override
    public void loadTemplate(Context context, BaseRequest<TemplateDetailReq> request, final LoadingView callBack) {
        BaseObserver<BaseResponse<BaseMeta>> observer = new CommonRxSubscriber<BaseResponse<BaseMeta>>(mContext) {
            @Override
            public void _onNext(BaseResponse<BaseMeta> response) {
                if (response.success()) {
                    // data is the BaseMeta the model already filled, with the server template's
                    // name and id set on it.
                    mView.loadTemplateSuccess(response.data);
                    mView.onSuccess(response.msg);
                    callBack.showSuccess(msg, false);
                } else {
                    mView.onReqFailed(response.msg);
                    callBack.showError(response.msg, false);
                }
            }

            @Override
            public void _onError(String msg) {
                mView.onFailed(msg);
                callBack.showError(msg, false);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                callBack.showLoading("");
            }
        };

        mModel.loadTemplate(context, request)
                .subscribe(observer);
        mRxManager.add(observer.getDisposable());
    }


    @Override
    public void saveTemplate(Context context, BaseRequest<TemplateAddReq> request, final LoadingView callBack) {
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
    public void batchSyncPileConfig(final Context context, final BaseRequest<PileBatchSyncConfigReq> request, LoadingView callBack) {
        // Every per-pile callback adds to this queue, and a ConcurrentLinkedQueue accepts adds
        // from several threads without locking. A new queue is made on each call, so separate
        // batches never mix their statuses.
        final ConcurrentLinkedQueue<PileStatus> statuses = new ConcurrentLinkedQueue<>();

        // Each pile id in the array is emitted through applyIoSchedulers and gets its own sync
        // request. The outer subscription and every per-pile observer's disposable are all added
        // to mRxManager. With an empty pile-id array no request is sent and syncFinish is never
        // called.
        mRxManager.add(Observable.fromArray(request.getData().getPileIds())
                .compose(RxTransformers.<String>applyIoSchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String pileId) throws Exception {
                        // Built with the context parameter, whereas the other methods here use
                        // mContext.
                        BaseObserver<BaseResponse> observer = new CommonRxSubscriber<BaseResponse>(context) {
                            @Override
                            public void _onNext(BaseResponse response) {
                                // Example: with pile ids {A, B, C}, results could arrive as B
                                // succeeded, A failed, C succeeded. Each result adds one status,
                                // and only the add that brings the size to 3 triggers syncFinish,
                                // whatever that pile's outcome.
                                if (response.success()) {
                                    statuses.add(new PileStatus(pileId, true));
                                    // Once every pile has reported, notify the view on the main thread
                                    if (statuses.size() == request.getData().getPileIds().length) {
                                        // A one-item Observable emits an empty string through
                                        // applySchedulers, so syncFinish runs in that consumer
                                        // rather than directly in this callback.
                                        Observable.create(new ObservableOnSubscribe<String>() {

                                            @Override
                                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                                e.onNext("");
                                            }
                                        })
                                                .compose(RxTransformers.<String>applySchedulers())
                                                .subscribe(new Consumer<String>() {

                                                    @Override
                                                    public void accept(String s) throws Exception {
                                                        mView.syncFinish(statuses);
                                                    }
                                                });
                                    }
                                } else {
                                    // The failure branch records false and runs the same
                                    // completion check, so a failed pile counts toward the total
                                    // just as a successful one does.
                                    statuses.add(new PileStatus(pileId, false));
                                    if (statuses.size() == request.getData().getPileIds().length) {
                                        Observable.create(new ObservableOnSubscribe<String>() {

                                            @Override
                                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                                e.onNext("");
                                            }
                                        })
                                                .compose(RxTransformers.<String>applySchedulers())
                                                .subscribe(new Consumer<String>() {

                                                    @Override
                                                    public void accept(String s) throws Exception {
                                                        mView.syncFinish(statuses);
                                                    }
                                                });
                                    }
                                }
                            }

                            @Override
                            public void _onError(String msg) {
                                // A pile whose request failed counts as failed, as in _onNext.
                                BaseResponse failed = new BaseResponse();
                                // Only code is set on this synthesized response before it is
                                // handed to _onNext.
                                failed.code = -1;
                                _onNext(failed);
                            }

                            // Left empty: per-pile requests show no loading state and touch no
                            // LoadingView.
                            @Override
                            public void _onStart() {
                            }
                        };

                        // Each request pairs one pile id with the batch request's single config
                        // JSON, so every pile receives the same configuration.
                        mModel.syncPileConfig(context, new BaseRequest<>(new PileSyncConfigReq(pileId, request.getData().getConfigJson())))
                                .subscribe(observer);
                        mRxManager.add(observer.getDisposable());
                    }
                }));
    }

    @Override
    public void updateTemplate(Context context, BaseRequest<TemplateUpdateReq> request, final LoadingView callBack) {
        BaseObserver<BaseResponse> observer = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse response) {
                // Matches PlateListForAddPresenter's update: success and transport errors pass
                // true to the LoadingView, and a rejected response passes false.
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
