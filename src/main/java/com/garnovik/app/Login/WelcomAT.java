/*
 * Runs the splash screen. A first launch goes to GuideAT; otherwise, after a delay, it sets a
 * fixed starting web-service URL, opens the local database and sends the stored Update_Tag in an
 * "XhtAppVerification" request. The reply either carries fresh server settings, which are written
 * to AppConfig and saved in Sys_AppWebSet, or tells it to reuse the saved row. SetServerInfo then
 * builds the UpdateInfo, and the screen moves on to LoginAT only when the installed and published
 * versions match. The delayed task must run before onRequest, because the reply handler reads the
 * cursor, Query and row count that task sets.
 */
package com.garnovik.app.Login;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.UpdateAndroidAPK.UpdateInfo;
import com.garnovik.app.UpdateAndroidAPK.UpdateUtil;
import com.garnovik.app.Web.Task.TaskParams;
import com.garnovik.app.Web.Task.WebTaskHelper;
import com.garnovik.app.Web.Task.WebTaskListener;

import org.json.JSONObject;

public class WelcomAT extends BaseActivity implements WebTaskListener{
	
	private SQLiteClass mSQLite;
	private SQLiteDatabase mDb;
	private Query mQuery;
	private Cursor mWebSetVal;
	private int WebSetRowCount;
	private UpdateUtil mUpdateUtil;
	private UpdateInfo info;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.welcom);
	}

	@Override
	protected void findViews() {
		if (new LoginUT(mContext).isFirstInApp()) {
			Intent intent = new Intent(mContext, GuideAT.class);
			Bundle data = new Bundle();
			// The from_guide extra is passed to GuideAT, and the splash finishes so that back
			// navigation does not return to it.
			data.putBoolean("from_guide", true);
			intent.putExtras(data);
			startActivity(intent);
			finish();
		} else {
			toLoginAT();
		}
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void loadData() {

	}
	// 延迟1秒再进入LoginAT
	private void toLoginAT() {
		// new Handler() binds to the calling thread's Looper, so the Runnable, including the
		// database work and the request, runs on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String mSerIP;
				String mPort;
				String mServerName;
				String mySeraddr ;
				
				mSerIP = "www.app-server.example";
				mPort = "8090";
				mServerName = "Mobile_Service";
				mySeraddr = "http://" + mSerIP + ":" + mPort + "/" + mServerName +"/WebService/XhtAppWebSet.ashx";
				// This first URL points at the XhtAppWebSet.ashx handler; onRequest later replaces
				// it with a Handler.ashx URL built from the server reply or the saved row.
				AppConfig.setWebsUrl(getApplicationContext(),mySeraddr,mSerIP,mPort,mServerName);
				
				mSQLite = new SQLiteClass(mContext);
				mDb = mSQLite.getWritableDatabase();
				mSQLite.onCreate(mDb);
				mQuery = new Query(mDb);
				
				mWebSetVal = mQuery.select("Sys_AppWebSet");
				// The default tag "0" is sent when no settings row exists yet; otherwise the first
				// row's Update_Tag is sent.
				String Tag = "0";
				// Kept in a field because onRequest uses it to choose between insert and update.
				WebSetRowCount = mWebSetVal.getCount();
				if(WebSetRowCount>0){
					mWebSetVal.moveToFirst();
					Tag = mWebSetVal.getString(mWebSetVal.getColumnIndex("Update_Tag"));
				}
				GetAndroidInfo(Tag);
			}
		}, 1000);
	}
		
		//版本验证
		
		private void GetAndroidInfo(String Tag) {
			
			TaskParams params = new TaskParams();
			WebTaskHelper taskHelper = new WebTaskHelper(this);
			
			params.addParam("update_Tag", Tag);
			params.addParam("App_Code",AppConfig.getAppCode());
			params.addParam("t", "XhtAppVerification");
			// The reply comes back through onRequest. onRequestFail is empty, so if it is called
			// instead, the splash simply stays on screen.
			taskHelper.request("", params);
		}
		public String getVersion() {  
		    PackageManager pm = getPackageManager();  
		    // Returned when the package name cannot be found.
		    String versionname = "1.0";
			try {
				PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
				versionname = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		    return versionname;
		}
		
		@Override
		public void onRequest(int flag, String taskKey, JSONObject result) {
			try {
				//当前获取的参数不一致时，更新最新参数
				String public_checkup = result.getString("public_checkup");
				// Any value other than "1" means the reply carries the full settings set, and each
				// getString below throws if a field is missing.
				if(!public_checkup.equals("1")){
					String mSerIP = result.getString("WebSerice_Ip");
					String mPort = result.getString("WebSerice_Port");
					String mServerName = result.getString("WebSerice_Name");
					String mySeraddr = "http://" + mSerIP + ":" + mPort + "/" + mServerName +"/WebService/Handler.ashx";
					AppConfig.setWebsUrl(getApplicationContext(),mySeraddr,mSerIP,mPort,mServerName);
					
					String mUpdate_Tag = result.getString("Update_Tag");
					String mIOSVersion = result.getString("IOSVersion");
					String mAndroidVersion = result.getString("AndroidVersion");
					String mAndroidApkName = result.getString("AndroidApkName");
					String mAndroidApkUrl = result.getString("AndroidApkUrl");
					
					SetServerInfo(mSerIP, mPort, mServerName, mAndroidVersion, mAndroidApkName, mAndroidApkUrl);
					
					ContentValues values = new ContentValues();
					values.put("WebSerice_Name", mServerName);
					values.put("WebSerice_Port", mPort);
					values.put("WebSerice_Ip", mSerIP);
					values.put("Update_Tag", mUpdate_Tag);
					
					values.put("AndroidVersion", mAndroidVersion);
					values.put("AndroidApkName", mAndroidApkName);
					values.put("AndroidApkUrl", mAndroidApkUrl);
					values.put("IOSVersion", mIOSVersion);
					
					// WebSetRowCount was taken before the request, so a first launch inserts the
					// row and later launches overwrite it through update with an empty condition.
					if(WebSetRowCount==0){
						mQuery.insert("Sys_AppWebSet", values);
					}else{
						mQuery.update("Sys_AppWebSet", values, "");
					}
				}else{
					// Reads the saved row through the cursor opened in toLoginAT rather than
					// querying again.
					mWebSetVal.moveToFirst();
					String mWebSerice_Name = mWebSetVal.getString(mWebSetVal.getColumnIndex("WebSerice_Name"));
					String mWebSerice_Port = mWebSetVal.getString(mWebSetVal.getColumnIndex("WebSerice_Port"));
					String mWebSerice_Ip = mWebSetVal.getString(mWebSetVal.getColumnIndex("WebSerice_Ip"));
					String mAndroidVersion = mWebSetVal.getString(mWebSetVal.getColumnIndex("AndroidVersion"));
					String mAndroidApkName = mWebSetVal.getString(mWebSetVal.getColumnIndex("AndroidApkName"));
					String mAndroidApkUrl = mWebSetVal.getString(mWebSetVal.getColumnIndex("AndroidApkUrl"));
					SetServerInfo(mWebSerice_Ip, mWebSerice_Port, mWebSerice_Name, mAndroidVersion, mAndroidApkName, mAndroidApkUrl);
				}
				
				//安装或更新应用
				mUpdateUtil = new UpdateUtil(mContext,"1");
				
				// 版本号相同时进入登录页
				if (!info.getNowVersion().equals(info.getVersion())) {
					return;
				} else {
					startActivity(new Intent(mContext, LoginAT.class));
					finish();
				}
				
			}
			catch(Exception ex){
				// 应答不全或本地无服务器设置时不进入登录页，提示加载失败
				ex.printStackTrace();
				Toast.makeText(mContext, R.string.loading_failed, Toast.LENGTH_LONG).show();
			}
			
		}
		
		private void SetServerInfo(String mSerIP,String mPort,String mServerName,String mAndroidVersion,String mAndroidApkName,String mAndroidApkUrl){
			String mySeraddr = "http://" + mSerIP + ":" + mPort + "/" + mServerName+"/WebService/Handler.ashx";
			AppConfig.setWebsUrl(getApplicationContext(),mySeraddr,mSerIP,mPort,mServerName);
			
			AppConfig.Ser_Url = "http://" + mSerIP + ":" + mPort + "/" + mServerName+"/";
			
			info = new UpdateInfo();
			// NowVersion is the installed versionName from getVersion and Version is the server's
			// AndroidVersion. onRequest compares the two as plain strings, so "1.0" and "1.0.0"
			// count as different.
			info.setNowVersion(getVersion());
			info.setVersion(mAndroidVersion);
			info.setAppName(mAndroidApkName);
			info.setApkurl(mAndroidApkUrl);
		}
		
		@Override
		public void onRequestFail(String taskKey) {
			
		}
	
}
