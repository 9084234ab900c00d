/*
 * Tests creating a template from the metadata defaults. editAndSave opens the add screen, turns
 * the lock switch off, sets the maximum current to 20, opens the name dialog and confirms the
 * given name. The tests then check the success path (toast, a TEMPLATE_ADD_SUCCESS event on RxBus,
 * the screen closing and the stored JSON), a save that cannot reach the server, and a taken name
 * that leads to overwriting the stored template.
 */
package com.priridex.pspiletools.ui.plate.activity;

import android.support.v7.widget.SwitchCompat;

import com.priridex.common.rx.RxBus;
import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.pspiletools.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A new template from the metadata, edited and saved under a name; a taken name offers overwrite. */
public class PlateListForAddActivityTest extends PlateScreenTestBase {

    /** Turns the lock switch off and saves under name through the name dialog. */
    private PlateListForAddActivity editAndSave(String name) {
        PlateListForAddActivity screen = open(PlateListForAddActivity.class);
        // The lock switch starts checked, so one click leaves it false, which the stored content
        // is checked for later.
        SwitchCompat lock = (SwitchCompat) row(screen, "电子锁").findViewById(R.id.tv_value);
        assertTrue(lock.isChecked());
        lock.performClick();
        tap(row(screen, "最大输出电流"));
        type(screen, "20");
        tap(screen.findViewById(R.id.ll_save_template));
        type(screen, name);
        return screen;
    }

    @Test
    public void savesTheEditedBlankTemplateTellsTheListAndCloses() throws Exception {
        login();
        final List<Object> told = new ArrayList<>();
        // The subscription is made before the screen opens so the event posted on save is caught;
        // it is disposed once the screen has finished so it does not outlive the test.
        Disposable listening = RxBus.getInstance().toObservable("TEMPLATE_ADD_SUCCESS").subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object value) {
                told.add(value);
            }
        });
        final PlateListForAddActivity screen = editAndSave("周末模板");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        listening.dispose();
        assertTrue(ShadowToast.showedToast("保存模板成功"));
        // Exactly one event is posted and it carries Boolean.TRUE.
        assertEquals(1, told.size());
        assertEquals(Boolean.TRUE, told.get(0));
        String content = templateContent("周末模板");
        assertTrue(content, content.contains("\"lockEnable\":false"));
        // The integer node must be stored as the number 20; because "\"maxCurrent\":20" is also a
        // prefix of "\"maxCurrent\":20.0", the second check rules out a float.
        assertTrue(content, content.contains("\"maxCurrent\":20") && !content.contains("\"maxCurrent\":20.0"));
    }

    @Test
    public void aSaveThatCannotReachTheServerEndsLoading() throws Exception {
        login();
        // The server is stopped before the screen opens, so the save request fails with the
        // connection toast, and the loading state must still end.
        server.stop();
        PlateListForAddActivity screen = editAndSave("周末模板");
        waitFor(toast("无法连接服务器，请检查网络或服务器地址"));
        assertFalse(((CommonRefreshLayout) screen.findViewById(R.id.refresh_layout)).isLoading());
    }

    @Test
    public void aTakenNameOffersToOverwriteThatTemplate() throws Exception {
        login();
        PlateListForAddActivity screen = editAndSave("夜间优惠模板");
        waitFor(dialogTitled(screen, "保存模板失败"));
        assertEquals("模板名称已存在", dialogText(screen, R.id.tv_content));
        assertEquals("覆盖模板", dialogText(screen, R.id.tv_cancel));
        tapDialog(screen, R.id.tv_cancel);
        waitFor(toast("更新模板成功"));
        // The overwrite replaces the existing template instead of adding one, so "admin" still has
        // a single name, now with the edited lock value.
        assertEquals(1, server.templateNames("admin").size());
        assertTrue(templateContent("夜间优惠模板").contains("\"lockEnable\":false"));
    }
}
