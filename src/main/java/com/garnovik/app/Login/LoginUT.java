/*
 * Stores login and session settings in one private SharedPreferences file named by xmlFile, so
 * every instance, whatever Context built it, reads and writes the same values. Each setter opens
 * an editor, puts one key and calls commit, which writes synchronously on the calling thread
 * before returning; each getter reads with a fixed default when the key is absent. LoginAT fills
 * in the user, account, password and checkbox flags after a successful login, and WelcomAT reads
 * isFirstInApp to choose between the guide and the login flow. The static sessionPwd holds the
 * running process's password outside the file.
 */
package com.garnovik.app.Login;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginUT {

	protected final String TAG = "LoginUT";

	private final String xmlFile = "login";
	public final String KEY_ACC = "acc";
	public final String KEY_PWD = "pwd";
	/**
	 * KEY_DEPTID and KEY_STR_DeptID differ in case and so are different keys: setDeptId and
	 * setDeptID write separate entries, and each getter reads only its own.
	 */
	public final String KEY_DEPTID = "deptid";
	public final String KEY_COMPANYID = "companyid";
	public final String KEY_IS_LOGINED = "logined";
	public final String KEY_AUTO_LOGIN = "auto_login";
	/**
	 * The stored key name is spelled as shown; changing it would leave values saved under the old
	 * name unread.
	 */
	public final String KEY_REMEMBER_LOGIN = "remenber_pwd";
	public final String KEY_FIRST_IN_APP = "first_in_app";
	public final String KEY_HAS_VER_APP = "n_ver_app";
	/**
	 * This is the same key as KEY_STR_UserName, so both constants address one entry.
	 */
	public final String KEY_USERNAME = "userName";
	public final String KEY_CHANNEL_VER = "channel_ver";
	public final String KEY_PARAM_VER = "param_ver";
	public final String KEY_NEED_UPDATE_APP = "updateApp";
	public final String KEY_N_VER_APP_URL = "n_app_url";
	
	public final String KEY_STR_FILEPATH = "filePath";
	public final String KEY_STR_UserID = "userID";
	public final String KEY_STR_UserName = "userName";
	public final String KEY_STR_Mobile = "mobile";
	public final String KEY_STR_UserRole = "userRole";
	public final String KEY_STR_DeptID = "deptID";
	public final String KEY_STR_ProvinceNum = "ProvinceNum";
	public final String KEY_STR_CityNum = "CityNum";
	public final String KEY_STR_CountyNum = "CountyNum";
	
	public final String KEY_WEBS_ADDRESS = "webs_address";

	private SharedPreferences preference;

	/** 本次运行登录所用的密码；未记住密码时偏好中不存密码，用它代替 */
	public static String sessionPwd;

	/**
	 * MODE_PRIVATE keeps the file to this app. No values are held in the object, so each getter
	 * reads the current preference state.
	 */
	public LoginUT(Context context) {
		preference = context.getSharedPreferences(xmlFile, Context.MODE_PRIVATE);
	}
	
	public void setUserID(String userID) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_STR_UserID, userID);
		// Because commit returns only after the write, a getter called next on any instance sees
		// the new value.
		editor.commit();
	}
	
	public String getUserID() {
		// Returns null until a login has stored a user ID.
		return preference.getString(KEY_STR_UserID, null);
	}
	
	public void setUserName(String userName) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_STR_UserName, userName);
		editor.commit();
	}
	
	public String getUserName() {
		// If the entry under this key was ever written with a non-string type, getString throws
		// ClassCastException.
		return preference.getString(KEY_STR_UserName, null);
	}
	
	public void setMobile(String mobile) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_STR_Mobile, mobile);
		editor.commit();
	}
	
	public String getMobile() {
		return preference.getString(KEY_STR_Mobile, null);
	}
	
	public void setUserRole(String userRole) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_STR_UserRole, userRole);
		editor.commit();
	}
	
	public String getUserRole() {
		return preference.getString(KEY_STR_UserRole, null);
	}
	
	public void setDeptID(String deptID) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_STR_DeptID, deptID);
		editor.commit();
	}
	
	public String getDeptID() {
		return preference.getString(KEY_STR_DeptID, null);
	}
	
	public void setProvinceNum(String ProvinceNum) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_STR_ProvinceNum, ProvinceNum);
		editor.commit();
	}
	
	public String getProvinceNum() {
		return preference.getString(KEY_STR_ProvinceNum, null);
	}
	
	public void setCityNum(String CityNum) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_STR_CityNum, CityNum);
		editor.commit();
	}
	
	public String getCityNum() {
		return preference.getString(KEY_STR_CityNum, null);
	}
	
	public void setCountyNum(String CountyNum) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_STR_CountyNum, CountyNum);
		editor.commit();
	}
	
	public String getCountyNum() {
		return preference.getString(KEY_STR_CountyNum, null);
	}	
	
	public String getfilePath() {
		return preference.getString(KEY_STR_FILEPATH, null);
	}
	
	public void setfilePath(String filePath) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_STR_FILEPATH, filePath);
		editor.commit();
	}

	public void setAppNeedUpdate(boolean update) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(KEY_NEED_UPDATE_APP, update);
		editor.commit();
	}

	public boolean isNeedUpdateApp() {
		return preference.getBoolean(KEY_NEED_UPDATE_APP, false);
	}
	
	public boolean hasNewVerApp() {
		return preference.getBoolean(KEY_HAS_VER_APP, false);
	}
	
	public void setHasNewVerApp(boolean has) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(KEY_HAS_VER_APP, has);
		editor.commit();
	}
	
	public String getNewVerAppUrl() {
		return preference.getString(KEY_N_VER_APP_URL, null);
	}
	
	public void setNewVerAppUrl(String url) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_N_VER_APP_URL, url);
		editor.commit();
	}

	public void setChannelVer(int ver) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(KEY_CHANNEL_VER, ver);
		editor.commit();
	}

	public int getChannelVer() {
		// Returns 0 both when the version was never stored and when 0 was stored, so callers
		// cannot tell those cases apart.
		return preference.contains(KEY_CHANNEL_VER) ? preference.getInt(KEY_CHANNEL_VER, 0) : 0;
	}
	
	public void setParamVer(int ver) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(KEY_PARAM_VER, ver);
		editor.commit();
	}

	public int getParamVer() {
		return preference.contains(KEY_PARAM_VER) ? preference.getInt(KEY_PARAM_VER, 0) : 0;
	}

	public boolean isLogined() {
		return preference.getBoolean(KEY_IS_LOGINED, false);
	}

	public String getPwd() {
		// Example: after a login with remember unchecked, LoginAT removes the stored key and sets
		// sessionPwd, so this returns the session value. After the process restarts, sessionPwd is
		// null and this returns null. With remember checked, the stored value is returned.
		String pwd = preference.getString(KEY_PWD, sessionPwd);
		return pwd;
	}

	public void setLogined(boolean logined) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(KEY_IS_LOGINED, logined);
		editor.commit();
	}

	public String getAcc() {
		return preference.getString(KEY_ACC, null);
	}

	public void setAcc(String acc) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_ACC, acc);
		editor.commit();
	}

	public void setPwd(String pwd) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_PWD, pwd);
		editor.commit();
	}

	public void setAutoLogin(boolean autoFlag) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(KEY_AUTO_LOGIN, autoFlag);
		editor.commit();
	}
	
	public boolean isAutoLogin() {
		return	preference.getBoolean(KEY_AUTO_LOGIN, false);
	}
	
	public void setRememberPwd(boolean rememberFlag) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(KEY_REMEMBER_LOGIN, rememberFlag);
		editor.commit();
	}
	
	public boolean isRememberPwd() {
		return	preference.getBoolean(KEY_REMEMBER_LOGIN, false);
	}
	
	public void setCompanyId(String idStr) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_COMPANYID, idStr);
		editor.commit();
	}
	
	public String getCompanyId() {
		// Defaults to an empty string rather than null, unlike the user fields above.
		return preference.getString(KEY_COMPANYID, "");
	}
	
	public void setDeptId(String idStr) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_DEPTID, idStr);
		editor.commit();
	}
	
	public String getDeptId() {
		return preference.getString(KEY_DEPTID, "");
	}
	
	public void setWebsAddress(String address) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_WEBS_ADDRESS, address);
		editor.commit();
	}
	
	public boolean isFirstInApp() {
		// Defaults to true, so a fresh install reports a first launch until setNotFirstInApp
		// writes false; nothing here sets it back to true.
		return preference.getBoolean(KEY_FIRST_IN_APP, true);
	}
	
	public void setNotFirstInApp() {
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(KEY_FIRST_IN_APP, false);
		editor.commit();
	}
	
	public String getWebsAddress() {
		// Falls back to a built-in address when setWebsAddress has never been called.
		return preference.getString(KEY_WEBS_ADDRESS, "http://192.168.1.21:8081/WebService/IConnect.ashx");
	}

}
