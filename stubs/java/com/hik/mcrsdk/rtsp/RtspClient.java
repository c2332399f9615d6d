/*
 * Stand-in for the video SDK's RTSP client library (stubs/, not the vendor's code). Streams come
 * from the in-memory platform of VMSNetSDK, so there is no library to load.
 */
package com.hik.mcrsdk.rtsp;

public class RtspClient {

    public static void initLib() {
    }
}
