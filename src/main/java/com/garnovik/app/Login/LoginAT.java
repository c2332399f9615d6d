/*
 * Handles the login screen's submit path: a non-empty account and password are sent as a "login"
 * web task, and the reply comes back through onRequest with a flag. On flag 1 it stores the user
 * fields in LoginUT, writes the app config row, rebuilds the Sys_MobileApp menu table in SQLite,
 * saves the remember and auto-login choices, then opens MainTabActivity and finishes itself. On
 * flag 0 it turns the server's reasonCode into a toast. The SQLite helper, database and Query are
 * fields so that SaveMenuData can write through the Query opened in onRequest.
 */
package com.garnovik.app.Login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.garnovik.app.Comm.AppComm;
import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.MainTabActivity;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.Web.Task.TaskParams;
import com.garnovik.app.Web.Task.WebTaskHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAT extends BaseLoginActivity {
	private SQLiteClass mSQLite;
	private SQLiteDatabase mDb;
	private Query mQuery;
	private Cursor mAppConfig;
	
	@Override
	protected void submitLogin(String acc, String pwd) {
		// Only exact empty strings are rejected; a value made of spaces still goes to the server.
		if (!"".equals(acc) && !"".equals(pwd)) {
			checkLogin(acc, pwd);
		} else {
			Toast.makeText(mContext, R.string.acc_or_pwd_can_not_null,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void setOtherBtnOnlick() {

	}

	@Override
	protected String setOtherBtnText() {
		return "设置网络";
	}

	@Override
	protected boolean setOtherBtnShow() {
		return true;
	}

	// 登录验证
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		if (flag == 0) {
			// Stays -1 when data or reasonCode is missing; -1 matches none of the codes below, so
			// no message is shown.
			int reasonCode = -1;
			try {
				reasonCode = ((JSONObject) result.get("data"))
						.getInt("reasonCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (reasonCode == 0) {
				Toast.makeText(
						LoginAT.this,
						R.string.login_check_acc_not_exist,
						Toast.LENGTH_LONG).show();
			} else if(reasonCode == 1) {
				Toast.makeText(LoginAT.this,
						R.string.login_check_pwd_err,
						Toast.LENGTH_LONG).show();
			}else if(reasonCode==2){
				Toast.makeText(LoginAT.this,
						R.string.login_check_acc_not_active,
						Toast.LENGTH_LONG).show();
			}
			
		}
		if (flag == 1) {
			try {
				JSONObject userData = result.getJSONObject("data");
				// User data is committed to preferences before the config and menu writes, so if a
				// later step throws, the catch shows a failure toast but these saved fields
				// remain.
				saveUserData(userData);
				
				String mAppNameTitle = result.getString("appNameTitle");
				String mBackImageName = result.getString("backImageName");
				String mWebServiceName = result.getString("webServiceName");
				
				ContentValues values = new ContentValues();
				
				values.put("appNameTitle", mAppNameTitle);
				values.put("backImageName", mBackImageName);
				values.put("webServiceName", mWebServiceName);
				
				mSQLite = new SQLiteClass(mContext);
				mDb = mSQLite.getWritableDatabase();
				mQuery = new Query(mDb);
				mAppConfig = mQuery.select("Sys_AppConfigInfo");
				// Keeps Sys_AppConfigInfo to one stored set of values: insert on the first login,
				// otherwise overwrite through update with an empty condition.
				if(mAppConfig.getCount()==0){
					mQuery.insert("Sys_AppConfigInfo", values);
				}else {
					mQuery.update("Sys_AppConfigInfo", values, "");
				}
				mAppConfig.close();
				
				String mMenuData = result.getString("MobileMenu");
				// Old menu rows are cleared before SaveMenuData inserts the new ones. mQuery must
				// still be open here because SaveMenuData writes through it, and the database is
				// closed only after that.
				mQuery.DelTabInfo("Sys_MobileApp");
				SaveMenuData(mMenuData);
				mSQLite.close();
				
				
				// 记住acc，下次自动填充；密码只在勾选记住密码时保存，否则只留在本次运行中
				loginUT.setAcc(getAccText());
				LoginUT.sessionPwd = getPwdText();
				// With the box unchecked, null is stored, which SharedPreferences treats as
				// removing the key, so LoginUT.getPwd falls back to sessionPwd.
				loginUT.setPwd(this.getCbRememberPwd().isChecked() ? getPwdText() : null);
				if (this.getCbRememberPwd().isChecked()) {
					loginUT.setRememberPwd(true);
				} else {
					loginUT.setRememberPwd(false);
				}
				if (this.getCbAutoLogin().isChecked()) {
					loginUT.setAutoLogin(true);
				} else {
					loginUT.setAutoLogin(false);
				}
				
				Intent mIntent = new Intent(mContext, MainTabActivity.class);
				// 登录完成跳转主Tab页面
				mContext.startActivity(mIntent);
				((Activity) mContext).finish();

			} catch (Exception e) {
				e.printStackTrace();
				showToast("登录失败...");
			}
		}
	}
	public void SaveMenuData(String mMenuData) {
		try {  
            JSONArray nameList = new JSONObject(mMenuData) 
            		.getJSONArray("data"); 
            int length = nameList.length(); 
            // There are 13 column names, and each one is also the JSON key read from every menu
            // entry; for example, a data array of 3 entries yields 3 inserted rows of 13 columns.
            String mField_list = "appCode,parentApp,appTitle,appIcon,menuType,sortIndex,"
            		+ "isFirstOpen,isHideBottom,applicationType,moduleName,dataType,appUrl,WebServiceFunName";
            String[] array; 
            String delimeter = ","; // 指定分割字符
            array = mField_list.split(delimeter); // 分割字符串
            String mField;
            for (int i = 0; i < length; i++) {
            	JSONObject oj = nameList.getJSONObject(i);
            	ContentValues values = new ContentValues();
            	for (int j = 0; j < array.length; j++) {
            		mField = array[j];
            		// getString throws when a key is absent, and the catch below then stops the
            		// loop, leaving earlier rows inserted and the caller unaware. Numeric JSON
            		// values are stored in their string form.
            		values.put(mField, oj.getString(mField));
				}
            	mQuery.insert("Sys_MobileApp", values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
		
	@Override
	public void onRequestFail(String taskKey) {
		super.onRequestFail(taskKey);
	}

	// 调用WS端的具体方法，检测登录
	private void checkLogin(String acc, String pwd) {
		TaskParams params = new TaskParams();
		params.addParam("userID", acc);
		// The password is sent only after AppComm.MD5Encode; the reply arrives in onRequest.
		params.addParam("pwd", AppComm.MD5Encode(pwd));
		params.addParam("appCode",AppConfig.getAppCode());
		params.addParam("appver", "1.0");
		params.addParam("app_public", "false");
		params.addParam("t", "login");
		new WebTaskHelper(this).request("", params);
	}

	// 保存用户数据
	private void saveUserData(JSONObject userData) throws JSONException {
		// Each of these getString calls throws JSONException if its field is missing, which aborts
		// the rest of onRequest's success path and shows the failure toast.
		loginUT.setUserID(userData.getString("userID"));
		loginUT.setUserName(userData.getString("userName"));
		loginUT.setDeptID(userData.getString("deptID"));

	}

	// 保存通道数据
	private void saveChannelData(JSONObject channelData) throws JSONException {
		if (channelData.getInt("flag") == 1) {
			JSONArray channel_list = channelData.getJSONArray("data");
			loginUT.setChannelVer(channelData.getInt("ver"));
		}
	}
}
