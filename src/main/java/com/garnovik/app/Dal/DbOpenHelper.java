/*
 * SQLiteOpenHelper for garnovik.db. A new database runs the given create statements in list order,
 * and a version rise is handed to the IDbManage with the old and new numbers.
 */
package com.garnovik.app.Dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Creates the tables from the given statements; an upgrade is handed to the IDbManage.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "garnovik.db";
	private final IDbManage iDbManage;
	private final List<String> lstCreateTableSql;

	public DbOpenHelper(Context context, IDbManage iDbManage, List<String> lstCreateTableSql, int dbVersion) {
		// The helper compares dbVersion with the version stored in the file to choose between
		// onCreate, onUpgrade or neither.
		super(context, DB_NAME, null, dbVersion);
		this.iDbManage = iDbManage;
		this.lstCreateTableSql = lstCreateTableSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : lstCreateTableSql) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		iDbManage.update(db, oldVersion, newVersion);
	}
}
