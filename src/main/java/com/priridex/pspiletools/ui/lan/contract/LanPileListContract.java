/*
 * Declares the three roles for the LAN-scan pile list screen. A Model returns Rx streams for the
 * site list, the pile list and single-pile migration requests. A View receives the parsed results.
 * A Presenter is bound to both through BasePresenter. The Presenter also declares a batch
 * migration that has no Model counterpart and must be built from repeated single migrations.
 */
package com.priridex.pspiletools.ui.lan.contract;

import android.content.Context;
import android.widget.ProgressBar;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.base.BaseView;
import com.priridex.common.widget.refresh.LoadingView;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.Pile;
import com.priridex.pspiletools.bean.site.Site;
import com.priridex.pspiletools.bean.site.request.PileBatchMigrateReq;
import com.priridex.pspiletools.bean.site.request.PileListReq;
import com.priridex.pspiletools.bean.site.request.PileMigrateReq;
import com.priridex.pspiletools.bean.site.response.PileListRes;
import com.priridex.pspiletools.bean.site.response.SiteListRes;

import io.reactivex.Observable;

import java.util.List;

/**
 * Description: 局域网扫描模块桩列表对应的Contract+Model+Presenter
 */
public interface LanPileListContract {

    /**
     * Each method takes a wrapped request and a Context and returns an Observable of the server
     * response; subscribing is left to the caller.
     */
    interface Model extends BaseModel {

        Observable<BaseResponse<SiteListRes>> loadSiteList(BaseRequest<BasePage> data, Context context);

        Observable<BaseResponse<PileListRes>> loadPileList(BaseRequest<PileListReq> data, Context context);

        Observable<BaseResponse> migratePile(BaseRequest<PileMigrateReq> data, Context context);
    }

    interface View extends BaseView {

        /**
         * reload is handed back exactly as it was passed to Presenter.loadSiteList.
         */
        void loadSiteListSuccess(List<Site> sites, boolean reload);

        /**
         * siteId is taken from the pile list request, so it names the site that was asked for.
         */
        void loadPileListSuccess(List<Pile> piles, String siteId);

        /**
         * Returns the message together with the same request object and siteId that were passed to
         * Presenter.migratePile.
         */
        void pileMigrateSuccess(String msg, PileMigrateReq pileMigrateReq, String siteId);

        void pileBatchMigrateSuccess(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void loadSiteList(BaseRequest<BasePage> data, Context context, LoadingView callBack, boolean reload);

        /**
         * progressBar is shown while the request runs and hidden on a reply or an error.
         */
        public abstract void loadPileList(BaseRequest<PileListReq> data, Context context, ProgressBar progressBar);

        public abstract void migratePile(BaseRequest<PileMigrateReq> data, Context context, LoadingView callBack, String siteId);

        /**
         * Has no Model method of its own; it is carried out as one migratePile request per pile
         * id.
         */
        public abstract void batchMigratePile(BaseRequest<PileBatchMigrateReq> data, Context context, LoadingView callBack, String siteId);
    }

}
