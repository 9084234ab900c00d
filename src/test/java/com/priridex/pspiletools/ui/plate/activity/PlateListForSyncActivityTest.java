/*
 * Tests the single-pile config screen, which shows a pile's real config against its cloud config.
 * On load, clashing rows get an error mark, and getConfigJson then holds only the clashing nodes.
 * Each kind of row opens its own editor (list, switch, integer with a regex, float, text, date
 * then time, rate editor), and a sync sends the pending nodes and drops those that were sent. An
 * offline pile fails the load; a sync that fails marks the nodes it sent and keeps them pending.
 * Back during a sync asks first, and getKeys lists every metadata field.
 */
package com.priridex.pspiletools.ui.plate.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priridex.pspiletools.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A pile's config (PlateListForSyncActivity): clashes, one edit per dialog kind, sync, failure, Back. */
public class PlateListForSyncActivityTest extends PlateScreenTestBase {

    @Test
    public void loadsMarksClashEditsEachKindAndSyncsToThePile() throws Exception {
        login();
        PlateListForSyncActivity screen = openPile("p2");
        // Pile p2's real and cloud configs differ, so a clash dialog is on top after loading.
        assertEquals("数据冲突", dialogText(screen, R.id.tv_title));
        assertEquals("16", value(screen, "最大输出电流"));
        // Only clashing rows show the error mark; the pile-name row agrees and shows none.
        assertEquals(View.VISIBLE, errorMark(screen, "最大输出电流"));
        assertEquals(View.GONE, errorMark(screen, "电桩名称"));
        tapDialog(screen, R.id.tv_cancel);
        // before any edit only the clashing nodes would be sent
        assertEquals(new TreeSet<>(Arrays.asList("maxCurrent", "chargeType", "serviceFee", "ratePrice")),
                new TreeSet<>(new Gson().fromJson(screen.getConfigJson(), Map.class).keySet()));

        tap(row(screen, "充电模式"));                       // enum: list dialog
        pick(screen, 2);
        assertEquals("APP启动", value(screen, "充电模式"));
        tap(row(screen, "电子锁").findViewById(R.id.tv_value)); // switch
        tap(row(screen, "最大输出电流"));                    // int, the cloud value as tip
        assertEquals("云端数据：32", dialogText(screen, R.id.tv_tip));
        type(screen, "64");                                  // refused by the node's regex
        // The refused value sets an error on the field and keeps the dialog open, so the next
        // type() goes into the same dialog.
        assertNotNull(((EditText) topDialog(screen).getView().findViewById(R.id.et_content)).getError());
        type(screen, "20");
        // A valid edit clears the row's clash mark.
        assertEquals(View.GONE, errorMark(screen, "最大输出电流"));
        tap(row(screen, "额定功率"));                        // float
        type(screen, "7.5");
        tap(row(screen, "电桩名称"));                        // text
        type(screen, "A号桩");
        tap(row(screen, "系统时间"));                        // date, then time
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 2, 5);
        confirm(ShadowDialog.getLatestDialog());
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 7);
        confirm(ShadowDialog.getLatestDialog());
        assertEquals("2024-3-5 9:7", value(screen, "系统时间"));
        tap(row(screen, "复费率"));                          // object: the rate editor
        // Only opening the rate editor is checked; nothing is edited in it.
        assertNotNull(topDialog(screen).getView().findViewById(R.id.rv_value));

        tap(screen.findViewById(R.id.ll_async_pile));
        waitFor(toast("同步成功"));
        Map<?, ?> cloud = new Gson().fromJson(server.cloudConfigJson("p2"), Map.class);
        // The cloud keeps every value as a string: the charge mode is the picked list position 2,
        // and the lock is the switched value.
        assertEquals("2", cloud.get("chargeMode"));
        assertEquals("true", cloud.get("lockEnable"));
        assertEquals("20", cloud.get("maxCurrent"));
        assertEquals("7.5", cloud.get("ratedPower"));
        assertEquals("A号桩", cloud.get("pileName"));
        assertEquals("2024-3-5 9:7", cloud.get("systemTime"));
        // what was synced is not sent again
        assertFalse(new Gson().fromJson(screen.getConfigJson(), Map.class).containsKey("ratedPower"));
    }

    /** An offline pile's real config can't be read: that is shown, not a blank; a sync to it fails. */
    @Test
    public void offlinePileFailsTheLoadAndTheSyncMarksTheSentNodes() throws Exception {
        login();
        // Pile p3 is offline, so its real config cannot be read.
        PlateListForSyncActivity offline = openPile("p3");
        assertTrue(ShadowToast.showedToast("电桩离线，无法读取实际配置"));
        assertTrue(offline.findViewById(R.id.bt_reload).isShown());
        assertFalse(offline.findViewById(R.id.ll_save_template).isEnabled());
        assertFalse(offline.findViewById(R.id.ll_async_pile).isEnabled());

        PlateListForSyncActivity screen = openPile("p1");
        // The pile goes offline only after a successful load, so the screen works but the sync
        // fails.
        goOffline("p1");
        tap(row(screen, "电子锁").findViewById(R.id.tv_value));
        // Before the sync, editing the lock leaves no mark on its row.
        assertEquals(View.GONE, errorMark(screen, "电子锁"));
        tap(screen.findViewById(R.id.ll_async_pile));
        waitFor(dialogTitled(screen, "同步失败"));
        assertEquals("电桩离线，同步失败", dialogText(screen, R.id.tv_content));
        // The failed sync marks the node it tried to send.
        assertEquals(View.VISIBLE, errorMark(screen, "电子锁"));
        assertTrue(screen.findViewById(R.id.ll_async_pile).isEnabled());
        // a retry sends the failed node again
        assertTrue(new Gson().fromJson(screen.getConfigJson(), Map.class).containsKey("lockEnable"));
    }

    @SuppressWarnings("unchecked")
    private void goOffline(String pileId) throws Exception {
        // Reads the fake server's private "piles" map by reflection and sets the pile's "online"
        // flag to false; the field name has to match the server's field.
        Field piles = server.getClass().getDeclaredField("piles");
        piles.setAccessible(true);
        ((Map<String, JsonObject>) piles.get(server)).get(pileId).addProperty("online", false);
    }

    @Test
    public void backWhileLoadingAsksBeforeLeaving() throws Exception {
        login();
        PlateListForSyncActivity screen = openPile("p1");
        // Back comes straight after the click, before idle(), so the sync request is still
        // running.
        screen.findViewById(R.id.ll_async_pile).performClick();
        screen.onBackPressed();
        idle();
        assertFalse(screen.isFinishing());
        assertEquals("当前正在进行同步操作\n确定退出？", dialogText(screen, R.id.tv_content));
        // In this dialog tv_cancel confirms leaving.
        tapDialog(screen, R.id.tv_cancel);
        assertTrue(screen.isFinishing());
    }

    /** getKeys asks the pile for every field of the metadata, the object's children included. */
    @Test
    public void getKeysListsTheMetadataFields() throws Exception {
        login();
        PlateListForSyncActivity screen = openPile("p1");
        // Fields follow the metadata order, and the children of rateConfig come right after it.
        assertEquals(Arrays.asList("serialNumber", "pileName", "chargeMode", "lockEnable", "maxCurrent", "ratedPower",
                "systemTime", "rateConfig", "chargeType", "serviceFee", "ratePrice"), Arrays.asList(screen.getKeys(false)));
    }
}
