/*
 * Checks SyncService through the package manager and then by driving its lifecycle once.
 */
package com.priridex.pspiletools.service;

import android.content.Intent;

import com.priridex.pspiletools.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** SyncService is declared in the manifest and can be started. */
public class SyncServiceTest extends AppTestBase {

    @Test
    public void declaredAndStarts() {
        Intent intent = new Intent(app, SyncService.class);
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        // shadowOf(app) only records the started intent and does not run the service, so the
        // lifecycle is driven separately with buildService.
        assertNotNull(app.startService(intent));
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // create, startCommand with flags 0 and start id 1, then destroy, runs each callback once
        // and must throw nothing.
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1).destroy();
    }
}
