package com.priridex.common.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog fragment that inflates {@link #intLayoutId()} and lets {@link #convertView} fill it.
 * Sizes are in pixels: the dialog is as wide as the screen less twice the margin, and as high as
 * its content unless a height is set. The window is transparent: the layout draws its own
 * background. A dialog re-created by the system (its listener is not kept) closes itself.
 */
public abstract class BaseDialog extends AppCompatDialogFragment {
    private int margin;
    private int height;
    private float dimAmount = 0.5f;
    private boolean showBottom;
    private boolean cancelableOutside = true;
    @StyleRes
    private int animStyle;

    public abstract int intLayoutId();

    public abstract void convertView(DialogViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar: the inflated layout is the whole dialog.
        setStyle(STYLE_NO_TITLE, 0);
        // A re-created dialog has lost what its creator set, such as the layout id and the
        // listener. It closes instead, and setShowsDialog(false) keeps it from showing a window.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is inflated for a re-created dialog, since it is already closing.
        if (savedInstanceState != null) {
            return null;
        }
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new DialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, and the parameters are applied again on every
        // start.
        initParams();
    }

    private void initParams() {
        if (getDialog() == null) {
            return;
        }
        // setCancelable covers Back; setCanceledOnTouchOutside covers a touch outside.
        setCancelable(cancelableOutside);
        getDialog().setCanceledOnTouchOutside(cancelableOutside);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // The layout draws its own background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        if (showBottom) {
            lp.gravity = Gravity.BOTTOM;
        }
        // For example, a 1080-pixel-wide screen with a margin of 40 gives a dialog 1000 pixels
        // wide.
        lp.width = getResources().getDisplayMetrics().widthPixels - 2 * margin;
        // Any height of 0 or less wraps the content.
        lp.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Without this flag, dimAmount has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
    }

    /**
     * Space left on each side, in pixels.
     */
    public BaseDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * Height in pixels; 0 (the default) wraps the content.
     */
    public BaseDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * How dark the screen behind gets, 0 to 1.
     */
    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * Places the dialog at the bottom of the screen.
     */
    public BaseDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    /**
     * false: neither a touch outside nor Back closes the dialog.
     */
    public BaseDialog setCancelableOutside(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
        return this;
    }

    public BaseDialog setAnimationStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * Adds the dialog to manager and shows it at once (or on the next loop when manager is busy).
     */
    public BaseDialog show(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        // The tag is the class name plus this instance's identity hash, for example
        // "CommonDialog@12345".
        ft.add(this, getClass().getSimpleName() + "@" + System.identityHashCode(this));
        try {
            // commitNow throws while the manager is already executing transactions; the commit is
            // then queued instead. Both forms allow state loss, so showing after the state is
            // saved does not throw.
            ft.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            ft.commitAllowingStateLoss();
        }
        return this;
    }
}
