/*
 * Checks what happens from app start to login. Application start keeps saved settings, creates the
 * tables and copies the demo clip. On first run the guide leads to the welcome check and then to
 * login. The welcome check writes or reuses the server row in Sys_AppWebSet, and it offers an
 * update instead of login when the stored version is newer. The tests share two pieces of state:
 * that SQLite table, seeded through storeWebSet and read back through webSet, and the first-run
 * flag of LoginUT. Each test seeds these before it opens the launcher, because the flow reads them
 * on start.
 */
package com.garnovik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.GuideAT;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Login.WelcomAT;
import com.garnovik.app.Main.App;
import com.garnovik.app.Main.NullAT;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.UpdateAndroidAPK.UpdateUtil;
import com.hikvision.sdk.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTestSupport {

    /**
     * Each call builds a new SQLiteClass on the application, runs its onCreate on the writable
     * database, and wraps that database in a new Query. The tests use it both to seed
     * Sys_AppWebSet and to read it back.
     */
    private static Query webSet() {
        SQLiteClass sqLite = new SQLiteClass(RuntimeEnvironment.getApplication());
        sqLite.onCreate(sqLite.getWritableDatabase());
        return new Query(sqLite.getWritableDatabase());
    }

    /** A stored server row, as an earlier welcome check left it. */
    private static void storeWebSet(String tag, String serviceName, String androidVersion) {
        ContentValues values = new ContentValues();
        values.put("WebSerice_Ip", "www.app-server.example");
        values.put("WebSerice_Port", "8090");
        values.put("WebSerice_Name", serviceName);
        // Update_Tag and AndroidVersion are the two fields the tests vary. With tag "1" the
        // welcome check rewrites the row, and with tag "3" it uses the row as stored. The version
        // decides whether an update is offered.
        values.put("Update_Tag", tag);
        values.put("AndroidVersion", androidVersion);
        values.put("AndroidApkName", "LPSZHZJ.apk");
        values.put("AndroidApkUrl", SERVER + "download/LPSZHZJ.apk");
        webSet().insert("Sys_AppWebSet", values);
    }

    @Test
    public void appStartKeepsSettingsBuildsDatabaseAndCopiesDemoOnce() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("appConfigXml", 0);
        // The AppConfig getter and the raw appConfigXml preference both give 30000, so starting
        // the app wrote the default timeout into that preference file.
        assertEquals(30000, AppConfig.getSockTimeOut(app));
        assertEquals(30000, prefs.getInt("connectTimeOut", 0));
        // The regex must match the whole name, so only the seven listed tables are counted; other
        // tables such as Sys_AppWebSet can exist without changing the count.
        assertEquals(7, DbHelper.select("select name from sqlite_master where type='table'").stream().filter(t -> t.get("name").matches("channel|demo|information|menu|appmain|appmainchild|search")).count());

        File clip = new File(FileUtils.getVideoDirPath(), "demo.mp4");
        // The clip in the video folder is as long as the bundled asset, which shows that the start
        // copied it.
        assertEquals(app.getAssets().open("demo.mp4").available(), clip.length());
        AppConfig.setWebsUrl(app, "http://kept:1/Handler.ashx", "kept", "1", "S");
        // The clip is emptied and custom server settings are stored before onCreate runs again.
        // After the second start the clip still has 0 bytes, so an existing file, even an empty
        // one, is not copied again, and the settings are not reset to defaults.
        new FileOutputStream(clip).close();
        app.onCreate();
        assertEquals(0, clip.length());
        assertEquals("http://kept:1/Handler.ashx", AppConfig.getWebsURL(app));
        assertEquals("kept", prefs.getString("serverIP", ""));
    }

    @Test
    public void firstRunGuideLeadsToWelcomeCheckAndLogin() throws Exception {
        open(launcher());
        // On a first run the launcher goes to GuideAT and sets the from_guide extra to true.
        Intent guide = waitForStarted();
        assertEquals(GuideAT.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("from_guide", false));

        GuideAT guideAT = open(guide);
        // Entering from the guide finishes it, clears the first-run flag read through LoginUT, and
        // starts WelcomAT.
        guideAT.findViewById(R.id.guide_enter).performClick();
        assertTrue(guideAT.isFinishing());
        assertFalse(new LoginUT(guideAT).isFirstInApp());
        Intent welcome = waitForStarted();
        assertEquals(WelcomAT.class.getName(), welcome.getComponent().getClassName());

        open(welcome);
        // The welcome screen needs about a second of idle time before it starts LoginAT.
        idleFor(1000);
        assertEquals(LoginAT.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void welcomeCheckStoresServerSettingsAndOpensLogin() throws Exception {
        // With no stored row, one check saves exactly one row with Update_Tag "3". It also sets
        // Ser_Url to SERVER, and the web service URL becomes SERVER plus WebService/Handler.ashx.
        assertEquals(LoginAT.class.getName(), welcomeCheck().getComponent().getClassName());
        assertEquals(SERVER, AppConfig.Ser_Url);
        assertEquals(SERVER + "WebService/Handler.ashx", AppConfig.getWebsURL(RuntimeEnvironment.getApplication()));
        Cursor row = webSet().select("Sys_AppWebSet");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("3", row.getString(row.getColumnIndex("Update_Tag")));
    }

    @Test
    public void welcomeCheckUpdatesAnOldRowAndReusesACurrentOne() throws Exception {
        // A row with the old tag "1" is rewritten in place: the count stays at 1, and the service
        // name becomes Mobile_Service from the reply.
        storeWebSet("1", "Old_Service", "0.9");
        assertEquals(LoginAT.class.getName(), welcomeCheck().getComponent().getClassName());
        Cursor row = webSet().select("Sys_AppWebSet");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("Mobile_Service", row.getString(row.getColumnIndex("WebSerice_Name")));

        // A row with the current tag is used as stored: the service only answers public_checkup "1".
        webSet().update("Sys_AppWebSet", values("WebSerice_Name", "Kept_Service"), "");
        assertEquals(LoginAT.class.getName(), welcomeCheck().getComponent().getClassName());
        assertEquals("http://www.app-server.example:8090/Kept_Service/", AppConfig.Ser_Url);
    }

    @Test
    public void welcomeCheckSaysWhenTheReplyIsIncomplete() throws Exception {
        File data = File.createTempFile("web_service", ".json");
        String json = new String(Files.readAllBytes(new File("stubs/web_service.json").toPath()), "UTF-8");
        // The reply file is copied with the IOSVersion key renamed to Unknown, so the reply lacks
        // that field. The webservice.data property points the service at the copy, and the finally
        // block clears it so later tests read the default file.
        Files.write(data.toPath(), json.replace("\"IOSVersion\"", "\"Unknown\"").getBytes("UTF-8"));
        System.setProperty("webservice.data", data.getPath());
        try {
            // The first-run flag is cleared here so the launcher goes straight to the welcome
            // check and skips the guide.
            new LoginUT(RuntimeEnvironment.getApplication()).setNotFirstInApp();
            open(launcher());
            idleFor(1000);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.loading_failed), ShadowToast.getTextOfLatestToast());
            // An incomplete reply ends with the loading_failed toast, and no screen is started.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            System.clearProperty("webservice.data");
        }
    }

    private static ContentValues values(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    @Test
    public void newerVersionOffersTheUpdateInsteadOfLogin() throws Exception {
        // The installed version lies between these two values. With 2.0 stored, this test expects
        // the update dialog; with 1.0 stored, the manual check says the app is newest.
        storeWebSet("3", "Mobile_Service", "2.0");
        new LoginUT(RuntimeEnvironment.getApplication()).setNotFirstInApp();
        open(launcher());
        idleFor(1000);
        LoginUT loginUT = new LoginUT(RuntimeEnvironment.getApplication());
        // The dialog appears asynchronously, so the test waits until LoginUT reports a newer app.
        // The download URL then comes from the AndroidApkUrl column of the seeded row.
        waitFor(loginUT::hasNewVerApp);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.has_more_new_app),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(SERVER + "download/LPSZHZJ.apk", loginUT.getNewVerAppUrl());
    }

    @Test
    public void updateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        storeWebSet("3", "Mobile_Service", "2.0");
        NullAT activity = open(new Intent(RuntimeEnvironment.getApplication(), NullAT.class));
        new UpdateUtil(activity, "1");
        // Pressing the positive button of the update dialog starts the download. When it ends, an
        // ACTION_VIEW intent with the APK MIME type is started for the installer.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent install = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a file with the same bytes as stubs/LPSZHZJ.apk, which is the
        // file the test server serves at the stored URL.
        assertArrayEquals(Files.readAllBytes(new File("stubs/LPSZHZJ.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void manualCheckSaysWhenTheAppIsNewest() throws Exception {
        storeWebSet("3", "Mobile_Service", "1.0");
        // The check runs on the application context and needs no activity. Because the stored
        // version is not newer, it shows only the is_newest_version toast, shows no dialog, and
        // leaves hasNewVerApp false.
        new UpdateUtil(RuntimeEnvironment.getApplication(), "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.is_newest_version),
                ShadowToast.getTextOfLatestToast());
        assertFalse(new LoginUT(RuntimeEnvironment.getApplication()).hasNewVerApp());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
