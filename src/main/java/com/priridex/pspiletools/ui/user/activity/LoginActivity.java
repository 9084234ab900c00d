/*
 * Login screen that checks the username and password fields, hands the credentials to the
 * presenter and reacts to the result through the LoginContract.View callbacks. A login tap puts
 * the button into its loading state, and loginSuccess or onFailed turns it off again. On success
 * the user is stored and broadcast before this screen closes and the main screen opens. Ten taps
 * on the title within four seconds open a dialog that replaces the stored server address and exits
 * the app.
 */
package com.priridex.pspiletools.ui.user.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.priridex.common.rx.RxBus;
import com.priridex.common.baseapp.AppManager;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.LoadingButton;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.api.AppConstants;
import com.priridex.pspiletools.app.CommonActivity;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.UserInfo;
import com.priridex.pspiletools.bean.user.request.LoginReq;
import com.priridex.pspiletools.ui.main.activity.MainActivity;
import com.priridex.pspiletools.ui.user.contract.LoginContract;
import com.priridex.pspiletools.ui.user.model.LoginModel;
import com.priridex.pspiletools.ui.user.presenter.LoginPresenter;
import com.priridex.pspiletools.widget.dialog.DialogUtils;

public class LoginActivity extends CommonActivity<LoginModel, LoginPresenter> implements LoginContract.View {

    @Bind(R.id.lb_login)
    protected LoadingButton mLbLogin;
    @Bind(R.id.et_username)
    protected EditText mEtUsername;
    @Bind(R.id.et_password)
    protected EditText mEtPassword;
    @Bind(R.id.tv_title)
    protected TextView mTvTitle;

    @Override
    public void initPresenter() {
        // Gives the presenter the model and this activity as its view, which login later uses
        // through mModel and mView.
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        mLbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check leaves the button idle, so no request is sent while either field
                // is empty.
                if (isLoginEnable()) {
                    mLbLogin.setLoadingEnable(true);
                    BaseRequest<LoginReq> request = new BaseRequest<>(
                            new LoginReq(mEtUsername.getText().toString(), mEtPassword.getText().toString()));
                    mPresenter.login(request, context);
                }
            }
        });


        //连续点击标题重设服务器地址
        mTvTitle.setOnClickListener(new View.OnClickListener() {

            // Holds the times of the last ten taps, oldest at index 0; slots stay zero until ten
            // taps have been recorded.
            long[] clickTimes = new long[10];//持续时间内连续点击的次数

            @Override
            public void onClick(View v) {

                //连续点击的次数左移
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);

                //记录连续点击时间，数组末尾是最新发生的时间
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

                //允许的连续点击持续时间
                long maxWindowTime = 4000;

                //如果在持续时间内实际点击次数包含的击，进行响应操作
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - maxWindowTime)) {
                    // Reached when the tenth most recent tap is within 4000 ms of now: ten taps
                    // 400 ms apart span 3600 ms and open the dialog, while ten taps 500 ms apart
                    // span 4500 ms and do not.
                    DialogUtils.showInputDialogWithDefault(LoginActivity.this, "服务器地址",
                            "确定", "取消", new DialogUtils.ResultCallback<String>() {
                                @Override
                                public void onResult(String s) {
                                    // The new address is saved and the stored user info cleared
                                    // before the app exits, so the next start reads the new
                                    // address with no user left from the old server.
                                    LocalStore.getInstance(context).saveServerUrl(s);
                                    ToastUtils.showToast(LoginActivity.this, "服务器地址已重设，正在关闭APP");
                                    LocalStore.getInstance(context).clearUserInfo();
                                    AppManager.getInstance().exitApp();
                                }
                            }, AppConstants.SERVER_URL);
                }
            }

        });
    }

    /**
     * Checks the username before the password and stops at the first empty field, so each tap
     * shows at most one error.
     */
    private boolean isLoginEnable() {
        if (TextUtils.isEmpty(mEtUsername.getText())) {
            mEtUsername.setError(getString(R.string.username_error));
            return false;
        }
        if (TextUtils.isEmpty(mEtPassword.getText())) {
            mEtPassword.setError(getString(R.string.password_error));
            return false;
        }
        return true;
    }

    @Override
    public void loginSuccess(UserInfo data) {
        // Stops the button spinner, saves the user and posts it under "USER_LOAD_SUCCESS" on RxBus
        // for its subscribers, then finishes this activity and starts MainActivity.
        mLbLogin.setLoadingEnable(false);
        LocalStore.getInstance(this).saveUserInfo(data);
        RxBus.getInstance().post("USER_LOAD_SUCCESS", data);
        finish();
        MainActivity.startUI(this);
    }

    @Override
    public void onFailed(String obj) {
        super.onFailed(obj);
        // Takes the button out of its loading state so the user can try again after an error or a
        // rejected login.
        mLbLogin.setLoadingEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

}
