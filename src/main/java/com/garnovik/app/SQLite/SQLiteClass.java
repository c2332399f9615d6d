/*
 * SQLiteOpenHelper for XhtApp.db that declares four configuration tables, each with an
 * autoincrement ID. The two public table-name fields let callers use the same names as the create
 * statements.
 */
package com.garnovik.app.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用配置库：菜单、应用配置、服务地址、系统设置。
 * onCreate is also called on an already open database, so every table is created only when missing.
 */
public class SQLiteClass extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "XhtApp.db";
	private static final int DATABASE_VERSION = 1;

	public final String Sys_MobileApp = "Sys_MobileApp";
	public final String Table_SysSetInfo = "Sys_SetInfo";

	public SQLiteClass(Context context) {
		// The plain constructor fixes version 1. Passing a higher version to another constructor
		// makes the helper call onUpgrade on an existing file.
		this(context, DATABASE_NAME, DATABASE_VERSION);
	}

	public SQLiteClass(Context context, int version) {
		this(context, DATABASE_NAME, version);
	}

	public SQLiteClass(Context context, String databaseName, int version) {
		super(context, databaseName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + Sys_MobileApp
				+ " (ID integer primary key autoincrement, appCode text, parentApp text, appTitle text,"
				+ " appIcon text, menuType integer, sortIndex integer, isFirstOpen text, isHideBottom text,"
				+ " applicationType text, moduleName text, dataType text, appUrl text, WebServiceFunName text)");
		db.execSQL("create table if not exists Sys_AppConfigInfo"
				+ " (ID integer primary key autoincrement, appNameTitle text, backImageName text, webServiceName text)");
		db.execSQL("create table if not exists Sys_AppWebSet"
				+ " (ID integer primary key autoincrement, WebSerice_Ip text, WebSerice_Port text, WebSerice_Name text,"
				+ " Update_Tag text, AndroidVersion text, AndroidApkName text, AndroidApkUrl text, IOSVersion text)");
		db.execSQL("create table if not exists " + Table_SysSetInfo
				+ " (ID integer primary key autoincrement, SetKey text, SetValue text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning the create-if-missing statements adds any absent table, but a table that
		// already exists keeps its old columns.
		onCreate(db);
	}
}
