/*
 * Drives the LAN pile list screen. Each method builds a CommonRxSubscriber, subscribes it to a
 * Model stream and registers its disposable with mRxManager. A reply with success() true goes to
 * the View's specific callback plus onSuccess. A false reply goes to onReqFailed, and errors
 * reaching _onError go to onFailed. Batch migration walks the pile id array on an io thread, sends
 * one single-migration request per id and notifies the View once, on the reply for the array's
 * last id.
 */
package com.priridex.pspiletools.ui.lan.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.priridex.common.rx.BaseObserver;
import com.priridex.common.rx.RxTransformers;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.app.CommonRxSubscriber;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.request.PileBatchMigrateReq;
import com.priridex.pspiletools.bean.site.request.PileListReq;
import com.priridex.pspiletools.bean.site.request.PileMigrateReq;
import com.priridex.pspiletools.bean.site.response.PileListRes;
import com.priridex.pspiletools.bean.site.response.SiteListRes;
import com.priridex.pspiletools.ui.lan.contract.LanPileListContract;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;

/**
 * Description: 局域网扫描模块桩列表对应的Presenter
 */
public class LanPileListPresenter extends LanPileListContract.Presenter {
    /**
     * Nothing to prepare; all work starts from the request methods.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void loadSiteList(BaseRequest<BasePage> data, final Context context, LoadingView callBack, boolean reload) {
        // Built with the presenter's mContext; the context argument is only forwarded to the
        // Model.
        final BaseObserver<BaseResponse<SiteListRes>> subscriber = new CommonRxSubscriber<BaseResponse<SiteListRes>>(mContext) {
            @Override
            public void _onNext(BaseResponse<SiteListRes> siteListResBaseResponse) {
                // A server-side failure still arrives here as a reply, and success() picks the
                // branch; only errors reaching _onError take the other path.
                if (siteListResBaseResponse.success()) {
                    mView.loadSiteListSuccess(siteListResBaseResponse.data.getStationResponseList(), reload);
                    mView.onSuccess(siteListResBaseResponse.msg);
                    // This method passes true as the second LoadingView argument on both success
                    // and error, while migratePile passes false in both cases.
                    callBack.showSuccess(msg, true);
                } else {
                    mView.onReqFailed(siteListResBaseResponse.msg);
                    callBack.showError(siteListResBaseResponse.msg, true);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message);
                callBack.showError(message, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };

        // The Model has already applied RxTransformers.toMain to this stream, so no compose is
        // added here.
        mModel.loadSiteList(data, context)
                .subscribe(subscriber);
        // Registering the disposable lets mRxManager dispose this request together with the others
        // it holds.
        mRxManager.add(subscriber.getDisposable());
    }

    @Override
    public void loadPileList(BaseRequest<PileListReq> data, Context context, final ProgressBar progressBar) {
        final BaseObserver<BaseResponse<PileListRes>> subscriber = new CommonRxSubscriber<BaseResponse<PileListRes>>(mContext) {
            @Override
            public void _onNext(BaseResponse<PileListRes> pileListResBaseResponse) {
                // Hidden before the success check, so the bar disappears on a failed reply as well
                // as a successful one.
                progressBar.setVisibility(View.GONE);
                if (pileListResBaseResponse.success()) {
                    mView.loadPileListSuccess(pileListResBaseResponse.data.getEquipResponseList(), data.getData().getSiteId());
                    mView.onSuccess(pileListResBaseResponse.msg);
                } else {
                    mView.onReqFailed(pileListResBaseResponse.msg);
                }
            }

            @Override
            public void _onError(String message) {
                progressBar.setVisibility(View.GONE);
                mView.onFailed(message);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };

        // Shown before subscribing; both _onNext and _onError hide it again.
        progressBar.setVisibility(View.VISIBLE);
        mModel.loadPileList(data, context)
                .subscribe(subscriber);
        mRxManager.add(subscriber.getDisposable());
    }

    @Override
    public void migratePile(final BaseRequest<PileMigrateReq> data, final Context context, final LoadingView callBack, final String siteId) {
        final BaseObserver<BaseResponse> subscriber = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse baseResponse) {
                if (baseResponse.success()) {
                    // data.getData() hands the same PileMigrateReq that was sent back to the View.
                    mView.pileMigrateSuccess(baseResponse.msg, data.getData(), siteId);
                    mView.onSuccess(baseResponse.msg);
                    callBack.showSuccess(baseResponse.msg, false);
                } else {
                    mView.onReqFailed(baseResponse.msg);
                    callBack.showError(baseResponse.msg, false);
                }
            }

            @Override
            public void _onError(String message) {
                callBack.showError(message, false);
                mView.onFailed(message);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
                // Besides the View's loading hook, the LoadingView shows its own loading state,
                // which showSuccess or showError later replaces.
                callBack.showLoading("");
            }
        };

        // The Model leaves this stream's thread unchanged, so toMain is added here before the
        // subscriber's callbacks touch the View.
        mModel.migratePile(data, context)
                .compose(RxTransformers.toMain())
                .subscribe(subscriber);
        mRxManager.add(subscriber.getDisposable());
    }

    @Override
    public void batchMigratePile(final BaseRequest<PileBatchMigrateReq> data, final Context context, LoadingView callBack,
                                 final String siteId) {

        // Each pile id becomes one emission processed on an io thread. The returned disposable
        // covers only this outer walk; each per-pile request registers its own. The callBack
        // argument is not used on this path.
        mRxManager.add(Observable.fromArray(data.getData().getPileIds())
                .compose(RxTransformers.toIo())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        migrateEachPile((String) o);
                    }

                    public void migrateEachPile(final String pileId) throws Exception {
                        // Uses the context argument, whereas the single-pile path builds its
                        // subscriber with mContext.
                        final BaseObserver<BaseResponse> subscriber = new CommonRxSubscriber<BaseResponse>(context) {
                            // With pile ids ["A","B","C"] the length is 3, so only "C" gives
                            // indexOf 2 == 2. The View is then notified once, on C's reply, and
                            // that step does not check success().
                            @Override
                            public void _onNext(BaseResponse baseResponse) {
                                // 仅在数组中最后一个桩迁移完成后回调
                                if (Arrays.asList(data.getData().getPileIds()).indexOf(pileId) == data.getData().getPileIds().length - 1) {
                                    // The single empty-string emission only carries the View call
                                    // onto the main thread, because this reply is handled on the
                                    // thread the request used.
                                    Observable.create(new ObservableOnSubscribe<String>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<String> e) throws Exception {
                                            e.onNext("");
                                        }
                                    })
                                            .compose(RxTransformers.toMain())
                                            .subscribe(new Consumer() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    notifyBatchMigrated((String) o);
                                                }

                                                public void notifyBatchMigrated(String o) throws Exception {
                                                    // The message shown for the whole batch is the one
                                                    // from the last pile's reply.
                                                    mView.pileBatchMigrateSuccess(baseResponse.msg);
                                                }
                                            });
                                }
                            }

                            // The view is told of success only through the last pile's reply;
                            // a pile whose request fails is reported on the main thread.
                            @Override
                            public void _onError(String message) {
                                Observable.just(message)
                                        .compose(RxTransformers.<String>toMain())
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String msg) throws Exception {
                                                mView.onFailed(msg);
                                            }
                                        });
                            }

                            // Empty, so no loading state is shown for the individual pile
                            // requests.
                            @Override
                            public void _onStart() {
                            }
                        };
                        // Each id gets its own PileMigrateReq paired with the shared siteId, sent
                        // through the Model without toMain.
                        mModel.migratePile(new BaseRequest<>(new PileMigrateReq(pileId, siteId)), context)
                                .subscribe(subscriber);
                        // Every per-pile subscriber is registered, so mRxManager can dispose
                        // requests that are still outstanding.
                        mRxManager.add(subscriber.getDisposable());
                    }
                }));
    }
}
