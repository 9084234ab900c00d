/*
 * Checks how CommonRxSubscriber turns failed calls into user-facing text. One test clicks the
 * login button with the server stopped and reads the latest toast. The other subscribes directly
 * to a login call on a path that answers HTTP 404 and captures what _onError receives. Both depend
 * on AppTestBase having stored the test server's address for ApiClient.
 */
package com.priridex.pspiletools.app;

import android.view.View;
import android.widget.EditText;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.AppTestBase;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.UserInfo;
import com.priridex.pspiletools.bean.user.request.LoginReq;
import com.priridex.pspiletools.ui.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A failed call reaches the screen as a readable message, not the exception's text. */
public class CommonRxSubscriberTest extends AppTestBase {

    @Test
    public void serverDownIsToldReadablyOnTheScreen() throws Exception {
        // Stopping the server before the screen opens makes the login call fail at connecting, not
        // with an HTTP status.
        server.stop();
        final LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("admin");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        final View button = login.findViewById(R.id.lb_login);
        button.findViewById(R.id.rl_root).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The spinner leaving VISIBLE marks the end of the request, so the toast is read
                // only after the error was handled.
                return button.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE;
            }
        });
        assertEquals("无法连接服务器，请检查网络或服务器地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpErrorIsToldWithItsCode() {
        // An address under which the server has no such service: HTTP 404.
        LocalStore.getInstance(app).saveServerUrl(server.url() + "nowhere/");
        // The one-element array lets the anonymous subscriber hand back a result; _onNext writes a
        // marker with the response code, so an unexpected success fails the assertion with a
        // visible value instead of null.
        final String[] told = new String[1];
        ApiClient.getService(272)
                .login("v2", "", new BaseRequest<>(new LoginReq("admin", "123456")).requestBody())
                .subscribe(new CommonRxSubscriber<BaseResponse<UserInfo>>(app) {
                    @Override
                    public void _onNext(BaseResponse<UserInfo> response) {
                        told[0] = "answered " + response.code;
                    }

                    @Override
                    public void _onError(String message) {
                        told[0] = message;
                    }
                });
        // The status code appears in parentheses after the text, so the subscriber formats HTTP
        // errors together with their code.
        assertEquals("请求的服务不存在(404)", told[0]);
    }
}
