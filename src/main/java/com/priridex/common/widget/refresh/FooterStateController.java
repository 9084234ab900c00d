/*
 * Maps a footer paging state to which of three footer child views is visible, and a subclass
 * supplies the ids of those views. setState stores the state even before any footer exists, and
 * setFooterView replays it onto the footer once one is bound. Because of that, the two calls may
 * come in either order.
 */
package com.priridex.common.widget.refresh;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.priridex.common.adapter.recycler.FooterView;

public abstract class FooterStateController {
    public static final int INIT_STATE = 1;
    public static final int LOADING_MORE_STATE = 2;
    public static final int ERROR_STATE = 3;
    public static final int NO_MORE_STATE = 4;
    private int state = INIT_STATE;
    private boolean footerEnabled = false;
    private FooterView footerView;

    public void setState(int state) {
        // Stored first so the value is kept even when no footer is bound yet; setFooterView
        // applies it to the footer attached later.
        this.state = state;
        if (footerView != null) {
            // A state value outside the four constants is stored but changes no visibility.
            switch (state) {
                case INIT_STATE:
                    showLoadingFooter(footerView, false);
                    showErrorFooter(footerView, false);
                    showNoMoreFooter(footerView, false);
                    break;
                case LOADING_MORE_STATE:
                    showLoadingFooter(footerView, true);
                    showErrorFooter(footerView, false);
                    showNoMoreFooter(footerView, false);
                    break;
                case ERROR_STATE:
                    showLoadingFooter(footerView, false);
                    showErrorFooter(footerView, true);
                    showNoMoreFooter(footerView, false);
                    break;
                case NO_MORE_STATE:
                    showLoadingFooter(footerView, false);
                    showErrorFooter(footerView, false);
                    showNoMoreFooter(footerView, true);
                    break;
            }
        }
    }

    @LayoutRes
    public abstract int getFooterLayoutId();

    @IdRes
    protected abstract int getLoadMoreViewId();

    @IdRes
    protected abstract int getErrorViewId();

    @IdRes
    protected abstract int getNoMoreViewId();

    /**
     * Returns the same footer it was given, after applying the stored state to it.
     */
    public FooterView setFooterView(FooterView footerView) {
        this.footerView = footerView;
        setState(state);
        return this.footerView;
    }

    private void showLoadingFooter(FooterView footerView, boolean show) {
        footerView.setViewVisible(getLoadMoreViewId(), show);
    }

    private void showErrorFooter(FooterView footerView, boolean show) {
        footerView.setViewVisible(getErrorViewId(), show);
    }

    private void showNoMoreFooter(FooterView footerView, boolean show) {
        // An id of 0 means the subclass has no no-more view, so that step is skipped; the loading
        // and error ids are always used.
        int noMoreId = getNoMoreViewId();
        if (noMoreId != 0) {
            footerView.setViewVisible(noMoreId, show);
        }
    }
}
