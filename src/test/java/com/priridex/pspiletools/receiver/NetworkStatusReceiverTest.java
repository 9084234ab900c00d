/*
 * Opens LoginActivity, then sends CONNECTIVITY_ACTION through the app twice and reads the latest
 * toast each time. The first time Robolectric still reports an active network; the second time the
 * active network info has been set to null.
 */
package com.priridex.pspiletools.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.priridex.pspiletools.AppTestBase;
import com.priridex.pspiletools.ui.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A connectivity change with no network reaches the open screen as a notice. */
public class NetworkStatusReceiverTest extends AppTestBase {

    @Test
    public void lostNetworkIsToldByTheOpenScreen() {
        open(LoginActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Under Robolectric an active network is present by default, so this first broadcast must
        // stay silent.
        assertNull("network still there: nothing to tell", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
