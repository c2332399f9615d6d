/*
 * Reads and writes the menu table, whose rows hold a fieldId, fieldName and fieldType. Rows are
 * grouped by fieldType, and the type string is used both to select rows and to delete them. The
 * parse methods turn cursor rows into DBMenuMod objects.
 */
package com.garnovik.app.Db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garnovik.app.Comm.LogHelper;
import com.garnovik.app.Dal.Query;

import java.util.ArrayList;
import java.util.List;

public class DBMenu {
    public static final String TABLE_NAME = "menu";

    private final static String TAG = "DBMenu";
    public final static String FIELD_1_ID = "ID";
    public final static String FIELD_2_FIELDID = "fieldId";
    public final static String FIELD_3_FIELDNAME = "fieldName";
    public final static String FIELD_4_FIELDTYPE = "fieldType";


    /**
     * Reads fieldId, fieldName and fieldType from the cursor's current row, so the caller must
     * already be on a row. ID is not read. A null or empty cursor gives null.
     */
    public static DBMenuMod parseMod(Cursor c) {
        if (c == null || c.getCount() == 0) {
            LogHelper.w(TAG, "cursor is null can not parse");
            return null;
        }
        DBMenuMod mod = new DBMenuMod();
        mod.setFieldId(c.getString(c.getColumnIndex(FIELD_2_FIELDID)));
        mod.setFieldName(c.getString(c.getColumnIndex(FIELD_3_FIELDNAME)));
        mod.setFieldType(c.getString(c.getColumnIndex(FIELD_4_FIELDTYPE)));
        return mod;
    }

    /**
     * Moves forward with moveToNext from the cursor's current position, so a fresh cursor yields
     * every row. A null or empty cursor gives null, not an empty list.
     */
    public static List<DBMenuMod> parseModList(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }
        List<DBMenuMod> mods = new ArrayList<DBMenuMod>();
        while (c.moveToNext()) {
            mods.add(parseMod(c));
        }
        return mods;
    }

    /**
     * 查询Menu表
     */
    public static List<DBMenuMod> getList(SQLiteDatabase db, String type) {
        // Stays null when db is null or no row matches the type, so callers must handle null.
        List<DBMenuMod> mods = null;
        if (db != null) {
            // For example, a type of O'Neil becomes the literal 'O''Neil'. String.valueOf turns a
            // null type into the text null, which is then matched as a value.
            Query query = new Query(db);

            // 单引号转义，防止拼接出错
            Cursor cursor = query.from(TABLE_NAME)
                    .where(FIELD_4_FIELDTYPE + "='" + String.valueOf(type).replace("'", "''") + "'")
                    .select();
            mods = parseModList(cursor);
            cursor.close();

        } else {
            LogHelper.w(TAG, "db is null");
        }
        return mods;
    }

    /**
     * 插入Menu
     */
    public static Long insert(SQLiteDatabase db, String fieldId, String fieldName, String fieldType) {
        // Only the three text columns are set; ID is not given a value here.
        Query query = new Query(db);
        ContentValues cv = new ContentValues();
        cv.put(FIELD_2_FIELDID, fieldId);
        cv.put(FIELD_3_FIELDNAME, fieldName);
        cv.put(FIELD_4_FIELDTYPE, fieldType);
        return query.into(TABLE_NAME).values(cv).insert();
    }

    /**
     * 删除Menu不同的菜单
     */
    public static int delete(SQLiteDatabase db, String type) {
        // 单引号转义，防止拼接出错
        String where = "delete from  " + TABLE_NAME + " where " + FIELD_4_FIELDTYPE + "='" + String.valueOf(type).replace("'", "''") + "' ";
        // executeUpdateDelete gives the number of rows removed for this type, which is returned
        // after the statement is closed.
        SQLiteStatement statement = db.compileStatement(where);
        int total = statement.executeUpdateDelete();
        statement.close();
        return total;
    }

    /**
     * 删除全部Menu
     */
    public static int deleteAll(SQLiteDatabase db) {

        // Removes every menu row whatever its fieldType and returns how many were removed.
        String where = "delete from  " + TABLE_NAME;
        SQLiteStatement statement = db.compileStatement(where);
        int total = statement.executeUpdateDelete();
        statement.close();
        return total;
    }


}
