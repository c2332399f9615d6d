/*
 * Builds a bottom tab bar of up to five tabs from the Sys_MobileApp rows whose parentApp matches
 * the current app code, in sortIndex order. onCreate sets the layout and calls initiView, which
 * reads the rows and adds the signed-in user's ID to each URL. For each row it picks a target
 * screen through GetIntent and adds a tab through initiTab_XHT. The five radio buttons act as the
 * visible tab bar: each shown button reports to onCheckedChanged, which switches the TabHost by
 * tag and has SetRadio repaint the buttons from the icon names kept in mImgName.
 */
package com.garnovik.app.Comm;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;

import java.lang.reflect.Field;

import com.garnovik.app.Dal.Query;
import com.garnovik.app.Hik.HikMainActivity;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Menu.AppMainAT;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.UI.MainHtmlActivity;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class MainTabActivity extends TabActivity implements OnCheckedChangeListener {
	private TabHost mTabHost;
	private Context mContext;
	private SQLiteClass mSQLite;
	private SQLiteDatabase mDb;
	private Query mQuery;
	private Cursor mTabVal;
	/**
	 * Row count of the top-level query; SetRadio uses it, capped at five, as the number of buttons
	 * to repaint.
	 */
	private int mTabRows = 0;
	/**
	 * Slot i of these arrays belongs to button i and tab i; only the first min(mTabRows, 5) slots
	 * are filled.
	 */
	private String[] mImgName = new String[5];
	private String[] mAppTitle = new String[5];
	private RadioButton[] mButton_List = new RadioButton[5];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_maintabs);
		mContext = this;
		initiView();
	}
	
	private void initiView(){
		mSQLite = new SQLiteClass(mContext);
		mDb = mSQLite.getWritableDatabase();
		mSQLite.onCreate(mDb);
		mQuery = new Query(mDb);
		String mSelection = "parentApp=?";
		String[] mSelectionArgs = new String[] {AppConfig.getAppCode()};
		// Top-level tabs are the rows whose parentApp equals this app's code; sortIndex decides
		// their order and so which button each row lands on.
		mTabVal = mQuery.select(mSQLite.Sys_MobileApp, mSelection, mSelectionArgs, "sortIndex");
		mTabRows = mTabVal.getCount();
		mTabHost = getTabHost();
		mButton_List[0] = (RadioButton) findViewById(R.id.radio_button0);
		mButton_List[1] = (RadioButton) findViewById(R.id.radio_button1);
		mButton_List[2] = (RadioButton) findViewById(R.id.radio_button2);
		mButton_List[3] = (RadioButton) findViewById(R.id.radio_button3);
		mButton_List[4] = (RadioButton) findViewById(R.id.radio_button4);
		// All five buttons start hidden and the loop below reveals one per row, so with three rows
		// buttons 3 and 4 stay gone.
		for (int i = 0; i < 5; i++){
			mButton_List[i].setVisibility(View.GONE);
		}
		LoginUT ut = new LoginUT(this);
		String mUserID = "";
		// If reading the user ID throws, it stays empty and every URL still gets a bare "userID="
		// parameter.
		try{
			mUserID = ut.getUserID();
		}catch(Exception e){
			e.printStackTrace();
		}

		String mUser_Param = "userID=" + mUserID;
		int mIndex = 0;
		if (mTabRows > 0){
			// The index check stops after five rows because only five buttons exist; any later
			// rows get no tab.
			while (mTabVal.moveToNext() && mIndex < 5 ) {
				String apptitle = mTabVal.getString(mTabVal.getColumnIndex("appTitle"));
				String appUrl = mTabVal.getString(mTabVal.getColumnIndex("appUrl"));
				int menuType = mTabVal.getInt(mTabVal.getColumnIndex("menuType"));
				String parentApp = mTabVal.getString(mTabVal.getColumnIndex("parentApp"));
				String appCode = mTabVal.getString(mTabVal.getColumnIndex("appCode"));
				
				// Uses '&' when the URL already has a query and '?' otherwise: "list.html" becomes
				// "list.html?userID=7", while "list.html?t=2" becomes "list.html?t=2&userID=7".
				if (appUrl.contains("?")){
					appUrl += "&" + mUser_Param;
				}else{
					appUrl += "?" + mUser_Param;
				}
				String appIcon = mTabVal.getString(mTabVal.getColumnIndex("appIcon"));
				appIcon = GetImgName(appIcon);
				mImgName[mIndex] = appIcon;
				mAppTitle[mIndex] =  apptitle;
				mButton_List[mIndex].setVisibility(View.VISIBLE);
				Intent mIntent;
				// Each index gets a fixed tag from A_TAB to E_TAB; onCheckedChanged depends on
				// this same button-to-tag pairing.
				switch (mIndex) {
					case 0: 
							mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
							initiTab_XHT("A_TAB", apptitle, mIntent, appIcon, parentApp);
							mButton_List[mIndex].setText(apptitle);
							mButton_List[mIndex].setOnCheckedChangeListener(this);
							break;
					case 1: 
							mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
							initiTab_XHT("B_TAB", apptitle, mIntent, appIcon, parentApp);
							mButton_List[mIndex].setText(apptitle);
							mButton_List[mIndex].setOnCheckedChangeListener(this);
							break;
					case 2: 
							mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
							initiTab_XHT("C_TAB", apptitle, mIntent, appIcon, parentApp);
							mButton_List[mIndex].setText(apptitle);
							mButton_List[mIndex].setOnCheckedChangeListener(this);
							break;
					case 3: 
							mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
							initiTab_XHT("D_TAB", apptitle, mIntent, appIcon, parentApp);
							mButton_List[mIndex].setText(apptitle);
							mButton_List[mIndex].setOnCheckedChangeListener(this);
							break;
					case 4: 
							mIntent = GetIntent(menuType, appUrl, apptitle, appCode);
							initiTab_XHT("E_TAB", apptitle, mIntent, appIcon, parentApp);
							mButton_List[mIndex].setText(apptitle);
							mButton_List[mIndex].setOnCheckedChangeListener(this);
							break;
				}
				mIndex++;
			}
		}
		// The top-level cursor is no longer needed once the tabs exist; GetAppCode opens its own
		// cursors for child rows.
		mTabVal.close();
		// Calls the listener directly to select the first tab, which paints the pressed icon on
		// button 0 and unpressed icons on the rest.
		onCheckedChanged(mButton_List[0], true);
	}
	
	/**
	 * Chooses the screen by menuType: 1 opens the web page at AppConfig.Ser_Url plus the URL, 0
	 * opens HikMainActivity, and any other value opens AppMainAT with the child apps of appCode.
	 */
	private Intent GetIntent(int menuType, String appUrl, String apptitle, String appCode){
		Intent mIntent = new Intent(MainTabActivity.this, MainHtmlActivity.class);//mainHtml访问页面
		if (menuType == 1){
			mIntent = new Intent(MainTabActivity.this, MainHtmlActivity.class)
			.putExtra("pageUrl", AppConfig.Ser_Url + appUrl)
			.putExtra("title", apptitle);//mainHtml访问页面
		}else if (menuType == 0){
			mIntent = new Intent(MainTabActivity.this, HikMainActivity.class);
		}else{
			// GetAppCode returns four comma lists joined by '@'. The limit -1 keeps empty parts, so an
			// app with no child rows gives four empty lists.
			String[] mList = GetAppCode(appCode).split("@", -1);//0-相关子应用ID；1-相关子应用名称；2-相关子应用图片列表；3-相关子应用URL列表；
			String appCodes = mList[0];
			String appName = mList[1];
			String SubAppIcon = mList[2];
			String SubAppUrl = "";
			if (mList.length == 4){
				SubAppUrl = mList[3];
			}
			mIntent = new Intent(MainTabActivity.this, AppMainAT.class)
			.putExtra("SubMenuId", appCodes)
			.putExtra("SubMenuName", appName)//应用名称
			.putExtra("apptitle", apptitle)//显示title
			.putExtra("SubAppIcon", SubAppIcon)
			.putExtra("SubAppUrl", SubAppUrl);
		}
		return mIntent;
	}
	
	
	private void initiTab_XHT(String tag, String mAppTitle, Intent intent, String mAppIcon, String mParentApp){
		int value = GetImgId(false, mAppIcon);
		// Written once per tab, so after setup it holds the parentApp of the last row added.
		AppConfig.Parent_App = mParentApp;//当前应用模块的父ID
		// The tab indicator uses the unpressed icon variant.
		mTabHost.addTab(buildTabSpec(tag, mAppTitle, value, intent)); 
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so only the newly checked button drives the switch,
		// mapping button i to tag i as set in initiView.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0: 
				SetRadio(0);
				mTabHost.setCurrentTabByTag("A_TAB");
			break;
			case R.id.radio_button1: 
				SetRadio(1);
				mTabHost.setCurrentTabByTag("B_TAB");
			break;
			case R.id.radio_button2: 
				SetRadio(2);
				mTabHost.setCurrentTabByTag("C_TAB");
			break;
			case R.id.radio_button3: 
				SetRadio(3);
				mTabHost.setCurrentTabByTag("D_TAB");
			break;
			case R.id.radio_button4: 
				SetRadio(4);
				mTabHost.setCurrentTabByTag("E_TAB");
			break;
			default:
			break;
			}
		}
	}
	
	private void SetRadio(int butnum){
		// Repaints every shown button on each switch, so only the button at butnum carries the
		// pressed icon and colour.
		for (int i = 0; i < mTabRows && i < 5; i++){
			if (i == butnum){
				mButton_List[i].setCompoundDrawablesWithIntrinsicBounds(null, GetDrawable(true, mImgName[i]), null, null);
				mButton_List[i].setTextColor(getResources().getColor(R.color.tab_radio_pressed));
			}else{
				mButton_List[i].setCompoundDrawablesWithIntrinsicBounds(null, GetDrawable(false, mImgName[i]), null, null);
				mButton_List[i].setTextColor(getResources().getColor(R.color.tab_radio_unpress));
			}
		}
	}
	
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon, Intent content) {
		// A resource id of 0 means GetImgId found no drawable, so the tab gets a text-only
		// indicator.
		return mTabHost.newTabSpec(tag).setIndicator(resLabel, resIcon == 0 ? null : getResources().getDrawable(resIcon))
		.setContent(content);
	}
	
	private Drawable GetDrawable(boolean isSel, String mImgName){
		int resId = GetImgId(isSel, mImgName);
		return resId == 0 ? null : getResources().getDrawable(resId);
	}
	
	/**
	 * Looks up the drawable field by name, for example "home" becomes tab_home_pressed or
	 * tab_home_unpress. If there is no such field it returns 0, which is never a valid resource
	 * id, and the tab is then shown without an icon.
	 */
	private int GetImgId(boolean isSel, String mImgName){
		int value = 0;
		try {
			String mName = "tab_" + mImgName + "_unpress";
			if (isSel){
				mName = "tab_" + mImgName + "_pressed";
			}
			// R.drawable fields are static ints, so getInt(null) reads the id without an instance;
			// an unknown name throws and leaves value at 0.
			Field field = R.drawable.class.getDeclaredField(mName);
			value = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Reduces an icon path to a resource-style name: "img/Tab-Home.png" gives "Tab-Home", then
	 * "Tab_Home", then "tab_home", which fits Android's lowercase, underscore-only resource names.
	 */
	private String GetImgName(String appIcon){
		String[] mImg_Urls = appIcon.split("/");
		return mImg_Urls[mImg_Urls.length - 1].replace(".png", "").replace("-", "_").toLowerCase();
	}
	
	private String GetAppCode(String mParentApp){
		String mAppCodes = "";
		String mAppNames = "";
		String mAppIcon = "";
		String mAppUrl = "";
		String appIcon = "";
		String mSelection = "parentApp=?";
		String[] mSelectionArgs = new String[] {mParentApp};
		Cursor mTabApp = mQuery.select(mSQLite.Sys_MobileApp, mSelection, mSelectionArgs, "sortIndex");
		int mTabRows = mTabApp.getCount();
		if (mTabRows > 0) {
			while (mTabApp.moveToNext()) {
				mAppCodes += mTabApp.getString(mTabApp.getColumnIndex("appCode")) + ",";
				mAppNames += mTabApp.getString(mTabApp.getColumnIndex("appTitle")) + ",";
				appIcon = mTabApp.getString(mTabApp.getColumnIndex("appIcon"));
				// The icon list holds reduced names, not paths.
				appIcon = GetImgName(appIcon);
				mAppIcon +=  appIcon + ",";
				mAppUrl += mTabApp.getString(mTabApp.getColumnIndex("appUrl")) + ",";
			}
		}
		mTabApp.close();
		return mAppCodes + "@" + mAppNames + "@" + mAppIcon + "@" + mAppUrl;
	}
}
