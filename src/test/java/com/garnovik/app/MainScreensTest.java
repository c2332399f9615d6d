/*
 * Checks the screens reached after login: the five-slot tab bar built from Sys_MobileApp menu
 * rows, the older TabMainActivity, the app menu list and its child apps, the home WebView with its
 * JavaScript bridge and QR scanning, the generic web page with its buttons, downloads and file
 * choosers, and the shared TitleBar. Most tests log in as zhangsan first, so that menu rows exist
 * and URLs carry a userID. The tab helper reads the intent behind a tab, and iconOf reads the id
 * of a button's top drawable. started pops the next recorded start, so each call returns a newer
 * intent, or null once none is left.
 */
package com.garnovik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.MainTabActivity;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.SQLite.SQLiteClass;
import com.garnovik.app.Hik.HikMainActivity;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Main.NullAT;
import com.garnovik.app.Main.TabMainActivity;
import com.garnovik.app.Main.TitleBar;
import com.garnovik.app.Menu.AppFormMod;
import com.garnovik.app.Menu.AppListViewAP;
import com.garnovik.app.Menu.AppMainAT;
import com.garnovik.app.Menu.AppMenuMod;
import com.garnovik.app.UI.MainHtmlActivity;
import com.garnovik.app.UI.WebActivity;
import com.garnovik.app.Util.Handler_Decrypt;
import com.karics.library.zxing.android.CaptureActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends AppTestSupport {

    /**
     * Looks up a tab spec by its tag and returns the intent used as its content; the TabHost must
     * already hold a spec with that tag.
     */
    private static Intent tab(TabActivity tabs, String tag) {
        return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable, and its source resource id shows
     * whether the pressed or unpressed icon is set.
     */
    private static int iconOf(RadioButton button) {
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void mainTabsFollowTheMenuRows() throws Exception {
        MainTabActivity tabs = open(login("zhangsan", "123456"));
        // Four tabs, A to D, come from this account's rows, so the fifth slot is hidden.
        RadioButton[] radios = new RadioButton[5];
        int[] ids = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4};
        for (int i = 0; i < 5; i++) {
            radios[i] = (RadioButton) tabs.findViewById(ids[i]);
        }
        assertEquals("首页", radios[0].getText().toString());
        assertEquals("通讯录", radios[3].getText().toString());
        assertEquals(View.GONE, radios[4].getVisibility());
        // The selected first tab shows the pressed icon and the pressed text colour, while the
        // video tab shows its unpressed icon.
        assertEquals(R.drawable.tab_home_pressed, iconOf(radios[0]));
        assertEquals(R.drawable.tab_video_unpress, iconOf(radios[1]));
        assertEquals(tabs.getResources().getColor(R.color.tab_radio_pressed), radios[0].getCurrentTextColor());

        // menuType 1 pages get userID after "?" or "&"; 0 is the video screen; 3 lists the child apps.
        assertEquals(SERVER + "Mobile/Index.aspx?userID=zhangsan", tab(tabs, "A_TAB").getStringExtra("pageUrl"));
        assertEquals(SERVER + "Mobile/Contacts.aspx?type=all&userID=zhangsan", tab(tabs, "D_TAB").getStringExtra("pageUrl"));
        assertEquals(HikMainActivity.class.getName(), tab(tabs, "B_TAB").getComponent().getClassName());
        Intent apps = tab(tabs, "C_TAB");
        assertEquals(AppMainAT.class.getName(), apps.getComponent().getClassName());
        // A menuType 3 tab passes its child apps as comma-terminated lists of ids and urls at
        // matching positions; the third child's url is empty, which leaves ",," in the url list.
        assertEquals("GG,SPJK,KF,ZX,", apps.getStringExtra("SubMenuId"));
        assertEquals("Mobile/Notice_List.aspx?ADDTYPE=1,Mobile/Video.aspx,,Logout,", apps.getStringExtra("SubAppUrl"));

        // Clicking a radio button switches the TabHost to the matching tag and moves the pressed
        // icon from the home button to this one.
        radios[2].performClick();
        assertEquals("C_TAB", tabs.getTabHost().getCurrentTabTag());
        assertEquals(R.drawable.tab_office_pressed, iconOf(radios[2]));
        assertEquals(R.drawable.tab_home_unpress, iconOf(radios[0]));
    }

    @Test
    public void tabScreensOpenWithoutRowsChildAppsOrIcons() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no menu rows stored, the tab screen still opens, with its first button hidden.
        MainTabActivity empty = open(new Intent(app, MainTabActivity.class));
        assertEquals(View.GONE, empty.findViewById(R.id.radio_button0).getVisibility());

        Query query = new Query(new SQLiteClass(app).getWritableDatabase());
        // Rows inserted directly: the menuType 3 row has no child apps and so passes an empty
        // SubMenuId, and the img/Other.PNG icon leaves its button with no top drawable.
        query.insert("Sys_MobileApp", menuRow("QT", "其他", "img/office.png", "3", "1", ""));
        query.insert("Sys_MobileApp", menuRow("WB", "外部", "img/Other.PNG", "1", "2", "Mobile/Other.aspx"));
        MainTabActivity tabs = open(new Intent(app, MainTabActivity.class));
        assertEquals("", tab(tabs, "A_TAB").getStringExtra("SubMenuId"));
        assertEquals("外部", ((RadioButton) tabs.findViewById(R.id.radio_button1)).getText().toString());
        assertNull(((RadioButton) tabs.findViewById(R.id.radio_button1)).getCompoundDrawables()[1]);
        // The older tab screen tags its tabs by title rather than by letter, as the 其他 and 外部
        // lookups show.
        TabMainActivity older = open(new Intent(app, TabMainActivity.class));
        assertEquals("", tab(older, "其他").getStringExtra("SubMenuId"));
        assertNotNull(shadowOf(older.getTabHost()).getSpecByTag("外部"));
    }

    /**
     * Builds one Sys_MobileApp row under the app's own parent code, with menuType and sortIndex
     * given as strings.
     */
    private static ContentValues menuRow(String code, String title, String icon, String menuType, String sort, String url) {
        ContentValues row = new ContentValues();
        row.put("appCode", code);
        row.put("parentApp", AppConfig.getAppCode());
        row.put("appTitle", title);
        row.put("appIcon", icon);
        row.put("menuType", menuType);
        row.put("sortIndex", sort);
        row.put("appUrl", url);
        return row;
    }

    @Test
    public void olderTabScreenRemindsOfNewVersionAndAsksBeforeExit() throws Exception {
        // The login stores the menu, and the new-version flag and url are set afterwards, so the
        // older tab screen prompts when it opens.
        login("zhangsan", "123456");
        LoginUT loginUT = new LoginUT(RuntimeEnvironment.getApplication());
        loginUT.setHasNewVerApp(true);
        loginUT.setNewVerAppUrl(SERVER + "download/LPSZHZJ.apk");
        // Another screen is opened first, so the test can show that confirming exit finishes it as
        // well.
        NullAT other = open(new Intent(RuntimeEnvironment.getApplication(), NullAT.class));
        TabMainActivity tabs = open(new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        // Unlike MainTabActivity, this screen loads the home url without a userID and has no 视频
        // tab.
        assertEquals(SERVER + "Mobile/Index.aspx", tab(tabs, "首页").getStringExtra("pageUrl"));
        assertEquals("GG,SPJK,KF,ZX,", tab(tabs, "办公").getStringExtra("SubMenuId"));
        assertNull(shadowOf(tabs.getTabHost()).getSpecByTag("视频"));

        // Confirming the update prompt starts an intent whose data is the download url.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(SERVER + "download/LPSZHZJ.apk"), started().getData());

        // Back opens an exit confirmation instead of closing at once.
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tabs.getString(R.string.exit_app), shadowOf(exit).getMessage().toString());
        press(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(other.isFinishing());
    }

    @Test
    public void appMenuOpensEachChildApp() throws Exception {
        MainTabActivity tabs = open(login("zhangsan", "123456"));
        // The menu tab opens AppMainAT titled 办公, with one list row for each of the four child
        // apps.
        AppMainAT menu = open(tab(tabs, "C_TAB"));
        assertEquals("办公", ((TextView) menu.findViewById(R.id.frametitle_title)).getText().toString());
        ListView list = (ListView) menu.findViewById(R.id.app_main_lv);
        assertEquals(4, list.getAdapter().getCount());

        // Row 0 opens a web page with the server-prefixed url and its title, and row 1 (SPJK)
        // opens the video screen with its code. Row 2 has an empty url, so it starts nothing and
        // shows a toast, and row 3 (Logout) returns to login.
        list.getAdapter().getView(0, null, list).performClick();
        Intent web = started();
        assertEquals(SERVER + "Mobile/Notice_List.aspx?ADDTYPE=1", web.getStringExtra("url"));
        assertEquals("公告通知", web.getStringExtra("name"));
        list.getAdapter().getView(1, null, list).performClick();
        Intent video = started();
        assertEquals(HikMainActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("SPJK", video.getStringExtra("appCode"));
        list.getAdapter().getView(2, null, list).performClick();
        assertNull(started());
        assertEquals("开发中...请稍候再试。", ShadowToast.getTextOfLatestToast());
        // Auto-login is switched on first, so the test can see that the logout row turns it off.
        new LoginUT(menu).setAutoLogin(true);
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals(LoginAT.class.getName(), started().getComponent().getClassName());
        assertFalse(new LoginUT(menu).isAutoLogin());
    }

    @Test
    public void subMenuOpensItsDialog() throws Exception {
        // A bare host activity and a hand-built menu: one group holding a 更多 submenu with one app.
        NullAT host = open(new Intent(RuntimeEnvironment.getApplication(), NullAT.class));
        AppMenuMod group = new AppMenuMod();
        AppMenuMod more = new AppMenuMod();
        more.setName("更多");
        AppFormMod app = new AppFormMod();
        app.setName("公告通知");
        more.apps.add(app);
        group.subMenu.add(more);
        // Clicking the submenu row shows a dialog whose content view is a list of that submenu's
        // apps; getView accepts a null parent here.
        new AppListViewAP(host, group, null).getView(0, null, null).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView subApps = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, subApps.getAdapter().getCount());
    }

    @Test
    public void homePageLoadsWithItsJsObject() throws Exception {
        MainTabActivity tabs = open(login("zhangsan", "123456"));
        MainHtmlActivity home = open(tab(tabs, "A_TAB"));
        // The home page loads with userID appended and registers the activity itself as the xhtjs
        // JavaScript interface.
        WebView webView = (WebView) home.findViewById(R.id.showword);
        assertEquals(SERVER + "Mobile/Index.aspx?userID=zhangsan", shadowOf(webView).getLastLoadedUrl());
        assertSame(home, shadowOf(webView).getJavascriptInterface("xhtjs"));
        assertEquals("首页", ((TextView) home.findViewById(R.id.frametitle_title)).getText().toString());
        // The client returns true for a link and loads the url in the same WebView itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://h/link.aspx"));
        assertEquals("http://h/link.aspx", shadowOf(webView).getLastLoadedUrl());

        // RunXhtAppJS starts a new page with userID added: after ? for a bare url, and after &
        // when the url already has a query.
        home.RunXhtAppJS("http://h/a.aspx");
        assertEquals("http://h/a.aspx?userID=zhangsan", started().getStringExtra("url"));
        home.RunXhtAppJS("http://h/a.aspx?x=1");
        assertEquals("http://h/a.aspx?x=1&userID=zhangsan", started().getStringExtra("url"));
    }

    /**
     * Starts a scan and checks that it targets CaptureActivity, then clears the recorded starts so
     * only what the result starts is seen. It then feeds the content back as codedContent and
     * returns the intent that handling started, or null.
     */
    private static Intent scan(MainHtmlActivity home, String content) {
        home.RunXhtEWM();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(home).callOnActivityResult(request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", content));
        return started();
    }

    @Test
    public void scanResultsOpenLinksAuthorisedLoginsOrShowText() throws Exception {
        MainTabActivity tabs = open(login("zhangsan", "123456"));
        MainHtmlActivity home = open(tab(tabs, "A_TAB"));
        // A plain https link opens as a page url, unchanged.
        assertEquals("https://h/p.aspx", scan(home, "https://h/p.aspx").getStringExtra("url"));

        // The password was not remembered: the preferences lack it, the authorised login still has it.
        assertNull(home.getSharedPreferences("login", 0).getString("pwd", null));
        // An xhtlogin link on the configured server becomes the http url plus an access_token,
        // which is EncryptAsDoNet applied to account$password, and an expires_in value.
        Intent auth = scan(home, SERVER.replace("http://", "xhtlogin://") + "auth.aspx?");
        assertTrue(auth.getStringExtra("url").startsWith(SERVER + "auth.aspx?access_token="
                + Handler_Decrypt.EncryptAsDoNet("zhangsan$123456") + "&expires_in="));
        assertEquals("授权登陆", auth.getStringExtra("name"));
        // Another host gets no token; its code is shown as text.
        assertNull(scan(home, "xhtlogin://h/auth.aspx?"));
        assertEquals("扫描文本为:xhtlogin://h/auth.aspx?", ShadowToast.getTextOfLatestToast());

        // Plain text is toasted with a prefix, and an empty result shows a separate message;
        // neither starts a screen.
        assertNull(scan(home, "abc"));
        assertEquals("扫描文本为:abc", ShadowToast.getTextOfLatestToast());
        assertNull(scan(home, ""));
        assertEquals("解码结果为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesWithoutNetworkShowTheDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The active network is removed before the html screen opens, so the screen shows the
        // connection-failure alert.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(new Intent(app, MainHtmlActivity.class).putExtra("pageUrl", SERVER + "a.aspx"));
        assertEquals("网络连接失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Opens WebActivity with the given url and the title 公告通知.
     */
    private static WebActivity web(String url) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)
                .putExtra("name", "公告通知"));
    }

    @Test
    public void listPageAddsItsInfoPage() throws Exception {
        new LoginUT(RuntimeEnvironment.getApplication()).setUserID("zhangsan");
        WebActivity page = web(SERVER + "Mobile/Notice_List.aspx?ADDTYPE=1&userID=zhangsan");
        assertEquals("公告通知", ((TextView) page.findViewById(R.id.frametitle_title)).getText().toString());
        assertEquals(SERVER + "Mobile/Notice_List.aspx?ADDTYPE=1&userID=zhangsan",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // A list page hides the refresh button, and its add button opens the matching info page:
        // Notice_List becomes Notice_Info with the same query.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.frametitle_right_btn).getVisibility());
        page.findViewById(R.id.frametitle_right_add).performClick();
        assertEquals(SERVER + "Mobile/Notice_Info.aspx?ADDTYPE=1&userID=zhangsan", started().getStringExtra("url"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void webPageButtonsDownloadsAndFileChooser() throws Exception {
        // On a page that is not a list, the refresh button shows and reloads the WebView once.
        WebActivity page = web(SERVER + "Mobile/Video.aspx");
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, page.findViewById(R.id.frametitle_right_btn).getVisibility());
        page.findViewById(R.id.frametitle_right_btn).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Both doc and pdf downloads start an activity whose data is the file url.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://h/f.doc", "", "", "application/msword", 1);
        assertEquals(Uri.parse("http://h/f.doc"), started().getData());
        shadowOf(webView).getDownloadListener().onDownloadStart("https://h/f.pdf", "", "", "application/pdf", 1);
        assertEquals(Uri.parse("https://h/f.pdf"), started().getData());

        // Single-element arrays let the lambdas record the Uri they receive.
        final Uri[] chosen = new Uri[1];
        Object chrome = shadowOf(webView).getWebChromeClient();
        // openFileChooser is found by reflection on the client's concrete class and made
        // accessible before it is called.
        Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        openFileChooser.setAccessible(true);
        openFileChooser.invoke(chrome, (ValueCallback<Uri>) uri -> chosen[0] = uri);
        // Each chooser starts an activity for result. Its returned data reaches the single-Uri
        // callback as one Uri, and onShowFileChooser's callback as a one-element array.
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen[0]);
        final Uri[][] picked = new Uri[1][];
        ((WebChromeClient) chrome).onShowFileChooser(webView, uris -> picked[0] = uris, null);
        chooser = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/2")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/2")}, picked[0]);

        // The left title button finishes the page.
        page.findViewById(R.id.frametitle_left_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void callModuleLinkOpensVideoForItsAppCode() throws Exception {
        // A CallModule link with appcode=SPJK does not load as a page; the screen starts the video
        // activity with that code and finishes itself.
        WebActivity page = web("xhtIos::CallModule:5?appcode=SPJK&from=page");
        Intent video = started();
        assertEquals(HikMainActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("SPJK", video.getStringExtra("appCode"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void titleBarOnTheTemplateScreen() throws Exception {
        // TitleBar works on any screen that has the frame title views, and its right button starts
        // out hidden.
        NullAT screen = open(new Intent(RuntimeEnvironment.getApplication(), NullAT.class));
        TitleBar titleBar = new TitleBar(screen);
        titleBar.setTitle("模版");
        assertEquals("模版", ((TextView) screen.findViewById(R.id.frametitle_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.frametitle_right_btn).getVisibility());

        // showAddButton starts the class for result with request code 1 and the type as AuvType,
        // while showRecordButton starts it plainly with ListType.
        titleBar.showAddButton(WebActivity.class, 2);
        screen.findViewById(R.id.frametitle_right_btn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, add.requestCode);
        assertEquals(2, add.intent.getIntExtra("AuvType", 0));
        titleBar.showRecordButton(WebActivity.class, 3);
        screen.findViewById(R.id.frametitle_right_btn).performClick();
        assertEquals(3, started().getIntExtra("ListType", 0));

        // The boolean argument sets the back button: false hides it, and true makes it finish the
        // screen.
        new TitleBar(screen, false);
        assertEquals(View.GONE, screen.findViewById(R.id.frametitle_left_btn).getVisibility());
        new TitleBar(screen, true);
        screen.findViewById(R.id.frametitle_left_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
