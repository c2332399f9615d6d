/*
 * Wraps a SQLiteClass helper with insert, update, delete, upsert, clear-table and raw-query calls
 * on the app's local database. UpdateData, InsertData and DeleteData each open the writable
 * database, run one statement and close it again. Any exception they hit is logged and gives a
 * result of 0. QueryData leaves its database open because the returned cursor still reads from it.
 * Table_SysSetInfo is copied from the helper so callers can refer to that table.
 */
package com.garnovik.app.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SQLiteFunction {
    // #region 变量
    private Context mcontext;
    private SQLiteClass mSQLiteClass;
    /**
     * Holds the last handle opened by InsertData, DeleteData, DeleteTable, CreateTable or
     * QueryData; UpdateData uses a local handle instead, so CloseConnection does not reach that
     * one.
     */
    private SQLiteDatabase db;
    // 表名
    public String Table_SysSetInfo;
    // 日志设置
    private final boolean IsEnableLog = true;
    private final String Tag = "SQLiteFunction";

    // #endregion

    // #region 构造函数
    public SQLiteFunction(Context context) {
        mcontext = context;
        mSQLiteClass = new SQLiteClass(mcontext);
        Table_SysSetInfo = mSQLiteClass.Table_SysSetInfo;
    }

    public SQLiteFunction(Context context, int mversion) {
        mcontext = context;
        mSQLiteClass = new SQLiteClass(mcontext, mversion);
        Table_SysSetInfo = mSQLiteClass.Table_SysSetInfo;
    }

    public SQLiteFunction(Context context, String databasename, int mversion) {
        mcontext = context;
        mSQLiteClass = new SQLiteClass(mcontext, databasename, mversion);
        Table_SysSetInfo = mSQLiteClass.Table_SysSetInfo;
    }

    // #endregion

    // #region 简单封装
    /**
     * 保存数据
     *
     * @param mTableName     表名
     * @param mPrimaryKey    主键字段名字
     * @param mPrimaryKeyStr 主键值
     * @param values
     */
    public void SaveData(String mTableName, String mPrimaryKey, String mPrimaryKeyStr,
                         ContentValues values) {

        // Upserts by primary key, e.g. SaveData("T","id","7",v) runs SELECT id FROM T Where id=?
        // with ["7"]. A hit updates the row where id=7 with v; a miss adds id=7 to v and inserts
        // it, so the caller's ContentValues changes on that path.
        String sql = "SELECT " + mPrimaryKey + " FROM " + mTableName
                + " Where " + mPrimaryKey + "=?";

        Cursor cursor = QueryData(sql, new String[]{mPrimaryKeyStr});

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                UpdateData(mTableName, values, mPrimaryKey + "=?",
                        new String[]{mPrimaryKeyStr});
            }
        } else {
            values.put(mPrimaryKey, mPrimaryKeyStr);
            InsertData(mTableName, values);
        }
        cursor.close();

    }

    /**
     * 修改数据
     *
     * @param table
     * @param values 用ContentValues封装的数据
     * @param whereClause
     * @param whereArgs
     * @return 修改成功的条数
     */
    public int UpdateData(String table, ContentValues values, String whereClause,
                          String[] whereArgs) {

        int iResult = 0;
        try {
            SQLiteDatabase db = mSQLiteClass.getWritableDatabase();
            // 调用此方法,所以需返回一个SQLiteDatabase对象
            iResult = db.update(table, values, whereClause, whereArgs);
            db.close();
        } catch (Exception e) {
            Log.i(Tag, e.getMessage());
        }
        return iResult;

    }

    /**
     * 插入数据
     *
     * @param table
     * @param values用ContentValues封装的数据
     * @return 插入行的rowid
     */
    public long InsertData(String table, ContentValues values) {

        long iResult = 0;
        try {
            db = mSQLiteClass.getWritableDatabase();
            // 主要是调用该方法,所以需返回一个SQLiteDatabase对象
            iResult = db.insert(table, null, values);
            db.close();
        } catch (Exception e) {
            Log.i(Tag, e.getMessage());
        }
        return iResult;

    }

    /**
     * 删除数据
     *
     * @param table
     * @param whereClause
     * @param whereArgs
     * @return 删除的条数
     */
    public int DeleteData(String table, String whereClause, String[] whereArgs) {

        int iResult = 0;
        try {
            db = mSQLiteClass.getWritableDatabase();
            // 调用该方法,所以需返回一个SQLiteDatabase对象
            iResult = db.delete(table, whereClause, whereArgs);
            db.close();
        } catch (Exception e) {
            Log.i(Tag, e.getMessage());
        }
        return iResult;

    }

    /**
     * 清空表
     *
     * @param table
     */
    public void DeleteTable(String table) {

        try {
            db = mSQLiteClass.getWritableDatabase();
            // Deleting the rows does not reset an AUTOINCREMENT counter, so the table's
            // sqlite_sequence entry is set to 0 and the next row gets id 1. If the database has no
            // such counter table, this statement throws and is logged after the rows are already
            // gone. The handle is left open here.
            db.execSQL("delete from " + table);
            db.execSQL("update sqlite_sequence SET seq = 0 where name ='" + table + "'");
        } catch (Exception e) {
            Log.i(Tag, e.getMessage());
        }

    }

    /**
     * 创建一个表
     */
    public void CreateTable() {
        db = mSQLiteClass.getWritableDatabase();
        // Runs the helper's onCreate directly on the writable handle; there is no try/catch, so
        // errors reach the caller.
        mSQLiteClass.onCreate(db);
    }

    /**
     * 查询方法
     *
     * @param selection
     * @param selectionArgs
     * @return
     */
    public Cursor QueryData(String selection, String[] selectionArgs) {
        db = mSQLiteClass.getReadableDatabase();
        // The database stays open because the cursor reads from it; the caller must close the
        // cursor and may then call CloseConnection.
        Cursor cursor = db.rawQuery(selection, selectionArgs);
        return cursor;
    }

    /**
     * 关闭当前数据库连接
     */
    public void CloseConnection() {
        try {
            // The isOpen check matters because the write methods close the handle they stored, so
            // db may already point at a closed database.
            if (db != null && db.isOpen())
                db.close();
        } catch (Exception e) {
            Log.i(Tag, e.getMessage());
        }
    }

    // #endregion

}
