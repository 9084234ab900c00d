package com.priridex.common.widget.dialog;

import android.view.View;

import com.priridex.common.adapter.list.ListViewHolder;

/**
 * Finds the views of a dialog's layout by id and caches them; the setters skip missing ids.
 */
public class DialogViewHolder extends ListViewHolder {

    /**
     * convertView is the dialog's inflated root layout.
     */
    public DialogViewHolder(View convertView) {
        super(convertView);
    }
}
