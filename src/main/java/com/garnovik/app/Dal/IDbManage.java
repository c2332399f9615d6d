/*
 * Callback that receives each upgrade from DbOpenHelper, with the database and both version
 * numbers.
 */
package com.garnovik.app.Dal;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库版本升级处理
 */
public interface IDbManage {
	void update(SQLiteDatabase db, int oldVersion, int newVersion);
}
