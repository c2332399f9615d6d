package com.garnovik.app;

import static com.garnovik.app.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.garnovik.app.Login.GuideAT;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Login.WelcomAT;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @BeforeClass
    public static void server() throws Exception {
        startWebService();
    }

    @After
    public void reset() throws Exception {
        resetDatabase();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomAT.class);
    }

    @Test
    public void launcherReachesLoginThroughGuideAndWelcomeCheck() throws Exception {
        open(launcher());
        Intent guide = waitForStarted();
        assertEquals(GuideAT.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("from_guide", false));

        GuideAT guideAT = open(guide);
        guideAT.findViewById(com.garnovik.app.LPSZHZJ.R.id.guide_enter).performClick();
        assertFalse(new LoginUT(guideAT).isFisrtInApp());
        Intent welcome = waitForStarted();
        assertEquals(WelcomAT.class.getName(), welcome.getComponent().getClassName());

        open(welcome);
        idleFor(1000);
        assertEquals(LoginAT.class.getName(), waitForStarted().getComponent().getClassName());
    }
}
