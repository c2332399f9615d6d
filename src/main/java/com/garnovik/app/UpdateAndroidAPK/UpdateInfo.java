/*
 * Value holder for an update check. UpdateUtil fills nowVersion from the installed package, and
 * the server version, APK name and URL from the first Sys_AppWebSet row. Unset fields stay null.
 */
package com.garnovik.app.UpdateAndroidAPK;

/**
 * 版本信息：已安装版本与服务器上的最新版本
 */
public class UpdateInfo {
	private String nowVersion;
	private String version;
	private String appName;
	private String apkurl;

	public String getNowVersion() { return nowVersion; }
	public void setNowVersion(String nowVersion) { this.nowVersion = nowVersion; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getApkurl() { return apkurl; }
	public void setApkurl(String apkurl) { this.apkurl = apkurl; }
}
