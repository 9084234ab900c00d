/*
 * Supplies the item_footer_normal layout and its load-more, error and no-more view ids;
 * CommonRefreshLayout creates one for each instance.
 */
package com.priridex.common.widget.refresh;

import com.priridex.common.R;

public class NormalFooterStateController extends FooterStateController {
    @Override
    public int getFooterLayoutId() {
        return R.layout.item_footer_normal;
    }

    @Override
    protected int getLoadMoreViewId() {
        return R.id.ll_load_more;
    }

    @Override
    protected int getErrorViewId() {
        return R.id.ll_load_error;
    }

    @Override
    protected int getNoMoreViewId() {
        return R.id.ll_no_more;
    }
}
