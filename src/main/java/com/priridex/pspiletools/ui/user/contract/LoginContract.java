/*
 * Declares the login contract that LoginModel, LoginActivity and LoginPresenter implement. The
 * model returns an Observable for the login call. The view adds loginSuccess to the base view
 * callbacks. The presenter exposes login, which subscribes to the model and reports back to the
 * view.
 */
package com.priridex.pspiletools.ui.user.contract;

import android.content.Context;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.UserInfo;
import com.priridex.pspiletools.bean.user.request.LoginReq;

import io.reactivex.Observable;

public interface LoginContract {

    interface Model extends BaseModel {
        Observable login(BaseRequest<LoginReq> baseRequest, Context context);
    }


    interface View extends BaseView {
        void loginSuccess(UserInfo data);
    }

    abstract class Presenter extends BasePresenter<LoginContract.Model, LoginContract.View> {
        public abstract void login(BaseRequest<LoginReq> baseRequest, Context context);
    }
}
