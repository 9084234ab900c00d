/*
 * Binds the activity's two view fields: bind finds each required view by id in the source, names
 * the field in any lookup failure, casts it and stores it on the target. Unbind clears both
 * fields, so the target no longer holds those views.
 */
package com.priridex.pspiletools.ui.template.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.ButterKnife;

import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.pspiletools.R;

public class MyTemplateActivity$$ViewBinder<T extends MyTemplateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.fab, "field 'mFbAdd'");
    target.mFbAdd = finder.castView(view, R.id.fab, "field 'mFbAdd'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mFbAdd = null;
    target.mRefreshLayout = null;
  }
}
