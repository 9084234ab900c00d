/*
 * Declares the main screen's logout contract: the Model returns the logout Observable, the
 * Presenter starts the call, and the View is told the result as the returned UserInfo or as a
 * failure message.
 */
package com.priridex.pspiletools.ui.main.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.UserInfo;
import com.priridex.pspiletools.bean.user.request.LogoutReq;

import io.reactivex.Observable;

/**
 * @Describe 主页contract
 */

public interface MainContract {

    interface Model extends BaseModel {
        /**
         * Returns a raw Observable, so the element type is fixed only by the subscriber the
         * presenter attaches.
         */
        Observable logout(BaseRequest<LogoutReq> req);//登出

    }

    interface View extends BaseView {
        /**登出成功*/
        void logoutSuccess(UserInfo resp);

        void logoutFailed(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void logout(BaseRequest<LogoutReq> req);//登出

    }
}
