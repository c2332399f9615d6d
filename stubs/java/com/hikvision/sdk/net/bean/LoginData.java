/*
 * Stand-in for the video SDK's login result (stubs/, not the vendor's code): the platform version
 * that the in-memory platform of VMSNetSDK reports.
 */
package com.hikvision.sdk.net.bean;

public class LoginData {
    private final String version;

    public LoginData(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
