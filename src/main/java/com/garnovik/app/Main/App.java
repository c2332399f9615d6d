/*
 * Application subclass that, when the process starts, stores the application context, reads the
 * saved server settings, sets connection timeouts, opens the shared database helper, initialises
 * the SDK libraries and copies a bundled demo clip to storage. Its static fields (_Context,
 * dbHelper, sysApplication, ins) are filled in onCreate and shared with the rest of the app, so
 * they are null until that method has run.
 */
package com.garnovik.app.Main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.talk.TalkClientSDK;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.utils.FileUtils;
import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.SysApplication;
import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Db.DBManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class App extends Application {
	public boolean m_bKeyRight = true;
	private static App ins;

	public static Context _Context;
	private static SharedPreferences preference;
	public static DbHelper dbHelper;
	public static App getIns() {
		return ins;
	}
	public static final String strKey = "YOUR_STR_KEY";


	private LoginData loginData;

	public static SysApplication sysApplication;

	private LoginData getLoginData() {
		return loginData;
	}
	public void setLoginData(LoginData loginData) {
		this.loginData = loginData;
	}

	@Override
	public void onCreate() {

		// 应用管理
		sysApplication = SysApplication.getInstance();

		_Context = getApplicationContext();
		// Settings live in the private "appConfigXml" preferences file, and each key read below
		// falls back to an empty string when it is unset.
		preference = _Context.getSharedPreferences("appConfigXml",
				Context.MODE_PRIVATE);

		String serIP = preference.getString("serverIP", "");
		String serPort = preference.getString("serverPort", "");
		String serName = preference.getString("serverName", "");

		String serAllAddr = AppConfig.getWebsURL(App._Context);

		// The address from AppConfig.getWebsURL is written back through setWebsUrl only when no
		// server IP has been saved, and the empty IP, port and name values read above go with it.
		if (serIP.equals(""))
			AppConfig.setWebsUrl(App._Context, serAllAddr, serIP, serPort,
					serName); // 保持系统服务地址

		// Both timeouts get the same value, 30000, on every start, whatever was stored before.
		AppConfig.setSockTimeOut(_Context, 30000); // 设置TimeOut 时间
		AppConfig.setConnectTimeOut(_Context, 30000); // 设置ConnectTimeOut 时间

		dbHelper = DBManage.getDB(_Context);

		super.onCreate();
		// ins is set only here, so getIns and getInstance return null before onCreate has run.
		ins = this;

		MCRSDK.init(); // 库加载 首次进入海康SDK 环境
		RtspClient.initLib();
		MCRSDK.setPrint(1, null);
		TalkClientSDK.initLib();        // 加载对讲库
		VMSNetSDK.init(this);	 // 初始化云sdk

		releaseDemoVideo();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void initEngineManager(Context context) {

	}

	public static App getInstance() {
		return ins;
	}

	/**
	 * Returns the MAC address from the current Wi-Fi connection info, or an empty string when that
	 * value is null.
	 */
	public String getMacAddress() {
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo connectionInfo = wm.getConnectionInfo();
		String macAddress = connectionInfo.getMacAddress();
		if (macAddress == null) {
			macAddress = "";
		}
		return macAddress;
	}

	/**
	 * 释放视频
	 */
	private void releaseDemoVideo() {
		// The clip is copied only once: if demo.mp4 already exists in the SDK video directory, the
		// method returns without touching it.
		File clip = new File(FileUtils.getVideoDirPath() + "/demo.mp4");
		if (clip.exists()) {
			return;
		}

		AssetManager am = this.getAssets();
		try {
			InputStream in = am.open("demo.mp4");
			FileOutputStream fos = new FileOutputStream(clip, false);
			// Copies in 1024-byte chunks until read returns -1, and the output is opened with
			// append false, so an existing file is overwritten.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			in.close();
			fos.close();
		} catch (IOException e) {
			// Failure is only logged and a partial file is removed, so app startup continues
			// without the clip and the next start copies it again.
			e.printStackTrace();
			clip.delete();
		}

	}

}
