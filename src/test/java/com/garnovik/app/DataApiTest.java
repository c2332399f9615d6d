/*
 * Exercises the app's local SQLite data layer under Robolectric: DbHelper's static helpers, the
 * DBManage upgrade step, DBMenu field rows grouped by type, the per-user app menus and comma-list
 * menu building in AppFormMainTB, and the SQLiteFunction wrapper. Rows are built with the values
 * helper, which stores every value as text, and each test reads back through the same class what
 * it wrote. The personal-menu test sets a LoginUT account and company first, because the table's
 * reads follow whichever account is current.
 */
package com.garnovik.app;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Db.DBManage;
import com.garnovik.app.Db.DBMenu;
import com.garnovik.app.Db.DBMenuMod;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Main.App;
import com.garnovik.app.Menu.AppFormChildMod;
import com.garnovik.app.Menu.AppFormMainTB;
import com.garnovik.app.Menu.AppFormMod;
import com.garnovik.app.Menu.AppMenuMod;
import com.garnovik.app.SQLite.SQLiteFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataApiTest extends AppTestSupport {

    /**
     * Builds ContentValues from alternating key/value arguments, so values("id", 1, "name", "x")
     * stores id "1" and name "x". Keys must be Strings, and String.valueOf turns a null value into
     * the text "null". An odd number of arguments throws ArrayIndexOutOfBoundsException when the
     * last key's value is read.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    @Test
    public void dbHelperReadsAndWritesTheAppDatabase() {
        DbHelper.insert("channel", values("id", 1, "name", "新闻", "user", "zhangsan"));
        DbHelper.insert("channel", values("id", 2, "name", "通知", "user", "lisi"));
        // The where argument is raw SQL, so the literal carries its own quotes; of the two rows,
        // only lisi's matches.
        assertEquals("通知", DbHelper.selectTable("channel", "user = 'lisi'").get(0).get("name"));
        // update returns the affected row count; the helper wrote show as text, and the raw select
        // reads it back as "0".
        assertEquals(1, DbHelper.update("channel", values("show", 0), "id = 1"));
        assertEquals("0", DbHelper.select("select show from channel where id = 1").get(0).get("show"));
        assertEquals(1, DbHelper.delete("channel", "id = 2"));
        // An empty where string selects every row, so one channel row remains after the delete.
        assertEquals(1, DbHelper.selectTable("channel", "").size());
        // getDb(false) returns the helper's open database, and closing App.dbHelper closes that
        // same connection, as isOpen confirms.
        SQLiteDatabase db = DbHelper.getDb(false);
        App.dbHelper.close();
        assertFalse(db.isOpen());
    }

    @Test
    public void upgradeRebuildsTablesButKeepsInformation() {
        DbHelper.insert("information", values("ID", 1, "name", "频道"));
        DbHelper.insert("channel", values("id", 1, "name", "新闻"));
        SQLiteDatabase db = DbHelper.getDb(true);
        // Going from version 2 to 2 leaves channel alone, which the count of one shows; the 2-to-3
        // step then empties channel and appmainchild while information keeps its row.
        new DBManage().update(db, 2, 2);
        assertEquals(1, DbHelper.selectTable("channel", null).size());
        new DBManage().update(db, 2, 3);
        assertEquals(0, DbHelper.selectTable("channel", null).size());
        assertEquals(0, DbHelper.selectTable("appmainchild", null).size());
        assertEquals("频道", DbHelper.selectTable("information", null).get(0).get("name"));
    }

    @Test
    public void menuRowsByType() {
        SQLiteDatabase db = DbHelper.getDb(true);
        DBMenu.insert(db, "f1", "标题", "notice");
        DBMenu.insert(db, "f2", "日期", "notice");
        // The quote in this type checks that getList and deleteAll cope with an apostrophe in the
        // value.
        DBMenu.insert(db, "f3", "姓名", "o'clock");
        List<DBMenuMod> notice = DBMenu.getList(db, "notice");
        // Rows of one type come back in the order they were inserted.
        assertEquals(Arrays.asList("f1", "f2"), Arrays.asList(notice.get(0).getFieldId(), notice.get(1).getFieldId()));
        assertEquals("姓名", DBMenu.getList(db, "o'clock").get(0).getFieldName());
        // delete returns how many rows it removed, and a type with no rows makes getList return
        // null rather than an empty list.
        assertEquals(2, DBMenu.delete(db, "notice"));
        assertNull(DBMenu.getList(db, "notice"));
        // deleteAll removes whatever is left, which here is the single o'clock row.
        assertEquals(1, DBMenu.deleteAll(db));
        assertNull(DBMenu.getList(db, "o'clock"));
    }

    /**
     * Builds a shown AppFormMod with one child per title, each child in company C1 to match the
     * company the personal-menu test uses.
     */
    private static AppFormMod app(int no, String name, int sno, String... childTitles) {
        AppFormMod mod = new AppFormMod();
        mod.setAppNum(no);
        mod.setName(name);
        mod.setSno(sno);
        mod.setShow(1);
        mod.setChilds(new java.util.ArrayList<AppFormChildMod>());
        for (String title : childTitles) {
            AppFormChildMod child = new AppFormChildMod();
            child.setTitle(title);
            child.setCompanyID("C1");
            mod.getChilds().add(child);
        }
        return mod;
    }

    @Test
    public void personalAppMenus() {
        LoginUT loginUT = new LoginUT(RuntimeEnvironment.getApplication());
        loginUT.setAcc("zhangsan");
        loginUT.setCompanyId("C1");
        AppFormMainTB table = new AppFormMainTB();
        // The apps are added out of order, and getAllApps sorts them by sno, so 请假 (sno 1) comes
        // first with its two children in the order they were added.
        table.addAppForm(app(2, "加班", 2, "原因"));
        table.addAppForm(app(1, "请假", 1, "天数", "类型"));
        List<AppFormMod> all = table.getAllApps();
        assertEquals("请假", all.get(0).getName());
        assertEquals(Arrays.asList("天数", "类型"), Arrays.asList(all.get(0).getChilds().get(0).getTitle(),
                all.get(0).getChilds().get(1).getTitle()));
        assertEquals("原因", all.get(1).getChilds().get(0).getTitle());

        // Hiding app 1 drops the shown list from two apps to one, and showing it again restores
        // both.
        table.setHideApp(1);
        assertEquals(1, table.getShowApps().size());
        table.setShowApp(1);
        assertEquals(2, table.getShowApps().size());
        // Under another account getAllApps returns null; the account is switched back before the
        // test goes on.
        loginUT.setAcc("lisi");
        assertNull(table.getAllApps());
        loginUT.setAcc("zhangsan");

        // updateApps replaces the stored list, and calling it twice with the same app still leaves
        // one app with one child.
        table.updateApps(Arrays.asList(app(3, "外出", 1, "地点")));
        table.updateApps(Arrays.asList(app(3, "外出", 1, "地点")));
        assertEquals("外出", table.getAllApps().get(0).getName());
        assertEquals(1, table.getAllApps().get(0).getChilds().size());
        // updateAppShow sets each app's class name by app number: 1 gets LeaveAT, 9001 gets
        // AppMyClientAT and 42 gets AppCustomAt.
        table.updateAppShow(Arrays.asList(app(1, "请假", 1), app(9001, "客户", 2), app(42, "自定义", 3)));
        all = table.getAllApps();
        assertEquals(Arrays.asList("LeaveAT.class", "AppMyClientAT.class", "AppCustomAt.class"),
                Arrays.asList(all.get(0).getClsName(), all.get(1).getClsName(), all.get(2).getClsName()));
        // DeleteAllDynamicApp clears the apps along with their C1 child rows in appmainchild.
        table.DeleteAllDynamicApp();
        assertNull(table.getAllApps());
        assertEquals(0, DbHelper.selectTable("appmainchild", "companyID = 'C1'").size());
    }

    @Test
    public void appListFromTheMenuLists() {
        // Codes and titles come as comma-terminated parallel lists and give three apps in a group
        // numbered 1000; the first app's url is u1 and the third's is empty.
        List<AppMenuMod> menus = new AppFormMainTB().GetAllAppForm("GG,SPJK,KF,", "公告,视频监控,待开发,", "a,b,c,", "u1");
        assertEquals(1000, menus.get(0).getAppNum());
        List<AppFormMod> apps = menus.get(0).apps;
        assertEquals(3, apps.size());
        assertEquals("SPJK", apps.get(1).getAppCode());
        assertEquals("u1", apps.get(0).getUrl());
        assertEquals("", apps.get(2).getUrl());
    }

    @Test
    public void sqliteFunctionSavesUpdatesQueriesAndClears() {
        SQLiteFunction function = new SQLiteFunction(RuntimeEnvironment.getApplication());
        // Tables are created before any save or query.
        function.CreateTable();
        String table = function.Table_SysSetInfo;
        // SaveData keyed on SetKey updates the theme row in place on the second call, so the query
        // finds one row holding red.
        function.SaveData(table, "SetKey", "theme", values("SetValue", "blue"));
        function.SaveData(table, "SetKey", "theme", values("SetValue", "red"));
        function.InsertData(table, values("SetKey", "lang", "SetValue", "zh"));
        Cursor cursor = function.QueryData("select SetValue from " + table + " where SetKey = ?", new String[]{"theme"});
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("red", cursor.getString(0));
        // UpdateData and DeleteData bind the ? placeholder from the array and return the affected
        // row count.
        assertEquals(1, function.UpdateData(table, values("SetValue", "en"), "SetKey = ?", new String[]{"lang"}));
        assertEquals(1, function.DeleteData(table, "SetKey = ?", new String[]{"lang"}));
        // DeleteTable empties the table but does not drop it, since the later select * still runs
        // and counts zero rows.
        function.DeleteTable(table);
        assertEquals(0, function.QueryData("select * from " + table, null).getCount());
        function.CloseConnection();
    }
}
