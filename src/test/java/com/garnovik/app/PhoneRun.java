/*
 * Walks at most ten screens, building each from the intent the previous screen started, printing
 * its visible texts and then acting on it. The login form is filled with the acc and pwd
 * properties once, and a tab screen passes straight on to its current tab's content intent without
 * waiting. After acting, it polls for up to five seconds for the next started activity and prints
 * the latest toast; the loop ends when nothing starts.
 */
package com.garnovik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.GuideAT;
import com.garnovik.app.Login.LoginAT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: the app as a phone runs it, from the launcher intent, against the
 * web-service stand-in. Each screen the app opens is printed with its visible texts; the guide is
 * left with its button, and -Dacc/-Dpwd are typed into the login screen. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRun extends AppTestSupport {

    @Test
    public void run() throws Exception {
        String acc = System.getProperty("acc");
        // pwd defaults to empty; without -Dacc, the login screen is printed and left as it is.
        String pwd = System.getProperty("pwd", "");
        Intent next = launcher();
        // The cap of ten ends a chain of screens that keeps starting new ones.
        for (int screens = 0; next != null && screens < 10; screens++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(activity);
            if (activity instanceof GuideAT) {
                activity.findViewById(R.id.guide_enter).performClick();
            } else if (activity instanceof LoginAT && acc != null) {
                ((EditText) activity.findViewById(R.id.login_acc)).setText(acc);
                ((EditText) activity.findViewById(R.id.login_pwd)).setText(pwd);
                System.out.println("  typed account " + acc + " and pressed 登录");
                activity.findViewById(R.id.login_btn).performClick();
                // Clearing acc means later login screens are only printed, not filled in again.
                acc = null;
            } else if (activity instanceof TabActivity) {
                // The current tab's content intent becomes the next screen, and continue skips the
                // polling below.
                String tab = ((TabActivity) activity).getTabHost().getCurrentTabTag();
                next = shadowOf(shadowOf(((TabActivity) activity).getTabHost()).getSpecByTag(tab)).getContentAsIntent();
                System.out.println("  current tab " + tab + " shows:");
                continue;
            }
            next = null;
            // Polls until the deadline, idling between short sleeps so that background work and
            // posted callbacks can start the next activity.
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                idleFor(200);
                Thread.sleep(50);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Prints the most recent toast, if there is one.
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        System.out.println("no further screen opened");
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getName() + ":" + texts);
    }

    /**
     * Walks the view tree depth first, skipping views that are not shown and everything beneath
     * them. Empty EditTexts print their hint in brackets, and other empty texts are left out; a
     * TextView's children are not visited.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.append(" | ").append(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
