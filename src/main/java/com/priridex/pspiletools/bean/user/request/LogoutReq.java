package com.priridex.pspiletools.bean.user.request;

/**
 * 登出 req: the access token whose session ends.
 */
public class LogoutReq {

    /**
     * Sent in the body under the name accessToken.
     */
    private String accessToken;

    public LogoutReq(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
