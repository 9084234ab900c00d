/*
 * Tests saving the current config as a template and applying a stored template, on both the
 * single-pile sync screen and the batch screen, using the PlateScreenTestBase helpers.
 * saveNewThenOverwrite saves under a fresh name and checks that the server's list for "admin"
 * gains it after the existing template. It then saves under the existing name, expects the failure
 * dialog and takes its overwrite action, and the list must stay at two names. applyFirstTemplate
 * opens the toolbar's more menu, waits for the template list dialog and picks the first entry.
 */
package com.priridex.pspiletools.ui.plate.activity;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.priridex.pspiletools.R;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On the pile screen (Sync) and the batch screen: save as template (a taken name overwrites) and apply one. */
public class ConfigTemplatesTest extends PlateScreenTestBase {

    @Test
    public void saveAsTemplateOnTheSyncScreen() throws Exception {
        login();
        saveNewThenOverwrite(openPile("p1"), "1号桩模板");
    }

    @Test
    public void saveAsTemplateOnTheBatchScreen() throws Exception {
        login();
        saveNewThenOverwrite(openBatch("p1", "p2"), "批量模板");
    }

    @Test
    public void applyTemplateOnBothScreens() throws Exception {
        login();
        PlateListForSyncActivity pile = openPile("p2");
        // Pile p2 opens with a data-clash dialog, which has to be dismissed before the toolbar can
        // be used.
        tapDialog(pile, R.id.tv_cancel);
        applyFirstTemplate(pile, pile.mToolbar);
        // The applied template sets this row to 32 and the charge mode to the value checked next,
        // replacing what the pile reported.
        assertEquals("32", value(pile, "最大输出电流"));
        assertEquals("即插即充", value(pile, "充电模式"));

        PlateListForBatchSyncActivity batch = openBatch("p1");
        applyFirstTemplate(batch, batch.mToolbar);
        assertEquals("32", value(batch, "最大输出电流"));
    }

    @Test
    public void noTemplateToApplyIsToldByAToast() throws Exception {
        login();
        // Deletes template t1 straight through the API, using the stored authorization;
        // blockingFirst waits for the reply, so the server has no templates left when the batch
        // screen asks for them.
        ApiClient.getService(272).deleteTemplate("v2", LocalStore.getInstance(app).getAuthorization(),
                new BaseRequest<>(new TemplateDetailReq("t1")).requestBody()).blockingFirst();
        PlateListForBatchSyncActivity batch = openBatch("p1");
        batch.mToolbar.getMenu().performIdentifierAction(R.id.menu_more, 0);
        waitFor(toast("暂无模板"));
    }

    private void saveNewThenOverwrite(Activity screen, String name) throws Exception {
        tap(screen.findViewById(R.id.ll_save_template));
        // The name dialog opens prefilled with a default name, which type() then replaces.
        assertEquals("电桩配置", ((EditText) topDialog(screen).getView().findViewById(R.id.et_content)).getText().toString());
        type(screen, name);
        waitFor(toast("保存模板成功"));
        // The new name comes after the template that was already stored.
        assertEquals(Arrays.asList("夜间优惠模板", name), server.templateNames("admin"));
        // Waiting for the save request to end is needed before the sync button can be expected to
        // be enabled again.
        loaded(screen);
        assertTrue(screen.findViewById(R.id.ll_async_pile).isEnabled());

        tap(screen.findViewById(R.id.ll_save_template));
        type(screen, "夜间优惠模板");
        waitFor(dialogTitled(screen, "保存模板失败"));
        assertEquals("模板名称已存在", dialogText(screen, R.id.tv_content));
        // In this dialog the tv_cancel slot carries the overwrite action, so tapping it updates
        // the stored template instead of just closing the dialog.
        tapDialog(screen, R.id.tv_cancel);                   // 覆盖模板
        waitFor(toast("更新模板成功"));
        // An overwrite updates in place: the names and their count stay the same.
        assertEquals(Arrays.asList("夜间优惠模板", name), server.templateNames("admin"));
        assertTrue(screen.findViewById(R.id.ll_save_template).isEnabled());
    }

    private void applyFirstTemplate(final Activity screen, Toolbar toolbar) throws Exception {
        // Clearing the toast record keeps a success toast from an earlier apply on the other
        // screen from ending this wait too early.
        ShadowToast.reset();
        toolbar.getMenu().performIdentifierAction(R.id.menu_more, 0);
        // The list dialog appears only after the templates arrive, so the wait also checks for
        // lv_value to be sure the list dialog is on top and not some other dialog.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topDialog(screen) != null && topDialog(screen).getView().findViewById(R.id.lv_value) != null;
            }
        });
        pick(screen, 0);
        waitFor(toast("加载模板成功"));
    }
}
