package com.priridex.common.widget.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A collapsible body, collapsed at first. Its header is the view just before it in its parent;
 * when it is the first child of its parent, its own first child is the header and stays shown while
 * the other children collapse. A click on the header toggles; the listener hears every change.
 */
public class ExpansionLayout extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private boolean expanded = false;
    private View header;
    private boolean ownHeader;
    private SingleListener singleListener;

    public interface SingleListener {
        void onExpansionChanged(ExpansionLayout layout, boolean expanded);
    }

    public ExpansionLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpansionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical unless the layout says otherwise.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public void setSingleListener(SingleListener singleListener) {
        this.singleListener = singleListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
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
        if (header == null) {
            findHeader();
        }
        applyState();
    }

    private void findHeader() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            if (index > 0) {
                header = parent.getChildAt(index - 1);
                ownHeader = false;
            } else if (getChildCount() > 1) {
                header = getChildAt(0);
                ownHeader = true;
            }
        }
        if (header != null) {
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
    }

    private void applyState() {
        int visibility = expanded ? VISIBLE : GONE;
        if (ownHeader) {
            setVisibility(VISIBLE);
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(visibility);
            }
        } else {
            setVisibility(visibility);
        }
    }
}
