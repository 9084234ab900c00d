/*
 * A FrameLayout with two children, where scrolling this view horizontally slides the content left
 * and brings the action, placed just past the right edge, into view. onMeasure finds the children
 * and sizes the row from the content; onLayout places both and keeps the scroll in range.
 * onInterceptTouchEvent takes over a clearly horizontal move, and onTouchEvent scrolls between 0
 * and getMaxScroll and settles open or closed on release. With fewer than two children it acts as
 * a plain FrameLayout.
 */
package com.priridex.common.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row that swipes left to reveal an action on its right. It holds two children: the content, as
 * wide as the row, and the action (the second child), laid out just beyond the right edge.
 * Releasing past half the action's width opens the row, otherwise it closes; a tap on the content
 * of an open row closes it.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * How far, in pixels, a finger must move before a drag starts; the system's scaled value.
     */
    private final int touchSlop;
    private View contentView;
    private View actionView;
    /**
     * downX and downY hold where the gesture began, to judge a drag; lastX holds the x of the last
     * handled move, for the scroll step.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once a move passes the slop and is more horizontal than vertical; reset on each down and
     * on release.
     */
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shows the action at once.
     */
    public void open() {
        scrollTo(getMaxScroll(), 0);
    }

    /**
     * Hides the action at once.
     */
    public void close() {
        dragging = false;
        scrollTo(0, 0);
    }

    private void findChildren() {
        // Read again on every measure, so children added or removed later are picked up; any third
        // child is neither.
        contentView = getChildCount() > 0 ? getChildAt(0) : null;
        actionView = getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * The scroll range is the action's measured width plus its horizontal margins, and 0 when it
     * is missing or GONE, which keeps the row closed.
     */
    private int getMaxScroll() {
        if (actionView == null || actionView.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) actionView.getLayoutParams();
        return actionView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        if (contentView == null || actionView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // The content is measured against the full specs, and the row's size follows it plus
        // margins and padding; the action never changes the row's size.
        measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams clp = (MarginLayoutParams) contentView.getLayoutParams();
        int width = resolveSize(contentView.getMeasuredWidth() + clp.leftMargin + clp.rightMargin + paddingH,
                widthMeasureSpec);
        int height = resolveSize(contentView.getMeasuredHeight() + clp.topMargin + clp.bottomMargin + paddingV,
                heightMeasureSpec);

        MarginLayoutParams alp = (MarginLayoutParams) actionView.getLayoutParams();
        // Without a fixed width, the action can be at most the row's inner width less its own
        // margins.
        int available = Math.max(0, width - paddingH - alp.leftMargin - alp.rightMargin);
        int actionWidthSpec = alp.width >= 0
                ? MeasureSpec.makeMeasureSpec(alp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        int actionHeight = Math.max(0, height - paddingV - alp.topMargin - alp.bottomMargin);
        // The action is as tall as the row's inner height less its vertical margins, whatever its
        // own height says.
        actionView.measure(actionWidthSpec, MeasureSpec.makeMeasureSpec(actionHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView == null || actionView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        MarginLayoutParams clp = (MarginLayoutParams) contentView.getLayoutParams();
        int cl = getPaddingLeft() + clp.leftMargin;
        int ct = getPaddingTop() + clp.topMargin;
        contentView.layout(cl, ct, cl + contentView.getMeasuredWidth(), ct + contentView.getMeasuredHeight());

        MarginLayoutParams alp = (MarginLayoutParams) actionView.getLayoutParams();
        // The action starts at the row's right edge (its measured width, padding ignored), so it
        // is out of view at scroll 0 and fully shown at getMaxScroll.
        int al = getMeasuredWidth() + alp.leftMargin;
        int at = getPaddingTop() + alp.topMargin;
        actionView.layout(al, at, al + actionView.getMeasuredWidth(), at + actionView.getMeasuredHeight());

        // If the action got narrower, an open row would be scrolled past it; clamping brings it
        // back in range.
        if (getScrollX() > getMaxScroll()) {
            scrollTo(getMaxScroll(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (actionView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A touch on the visible part of the content of an open row is kept, to close it.
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                // When a drag starts, lastX moves to the current x, so the first scroll step does
                // not jump by the slop distance.
                if (!dragging && startsDrag(ev)) {
                    lastX = ev.getX();
                }
                // Returning true hands the rest of the gesture to onTouchEvent, and the child gets
                // a cancel.
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (actionView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Taking the down makes this view receive the moves and the up that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    lastX = ev.getX();
                }
                if (dragging) {
                    // Moving the finger left raises the scroll: e.g. scroll 40, lastX 300, x 280
                    // gives 60, which is then clamped to 0..getMaxScroll.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getMaxScroll(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With an action 120 px wide and margins of 8 on each side, the range is 136: a
                // release at 70 opens and one at 68 closes; a tap without a drag always closes.
                if (dragging && getScrollX() > getMaxScroll() / 2) {
                    open();
                } else {
                    close();
                }
                // open() leaves the flag set, so it is cleared here for both outcomes.
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx > dy) {
            dragging = true;
            if (getParent() != null) {
                // Keeps parents such as a scrolling list from taking over the gesture once the
                // swipe has started.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }
}
