/*
 * Checks which LocalStore values survive clearUserInfo: the user and the authorization go, while
 * the server address (also as ApiClient.baseUrl sees it) and the cached rate row stay. A second
 * test shows that saving an empty address makes getServerUrl return null and ApiClient fall back
 * to AppConstants.SERVER_URL.
 */
package com.priridex.pspiletools.app.storage;

import com.priridex.pspiletools.AppTestBase;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.api.AppConstants;
import com.priridex.pspiletools.bean.template.SubNode;
import com.priridex.pspiletools.bean.user.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** What LocalStore keeps (user, server address, rate row) and what clearing the user leaves. */
public class LocalStoreTest extends AppTestBase {

    @Test
    public void clearingTheUserKeepsAddressAndRateRow() {
        LocalStore store = LocalStore.getInstance(app);
        // With no user stored, the authorization is the empty string, not null.
        assertEquals("no user: no authorization", "", store.getAuthorization());
        UserInfo user = login();
        // The authorization is the user's access token, as login() stored it.
        assertEquals(user.getAccessToken(), store.getAuthorization());
        assertEquals("运维管理员", store.getUserInfo().getNickName());
        SubNode rateRow = new SubNode();
        rateRow.setFieldName("ratePrice");
        store.saveSubNode(rateRow);

        store.clearUserInfo();
        assertNull(store.getUserInfo());
        assertEquals("", store.getAuthorization());
        assertEquals(server.url(), store.getServerUrl());
        // ApiClient.baseUrl reads the stored address, so clearing the user must not change where
        // calls go.
        assertEquals(server.url(), ApiClient.baseUrl());
        assertNotNull(store.getSubNode());
        assertEquals("ratePrice", store.getSubNode().getFieldName());
    }

    @Test
    public void withoutStoredAddressTheDefaultServerIsUsed() {
        LocalStore.getInstance(app).saveServerUrl("");
        assertNull(LocalStore.getInstance(app).getServerUrl());
        assertEquals(AppConstants.SERVER_URL, ApiClient.baseUrl());
    }
}
