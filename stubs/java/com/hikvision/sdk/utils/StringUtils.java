/*
 * Stand-in for the video SDK's string helper (stubs/, not the vendor's code).
 */
package com.hikvision.sdk.utils;

public class StringUtils {

    public static boolean isStrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
