/*
 * Robolectric tests for the main screen, each run after a login and with MainActivity open. They
 * check that the drawer header shows the logged-in user, that the two cards start the pile-list
 * and template screens, and that two drawer items only raise the same placeholder toast. The
 * logout tests drive the drawer item and its confirm dialog through logout(), then check that the
 * login screen starts and the stored user info is cleared, with the server up or down. The Back
 * test uses settle() to finish the drawer slide before each check.
 */
package com.priridex.pspiletools.ui.main.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.priridex.pspiletools.AppTestBase;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.ui.lan.activity.LanPileListActivity;
import com.priridex.pspiletools.ui.template.activity.MyTemplateActivity;
import com.priridex.pspiletools.ui.user.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its drawer and logout. */
public class MainActivityTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void openMain() {
        // login() runs before the screen opens so that LocalStore already holds the user info that
        // the header shows and logout() expects.
        login();
        main = open(MainActivity.class);
    }

    @Test
    public void drawerShowsUserAndCardsOpenTheirScreens() {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nv_user);
        assertEquals("运维管理员", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_username)).getText().toString());
        assertEquals("普瑞德克斯新能源", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_company)).getText().toString());

        main.findViewById(R.id.card_ble_pile).performClick();
        // getNextStartedActivity removes the intent it returns, so the next assertion sees only
        // the intent started by the template card.
        assertEquals(LanPileListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.card_my_template).performClick();
        assertEquals(MyTemplateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        for (int item : new int[]{R.id.menu_setting, R.id.menu_edit_info}) {
            // The toast record is cleared for each item; otherwise the first item's toast would
            // also satisfy the check for the second.
            ShadowToast.reset();
            nav.getMenu().performIdentifierAction(item, 0);
            assertEquals("功能即将推出", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void logoutAsksThenEndsSessionAndOpensLogin() throws Exception {
        logout();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The confirmed logout ended the fake server's session as well as the local one.
        assertFalse(server.hasSession());
        assertEquals(null, LocalStore.getInstance(app).getUserInfo());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutWithServerDownStillSignsOut() throws Exception {
        // With the server stopped the logout request fails, yet the local sign-out must still
        // happen; the session check is left out because the server can no longer answer.
        server.stop();
        logout();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(null, LocalStore.getInstance(app).getUserInfo());
    }

    @Test
    public void backClosesOpenDrawerElseMovesTaskBack() {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Tapping the nav layout opens the drawer from the start edge.
        main.findViewById(R.id.ll_nav_layout).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, Back only closes it and leaves the task in front.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(shadowOf(main).isTaskMovedToBack());

        // With the drawer closed, Back moves the task back instead of finishing the activity.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    /** Drawer item logout, then "确定" in the question it asks (nothing happens before). */
    private void logout() {
        ((NavigationView) main.findViewById(R.id.nv_user)).getMenu().performIdentifierAction(R.id.menu_logout, 0);
        // The logout item only shows a question; the non-null user info asserted below proves
        // nothing was cleared before "确定" is tapped.
        Dialog question = ShadowDialog.getLatestDialog();
        assertNotNull(question);
        assertTrue(question.isShowing());
        assertNotNull(LocalStore.getInstance(app).getUserInfo());
        ((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Lets the drawer's slide end; Robolectric draws no frames, so its animation step is run here. */
    private static void settle(DrawerLayout drawer) {
        // Advancing the clock one second gives the slide's timed callbacks time to run,
        // computeScroll then moves the drawer to its end, and the last idle runs whatever that
        // step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
