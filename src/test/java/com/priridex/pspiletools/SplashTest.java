/*
 * Drives WelcomeActivity from the app's own launch intent and checks which screen it starts next:
 * LoginActivity when no user is stored, MainActivity once login() has stored one. The first case
 * also checks that a rate row named ratePrice is already cached in LocalStore by the time the next
 * screen is started.
 */
package com.priridex.pspiletools;

import android.content.Intent;

import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.template.SubNode;
import com.priridex.pspiletools.ui.main.activity.MainActivity;
import com.priridex.pspiletools.ui.main.activity.WelcomeActivity;
import com.priridex.pspiletools.ui.user.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The splash caches the rate row and opens Login, or Main when a user is stored. */
public class SplashTest extends AppTestBase {

    @Test
    public void firstStartCachesRateRowAndOpensLogin() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be WelcomeActivity, so opening it with this intent
        // matches a real cold start.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity welcome = open(WelcomeActivity.class, launch);
        // nextStarted polls, so any work the splash does before navigating can finish, within
        // waitFor's ten-second limit.
        Intent next = nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        SubNode rateRow = LocalStore.getInstance(app).getSubNode();
        assertNotNull(rateRow);
        assertEquals("ratePrice", rateRow.getFieldName());
    }

    @Test
    public void storedUserOpensMain() throws Exception {
        // login() signs in on the server and also saves the user in LocalStore, which is what
        // makes the splash choose Main.
        login();
        Intent next = nextStarted(open(WelcomeActivity.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
