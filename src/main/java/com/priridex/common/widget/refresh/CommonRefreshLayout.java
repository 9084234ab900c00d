/*
 * Wraps a list, grid or other scrolling child in pull-to-refresh and drives its loading, error and
 * empty states through a LoadingTip found in the inflated layout. A pull-down, the tip's reload
 * and a RecyclerView settling at its bottom each call the RefreshListener. That listener fetches
 * data and reports back through showSuccess, showError or showLoading. showSuccess works out from
 * the adapter's data count whether more pages exist, and the scroll listener checks that flag
 * before asking for the next page. The footer controller is shared with the LoadMoreAdapter given
 * to setRecycleAdapter, so the footer rows follow the same paging state.
 */
package com.priridex.common.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.priridex.common.R;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.widget.LoadingTip;

/**
 * 封装了普通使用布局 上拉加载 下拉刷新 加载流程
 */

public class CommonRefreshLayout extends SwipeRefreshLayout implements LoadingView {

    private ViewGroup rootView;
    private View targetView;//嵌套的对象 一般为listview rc grid等
    private LoadingTip loadingTip;
    private RefreshListener refreshListener;//监听
    /**
     * Next page number passed to loadMore; firstPageIndex holds the value that refresh and reload
     * reset it to.
     */
    private int pageIndex;
    private int firstPageIndex;
    private int pageSize;
    private NormalFooterStateController footerController;
    private boolean refreshEnabled = false;
    private boolean hasMore = false;
    private Context context;


    /**
     * Built from code, no attributes are read: refreshEnabled stays false and pageSize, pageIndex
     * and firstPageIndex stay 0, and this class has no setter for them.
     */
    public CommonRefreshLayout(Context context) {
        super(context);
        this.footerController = new NormalFooterStateController();
        initLayout(context);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.footerController = new NormalFooterStateController();
        initLayout(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.common_refresh);
        this.refreshEnabled = ta.getBoolean(R.styleable.common_refresh_refresh_enable, false);
        this.pageSize = ta.getInteger(R.styleable.common_refresh_refresh_page_size, 20);
        // The page loadMore asks first (default 2, after the screen's own first page); a refresh
        // or reload returns to it.
        this.pageIndex = ta.getInteger(R.styleable.common_refresh_refresh_page_index, 2);
        this.firstPageIndex = pageIndex;
        ta.recycle();
    }

    private void initLayout(Context context) {
        this.context = context;

        setColorSchemeColors(getResources().getColor(R.color.blue_primary_001),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.green));
    }

    /**
     * Runs after the XML children are attached, so the ids can be found here but not in a
     * constructor. The layout must contain views with the ids swipe_target, swipe_root and
     * loading_tip. A missing target or root throws here, and a missing loading_tip fails below
     * when its reload listener is set.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        targetView = findViewById(R.id.swipe_target);
        rootView = (ViewGroup) findViewById(R.id.swipe_root);
        loadingTip = (LoadingTip) findViewById(R.id.loading_tip);

        if (rootView == null) throw new RuntimeException("can not find rootView, check the ids");
        if (targetView == null) throw new RuntimeException("can not find targetView, check the ids");

        // A pull-down gesture lands here; the spinner keeps running until showSuccess or showError
        // calls setRefreshing(false).
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    //下拉刷新监听器
                    refreshListener.onRefresh();//开始刷新
                    // The page counter is reset only after onRefresh returns, so onRefresh cannot
                    // rely on pageIndex already being reset.
                    resetPageIndex();
                    // Called after the reset, so it already sees pageIndex back at firstPageIndex.
                    refreshListener.onRefreshEnd();
                }
            }
        });


        // SwipeRefreshLayout's setRefreshing only shows or hides the spinner without firing the
        // OnRefreshListener, so the caller must start the first load itself.
        setRefreshing(refreshEnabled);

        loadingTip.setOnReloadListener(new LoadingTip.OnReloadListener() {
            @Override
            public void onReload() {
                // Unlike a pull refresh, the page counter is reset before the listener runs, so
                // onReload already sees firstPageIndex.
                resetPageIndex();
                if (refreshListener != null) {
                    refreshListener.onReload();
                    setRefreshing(true);
                }
            }
        });

        // Load-more is wired only for a RecyclerView child; an AbsListView or any other child
        // never triggers loadMore.
        if (targetView instanceof RecyclerView) {
            ((RecyclerView) targetView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    Log.d("xxx", "" + hasMore);
                    // Asks once per scroll, when the list comes to rest at the bottom.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView) && hasMore && refreshListener != null) {
                        // Post-increment: the listener gets the current page and the next call
                        // asks for the one after, e.g. 2, then 3, then 2 again after a reset.
                        refreshListener.loadMore(pageIndex++, pageSize);
                    }
                }
            });
        }
    }

    public void resetPageIndex() {
        this.pageIndex = firstPageIndex;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }


    @Override
    public void showSuccess(String message, boolean hasData) {
        //set load more
        setRefreshing(false);

        // Paging state is recomputed only for a RecyclerView whose adapter is a LoadMoreAdapter;
        // for other children hasMore keeps its previous value.
        if (targetView instanceof RecyclerView) {
            if (((RecyclerView) targetView).getAdapter() instanceof LoadMoreAdapter) {
                // A count that is not a multiple of pageSize means the last page was short, e.g.
                // 45 % 20 = 5 means no more; 40 % 20 = 0 keeps paging, and an empty list (0) has
                // no more.
                if (((LoadMoreAdapter) ((RecyclerView) targetView).getAdapter()).getDataCount() % pageSize > 0
                        || ((LoadMoreAdapter) ((RecyclerView) targetView).getAdapter()).getDataCount() == 0) {//无更多可以较载
                    footerController.setState(FooterStateController.NO_MORE_STATE);
                    hasMore = false;
                } else {
                    Log.d("123", "" + hasMore);
                    footerController.setState(FooterStateController.LOADING_MORE_STATE);
                    hasMore = true;
                }

                if (((LoadMoreAdapter) ((RecyclerView) targetView).getAdapter()).isEmptyViewEnabled() &&
                        ((RecyclerView) targetView).getAdapter().getItemCount() == 1) {
                    ((LoadMoreAdapter) ((RecyclerView) targetView).getAdapter()).showEmptyView();
                }
            }
        }

        // With data, the target is made visible again, undoing showError's INVISIBLE, and the tip
        // becomes Empty or Success depending on the adapter's row count. Without data the tip
        // becomes Success and the target's visibility is left as it was.
        if (hasData) {
            //show success view
            targetView.setVisibility(VISIBLE);
            if (targetView instanceof RecyclerView) {
                if (((RecyclerView) targetView).getAdapter().getItemCount() == 0) {
                    loadingTip.setLoadingTip(LoadingTip.LoadStatus.Empty);
                } else {
                    loadingTip.setLoadingTip(LoadingTip.LoadStatus.Success);
                }
            } else if (targetView instanceof AbsListView) {
                if (((AbsListView) targetView).getAdapter().getCount() == 0) {
                    loadingTip.setLoadingTip(LoadingTip.LoadStatus.Empty);
                } else {
                    loadingTip.setLoadingTip(LoadingTip.LoadStatus.Success);
                }
            } else {
                loadingTip.setLoadingTip(LoadingTip.LoadStatus.Success);
            }
        } else {
            loadingTip.setLoadingTip(LoadingTip.LoadStatus.Success);
        }
    }

    /**
     * Call only after inflation: targetView is set in onFinishInflate, and before that nothing is
     * attached. The controller is handed over before setAdapter, and any existing layout manager
     * is replaced by a vertical LinearLayoutManager.
     */
    public void setRecycleAdapter(LoadMoreAdapter loadMoreAdapter) {
        loadMoreAdapter.setFooterController(footerController);
        if (targetView instanceof RecyclerView) {
            ((RecyclerView) targetView).setLayoutManager(new LinearLayoutManager(context));
            ((RecyclerView) targetView).setAdapter(loadMoreAdapter);
        }
    }

    @Override
    public void showError(String message, boolean clear) {
        //需要刷新无数据显示
        setRefreshing(false);

        // The tip is dismissed first, so with clear false the existing rows stay on screen and
        // only the spinner and the tip go away.
        loadingTip.setLoadingTip(LoadingTip.LoadStatus.Dismiss);
        if (clear) {
            //show error view
            targetView.setVisibility(INVISIBLE);
            loadingTip.setLoadingTip(LoadingTip.LoadStatus.NetWorkError);
        }
    }

    @Override
    public void showLoading(String message) {
        //show loading tip on root
        if (!isRefreshing()) {
            loadingTip.setLoadingTip(LoadingTip.LoadStatus.Loading);
        }
    }


    /**
     * SwipeRefreshLayout asks this before starting a pull, and true lets the child scroll up
     * instead. For an AbsListView an empty list returns false, so it can always be pulled.
     * Otherwise the result is true once the first row has scrolled off or its top sits above the
     * top padding. Any exception returns true, which blocks the refresh gesture.
     */
    @Override
    public boolean canChildScrollUp() {
        try {
            if (targetView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) targetView;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(targetView, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True when the visible extent plus the scroll offset reaches the content range, e.g. range
     * 2000, extent 800 and offset 1200 give 2000 >= 2000. A list shorter than the view has offset
     * 0 and an extent equal to its range, so it counts as at the bottom straight away.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null)
            return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView
                .computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Reflects only the tip's status, so it is false during a pull refresh, when showLoading
     * leaves the tip alone.
     */
    public boolean isLoading() {
        return loadingTip.getLoadStatus() == LoadingTip.LoadStatus.Loading;
    }
}
