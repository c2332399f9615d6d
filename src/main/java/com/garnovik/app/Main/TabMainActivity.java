/*
 * Tab host screen whose tabs come from the local Sys_MobileApp table: each row whose parentApp
 * equals the app code becomes one tab, in sortIndex order. initiView opens the database and reads
 * those rows. For HTML rows it points the tab at MainHtmlActivity with a full page URL, and for
 * app-group rows it calls GetAppCode to pack the child apps into "@"-joined lists that it hands to
 * AppMainAT. GetImgName turns an icon path into the resource name that initiTab_XHT uses to find
 * the tab drawable. After the tabs are built, a new-version check may offer to open a download
 * URL, and the back key asks for confirmation before the app exits.
 */
package com.garnovik.app.Main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.SysApplication;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Menu.AppMainAT;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.UI.MainHtmlActivity;

/**
 * The target API matches View.setBackground, used in initiTab_XHT, which exists from API 16 on.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TabMainActivity extends TabActivity {

    private TabHost tabHost;
    TabHost.TabSpec tabSpec;
    // 用来传递参数进来
    private String fromWhere = null;
    private Context mContext;
    private SQLiteClass mSQLite;
    private SQLiteDatabase mDb;
    private Query mQuery;
    private Cursor mTabVal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initiData();
        initiView();

        checkAppUpdate();
    }

    private void checkAppUpdate(){
        final LoginUT loginUT = new LoginUT(this);

        // When LoginUT reports no newer version, the method returns with no dialog. Otherwise the
        // positive button opens the URL from getNewVerAppUrl with an ACTION_VIEW intent, and the
        // negative button just dismisses the dialog.
        if(!loginUT.hasNewVerApp())
            return ;

        // 新版本存在
        new AlertDialog.Builder(this)
            .setTitle(R.string.waring_tips)
            .setMessage(R.string.has_more_new_app)
            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(loginUT.getNewVerAppUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }).setNegativeButton(R.string.cancel,null).create().show();

    }

    private void initiData() {
        Bundle data = getIntent().getExtras();
        // fromWhere stays null unless the starting intent carries that extra.
        if (data != null && data.containsKey("fromWhere")) {
            this.fromWhere = data.getString("fromWhere");
        }
    }

    private void initiView() {
        setContentView(R.layout.main);
        tabHost = this.getTabHost();

        // 数据库
        mSQLite = new SQLiteClass(mContext);
        mDb = mSQLite.getWritableDatabase();
        // Runs the helper's onCreate on the open database before any query, then wraps the
        // database in Query for the selects below.
        mSQLite.onCreate(mDb);
        mQuery = new Query(mDb);

        int mTabRows = 0;

        String mSelection = "parentApp=?";
        String[] mSelectionArgs = {AppConfig.getAppCode()};
        // Top-level rows are those whose parentApp equals AppConfig.getAppCode(), sorted by
        // sortIndex. The cursor stays open through the loop while GetAppCode runs further queries
        // on the same database through mQuery.
        mTabVal = mQuery.select("Sys_MobileApp", mSelection, mSelectionArgs, "sortIndex");
        mTabRows = mTabVal.getCount();
        if (mTabRows > 0) {

            while (mTabVal.moveToNext()) {
                String apptitle = mTabVal.getString(mTabVal.getColumnIndex("appTitle"));
                String appUrl = mTabVal.getString(mTabVal.getColumnIndex("appUrl"));
                int menuType = mTabVal.getInt(mTabVal.getColumnIndex("menuType"));
                String parentApp = mTabVal.getString(mTabVal.getColumnIndex("parentApp"));
                String appCode = mTabVal.getString(mTabVal.getColumnIndex("appCode"));

                String appIcon = mTabVal.getString(mTabVal.getColumnIndex("appIcon"));
                appIcon = GetImgName(appIcon);
                // Only menuType 1 and 3 add a tab, so a row of any other type is skipped.
                switch (menuType) {
                    case 1: // HTML 菜单
                        // The page URL is AppConfig.Ser_Url with the row's appUrl appended
                        // directly, with no separator added.
                        initiTab_XHT(apptitle, new Intent(this, MainHtmlActivity.class)
                                .putExtra("pageUrl", AppConfig.Ser_Url + appUrl)
                                .putExtra("title", apptitle), appIcon, parentApp);
                        break;
                    case 3: // APP 菜单
                        String appMenus = GetAppCode(appCode); // 根据父级菜单获取 所有未分组的 App
                        // Example: for children A and B, GetAppCode returns "A,B,@Title A,Title
                        // B,@icon_a,icon_b,@u1,u2,", which splits into four lists that each end in
                        // a comma. If any value itself contains "@", the array is longer than four
                        // and SubAppUrl stays empty.
                        String[] mList = appMenus.split("@", -1);
                        String appCodes = mList[0];
                        String appName = mList[1];
                        String SubAppIcon = mList[2];
                     String SubAppUrl = "";
                     // The limit -1 keeps empty parts, so a tab with no child apps gets four empty lists.
                     if(mList.length == 4)
                    	 SubAppUrl = mList[3];
                        initiTab_XHT(apptitle, new Intent(this, AppMainAT.class)
                                .putExtra("SubMenuId", appCodes)
                                .putExtra("SubMenuName", appName)
                                .putExtra("apptitle", apptitle)
                                .putExtra("SubAppIcon", SubAppIcon)
                                .putExtra("SubAppUrl", SubAppUrl)
                        , appIcon, parentApp);
                break;
                }


            }
        }
        // The cursor and database are closed only after every tab has been added, and then the
        // first tab is selected.
        mTabVal.close();
        mDb.close();
        tabHost.setCurrentTab(0);
    }

    /**
     * Keeps the part after the last "/", drops ".png", swaps "-" for "_" and lowercases the
     * result. For example, "img/Tab-Home.png" gives "tab_home", which initiTab_XHT then looks up
     * as tab_tab_home_selector.
     */
    private String GetImgName(String appIcon) {
        String[] mImg_Urls = appIcon.split("/");
        return mImg_Urls[mImg_Urls.length - 1].replace(".png", "").replace("-", "_").toLowerCase();

    }

    /**
     * Queries the rows whose parentApp is the given code, in sortIndex order, and builds four
     * comma-terminated lists of codes, titles, icon names and URLs joined by "@". With no rows it
     * returns "@@@".
     */
    private String GetAppCode(String mParentApp) {

        String mAppCodes = "";
        String mAppNames = "";
        String mAppIcon = "";
        String mAppUrl = "";

        int mTabRows = 0;

        String mSelection = "parentApp=?";
        String[] mSelectionArgs = {mParentApp};

        Cursor mTabApp = mQuery.select("Sys_MobileApp", mSelection, mSelectionArgs, "sortIndex");
        mTabRows = mTabApp.getCount();
        if (mTabRows > 0) {
            while (mTabApp.moveToNext()) {
                mAppCodes += mTabApp.getString(mTabApp.getColumnIndex("appCode")) + ",";
                mAppNames += mTabApp.getString(mTabApp.getColumnIndex("appTitle")) + ",";
                mAppIcon += GetImgName(mTabApp.getString(mTabApp.getColumnIndex("appIcon"))) + ",";
                mAppUrl += mTabApp.getString(mTabApp.getColumnIndex("appUrl")) + ",";

            }

        }
        mTabApp.close();

        return mAppCodes + "@" + mAppNames + "@" + mAppIcon + "@" + mAppUrl ;
    }

    // 初始化Tab
    private void initiTab_XHT(String mAppTitle, Intent intent, String mAppIcon, String mParentApp) {
        // Looks up R.drawable.tab_<icon>_selector by name. If that field is missing, the error is
        // printed, intResID stays 0 and the tab has no icon.
        int intResID = 0;
        try {
            intResID = R.drawable.class.getDeclaredField("tab_" + mAppIcon + "_selector").getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Drawable mDrawable = intResID == 0 ? null : getResources().getDrawable(intResID);

        View view = LayoutInflater.from(this).inflate(
                R.layout.tab_widget_msg, null);
        ImageView mImageView = (ImageView) view.findViewById(R.id.tab_widget_iv);
        // A null drawable leaves the indicator image with no background.
        mImageView.setBackground(mDrawable);
        // Parent_App is overwritten for each tab, so after initiView it holds the parentApp of the
        // last tab added.
        AppConfig.Parent_App = mParentApp;
        // The title serves as the tab tag, the inflated view is the indicator and the intent
        // supplies the tab's content.
        tabHost.addTab(tabHost.newTabSpec(mAppTitle).setIndicator(view).setContent(intent));

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 按下返回键时弹出退出确认对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Confirming calls SysApplication.exit(), while cancel only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 弹出询问对话框
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.waring)
                    .setMessage(R.string.exit_app)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SysApplication.getInstance().exit();
                        }
                    })
                    .setNegativeButton(R.string.cancel,null).show();
        }
        // super.onKeyDown is never called, and false is returned for every key, back included.
        return false;
    }



}
