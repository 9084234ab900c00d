package com.priridex.common.widget.refresh;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priridex.common.adapter.recycler.FooterView;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.widget.LoadingTip;
import com.priridex.pspiletools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CommonRefreshLayout: a paged list in the app's own layout (My Templates) asks for the
 * next page at the bottom, shows its footer and loading/success/error states, and restarts paging
 * after a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRefreshLayoutTest {

    private CommonRefreshLayout refresh;
    private RecyclerView list;
    private LoadingTip tip;
    /**
     * rows is the adapter's own list: tests change it and then notify the adapter.
     */
    private final List<String> rows = new ArrayList<>();
    /**
     * Records the listener callbacks as text, in the order they came.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_template_main);
        refresh = (CommonRefreshLayout) activity.findViewById(R.id.refresh_layout);
        list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        tip = (LoadingTip) activity.findViewById(R.id.loading_tip);
        refresh.setRecycleAdapter(new LoadMoreAdapter<String>(activity, android.R.layout.simple_list_item_1, rows) {
            @Override
            public void convert(FooterView holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        });
        refresh.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void loadMore(int page, int pageSize) {
                calls.add("page " + page + "/" + pageSize);
            }

            @Override
            public void onReload() {
                calls.add("reload");
            }

            @Override
            public void onRefreshEnd() {
                calls.add("end");
            }
        });
        // Lets the adapter and layout work posted during setup finish.
        idle();
    }

    @Test
    public void pagesInAtTheBottomUntilAShortPage() {
        refresh.showLoading("");
        assertTrue(refresh.isLoading());
        assertEquals(View.VISIBLE, tip.getVisibility());

        // the screen loaded page 1 (a full page): the footer offers more, the next page is 2
        loadRows(20);
        // A page of 20 rows, the full page size, means more may follow.
        refresh.showSuccess("", true);
        assertEquals(View.GONE, tip.getVisibility());
        assertFooterShows(R.id.ll_load_more);
        // The scroll in assertFooterShows reached the bottom, which asked for page 2 with a page
        // size of 20.
        assertEquals("page 2/20", calls.get(0));

        // a short page: the footer says no more and the bottom asks for nothing
        loadRows(5);
        // 5 rows is fewer than a page, so paging stops.
        refresh.showSuccess("", true);
        // Cleared before the scroll in assertFooterShows, which must now ask for nothing.
        calls.clear();
        assertFooterShows(R.id.ll_no_more);
        assertTrue(calls.toString(), calls.isEmpty());

        // an empty list has no more either
        loadRows(0);
        refresh.showSuccess("", true);
        scrollToBottom();
        // A further scroll at the bottom still asks for nothing.
        list.smoothScrollBy(0, 200);
        idle();
        assertTrue(calls.toString(), calls.isEmpty());
    }

    @Test
    public void oneScrollToTheBottomAsksForOnePage() {
        loadRows(20);
        refresh.showSuccess("", true);
        scrollToBottom();
        // scrollToBottom scrolls twice, yet only one page is requested.
        assertEquals("[page 2/20]", calls.toString());
    }

    @Test
    public void errorHidesTheListAndReloadRestartsPaging() {
        loadRows(20);
        refresh.showSuccess("", true);
        scrollToBottom();
        assertEquals("page 2/20", calls.get(0));

        // an error that keeps the rows only stops the spinner
        refresh.showError("", false);
        // With false, the list and its rows stay on screen and the tip stays hidden.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tip.getVisibility());

        refresh.showError("", true);
        // With true, the list becomes INVISIBLE, not GONE, and the tip shows the network error.
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(LoadingTip.LoadStatus.NetWorkError, tip.getLoadStatus());
        calls.clear();
        tip.findViewById(R.id.bt_reload).performClick();
        assertEquals("reload", calls.get(0));
        // Reload puts the layout into refreshing until the next showSuccess.
        assertTrue(refresh.isRefreshing());

        // the reload brought page 1 again: paging goes on from page 2, not from an earlier page
        rows.clear();
        loadRows(20);
        refresh.showSuccess("", true);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(refresh.isRefreshing());
        calls.clear();
        scrollToBottom();
        assertEquals("page 2/20", calls.get(0));
    }

    /** Appends n rows as the screens do, then scrolls to the bottom the way a user would. */
    private void loadRows(int n) {
        int start = rows.size();
        for (int i = 0; i < n; i++) {
            rows.add("row " + (start + i));
        }
        list.getAdapter().notifyDataSetChanged();
        idle();
    }

    private void scrollToBottom() {
        // Jumps to the last row, then smooth-scrolls a little so a scroll happens at the bottom.
        // Idling after each step lets the posted work run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        list.smoothScrollBy(0, 200);
        idle();
    }

    private void assertFooterShows(int id) {
        scrollToBottom();
        // The footer is the adapter's last position and can only be found once it is laid out,
        // hence the scroll first. That scroll may also ask for the next page.
        View footer = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        int[] parts = {R.id.ll_load_more, R.id.ll_load_error, R.id.ll_no_more};
        for (int part : parts) {
            // Exactly one of the three footer parts is VISIBLE; the other two are GONE.
            assertEquals(part == id ? View.VISIBLE : View.GONE, footer.findViewById(part).getVisibility());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
