/*
 * Tests the template detail screen, opened with the id and name of a stored template. openT1 opens
 * template t1 and waits for it to load, and unlockAndSave turns the lock off, saves, and waits for
 * the screen to close. The tests check that the save updates only the edited node and keeps the
 * rest of the template, that an edit made after a pull-to-refresh is still saved, and that a
 * refused update or a failed load leaves the save button and Back working.
 */
package com.priridex.pspiletools.ui.plate.activity;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The detail screen loads a template, edits it and saves it back as an update. */
public class PlateListForDetailActivityTest extends PlateScreenTestBase {

    private PlateListForDetailActivity openT1() throws Exception {
        // The screen reads the template to load from the TEMPLATE_ID extra and its name from
        // TEMPLATE_NAME.
        Intent intent = new Intent(app, PlateListForDetailActivity.class)
                .putExtra("TEMPLATE_ID", "t1").putExtra("TEMPLATE_NAME", "夜间优惠模板");
        return loaded(open(PlateListForDetailActivity.class, intent));
    }

    /** Turns the lock off, saves and waits for the screen to close. */
    private void unlockAndSave(final PlateListForDetailActivity screen) throws Exception {
        // The lock starts on, so one click turns it off.
        row(screen, "电子锁").findViewById(R.id.tv_value).performClick();
        screen.findViewById(R.id.ll_save_template).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void loadsEditsAndUpdatesTheTemplate() throws Exception {
        login();
        PlateListForDetailActivity screen = openT1();
        // Row titles here carry a unit or a required mark; row() matches by prefix, so the shorter
        // name used for the lock row still finds it.
        assertEquals("32", value(screen, "最大输出电流(A)"));
        assertEquals("即插即充", value(screen, "充电模式 *"));
        assertTrue(((SwitchCompat) row(screen, "电子锁").findViewById(R.id.tv_value)).isChecked());

        unlockAndSave(screen);
        assertTrue(ShadowToast.showedToast("更新模板成功"));
        // the edit is saved, the rest of the template kept
        JsonObject content = JsonParser.parseString(templateContent("夜间优惠模板")).getAsJsonObject();
        assertFalse(content.get("lockEnable").getAsBoolean());
        // These checks prove the untouched nodes survive the update: the current stays 32, the
        // charge mode 0, and both rate entries, the second starting at 420 with rate 0.9.
        assertEquals("32", content.get("maxCurrent").getAsString());
        assertEquals(0, content.get("chargeMode").getAsInt());
        JsonArray rates = content.getAsJsonArray("ratePrice");
        assertEquals(2, rates.size());
        assertEquals("420", rates.get(1).getAsJsonObject().get("start").getAsString());
        assertEquals("0.9", rates.get(1).getAsJsonObject().get("rate").getAsString());
    }

    @Test
    public void anEditAfterPullToRefreshIsSaved() throws Exception {
        login();
        final PlateListForDetailActivity screen = openT1();
        final CommonRefreshLayout refresh = (CommonRefreshLayout) screen.findViewById(R.id.refresh_layout);
        // The refresh reloads the template, and the edit made afterwards has to land in the
        // reloaded data that is saved.
        pullToRefresh(refresh);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
        // Running the posted work left over from the refresh makes sure the rows are rebuilt
        // before the lock row is tapped.
        idle();
        unlockAndSave(screen);
        assertFalse(JsonParser.parseString(templateContent("夜间优惠模板")).getAsJsonObject().get("lockEnable").getAsBoolean());
    }

    @Test
    public void aFailedLoadOrUpdateLeavesTheScreenUsable() throws Exception {
        login();
        // an update the server refuses: the save button works again and Back does not wait for it
        final PlateListForDetailActivity screen = openT1();
        // Deleting t1 after it has loaded makes the update fail with the not-found toast.
        ApiClient.getService(272).deleteTemplate("v2", LocalStore.getInstance(app).getAuthorization(),
                new BaseRequest<>(new TemplateDetailReq("t1")).requestBody()).blockingFirst();
        screen.findViewById(R.id.ll_save_template).performClick();
        waitFor(toast("模板不存在"));
        assertTrue(screen.findViewById(R.id.ll_save_template).isEnabled());
        // Back closes the screen at once instead of waiting for a request.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // a template that cannot be loaded
        PlateListForDetailActivity missing = loaded(open(PlateListForDetailActivity.class,
                new Intent(app, PlateListForDetailActivity.class).putExtra("TEMPLATE_ID", "t9")));
        // The screen has no TEMPLATE_NAME extra here, only an id.
        missing.onBackPressed();
        assertTrue(missing.isFinishing());
    }
}
