package com.garnovik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.garnovik.app.Db.DBManage;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Login.WelcomAT;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.webservice.WebServiceStub;

/**
 * Base of the tests: the web-service stand-in, a fresh app database for each test, waiting for
 * background work and following started activities.
 */
public abstract class AppTestSupport {
    public static final String SERVER = "http://www.app-server.example:8090/Mobile_Service/";

    @BeforeClass
    public static void startWebService() throws Exception {
        WebServiceStub.start();
    }

    /** DBManage keeps its helper in statics; each test's App must build its own database. */
    @After
    public void resetDatabase() throws Exception {
        for (String name : new String[]{"instance", "dbHelper"}) {
            Field field = DBManage.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    public static Intent waitForStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomAT.class);
    }

    /** A later run: the welcome check against the stand-in, up to the screen it opens. */
    public static Intent welcomeCheck() throws Exception {
        new LoginUT(RuntimeEnvironment.getApplication()).setNotFirstInApp();
        open(launcher());
        idleFor(1000);
        return waitForStarted();
    }

    /** Types the account and password into the login screen and presses login. */
    public static void typeLogin(Activity login, String acc, String pwd) {
        ((EditText) login.findViewById(R.id.login_acc)).setText(acc);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Logs in through the welcome check and the login screen; returns the main tabs' intent. */
    public static Intent login(String acc, String pwd) throws Exception {
        typeLogin(open(welcomeCheck()), acc, pwd);
        return waitForStarted();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
