/*
 * Binds the five views of the batch sync screen to the activity's annotated fields, looking each
 * one up by resource id in the given source. The order of lookups has no effect, because each
 * field is set on its own. The unbind method sets the same five fields back to null, so the
 * activity no longer holds those views.
 */
package com.priridex.pspiletools.ui.plate.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.priridex.common.widget.CommonToolBar;
import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.pspiletools.R;

public class PlateListForBatchSyncActivity$$ViewBinder<T extends PlateListForBatchSyncActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// Each view is first found as a plain View and then cast to its field's type. The quoted
		// field name is handed to both calls, which lets a missing or wrong-typed view be reported
		// by the field it was meant for.
		View view;
		view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
		target.mRefreshLayout = (CommonRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
		view = (View) finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
		target.swipeTarget = (RecyclerView) finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
		view = (View) finder.findRequiredView(source, R.id.ll_save_template, "field 'mLlSaveTemplate'");
		target.mLlSaveTemplate = (LinearLayout) finder.castView(view, R.id.ll_save_template, "field 'mLlSaveTemplate'");
		view = (View) finder.findRequiredView(source, R.id.ll_async_pile, "field 'mLlAsyncPile'");
		target.mLlAsyncPile = (LinearLayout) finder.castView(view, R.id.ll_async_pile, "field 'mLlAsyncPile'");
		view = (View) finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
		target.mToolbar = (CommonToolBar) finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
	}

	/**
	 * Unbind clears exactly the fields that bind set, so any field added to bind also needs a line
	 * here.
	 */
	@Override
	public void unbind(T target) {
		target.mRefreshLayout = null;
		target.swipeTarget = null;
		target.mLlSaveTemplate = null;
		target.mLlAsyncPile = null;
		target.mToolbar = null;
	}
}
