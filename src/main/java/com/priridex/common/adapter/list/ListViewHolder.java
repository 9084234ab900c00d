package com.priridex.common.adapter.list;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of one row of a {@link BaseListAdapter} (or of a dialog's layout); finds its views by id
 * and caches them; the setters skip missing ids.
 */
public class ListViewHolder {
    /**
     * Keyed by view id. Only views that were found are stored.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ListViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * The view with viewId inside the row (the row itself when it has that id), or null.
     */
    public View getView(int viewId) {
        // A missing id is not cached, so it is searched for again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }

    public ListViewHolder setText(int viewId, CharSequence text) {
        View view = getView(viewId);
        // instanceof is also false for null, so a missing or non-text view is skipped.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * Shows the view, or hides it (GONE).
     */
    public ListViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view takes no space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ListViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
