/*
 * Thin wrapper over one SQLiteDatabase with direct table calls and a chain. The chain's setters
 * store table, where, orderBy and values on the object, and the final select, delete or insert
 * reads them.
 */
package com.garnovik.app.Dal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 表查询封装：直接调用，或链式 from/where/orderBy/select/delete、into/values/insert。
 * An empty or null where means every row.
 */
public class Query {
	private final SQLiteDatabase db;
	private String table;
	private String where;
	private String orderBy;
	private ContentValues values;

	public Query(SQLiteDatabase db) {
		this.db = db;
	}

	private static String clause(String where) {
		// Blank text becomes null, which SQLite treats as no WHERE, so delete with a where of "  "
		// removes every row.
		return where == null || where.trim().length() == 0 ? null : where;
	}

	public Cursor select(String table) {
		return select(table, null, null, null);
	}

	public Cursor select(String table, String where) {
		return select(table, where, null, null);
	}

	public Cursor select(String table, String selection, String[] selectionArgs, String orderBy) {
		// Null columns return every column of the table.
		return db.query(table, null, clause(selection), selectionArgs, null, null, orderBy);
	}

	public Long insert(String table, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, boxed here into a Long.
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where) {
		return db.update(table, values, clause(where), null);
	}

	public int delete(String table, String where) {
		return db.delete(table, clause(where), null);
	}

	/**
	 * 清空表数据
	 */
	public int DelTabInfo(String table) {
		return delete(table, null);
	}

	public Query from(String table) {
		this.table = table;
		return this;
	}

	public Query into(String table) {
		return from(table);
	}

	/**
	 * Chain settings stay on the object, so a where set for select() still applies to a later
	 * delete() on the same Query.
	 */
	public Query where(String where) {
		this.where = where;
		return this;
	}

	public Query orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public Query values(ContentValues values) {
		this.values = values;
		return this;
	}

	public Cursor select() {
		return select(table, where, null, orderBy);
	}

	public int delete() {
		return delete(table, where);
	}

	public Long insert() {
		return insert(table, values);
	}
}
