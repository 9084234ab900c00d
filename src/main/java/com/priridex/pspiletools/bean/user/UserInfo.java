/*
 * Holds the logged-in user: LocalStore keeps it in SharedPreferences as Gson JSON and reads it
 * back on each call. Renaming a field changes its key in that stored JSON, so a user saved earlier
 * would read back with that field null.
 */
package com.priridex.pspiletools.bean.user;

import java.io.Serializable;

/**
 * The logged-in user as the login call answers it; accessToken is sent as the Authorization of
 * every later call.
 */
public class UserInfo implements Serializable {

    private String userId;

    private String userName;

    private String nickName;

    private String companyName;

    /**
     * May be null; LocalStore.getAuthorization then gives "" instead.
     */
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
