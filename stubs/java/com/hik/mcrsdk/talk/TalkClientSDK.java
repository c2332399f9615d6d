/*
 * Stand-in for the video SDK's two-way talk library (stubs/, not the vendor's code). Talk is
 * answered by the in-memory platform of VMSNetSDK, so there is no library to load.
 */
package com.hik.mcrsdk.talk;

public class TalkClientSDK {

    public static void initLib() {
    }
}
