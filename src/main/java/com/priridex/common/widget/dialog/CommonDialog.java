/*
 * Lets a BaseDialog be set up without a subclass: the layout id and the listener are set through
 * chained setters before show, and BaseDialog calls intLayoutId and convertView when it creates
 * its view.
 */
package com.priridex.common.widget.dialog;

/**
 * A {@link BaseDialog} built from a layout id and a {@link ViewConvertListener}.
 */
public class CommonDialog extends BaseDialog {
    private int layoutId;
    private ViewConvertListener convertListener;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CommonDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseDialog dialog) {
        // Without a listener, the layout is shown as inflated.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
