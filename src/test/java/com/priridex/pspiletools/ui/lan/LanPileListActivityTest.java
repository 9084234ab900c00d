package com.priridex.pspiletools.ui.lan;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.widget.expansionpanel.ExpansionLayout;
import com.priridex.pspiletools.AppTestBase;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.request.PileMigrateReq;
import com.priridex.pspiletools.ui.lan.activity.LanPileListActivity;
import com.priridex.pspiletools.ui.plate.activity.PlateListForBatchSyncActivity;
import com.priridex.pspiletools.ui.plate.activity.PlateListForSyncActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The site list with its piles, moving a pile, batch mode (LanPileListActivity). */
public class LanPileListActivityTest extends AppTestBase {

    private LanPileListActivity screen;
    private RecyclerView sites;

    /** Sites show; expanding one loads its piles (or "暂无电桩"); a pile opens its config. */
    @Test
    public void expandedSiteListsPilesAndAPileOpensItsConfig() throws Exception {
        // The fake server holds 3 sites. Site 2 has no piles, and site 0 has p1 and p2.
        openList(3);
        assertEquals("科技园充电站", title(siteCard(0)));
        // The empty site is expanded first, so the row it shows is the placeholder.
        assertEquals("暂无电桩", title(pileRow(expand(2), 0)));
        RecyclerView piles = expand(0);
        assertEquals(2, piles.getAdapter().getItemCount());
        View first = pileRow(piles, 0);
        assertEquals("PS2024000001", title(first));
        first.performClick();
        Intent next = nextStarted(screen);
        assertEquals(PlateListForSyncActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("PILE_ID"));
    }

    /** Paging (23 sites, pages of 20): the bottom asks for page 2, also after a pull to refresh. */
    @Test
    public void loadMoreAfterRefreshAsksForTheNextPage() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, JsonObject> all = (Map<String, JsonObject>) field(server, server.getClass(), "sites");
        for (int i = 4; i <= 23; i++) {
            all.put("s" + i, JsonParser.parseString("{siteId:'s" + i + "',siteName:'站点" + i + "'}").getAsJsonObject());
        }
        openList(20);
        // Reaching the bottom loads page 2, bringing the count from 20 to 23.
        scrollToBottom();
        waitForSites(23);
        // The refresh goes back to page 1, which is 20 sites.
        pullToRefresh();
        waitForSites(20);
        scrollToBottom();
        // an earlier page (page 1 again) would add 20 copies
        waitFor(() -> siteCount() != 20);
        // Another 200 ms, so any extra page load would arrive before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(23, siteCount());
    }

    /** Reload: a failed first load offers reload, which loads the sites once the server answers. */
    @Test
    public void failedLoadOffersReload() throws Exception {
        login();
        // The server is down before the screen opens, so the first load fails and the reload
        // button appears.
        server.stop();
        screen = open(LanPileListActivity.class);
        sites = (RecyclerView) screen.findViewById(R.id.swipe_target);
        final View reload = screen.findViewById(R.id.bt_reload);
        waitFor(() -> reload.isShown());
        // The address is saved again from the restarted server before reload is pressed.
        LocalStore.getInstance(app).saveServerUrl(server.start().url());
        reload.performClick();
        waitForSites(3);
        assertEquals(View.VISIBLE, sites.getVisibility());
    }

    /** A refresh rebuilds the pile lists: a site still expanded loads and shows its piles again. */
    @Test
    public void refreshReloadsTheExpandedSitesPiles() throws Exception {
        openList(3);
        // The refresh must replace the card's pile adapter. The old one is kept to compare
        // identity.
        final RecyclerView.Adapter<?> before = expand(0).getAdapter();
        pullToRefresh();
        waitFor(() -> ((RecyclerView) siteCard(0).findViewById(R.id.rv_nodes)).getAdapter() != before);
        final RecyclerView piles = (RecyclerView) siteCard(0).findViewById(R.id.rv_nodes);
        waitFor(() -> piles.getAdapter().getItemCount() == 2);
    }

    /** Long press → move → pick a site: the server moves the pile, a toast, list reloaded. */
    @Test
    public void movingAPileMovesItOnTheServerAndReloads() throws Exception {
        openList(3);
        RecyclerView piles = expand(0);
        RecyclerView.Adapter<?> before = piles.getAdapter();
        // performLongClick returns true only when the row handles the long press.
        assertTrue(pileRow(piles, 0).performLongClick());
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("迁移", String.valueOf(menu.getAdapter().getItem(0)));
        // Picks the first menu item. The view is null and the id is 0 because the list's listener
        // gets neither from the test.
        menu.performItemClick(null, 0, 0);
        idle();
        // Position 2 in the site dialog is s3.
        pickSite(2);
        waitFor(() -> ShadowToast.showedToast("迁移成功"));
        assertEquals("s3", server.siteOf("p1"));
        // After the reload, site 0 holds only p2.
        waitFor(() -> ((RecyclerView) siteCard(0).findViewById(R.id.rv_nodes)).getAdapter() != before);
        piles = expand(0);
        assertEquals(1, piles.getAdapter().getItemCount());
        assertEquals("PS2024000002", title(pileRow(piles, 0)));
    }

    /** The menu toggles checkboxes and the bar; a site's box checks its piles; batch edit. */
    @Test
    public void batchModeChecksASitesPilesAndEditsThem() throws Exception {
        openList(3);
        RecyclerView piles = expand(0);
        View bar = screen.findViewById(R.id.bn_nav);
        // In batch mode the bar is fully opaque and sits at bottom margin 0.
        toggleBatchMode();
        assertEquals(1f, bar.getAlpha(), 0f);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).bottomMargin);
        CheckBox siteBox = (CheckBox) siteCard(0).findViewById(R.id.cb_pile);
        tap(siteBox);
        CheckBox pileBox = (CheckBox) pileRow(piles, 1).findViewById(R.id.cb_pile);
        assertEquals(View.VISIBLE, pileBox.getVisibility());
        assertTrue(pileBox.isChecked());

        screen.findViewById(R.id.ll_batch_edit).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PlateListForBatchSyncActivity.class.getName(), next.getComponent().getClassName());
        // Both piles of the checked site, in list order.
        assertArrayEquals(new String[]{"p1", "p2"}, next.getStringArrayExtra("PILE_IDS"));

        // leaving batch mode hides the boxes and slides the bar out of the way of the list
        toggleBatchMode();
        assertEquals(View.GONE, siteBox.getVisibility());
        // The bar is hidden by a bottom margin equal to minus its height.
        assertEquals(-bar.getLayoutParams().height, ((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).bottomMargin);
    }

    /** A ticked pile shows checked alone, also after its list rebinds, and is the one edited. */
    @Test
    public void tickingOnePileSelectsOnlyThatPile() throws Exception {
        openList(3);
        RecyclerView piles = expand(0);
        toggleBatchMode();
        tap(pileRow(piles, 0).findViewById(R.id.cb_pile));
        // Rebinding every row must keep the single tick on p1.
        piles.getAdapter().notifyDataSetChanged();
        assertTrue(((CheckBox) pileRow(piles, 0).findViewById(R.id.cb_pile)).isChecked());
        assertFalse(((CheckBox) pileRow(piles, 1).findViewById(R.id.cb_pile)).isChecked());
        screen.findViewById(R.id.ll_batch_edit).performClick();
        assertArrayEquals(new String[]{"p1"}, nextStarted(screen).getStringArrayExtra("PILE_IDS"));
    }

    /** Batch migrate moves every checked pile, then tells the user and reloads. */
    @Test
    public void batchMigrateMovesEveryCheckedPile() throws Exception {
        login();
        // s1 holds p1, p3 and s2 holds p2: the checked ids are [p1, p3, p2], not in sorted order
        move("p3", "s1");
        move("p2", "s2");
        // Both sites are expanded so their piles are loaded before the site boxes are ticked.
        openList(3);
        expand(0);
        expand(1);
        toggleBatchMode();
        tap(siteCard(0).findViewById(R.id.cb_pile));
        tap(siteCard(1).findViewById(R.id.cb_pile));
        screen.findViewById(R.id.ll_batch_migrate).performClick();
        idle();
        pickSite(2);
        waitFor(() -> ShadowToast.showedToast("迁移成功"));
        assertEquals("s3", server.siteOf("p1"));
        assertEquals("s3", server.siteOf("p2"));
        assertEquals("s3", server.siteOf("p3"));
    }

    /** A pile that could not be moved in a batch is reported. */
    @Test
    public void batchMigrateReportsAPileThatFailed() throws Exception {
        openList(3);
        expand(0);
        toggleBatchMode();
        tap(siteCard(0).findViewById(R.id.cb_pile));
        // The server is stopped after the piles are loaded, so only the migrate calls fail.
        server.stop();
        screen.findViewById(R.id.ll_batch_migrate).performClick();
        idle();
        pickSite(2);
        waitFor(() -> ShadowToast.showedToast("无法连接服务器，请检查网络或服务器地址"));
    }

    private void openList(int expectedSites) throws Exception {
        login();
        screen = open(LanPileListActivity.class);
        sites = (RecyclerView) screen.findViewById(R.id.swipe_target);
        waitForSites(expectedSites);
    }

    private int siteCount() {
        // Counts data entries. scrollToBottom uses getItemCount instead.
        return ((LoadMoreAdapter<?>) sites.getAdapter()).getDataCount();
    }

    private void waitForSites(final int count) throws Exception {
        waitFor(() -> siteCount() == count);
    }

    private View siteCard(int position) {
        // Scrolled to first, because findViewByPosition gives null for a position that is not laid
        // out.
        sites.scrollToPosition(position);
        idle();
        return sites.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the site's header (collapsing it first when open) and waits for its piles. */
    private RecyclerView expand(int position) throws Exception {
        final View card = siteCard(position);
        View header = card.findViewById(R.id.ll_header);
        // An open card is collapsed first, so the second click always expands it and loads its
        // piles.
        if (((ExpansionLayout) card.findViewById(R.id.expansionLayout)).isExpanded()) {
            header.performClick();
        }
        header.performClick();
        // The spinner must be showing right after the click, proving a load started.
        assertEquals(View.VISIBLE, card.findViewById(R.id.pb_loading).getVisibility());
        waitFor(() -> card.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return (RecyclerView) card.findViewById(R.id.rv_nodes);
    }

    private View pileRow(RecyclerView piles, int position) {
        idle();
        return piles.getLayoutManager().findViewByPosition(position);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /** A finger tap: the view is pressed while its click runs (the site box reacts to taps only). */
    private void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        idle();
    }

    private void toggleBatchMode() {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.tool_bar);
        // Fires the menu item directly. The 500 ms idle lets the bar's show or hide finish.
        toolbar.getMenu().performIdentifierAction(R.id.menu_batch, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Picks the site at position in the open site list dialog. */
    private void pickSite(int position) {
        ListView list = (ListView) topDialog(screen).getView().findViewById(R.id.lv_value);
        // getView builds a fresh row for the position, and its ll_root handles the click.
        list.getAdapter().getView(position, null, list).findViewById(R.id.ll_root).performClick();
        idle();
    }

    private void scrollToBottom() {
        // Jumps to the last item, then smooth-scrolls 200 px so that scrolling reaches the list's
        // bottom.
        sites.scrollToPosition(sites.getAdapter().getItemCount() - 1);
        idle();
        sites.smoothScrollBy(0, 200);
        idle();
    }

    /** A pull to refresh: what the swipe layout does at the end of the pull gesture. */
    private void pullToRefresh() throws Exception {
        pullToRefresh((SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout));
        idle();
    }

    /**
     * Calls the service directly. It needs a logged-in user for the authorization.
     */
    private void move(String pileId, String siteId) {
        ApiClient.getService(272).migratePile("v2", LocalStore.getInstance(app).getAuthorization(),
                new BaseRequest<>(new PileMigrateReq(pileId, siteId)).requestBody()).blockingFirst();
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only in the given class, not its superclasses, so the declaring
        // class is passed in.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
