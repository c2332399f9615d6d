/*
 * Stand-in for the video SDK's native media library (stubs/, not the vendor's code). There is no
 * native library here: streams come from the in-memory platform of VMSNetSDK, so there is
 * nothing to load or to print.
 */
package com.hik.mcrsdk;

public class MCRSDK {

    public static void init() {
    }

    public static void setPrint(int level, String logFile) {
    }
}
