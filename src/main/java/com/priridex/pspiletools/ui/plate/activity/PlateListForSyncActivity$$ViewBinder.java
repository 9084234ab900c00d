/*
 * Binds the five views that PlateListForSyncActivity marks with @Bind. bind looks up each view by
 * its resource id in the given source and casts it to the field's type. unbind sets the same five
 * fields back to null, so the activity keeps no view references after teardown.
 */
package com.priridex.pspiletools.ui.plate.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.priridex.common.widget.CommonToolBar;
import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.pspiletools.R;

public class PlateListForSyncActivity$$ViewBinder<T extends PlateListForSyncActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from the inflated
    // layout, so every id bound here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
    target.swipeTarget = finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
    view = finder.findRequiredView(source, R.id.ll_save_template, "field 'mLlSaveTemplate'");
    target.mLlSaveTemplate = finder.castView(view, R.id.ll_save_template, "field 'mLlSaveTemplate'");
    view = finder.findRequiredView(source, R.id.ll_async_pile, "field 'mLlAsyncPile'");
    target.mLlAsyncPile = finder.castView(view, R.id.ll_async_pile, "field 'mLlAsyncPile'");
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.swipeTarget = null;
    target.mLlSaveTemplate = null;
    target.mLlAsyncPile = null;
    target.mToolbar = null;
  }
}
