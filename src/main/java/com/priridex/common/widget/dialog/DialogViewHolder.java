package com.priridex.common.widget.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Finds the views of a dialog's layout by id and caches them; the setters skip missing ids.
 */
public class DialogViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public DialogViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public static DialogViewHolder create(View view) {
        return new DialogViewHolder(view);
    }

    /**
     * The view with viewId inside the layout (the root itself when it has that id), or null.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }

    public DialogViewHolder setText(int viewId, CharSequence text) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * Shows the view, or hides it (GONE).
     */
    public DialogViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public DialogViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
