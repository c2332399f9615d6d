/*
 * Stand-in for the video SDK's session holder (stubs/, not the vendor's code): the current login
 * to the video platform and its address.
 */
package com.hikvision.sdk.app;

import com.hikvision.sdk.net.bean.LoginData;

public class TempDatas {
    private static final TempDatas ins = new TempDatas();
    private LoginData loginData;
    private String loginAddr;

    public static TempDatas getIns() {
        return ins;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public String getLoginAddr() {
        return loginAddr;
    }

    public void setLoginAddr(String loginAddr) {
        this.loginAddr = loginAddr;
    }
}
