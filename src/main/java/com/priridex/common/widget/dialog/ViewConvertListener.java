package com.priridex.common.widget.dialog;

/**
 * Fills a dialog's inflated layout.
 */
public abstract class ViewConvertListener {

    /**
     * Called once the dialog's layout is inflated; holder finds its views, dialog can be dismissed.
     */
    protected abstract void convertView(DialogViewHolder holder, BaseDialog dialog);
}
