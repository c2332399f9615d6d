/*
 * Lazily created singleton that holds each activity passed to addActivity, so exit can finish them
 * all and then kill the process.
 */
package com.garnovik.app.Comm;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理：记录打开的 Activity，退出时全部关闭
 */
public class SysApplication {
	private static SysApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Entries stay until exit, so a screen that finishes on its own stays in the list.
		activities.add(activity);
	}

	/**
	 * Finishes every recorded screen and ends the app's process.
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
