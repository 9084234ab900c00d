/*
 * Declares the view, presenter and model roles for fetching a JSON configuration by numeric id;
 * the presenter is tied to this model and view through BasePresenter.
 */
package com.priridex.pspiletools.ui.plate.contract;

import android.content.Context;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.widget.refresh.LoadingView;

import io.reactivex.Observable;

/**
 * @Description: 底板模板列表
 */

public interface PlateListContract {

    interface View extends BaseView {
        /**
         * Takes the configuration as a raw string, the same type that the model's Observable
         * emits.
         */
        void jsonConfigLoadSuccess(String res);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void findJsonConfigById(Context context, int id, LoadingView loadingView);
    }

    interface Model extends BaseModel {
        Observable<String> findJsonConfigById(Context context, int id);
    }

}
