/*
 * Implements the pile list Model by calling remote service 272 with version "v2", the stored
 * authorization value and the request body. The site and pile list streams get
 * RxTransformers.toMain applied here. The migration stream is returned without it, so each caller
 * chooses its thread.
 */
package com.priridex.pspiletools.ui.lan.model;

import android.content.Context;

import com.priridex.common.rx.RxTransformers;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.request.PileListReq;
import com.priridex.pspiletools.bean.site.request.PileMigrateReq;
import com.priridex.pspiletools.bean.site.response.PileListRes;
import com.priridex.pspiletools.bean.site.response.SiteListRes;
import com.priridex.pspiletools.ui.lan.contract.LanPileListContract;

import io.reactivex.Observable;

public class LanPileListModel implements LanPileListContract.Model {

    @Override
    public Observable<BaseResponse<SiteListRes>> loadSiteList(BaseRequest<BasePage> data, Context context) {
        // The authorization is read from LocalStore on every call, so a change stored between
        // calls is used by the next request.
        return ApiClient.getService(272)
                .getSiteList(
                        "v2",
                        LocalStore.getInstance(context).getAuthorization(),
                        data.requestBody()
                ).compose(RxTransformers.toMain());
    }

    @Override
    public Observable<BaseResponse<PileListRes>> loadPileList(BaseRequest<PileListReq> data, Context context) {
        return ApiClient.getService(272)
                .getPileList(
                        "v2",
                        LocalStore.getInstance(context).getAuthorization(),
                        data.requestBody()
                ).compose(RxTransformers.toMain());
    }

    @Override
    public Observable<BaseResponse> migratePile(BaseRequest<PileMigrateReq> data, Context context) {
        // No toMain here, so the stream's thread is left unchanged. The single migration in the
        // Presenter adds toMain itself. The batch path only moves its View calls to the main
        // thread.
        return ApiClient.getService(272)
                .migratePile(
                        "v2",
                        LocalStore.getInstance(context).getAuthorization(),
                        data.requestBody()
                );
    }
}
