/*
 * Defines the app's SQLite schema and hands out one shared DbHelper. getDB creates the DBManage
 * instance and the helper once, passing the helper the create statements from getCreateTableSql
 * and the schema version. On a version increase, update drops and recreates every listed table
 * except information. update finds each table name by splitting its create statement, so the
 * statement text must keep that layout.
 */
package com.garnovik.app.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Dal.IDbManage;
import com.garnovik.app.Menu.AppFormMainTB;

import java.util.ArrayList;
import java.util.List;

public class DBManage implements IDbManage {
    private static Context mContext;
    /**
     * This schema version is passed to DbHelper together with the create statements; update
     * rebuilds tables only when the new version is greater than the old one.
     */
    private static final int DBVERSION = 2;//数据库版本
    private static DBManage instance;
    private static DbHelper dbHelper;

    /**
     * Creates the shared instance and helper lazily. The helper is built only on the first call,
     * so later calls with a different Context still get the helper made with the first Context,
     * even though mContext is reassigned each time.
     */
    public static DbHelper getDB(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new DBManage();
        }
        if (dbHelper == null) {
            dbHelper = new DbHelper(context, instance, getCreateTableSql(), DBVERSION);

        }
        return dbHelper;
    }

    /**
     * Builds a new list on each call, in the order channel, demo, information, menu, appmain, the
     * AppFormMainTB child table, search. update depends on every statement beginning "create table
     * <name> " so the name is the third space-separated token.
     */
    public static List<String> getCreateTableSql() {
        List<String> lstSql = new ArrayList<String>();
        String sql = "";
        sql = "create table channel ( " +
                "id integer, " +
                "name text , " +
                "no integer, " +
                "sno integer , " +
                "show integer default 1 , " +
                "user text, " +//创建用户登录名
                " primary key ( id )  " +
                ");";
        lstSql.add(sql);

        sql = "create table demo ( " +
                "ID varchar(100), " + //记录ID
                "name varchar(100), " +
                "age varchar(100), " +
                "sex varchar(100), " +

                " primary key ( ID )  " +
                ");";
        lstSql.add(sql);

        sql = "create table information ( " +
                "ID integer, " + //记录ID
                "name varchar(100), " + //频道名称
                "channelID integer, " + //频道ID

                " primary key ( ID )  " +
                ");";
        lstSql.add(sql);

        sql = "create table menu ( " +
                "ID integer, " + //记录ID
                "fieldId varchar(100), " + //字段ID
                "fieldName varchar(100), " + //字段名称
                "fieldType varchar(100), " + //字段类型

                " primary key ( ID )  " +
                ");";
        lstSql.add(sql);


        //所属模块
        sql = "create table appmain ( " +
                "id integer, " + //id
                "name text, " +//名称
                "sno integer, " +//标识
                "no integer, " +//序号
                "show integer default 1, " +//是否显示
                "owner text, " +//创建用户登录名
                "resid integer, " +//资源id
                "datatype integer, " +//数据类型
                "cls text, " +//表类别
                "flowCode text, " +//flowcode

                " primary key ( id )  " +
                ");";
        lstSql.add(sql);
        lstSql.add(AppFormMainTB.CREATE_CHILD_TABLE);

        sql = "create table search ( " +
                "ID integer, " + //记录ID
                "searchId varchar(100), " + //关键字
                "searchName varchar(100), " + //关键字名称
                "searchDept varchar(100), " + //所属部门

                " primary key ( ID )  " +
                ");";
        lstSql.add(sql);

        return lstSql;
    }

    @Override
    public void update(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {//版本更新时候，需要重构表结构 ，有特殊需求，如保留规则对照表，就修改数据、表结构可以加入到这里
            // Drops every table except information. For example, "create table channel ( ..."
            // splits into "create", "table", "channel", so index 2 gives "channel". A drop that
            // throws, such as for a table that does not exist, is ignored and the loop goes on.
            for (int i = 0; i < getCreateTableSql().size(); i++) {
                try {
                    String table = getCreateTableSql().get(i).split(" ")[2];
                    if (!table.equals("information")) {
                        db.execSQL("drop table " + table);
                    }
                } catch (Exception ex) {
                }
            }
            // Recreates every other table, so only information keeps its rows across a version
            // increase, while the rest start empty.
            for (int i = 0; i < getCreateTableSql().size(); i++) {
                // The kept information table already exists, so it is not created again.
                if (!getCreateTableSql().get(i).split(" ")[2].equals("information")) {
                    db.execSQL(getCreateTableSql().get(i));
                }
            }

        }
    }
}
