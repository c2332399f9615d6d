/*
 * Keeps the web-service address and timeouts in a private preferences file and exposes the fixed
 * app code. Each read and write reopens those preferences through getPreference, which is why
 * every call needs a Context.
 */
package com.garnovik.app.Comm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Web-service address and timeouts, kept in the private "appConfigXml" preferences, and the
 * addresses that the screens share while the app runs.
 */
public class AppConfig {
	// 当前服务器根地址，如 http://ip:port/name/
	public static String Ser_Url = "";
	// 当前应用模块的父ID
	public static String Parent_App = "";

	private static final String APP_CODE = "LPSZHZJ";
	private static final String XML_FILE = "appConfigXml";
	/**
	 * Setters and getters share these key names, so renaming one leaves values already saved under
	 * the old name unread.
	 */
	private static final String KEY_WEBS_URL = "websUrl";
	private static final String KEY_SOCK_TIMEOUT = "sockTimeOut";
	private static final String KEY_CONNECT_TIMEOUT = "connectTimeOut";

	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(XML_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * 本应用编码，主菜单的 parentApp
	 */
	public static String getAppCode() {
		return APP_CODE;
	}

	public static String getWebsURL(Context context) {
		return getPreference(context).getString(KEY_WEBS_URL, "");
	}

	/**
	 * 保存系统服务地址
	 */
	public static void setWebsUrl(Context context, String url, String ip, String port, String name) {
		// commit writes synchronously, and the IP, port and name go under literal keys beside the
		// URL, so all four change together.
		getPreference(context).edit().putString(KEY_WEBS_URL, url).putString("serverIP", ip)
				.putString("serverPort", port).putString("serverName", name).commit();
	}

	public static void setSockTimeOut(Context context, int timeOut) {
		getPreference(context).edit().putInt(KEY_SOCK_TIMEOUT, timeOut).commit();
	}

	public static void setConnectTimeOut(Context context, int timeOut) {
		getPreference(context).edit().putInt(KEY_CONNECT_TIMEOUT, timeOut).commit();
	}

	public static int getSockTimeOut(Context context) {
		// Falls back to 30000 when setSockTimeOut has never saved a value.
		return getPreference(context).getInt(KEY_SOCK_TIMEOUT, 30000);
	}
}
