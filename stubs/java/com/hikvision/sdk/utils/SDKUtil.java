/*
 * Stand-in for the video SDK's helpers (stubs/, not the vendor's code): keeps the version that
 * the video platform reported at login.
 */
package com.hikvision.sdk.utils;

public class SDKUtil {
    private static String platformVersion;

    public static void analystVersionInfo(String version) {
        platformVersion = version;
    }
}
