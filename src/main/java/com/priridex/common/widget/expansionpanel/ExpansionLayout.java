/*
 * A LinearLayout shown or hidden (GONE) as its expanded flag says, hidden at first. When first
 * attached, it takes the sibling just before it as its header and makes clicks on that header
 * toggle. toggle flips the flag, applies the visibility and then tells the listener, and does so
 * only when the state really changes.
 */
package com.priridex.common.widget.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A collapsible body, collapsed at first. Its header is the view just before it in its parent.
 * A click on the header toggles; the listener hears every change.
 */
public class ExpansionLayout extends LinearLayout {
    private boolean expanded = false;
    private View header;
    private SingleListener singleListener;

    public interface SingleListener {
        void onExpansionChanged(ExpansionLayout layout, boolean expanded);
    }

    public ExpansionLayout(Context context) {
        super(context);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpansionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSingleListener(SingleListener singleListener) {
        this.singleListener = singleListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        applyState();
        if (singleListener != null) {
            singleListener.onExpansionChanged(this, expanded);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The header is looked for only once, so a later reattach keeps the first header even if
        // the siblings moved.
        if (header == null) {
            findHeader();
        }
        // Applied on every attach so visibility matches the flag, e.g. GONE at first even when the
        // layout declared it visible.
        applyState();
    }

    private void findHeader() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            // Index 0 means there is no earlier sibling: there is no header, and only toggle() can
            // change the state.
            if (index > 0) {
                header = parent.getChildAt(index - 1);
            }
        }
        if (header != null) {
            // Replaces any click listener the header already had.
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
    }

    private void applyState() {
        setVisibility(expanded ? VISIBLE : GONE);
    }
}
