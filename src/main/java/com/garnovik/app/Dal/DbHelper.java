/*
 * Keeps one SQLite open helper in a static field and offers static select, delete, insert and
 * update calls on it. Each call wraps a Query or raw query over a readable or writable handle from
 * getDb. Constructing a DbHelper sets that field, so it must happen before any static call; until
 * then getDb dereferences a null helper.
 */
package com.garnovik.app.Dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbHelper {

	/**
	 * Static, so each new DbHelper replaces the helper used by every static method.
	 */
	private static DbOpenHelper mOpenHelper = null;
	private static DbHelper instance = null;
	public static final String TAG = "TestDb";
	public static List<IDBModel> list = null;

	public DbHelper(Context context, IDbManage iDbManage,
			List<String> lstCreateTableSql, int dbVersion) {
		mOpenHelper = new DbOpenHelper(context, iDbManage, lstCreateTableSql,
				dbVersion);
		instance = this;
	}

	/**
	 * @param writeable
	 *            是否可写数据库
	 */
	public static SQLiteDatabase getDb(boolean writeable) {
		return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper
				.getReadableDatabase();
	}

	/**
	 * 释放数据库资源
	 */
	public void close() {
		// instance guards against a second close, so a later close does nothing until another
		// DbHelper is constructed.
		if (instance != null) {
			mOpenHelper.close();
			instance = null;
		}
	}

	/**
	 * @param tableName
	 *            表名
	 * @param where
	 *            查询条件(将各字段条件和成一个字符串传入) 返回的数据是一个List<HashMap<String, String>>集合
	 */
	public static List<HashMap<String, String>> selectTable(String tableName,
			String where) {
		Query query = new Query(getDb(false));
		List<HashMap<String, String>> lstData = new ArrayList<HashMap<String, String>>();
		Cursor cursor = query.select(tableName, where);
		// Each row becomes a map from column name to its text value, and rows keep the cursor's
		// order.
		while (cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			lstData.add(row);
		}
		cursor.close();
		return lstData;
	}

	/**
	 * 根据SQL直接查询
	 * 
	 * @param sql
	 *            直接输入SQL查询语句
	 */
	public static List<HashMap<String, String>> select(String sql) {
		List<HashMap<String, String>> lstData = new ArrayList<HashMap<String, String>>();
		// The argument array is empty, so the SQL must carry its own values and contain no '?'
		// placeholders.
		Cursor cursor = getDb(false).rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			lstData.add(row);
		}
		cursor.close();
		return lstData;
	}

	/**
	 * 删除表数据
	 * 
	 * @param tableName
	 *            表名
	 * @param where
	 *            删除条件
	 */
	public static int delete(String tableName, String where) {
		// The write calls take the writable database and return Query's result unchanged.
		Query query = new Query(getDb(true));
		return query.delete(tableName, where);
	}

	/**
	 * 插入一条数据
	 * 
	 * @param tableName
	 *            表名
	 * @param values
	 *            值封装在ContentValues中
	 */
	public static Long insert(String tableName, ContentValues values) {
		Query query = new Query(getDb(true));
		return query.insert(tableName, values);
	}

	/**
	 * 更新表中数据
	 * 
	 * @param tableName
	 *            表名
	 * @param values
	 *            更新值
	 * @param where
	 *            更新条件
	 */
	public static int update(String tableName, ContentValues values, String where) {
		Query query = new Query(getDb(true));
		return query.update(tableName, values, where);
	}
}
