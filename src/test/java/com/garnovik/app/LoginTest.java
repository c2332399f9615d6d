/*
 * Drives the login screen end to end under Robolectric: a good account stores the user, its config
 * and menu rows and opens the main tabs. Remembered credentials fill the form, and with auto-login
 * on the app logs in by itself. A refused account shows a toast naming the reason, and an empty
 * field or a missing network sends no login. The rows helper counts rows over a new SQLiteClass
 * connection, so the counts show what the login wrote to the app database.
 */
package com.garnovik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garnovik.app.Comm.MainTabActivity;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.SQLite.SQLiteClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /**
     * Opens a readable database on each call and counts every row of the named table.
     */
    private static int rows(String table) {
        return new Query(new SQLiteClass(RuntimeEnvironment.getApplication()).getReadableDatabase()).select(table).getCount();
    }

    /**
     * Resets the toast record first, so the wait ends on this attempt's toast and not on one left
     * from an earlier attempt in the same test.
     */
    private static String toastAfterLogin(String acc, String pwd) throws Exception {
        ShadowToast.reset();
        LoginAT login = open(welcomeCheck());
        typeLogin(login, acc, pwd);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void goodAccountStoresUserMenuAndBoxesAndOpensMainTabs() throws Exception {
        LoginAT login = open(welcomeCheck());
        ((CheckBox) login.findViewById(R.id.login_remember_pwd)).setChecked(true);
        typeLogin(login, "zhangsan", "123456");
        // A successful login starts MainTabActivity and finishes the login screen.
        assertEquals(MainTabActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());

        LoginUT loginUT = new LoginUT(login);
        assertEquals("zhangsan", loginUT.getUserID());
        assertEquals("张三", loginUT.getUserName());
        assertEquals("zhangsan", loginUT.getAcc());
        assertTrue(loginUT.isRememberPwd());
        assertFalse(loginUT.isAutoLogin());
        // The account yields one config row and eight menu rows.
        assertEquals(1, rows("Sys_AppConfigInfo"));
        assertEquals(8, rows("Sys_MobileApp"));
    }

    @Test
    public void rememberedAccountIsFilledInAndAutoLoginLogsIn() throws Exception {
        // These preferences are set before the screen opens; with both flags on, the fields are
        // filled and the login goes ahead without a tap.
        LoginUT loginUT = new LoginUT(RuntimeEnvironment.getApplication());
        loginUT.setAcc("zhangsan");
        loginUT.setPwd("123456");
        loginUT.setRememberPwd(true);
        loginUT.setAutoLogin(true);
        LoginAT login = open(welcomeCheck());
        assertEquals("zhangsan", ((EditText) login.findViewById(R.id.login_acc)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());
        assertEquals(MainTabActivity.class.getName(), waitForStarted().getComponent().getClassName());

        // With both flags cleared, reopening the screen keeps the account but leaves the password
        // empty, and the other button reads 设置网络.
        loginUT.setRememberPwd(false);
        loginUT.setAutoLogin(false);
        login = open(new Intent(login, LoginAT.class));
        assertEquals("zhangsan", ((EditText) login.findViewById(R.id.login_acc)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());
        assertEquals("设置网络", ((android.widget.Button) login.findViewById(R.id.login_other_btn)).getText().toString());
    }

    @Test
    public void refusedLoginsToastTheirReason() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each refusal has its own string resource: unknown account, wrong password and inactive
        // account.
        assertEquals(app.getString(R.string.login_check_acc_not_exist), toastAfterLogin("wangwu", "123456"));
        assertEquals(app.getString(R.string.login_check_pwd_err), toastAfterLogin("zhangsan", "wrong"));
        assertEquals(app.getString(R.string.login_check_acc_not_active), toastAfterLogin("lisi", "654321"));
        // Refused logins start no screen and write no menu rows.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, rows("Sys_MobileApp"));
    }

    @Test
    public void emptyFieldOrNoNetworkSendsNoLogin() throws Exception {
        LoginAT login = open(welcomeCheck());
        // An empty password is rejected on the screen itself with a toast.
        typeLogin(login, "zhangsan", "");
        assertEquals(login.getString(R.string.acc_or_pwd_can_not_null), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login shows the 网络连接失败 alert, the progress dialog is
        // dismissed and nothing is started.
        shadowOf(cm).setActiveNetworkInfo(null);
        typeLogin(login, "zhangsan", "123456");
        idleFor(500);
        assertEquals("网络连接失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
