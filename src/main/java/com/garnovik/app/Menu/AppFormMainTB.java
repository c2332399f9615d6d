/*
 * Stores each account's app menu in two SQLite tables and maps their rows to AppFormMod objects
 * with AppFormChildMod lists. The main table holds menu entries, and the child table holds rows
 * linked through the entry's no value. Reads, updates and deletes are limited to the account from
 * LoginUT.getAcc(), and inserts stamp that account as owner. Full refreshes run in a fixed order:
 * updateApps clears with clear, and updateAppShow with DeleteAllDynamicApp, before each entry is
 * re-inserted through addAppForm. GetAllAppForm builds menu objects from comma-separated strings
 * and never touches the database.
 */
package com.garnovik.app.Menu;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnovik.app.Comm.LogHelper;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Main.App;

import java.util.ArrayList;
import java.util.List;

/**
 * APP界面管理
 */
public class AppFormMainTB {
	public static final String TABLE_NAME="appmain";
	public static final String TABLE_NAME_CHILD="appmainchild";
	//key
	public static final String KEY_ID="id";
	public static final String KEY_NAME="name";
	public static final String KEY_SNO="sno";
	public static final String KEY_SHOW="show";
	public static final String KEY_RESID="resid";
	public static final String KEY_DATATYPE="datatype";
	public static final String KEY_OWNER="owner";
	public static final String KEY_CLS="cls";
	//兼容管家。用于服务器交流时请使用此自定义key
	public static final String KEY_NO="no";
	public static final String KEY_FLOWCODE="flowCode";
	//附属表
	public static final String KEY_Child_APP_MAIN_ID="appmainid";
	public static final String KEY_CHILD_COMPANYID="companyID";
	public static final String KEY_CHILD_CUSTOMZD="customZD";
	public static final String KEY_CHILD_DELETED="deleted";
	public static final String KEY_CHILD_ID="id";
	public static final String KEY_CHILD_ISNULL="isaNull";
	public static final String KEY_CHILD_OWNER="owner";
	public static final String KEY_CHILD_TITLE="title";
	public static final String KEY_CHILD_YYID="yyID";
	public static final String KEY_CHILD_ZDTYPE="zdType";
	
	public static String TAG="AppMainTB";
	/**
	 * Since id is typed integer and is the primary key, SQLite assigns it when addAppForm inserts
	 * without one. show defaults to 1.
	 */
	public static final String CREATE_TABLE=""
								+"create table "
								+" "+ TABLE_NAME+" ( "
								+KEY_ID+" integer, "
								+KEY_NAME+" text, "
								+KEY_SNO+" integer, "
								+KEY_NO+" integer, "
								+KEY_SHOW+" integer default 1 , "
								+KEY_OWNER+" text, "
								+KEY_RESID+" integer,"
								+KEY_DATATYPE+" integer, "
								+KEY_CLS+" text,"
								+KEY_FLOWCODE+" text, "
								+"primary key ( "+KEY_ID +" ) "
								+" );";
	/**
	 * appmainid holds the parent's no value, not its id. All other child columns except the two
	 * ids are text.
	 */
	public static final String CREATE_CHILD_TABLE=""
			+"create table "
			+ TABLE_NAME_CHILD+" ( "
			+KEY_CHILD_ID+" integer, "
			+KEY_Child_APP_MAIN_ID+" integer, "
			+KEY_CHILD_TITLE+" text,"
			+KEY_CHILD_CUSTOMZD+" text,"
			+KEY_CHILD_YYID+" text,"
			+KEY_CHILD_COMPANYID+" text,"
			+KEY_CHILD_DELETED+" text,"
			+KEY_CHILD_OWNER+" text, "
			+KEY_CHILD_ZDTYPE+" text,"
			+KEY_CHILD_ISNULL+" text, "
			+"primary key ( "+KEY_CHILD_ID +" ) "
			+" );";

	// escapes single quotes for use inside a SQL string literal
	private static String sqlQuote(String value){
		// Doubles each single quote so the value can sit inside '...' in the hand-built where
		// clauses, e.g. account a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * @param cursor
	 * @return
	 */
	public AppFormMod parseMod(Cursor cursor){
		AppFormMod mod=null;
		if(cursor == null || cursor.getCount()==0){
			LogHelper.w(TAG, "cursor is null can not parse");
		}else{
			mod = new AppFormMod();
			mod.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			mod.setSno(cursor.getInt(cursor.getColumnIndex(KEY_SNO)));
			mod.setShow(cursor.getInt(cursor.getColumnIndex(KEY_SHOW)));
			mod.setResID(cursor.getInt(cursor.getColumnIndex(KEY_RESID)));
			mod.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
			mod.setOwner(cursor.getString(cursor.getColumnIndex(KEY_OWNER)));
			mod.setDatatype(cursor.getInt(cursor.getColumnIndex(KEY_DATATYPE)));
			mod.setClsName((cursor.getString(cursor.getColumnIndex(KEY_CLS))));
			mod.setFlowCode((cursor.getString(cursor.getColumnIndex(KEY_FLOWCODE))));
			mod.setAppNum((cursor.getInt(cursor.getColumnIndex(KEY_NO))));
			SQLiteDatabase db=App.dbHelper.getDb(false);
			Cursor cursorChild =new Query(db).from(TABLE_NAME_CHILD).where(" appmainid = "+mod.getAppNum()).select();
			List<AppFormChildMod> childs = new ArrayList<AppFormChildMod>();
			mod.setChilds(childs);
			if((cursorChild != null && cursorChild.getCount()!=0)){
				while(cursorChild.moveToNext()){
					AppFormChildMod modeChildMod =new AppFormChildMod();
					modeChildMod.setCompanyID(cursorChild.getString(cursorChild.getColumnIndex(KEY_CHILD_COMPANYID)));
					modeChildMod.setCustomZD(cursorChild.getString(cursorChild.getColumnIndex(KEY_CHILD_CUSTOMZD)));
					modeChildMod.setDeleted(cursorChild.getString(cursorChild.getColumnIndex(KEY_CHILD_DELETED)));
					modeChildMod.setId(cursorChild.getInt(cursorChild.getColumnIndex(KEY_CHILD_ID)));
					modeChildMod.setIsNull(cursorChild.getString(cursorChild.getColumnIndex(KEY_CHILD_ISNULL)));
					modeChildMod.setTitle(cursorChild.getString(cursorChild.getColumnIndex(KEY_CHILD_TITLE)));
					modeChildMod.setYyID(cursorChild.getString(cursorChild.getColumnIndex(KEY_CHILD_YYID)));
					modeChildMod.setZdType(cursorChild.getString(cursorChild.getColumnIndex(KEY_CHILD_ZDTYPE)));
					modeChildMod.setOwner(cursorChild.getString(cursorChild.getColumnIndex(KEY_CHILD_OWNER)));
					modeChildMod.setAppMainId(mod.getId());
					mod.getChilds().add(modeChildMod);
				}
			}
			cursorChild.close();
		}
		return mod;
	}
	
	/**
	 * @param cursor
	 * @return
	 */
	public List<AppFormMod> parseModList(Cursor cursor){
		List<AppFormMod> mods = null;
		if( cursor != null && cursor.getCount()!=0 ){
			mods = new ArrayList<AppFormMod>();
			while(cursor.moveToNext()){
				mods.add(this.parseMod(cursor));
			}
		}
		return mods;
	}
	
	/**
	 * 获取所有本地的显示菜单
	 */
	public List<AppFormMod> getShowApps() {
		SQLiteDatabase db = App.dbHelper.getDb(false);
		Query query = new Query(db);
		String owner = sqlQuote(new LoginUT(App._Context).getAcc());
		String selection = KEY_SHOW + " =  1 "+" and " + KEY_OWNER + " = '"+ owner+"'" ;
		Cursor cursor = query.from(TABLE_NAME).where(selection).orderBy(KEY_SNO).select();
		List<AppFormMod> mods = this.parseModList(cursor);
		cursor.close();
		return mods;
	}
	
	/**
	 * 删除所有动态菜单
	 */
	public void DeleteAllDynamicApp() {
		SQLiteDatabase db = App.dbHelper.getDb(false);
		Query query = new Query(db) ;
		String selection = "";
		String owner = sqlQuote(new LoginUT(App._Context).getAcc());
		String companyID = sqlQuote(new LoginUT(App._Context).getCompanyId());
		selection ="owner = '" + owner+ "' ";
		query.from(TABLE_NAME).where(selection).delete();
		query = new Query(db) ;
		query.from(TABLE_NAME_CHILD).where("owner = '" + owner+ "' and companyID = '"+companyID+"' ").delete();	
				
	}
	
	/**
	 * 获取所有本地个人菜单
	 */
	public List<AppFormMod> getAllApps() {
		List<AppFormMod> mods =null;
		SQLiteDatabase db = App.dbHelper.getDb(false);
		if(db !=null){
			Query query = new Query(db);
			String owner = sqlQuote(new LoginUT(App._Context).getAcc());
			Cursor cursor = query.from(TABLE_NAME).where(KEY_OWNER + " = '" + owner+"'").orderBy(KEY_SNO).select();
			mods = this.parseModList(cursor);
			cursor.close();
		}else{
			LogHelper.w(TAG, "db is null");
		}
		return mods;
	}
	
	/**
	 * 添加一个自定义菜单
	 * @param mod
	 */
	public void addAppForm(AppFormMod mod){		
		if(mod != null){
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, mod.getName());
			values.put(KEY_CLS, mod.getClsName());
			values.put(KEY_OWNER, new LoginUT(App._Context).getAcc());
			values.put(KEY_SHOW, mod.getShow());
			values.put(KEY_SNO, mod.getSno());
			values.put(KEY_DATATYPE, mod.getDatatype());
			values.put(KEY_RESID, mod.getResID());
			values.put(KEY_NO, mod.getAppNum());
			values.put(KEY_FLOWCODE, mod.getFlowCode());
			
			SQLiteDatabase db = App.dbHelper.getDb(true);
			Query query = new Query(db);
			query.into(TABLE_NAME);
			query.values(values);
			query.insert();
			
			//如果子健不为空
			List<AppFormChildMod> childs= mod.getChilds();
			if(childs !=null && childs.size()>0){
				
				for (AppFormChildMod appFormChildMod : childs) {
					if(appFormChildMod !=null) {
						ContentValues childValues = new ContentValues();
						childValues.put(KEY_CHILD_COMPANYID, appFormChildMod.getCompanyID());
						childValues.put(KEY_CHILD_CUSTOMZD, appFormChildMod.getCustomZD());
						childValues.put(KEY_CHILD_DELETED, appFormChildMod.getDeleted());
						childValues.put(KEY_CHILD_ISNULL, appFormChildMod.getIsNull());
						childValues.put(KEY_CHILD_OWNER, new LoginUT(App._Context).getAcc());
						childValues.put(KEY_CHILD_TITLE, appFormChildMod.getTitle());
						childValues.put(KEY_CHILD_YYID, appFormChildMod.getYyID());
						childValues.put(KEY_CHILD_ZDTYPE, appFormChildMod.getZdType());
						childValues.put(KEY_Child_APP_MAIN_ID, mod.getAppNum());
						Query childQuery = new Query(db);
						childQuery.into(TABLE_NAME_CHILD);
						childQuery.values(childValues);
						childQuery.insert();
					}
				}
			}
		}
	}
	
	/**
	 * 更新菜单
	 * @param mods
	 */
	public void updateApps(List<AppFormMod> mods){
		SQLiteDatabase db = App.dbHelper.getDb(true);
		// clear deletes this account's main rows and their child rows. mods must not be null.
		clear(db);
		for (AppFormMod appFormMod : mods) {
			LogHelper.w(this.getClass().getSimpleName(), "插入："+appFormMod.getName()+"-"+appFormMod.getId()+"-"+appFormMod.getClsName());
			addAppForm(appFormMod);
		}
	}
	
	/**
	 * Child rows are matched through a bound ? argument, so only the main-table clause needs
	 * sqlQuote. A null db only logs.
	 */
	public void clear(SQLiteDatabase db){
		if(db != null){
			Query query = new Query(db);
			String owner = sqlQuote(new LoginUT(App._Context).getAcc());
			query.from(TABLE_NAME).where(KEY_OWNER + " = '" + owner+"'").delete();
			db.delete(TABLE_NAME_CHILD, KEY_CHILD_OWNER + " = ?", new String[]{String.valueOf(new LoginUT(App._Context).getAcc())});
		}else{
			LogHelper.w(TAG, "db is null can not clear data");
		}
	}	
	
	/**
	 * 批量更新数据
	 * */
	public void updateAppShow(List<AppFormMod> mods) {
		DeleteAllDynamicApp();
		for (AppFormMod mod : mods) {
			System.out.println("菜单id:["+mod.getAppNum()+"]");
			switch (mod.getAppNum()) {
			case 1:
				mod.setClsName("LeaveAT.class");
				break;
			case 2:
				mod.setClsName("AppOverTimeAT.class");
				break;
			case 3:
				mod.setClsName("AppOutsideAT.class");
				break;
			case 4:
				mod.setClsName("AppOfficeGoodsList.class");
				break;
			case 5:
				mod.setClsName("AppAssetsList.class");
				break;
			case 6:
				mod.setClsName("AppOhterServiceAT.class");
				break;
			case 7:
				mod.setClsName("AppAdjustRestAT.class");
				break;
			case 8:
				mod.setClsName("AppBusnissAT.class");
				break;
			case 9001:
				mod.setClsName("AppMyClientAT.class");
				break;
			case 9002:
				mod.setClsName("AppAnnounceAT.class");
				break;
			case 9003:
				mod.setClsName("AppMyClientAT.class");
				break;
			default:
				mod.setClsName("AppCustomAt.class");
				break;
			}
			this.addAppForm(mod);
		}
	}
	
	/**
	 * 解析APP界面的数组转为对象集合
	 * @param mMenuId
	 * @param mMenuName
	 * @param mMenuIcon
	 * @param mMenuUrl
	 * */
	public List<AppMenuMod> GetAllAppForm(String mMenuId, String mMenuName, String mMenuIcon, String mMenuUrl) {
		List<AppMenuMod> mods = new ArrayList<AppMenuMod>();
		AppMenuMod displayMenu = new AppMenuMod();
		displayMenu.setAppNum(1000);
		String[] mMenuId_list = mMenuId.split(",");
		String[] mMenuName_list = mMenuName.split(",");
		String[] mMenuIcon_list = mMenuIcon.split(",");
		String[] mMenuUrl_list = mMenuUrl.split(",");
		for (int i = 0; i < mMenuId_list.length; i++) {
			String mUrl ="";
			if(mMenuUrl_list.length>i){
				mUrl = mMenuUrl_list[i];
			}
			setAppformMod(i, mMenuId_list[i], mMenuName_list[i],mMenuIcon_list[i],mUrl ,1,displayMenu);
		}
		
		mods.add(displayMenu);
		return mods;
	}
	
	/**
	 * appNum is the list position and appCode the id text, so the code, not appNum, carries the
	 * given id.
	 */
	private void setAppformMod(int id, String appCode, String name, String Icon, String url, int type,AppMenuMod Combo) {
		AppFormMod mod = new AppFormMod();
		mod.setAppNum(id);
		mod.setAppCode(appCode);
		mod.setName(name);
		mod.setIcon(Icon);
		mod.setUrl(url);
		mod.setDatatype(type);		
		Combo.apps.add(mod);
	}
	
	//更新显示
	public void setShowApp(int no){
		SQLiteDatabase db = App.dbHelper.getDb(true);
		String owner = sqlQuote(new LoginUT(App._Context).getAcc());
		String sql = "update "+TABLE_NAME+" set "+KEY_SHOW+" = 1 where "
						+KEY_OWNER+" = '"+owner+"'"
						+" and "+KEY_NO+" = "+no;
		db.execSQL(sql);
	}
	//更新隐藏
		public void setHideApp(int no){
			SQLiteDatabase db = App.dbHelper.getDb(true);
			String owner = sqlQuote(new LoginUT(App._Context).getAcc());
			String sql = "update "+TABLE_NAME+" set "+KEY_SHOW+" = 0 where "
							+KEY_OWNER+" = '"+owner+"'"
							+" and "+KEY_NO+" = "+no;
			db.execSQL(sql);
		}

}
