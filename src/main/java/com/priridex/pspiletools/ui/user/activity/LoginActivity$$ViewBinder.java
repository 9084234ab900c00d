/*
 * Fills the four view fields of LoginActivity from its layout by resource id, and clears them
 * again. bind looks each view up with findRequiredView and casts it to the field's type, so a
 * missing id or a view of another type fails during binding rather than later in use. unbind sets
 * every field back to null so the activity no longer holds those views.
 */
package com.priridex.pspiletools.ui.user.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priridex.common.widget.LoadingButton;
import com.priridex.pspiletools.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mLbLogin = (LoadingButton) finder.castView(
                finder.findRequiredView(source, R.id.lb_login, "field 'mLbLogin'"), R.id.lb_login,
                "field 'mLbLogin'");
        target.mEtUsername = (EditText) finder.castView(
                finder.findRequiredView(source, R.id.et_username, "field 'mEtUsername'"), R.id.et_username,
                "field 'mEtUsername'");
        target.mEtPassword = (EditText) finder.castView(
                finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'"), R.id.et_password,
                "field 'mEtPassword'");
        target.mTvTitle = (TextView) finder.castView(
                finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title,
                "field 'mTvTitle'");
    }

    @Override
    public void unbind(T target) {
        target.mLbLogin = null;
        target.mEtUsername = null;
        target.mEtPassword = null;
        target.mTvTitle = null;
    }
}
