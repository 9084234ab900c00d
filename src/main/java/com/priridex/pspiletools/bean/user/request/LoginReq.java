/*
 * Holds the login credentials; wrapped in a BaseRequest, its userName and password fields become
 * the JSON body's keys.
 */
package com.priridex.pspiletools.bean.user.request;

/**
 * 登录 req: user name and password.
 */
public class LoginReq {

    private String userName;

    private String password;

    /**
     * Both arguments are Strings, so swapping them still compiles.
     */
    public LoginReq(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
