/*
 * Tests the batch sync screen, which starts from the metadata defaults instead of any pile's
 * values. An edit is pushed to every chosen pile and the result dialog says whether all of them
 * succeeded. When some fail it counts them against the total: pile p3 fails because it is offline,
 * and with the server stopped every pile fails.
 */
package com.priridex.pspiletools.ui.plate.activity;

import com.google.gson.Gson;
import com.priridex.pspiletools.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Batch sync starts from the metadata defaults and pushes the edits to every chosen pile. */
public class PlateListForBatchSyncActivityTest extends PlateScreenTestBase {

    @Test
    public void editsTheDefaultsAndSyncsEveryPile() throws Exception {
        login();
        PlateListForBatchSyncActivity screen = openBatch("p1", "p2");
        assertEquals("即插即充", value(screen, "充电模式"));
        // The maximum current has no default, so its row starts empty.
        assertEquals("", value(screen, "最大输出电流"));
        tap(row(screen, "最大输出电流"));
        type(screen, "40");
        tap(screen.findViewById(R.id.ll_async_pile));
        waitFor(dialogTitled(screen, "同步完成"));
        assertEquals("同步成功", dialogText(screen, R.id.tv_content));
        for (String pile : new String[]{"p1", "p2"}) {
            // The fake server keeps the value as the string "40", so the map parsed by Gson is
            // compared with a string.
            assertEquals("40", new Gson().fromJson(server.cloudConfigJson(pile), Map.class).get("maxCurrent"));
        }
        // The tv_cancel button of the result dialog closes the screen.
        tapDialog(screen, R.id.tv_cancel);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void countsThePilesThatFailed() throws Exception {
        login();
        PlateListForBatchSyncActivity screen = openBatch("p1", "p3");
        tap(screen.findViewById(R.id.ll_async_pile));
        waitFor(dialogTitled(screen, "同步失败"));
        // Only p3 fails, giving one failure out of two piles.
        assertEquals("同步失败1个，共2个", dialogText(screen, R.id.tv_content));
    }

    /** A pile whose request does not get through counts as failed too. */
    @Test
    public void countsPilesTheServerCouldNotBeReachedFor() throws Exception {
        login();
        PlateListForBatchSyncActivity screen = openBatch("p1", "p2");
        server.stop();
        tap(screen.findViewById(R.id.ll_async_pile));
        waitFor(dialogTitled(screen, "同步失败"));
        assertEquals("同步失败2个，共2个", dialogText(screen, R.id.tv_content));
    }
}
