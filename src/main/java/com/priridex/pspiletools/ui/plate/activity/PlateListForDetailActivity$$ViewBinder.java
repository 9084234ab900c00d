/*
 * Looks up three required views by id in the given source and casts them into the activity's
 * refresh layout, list and save-button fields. Unbind clears the same three fields, so the
 * activity stops holding the views.
 */
package com.priridex.pspiletools.ui.plate.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.pspiletools.R;

public class PlateListForDetailActivity$$ViewBinder<T extends PlateListForDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent, so the bound
   * layout must hold all three ids.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
    target.swipeTarget = finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
    view = finder.findRequiredView(source, R.id.ll_save_template, "field 'mLlSaveTemplate'");
    target.mLlSaveTemplate = finder.castView(view, R.id.ll_save_template, "field 'mLlSaveTemplate'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.swipeTarget = null;
    target.mLlSaveTemplate = null;
  }
}
