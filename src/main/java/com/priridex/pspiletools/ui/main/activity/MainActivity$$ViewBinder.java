/*
 * Binds MainActivity's six view fields to their layout ids and clears them again on unbind.
 */
package com.priridex.pspiletools.ui.main.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.pspiletools.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent from the
        // inflated layout; castView then casts the view to the field's type.
        target.mCardBlePile = finder.castView((View) finder.findRequiredView(source, R.id.card_ble_pile, "field 'mCardBlePile'"), R.id.card_ble_pile, "field 'mCardBlePile'");
        target.mCardMyTemplate = finder.castView((View) finder.findRequiredView(source, R.id.card_my_template, "field 'mCardMyTemplate'"), R.id.card_my_template, "field 'mCardMyTemplate'");
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'"), R.id.tool_bar, "field 'toolbar'");
        target.mLlNavLayout = finder.castView((View) finder.findRequiredView(source, R.id.ll_nav_layout, "field 'mLlNavLayout'"), R.id.ll_nav_layout, "field 'mLlNavLayout'");
        target.mDrawLayout = finder.castView((View) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawLayout'"), R.id.drawer_layout, "field 'mDrawLayout'");
        target.mNvUser = finder.castView((View) finder.findRequiredView(source, R.id.nv_user, "field 'mNvUser'"), R.id.nv_user, "field 'mNvUser'");
    }

    /**
     * Setting every bound field to null drops the activity's references to its views.
     */
    @Override
    public void unbind(T target) {
        target.mCardBlePile = null;
        target.mCardMyTemplate = null;
        target.toolbar = null;
        target.mLlNavLayout = null;
        target.mDrawLayout = null;
        target.mNvUser = null;
    }
}
