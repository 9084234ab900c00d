/*
 * Runs the home screen. Two cards open the LAN pile list and template screens, and a nav bar opens
 * a side drawer whose header shows the user's nickname and company. Drawer items either start a
 * confirmed logout or show a placeholder toast. Whether the logout reply succeeds or fails, the
 * activity clears stored user data, posts a USER_DELETE event, finishes and opens the login
 * screen. Back closes an open drawer and otherwise moves the task to the background.
 */
package com.priridex.pspiletools.ui.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.priridex.common.rx.RxBus;
import com.priridex.common.base.BaseActivity;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.ConfirmDialog;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.app.CommonActivity;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.UserInfo;
import com.priridex.pspiletools.bean.user.request.LogoutReq;
import com.priridex.pspiletools.ui.lan.activity.LanPileListActivity;
import com.priridex.pspiletools.ui.main.contract.MainContract;
import com.priridex.pspiletools.ui.main.model.MainModel;
import com.priridex.pspiletools.ui.main.presenter.MainPresenter;
import com.priridex.pspiletools.ui.template.activity.MyTemplateActivity;
import com.priridex.pspiletools.ui.user.activity.LoginActivity;

public class MainActivity extends CommonActivity<MainModel, MainPresenter> implements MainContract.View {

    @Bind(R.id.card_ble_pile)
    protected CardView mCardBlePile;
    @Bind(R.id.card_my_template)
    protected CardView mCardMyTemplate;
    @Bind(R.id.tool_bar)
    protected Toolbar toolbar;
    @Bind(R.id.ll_nav_layout)
    protected LinearLayout mLlNavLayout;
    @Bind(R.id.drawer_layout)
    protected DrawerLayout mDrawLayout;
    @Bind(R.id.nv_user)
    protected NavigationView mNvUser;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Gives the presenter its Model and this View, so they are set before any listener in initView
     * calls the presenter.
     */
    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        mCardBlePile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.startUI(context, LanPileListActivity.class);
            }
        });

        mCardMyTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTemplateActivity.startUI(context);
            }
        });

        // Opens the drawer only when it is closed, so taps while it is open do nothing.
        mLlNavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDrawLayout.isDrawerOpen(mNvUser)) {
                    mDrawLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        // The username and company TextViews sit in the NavigationView's first header view.
        TextView userName = ((TextView) mNvUser.getHeaderView(0).findViewById(R.id.tv_username));
        userName.setText(userInfo.getNickName());

        TextView company = ((TextView) mNvUser.getHeaderView(0).findViewById(R.id.tv_company));
        company.setText(userInfo.getCompanyName());

        // 抽屉的点击时间监听
        mNvUser.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_logout:
                        // 友情提示语
                        ConfirmDialog.show(MainActivity.this,
                                "提示",
                                getString(R.string.logout_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A null userInfo sends an empty access token instead of
                                        // failing. The presenter's result arrives in logoutSuccess
                                        // or logoutFailed.
                                        mPresenter.logout(new BaseRequest<>(new LogoutReq(
                                                userInfo != null ? userInfo.getAccessToken() : ""
                                        )));
                                    }
                                });
                        // The drawer closes as soon as the dialog is shown, not after the user
                        // answers it.
                        mDrawLayout.closeDrawer(GravityCompat.START);
                        break;
                    case R.id.menu_setting:
                        ToastUtils.show(MainActivity.this, "功能即将推出");
                        mDrawLayout.closeDrawer(GravityCompat.START);
                        break;
                    case R.id.menu_edit_info:
                        ToastUtils.show(MainActivity.this, "功能即将推出");
                        mDrawLayout.closeDrawer(GravityCompat.START);
                        break;
                    default:
                        break;
                }
                // Returning true for every id, including ones no case handles, tells
                // NavigationView the selection was handled.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mDrawLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawLayout.closeDrawer(GravityCompat.START);
        } else {
            // moveTaskToBack keeps this activity alive in the background instead of finishing it.
            moveTaskToBack(true);
        }
    }

    public static void startUI(Context context) {
        // Starts this activity with a plain Intent carrying no extras or flags.
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void logoutSuccess(UserInfo userInfo) {
        logout();
    }

    @Override
    public void logoutFailed(String s) {
        // A failed logout is handled like a successful one, so the user is always signed out
        // locally.
        logout();
    }

    /**
     * User info is cleared and USER_DELETE posted before this screen finishes and the login screen
     * opens, so the stored data is already gone when the login screen starts.
     */
    private void logout() {
        LocalStore.getInstance(MainActivity.this).clearUserInfo();
        RxBus.getInstance().post("USER_DELETE", true);
        finish();
        startUI(MainActivity.this, LoginActivity.class);
    }
}
