/*
 * Binds the five view fields of the pile-list activity: it looks each one up by resource id in the
 * given source and casts it to the field's type, then unbind clears them again. Each lookup is
 * required, so a missing id fails during bind with an exception that names the field.
 */
package com.priridex.pspiletools.ui.lan.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.pspiletools.R;

public class LanPileListActivity$$ViewBinder<T extends com.priridex.pspiletools.ui.lan.activity.LanPileListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.bn_nav, "field 'mBnNav'");
    target.mBnNav = finder.castView(view, R.id.bn_nav, "field 'mBnNav'");
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'commonToolBar'");
    target.commonToolBar = finder.castView(view, R.id.tool_bar, "field 'commonToolBar'");
    view = finder.findRequiredView(source, R.id.ll_batch_edit, "field 'mLlBatchEdit'");
    target.mLlBatchEdit = finder.castView(view, R.id.ll_batch_edit, "field 'mLlBatchEdit'");
    view = finder.findRequiredView(source, R.id.ll_batch_migrate, "field 'mLlBatchMigrate'");
    target.mLlBatchMigrate = finder.castView(view, R.id.ll_batch_migrate, "field 'mLlBatchMigrate'");
  }

  /**
   * Nulls exactly the five fields that bind assigns, so the target keeps no references to the
   * views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mBnNav = null;
    target.commonToolBar = null;
    target.mLlBatchEdit = null;
    target.mLlBatchMigrate = null;
  }
}
