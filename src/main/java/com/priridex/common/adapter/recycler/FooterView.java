package com.priridex.common.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.priridex.common.adapter.list.ListViewHolder;

/**
 * Holder of one row of a {@link LoadMoreAdapter} (data rows and the footer row); finds the row's
 * views by id and caches them. The setters skip ids the row does not hold.
 */
public class FooterView extends RecyclerView.ViewHolder {
    private final ListViewHolder views;

    public FooterView(View itemView) {
        super(itemView);
        // Lookup and caching go through a ListViewHolder over the same item view, so both holder
        // types skip missing ids the same way.
        views = new ListViewHolder(itemView);
    }

    /**
     * The view with viewId inside the row (the row itself when it has that id), or null.
     */
    public View getView(int viewId) {
        return views.getView(viewId);
    }

    public FooterView setText(int viewId, CharSequence text) {
        views.setText(viewId, text);
        return this;
    }

    /**
     * Shows the view, or hides it (GONE).
     */
    public FooterView setVisible(int viewId, boolean visible) {
        views.setVisible(viewId, visible);
        return this;
    }

    /**
     * Same as {@link #setVisible(int, boolean)}; used by the footer state controllers.
     */
    public FooterView setViewVisible(int viewId, boolean visible) {
        return setVisible(viewId, visible);
    }

    public FooterView setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // A missing view, or one that is not a CompoundButton, is left as it is.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        }
        return this;
    }

    public FooterView setEnabled(int viewId, boolean enabled) {
        View view = getView(viewId);
        if (view != null) {
            // Disabling a view stops its clicks but keeps its listeners.
            view.setEnabled(enabled);
        }
        return this;
    }

    public FooterView setOnClickListener(int viewId, View.OnClickListener listener) {
        views.setOnClickListener(viewId, listener);
        return this;
    }

    public FooterView setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            // Setting a long-click listener also makes the view long-clickable.
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    public FooterView setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        View view = getView(viewId);
        // A CompoundButton calls its current listener from setChecked. On a recycled row, set this
        // listener after setChecked, or binding fires the listener meant for the new item.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(listener);
        }
        return this;
    }
}
