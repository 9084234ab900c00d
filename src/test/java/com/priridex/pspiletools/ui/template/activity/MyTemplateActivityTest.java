package com.priridex.pspiletools.ui.template.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.rx.RxBus;
import com.priridex.common.widget.LoadingTip;
import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.pspiletools.AppTestBase;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.ui.plate.activity.PlateListForAddActivity;
import com.priridex.pspiletools.ui.plate.activity.PlateListForDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My templates lists, pages, refreshes, opens detail / add, deletes, reloads on an add. */
public class MyTemplateActivityTest extends AppTestBase {

    /**
     * The recycler inside the refresh layout carries the id swipe_target.
     */
    private RecyclerView list(MyTemplateActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.swipe_target);
    }

    private void waitForRows(final MyTemplateActivity screen, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold at once, so a row count seen in the middle of a refresh does not
                // pass the wait early.
                return ((LoadMoreAdapter) list(screen).getAdapter()).getDataCount() == rows
                        && !((SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout)).isRefreshing();
            }
        });
    }

    private void addOnServer(String name) {
        // Adds through the app's own service with the stored token, and blocks until the server
        // answers, so the row exists before any reload.
        ApiClient.getService(272).addTemplate("v2", LocalStore.getInstance(app).getAuthorization(),
                new BaseRequest<>(new TemplateAddReq(name, "{}")).requestBody()).blockingFirst();
    }

    @Test
    public void listsOpensDetailAndAddAndLongPressDeletes() throws Exception {
        login();
        MyTemplateActivity screen = open(MyTemplateActivity.class);
        // The logged-in user starts with one template on the server.
        waitForRows(screen, 1);
        View card = list(screen).getChildAt(0);
        assertEquals("夜间优惠模板", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());

        card.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlateListForDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t1", detail.getStringExtra("TEMPLATE_ID"));
        assertEquals("夜间优惠模板", detail.getStringExtra("TEMPLATE_NAME"));

        screen.findViewById(R.id.fab).performClick();
        assertEquals(PlateListForAddActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // a real long press (down, hold, up) shows the menu and opens nothing
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idles past the tap timeout plus the long-press timeout, with 100 ms to spare, so the
        // long-press callback runs before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // A long press must not also count as a click on the card.
        assertNull(shadowOf(screen).getNextStartedActivity());

        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // a delete that can't reach the server is told and ends loading
        server.stop();
        // Item 0 of the popup menu is the delete.
        menu.performItemClick(null, 0, 0);
        waitFor(() -> ShadowToast.showedToast("无法连接服务器，请检查网络或服务器地址"));
        // A failed delete must also end the loading state, or the retry below would not start.
        assertFalse(((CommonRefreshLayout) screen.findViewById(R.id.refresh_layout)).isLoading());
        // start() binds a new free port, so the new address has to be stored again before the
        // retry.
        LocalStore.getInstance(app).saveServerUrl(server.start().url());
        menu.performItemClick(null, 0, 0);
        waitForRows(screen, 0);
        assertTrue(ShadowToast.showedToast("删除模板成功"));
        assertTrue(server.templateNames("admin").isEmpty());
    }

    /** A tall screen shows all rows, so the list is at its bottom without scrolling. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void pagesInAndRefreshRestartsFromTheFirstPage() throws Exception {
        login();
        for (int i = 2; i <= 21; i++) {
            addOnServer("模板" + i);
        }
        final MyTemplateActivity screen = open(MyTemplateActivity.class);
        // One seeded row plus 20 added gives 21, and the first page holds 20.
        waitForRows(screen, 20);
        // The list is already at its bottom, so scrolling by one pixel triggers the load of page
        // 2, which brings row 21.
        list(screen).smoothScrollBy(0, 1);
        waitForRows(screen, 21);

        // pull to refresh: the first page replaces the list, and paging goes on from page 2
        pullToRefresh((SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout));
        // The count falls back to 20, so the first page replaced the list instead of being
        // appended.
        waitForRows(screen, 20);
        list(screen).smoothScrollBy(0, 1);
        waitForRows(screen, 21);
    }

    @Test
    public void reloadsWhenATemplateWasAdded() throws Exception {
        login();
        MyTemplateActivity screen = open(MyTemplateActivity.class);
        waitForRows(screen, 1);
        addOnServer("新模板");
        // Adding on the server alone does not show the row. The screen reloads only after this bus
        // event.
        RxBus.getInstance().post("TEMPLATE_ADD_SUCCESS", true);
        waitForRows(screen, 2);
    }

    @Test
    public void aRefusedLoadOffersAReload() throws Exception {
        // nobody logged in: the server refuses the list
        MyTemplateActivity screen = open(MyTemplateActivity.class);
        final LoadingTip tip = (LoadingTip) screen.findViewById(R.id.loading_tip);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.getLoadStatus() == LoadingTip.LoadStatus.NetWorkError;
            }
        });
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
        // Logs in before the reload, so the retried request carries a token.
        login();
        tip.findViewById(R.id.bt_reload).performClick();
        waitForRows(screen, 1);
    }

    @Test
    public void aLocallyStoredTemplateReloadsTheFirstPage() throws Exception {
        login();
        MyTemplateActivity screen = open(MyTemplateActivity.class);
        waitForRows(screen, 1);
        addOnServer("新模板");
        Template local = new Template();
        local.setName("本地模板");
        local.setContent("{}");
        // The template is stored on the device, yet the second row can only come from the server,
        // so the insert must reload the first page.
        screen.mPresenter.insertTemplate(local, screen);
        waitForRows(screen, 2);
    }
}
