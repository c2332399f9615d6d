/*
 * Stand-in for the video SDK's file helper (stubs/, not the vendor's code): the folders on the
 * device's external storage where recordings and captured pictures go.
 */
package com.hikvision.sdk.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    private static File dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "VMSNetSDK/" + name);
        dir.mkdirs();
        return dir;
    }

    public static File getVideoDirPath() {
        return dir("Video");
    }

    public static File getPictureDirPath() {
        return dir("Picture");
    }
}
