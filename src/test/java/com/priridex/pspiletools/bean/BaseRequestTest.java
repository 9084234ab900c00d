/*
 * Writes BaseRequest bodies into an okio Buffer and compares the exact JSON text, so field names
 * and their order both matter.
 */
package com.priridex.pspiletools.bean;

import com.priridex.pspiletools.bean.user.request.LoginReq;

import org.junit.Test;

import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;

/** The request body is the JSON of the request's data, under the names the server reads. */
public class BaseRequestTest {

    @Test
    public void bodyIsJsonOfData() throws Exception {
        RequestBody login = new BaseRequest<>(new LoginReq("admin", "123456")).requestBody();
        assertEquals("application/json; charset=utf-8", login.contentType().toString());
        assertEquals("{\"userName\":\"admin\",\"password\":\"123456\"}", text(login));
        // A BasePage built with no arguments means pageIndex 1 and pageSize 20.
        assertEquals("the first page", "{\"pageIndex\":1,\"pageSize\":20}",
                text(new BaseRequest<>(new BasePage()).requestBody()));
    }

    private static String text(RequestBody body) throws Exception {
        // writeTo copies the body's bytes into the buffer, and readUtf8 gives them back as text.
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
}
