package com.priridex.pspiletools.ui.user.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.pspiletools.AppTestBase;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.api.AppConstants;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.ui.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, and the server address from ten taps on the title. */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void goodCredentialsStoreUserAndOpenMain() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, "admin", "123456");
        // The click goes to rl_root inside the lb_login button, where a user's tap lands.
        tapLogin(login);
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("运维管理员", LocalStore.getInstance(app).getUserInfo().getNickName());
        assertTrue(server.hasSession());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldShowsItsErrorAndSendsNothing() {
        LoginActivity login = open(LoginActivity.class);
        type(login, "", "123456");
        tapLogin(login);
        assertEquals(login.getString(R.string.username_error), field(login, R.id.et_username).getError().toString());
        // The empty field stops the login before any request, so the button never shows loading.
        assertFalse(loading(login));

        type(login, "admin", "");
        tapLogin(login);
        assertEquals(login.getString(R.string.password_error), field(login, R.id.et_password).getError().toString());
        assertFalse(loading(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStopsLoading() throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, "admin", "wrong");
        tapLogin(login);
        // Loading shows right after the tap, before the server has answered.
        assertTrue(loading(login));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading(login);
            }
        });
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(LocalStore.getInstance(app).getUserInfo());
        assertFalse(login.isFinishing());
    }

    @Test
    public void tenTapsWithinFourSecondsSetServerAddressAndLeave() {
        login();
        LoginActivity login = open(LoginActivity.class);
        View title = login.findViewById(R.id.tv_title);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // Nine taps, a gap over 4 s, then nine more: the count restarts after the gap, so only the
        // tenth tap of the second group opens the dialog.
        tap(title, 9);
        ShadowSystemClock.advanceBy(Duration.ofMillis(4100));
        tap(title, 9);
        assertNull("only nine taps within 4 s", topDialog(login));
        tap(title, 1);
        BaseDialog dialog = topDialog(login);
        assertNotNull(dialog);
        EditText address = (EditText) dialog.getView().findViewById(R.id.et_content);
        // The dialog starts from the built-in default address, not the address of the running
        // server.
        assertEquals(AppConstants.SERVER_URL, address.getText().toString());

        address.setText("");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertNotNull("an empty address is refused", address.getError());
        // A refused address leaves the stored one unchanged.
        assertEquals(server.url(), LocalStore.getInstance(app).getServerUrl());
        assertFalse(login.isFinishing());

        address.setText("http://pspile.test/");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("http://pspile.test/", LocalStore.getInstance(app).getServerUrl());
        assertEquals("http://pspile.test/", ApiClient.baseUrl());
        // Changing the address also drops the stored user and closes the screen.
        assertNull(LocalStore.getInstance(app).getUserInfo());
        assertTrue(login.isFinishing());
    }

    private static void type(LoginActivity login, String userName, String password) {
        field(login, R.id.et_username).setText(userName);
        field(login, R.id.et_password).setText(password);
    }

    private static void tapLogin(LoginActivity login) {
        login.findViewById(R.id.lb_login).findViewById(R.id.rl_root).performClick();
    }

    private static boolean loading(LoginActivity login) {
        return login.findViewById(R.id.lb_login).findViewById(R.id.pb_loading).getVisibility() == View.VISIBLE;
    }

    private static EditText field(LoginActivity login, int id) {
        return (EditText) login.findViewById(id);
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }
}
