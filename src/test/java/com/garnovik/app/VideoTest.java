/*
 * Drives the camera screen HikMainActivity and the SDK's live and playback screens against the
 * in-memory video platform of VMSNetSDK. The helpers build on one another: videoScreen opens the
 * screen for an app code and waits for loading to end, switchTo logs in or out of the platform,
 * and click taps rows of the camera tree. cameraChoice picks live view or playback in the dialog,
 * and liveView starts the stream. The platform posts its results to the main looper, so each step
 * idles that looper, or waits on a toast, before the test asserts. Tree positions depend on which
 * regions are open, so clicks must follow the order shown in each test.
 */
package com.garnovik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Hik.HikMainActivity;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginUT;
import com.hikvision.sdk.ui.LiveActivity;
import com.hikvision.sdk.ui.PlayBackActivity;
import com.hikvision.sdk.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTestSupport {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(int resId) {
        return app().getString(resId);
    }

    /** The video screen for the app code, after the web service answered its parameters. */
    private static HikMainActivity videoScreen(String appCode) throws Exception {
        // The server URL and the user are set before the screen opens. The app code then selects
        // which video parameters the screen gets: "SPJK" works, "JKOLD" fails the platform login,
        // and "NONE" finds nothing.
        AppConfig.setWebsUrl(app(), SERVER + "WebService/Handler.ashx",
                "www.app-server.example", "8090", "Mobile_Service");
        new LoginUT(app()).setUserID("zhangsan");
        HikMainActivity hik = open(new Intent(app(), HikMainActivity.class).putExtra("appCode", appCode));
        // This assumes the screen showed a loading dialog; getLatestDialog would be null if it had
        // not.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return hik;
    }

    private static void switchTo(HikMainActivity hik, boolean on) {
        ((Switch) hik.findViewById(R.id.hik_switch)).setChecked(on);
        // Idling runs the platform's login and tree results, which were posted to the main thread,
        // so the tree is up to date when the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView tree(HikMainActivity hik) {
        return (ListView) hik.findViewById(R.id.lv_cameraSearch);
    }

    private static String names(HikMainActivity hik) {
        StringBuilder names = new StringBuilder();
        // Each row's camearname is followed by a comma. Two closed regions give "东区,西区,".
        for (int i = 0; i < tree(hik).getAdapter().getCount(); i++) {
            names.append(((Map<?, ?>) tree(hik).getAdapter().getItem(i)).get("camearname")).append(',');
        }
        return names.toString();
    }

    private static void click(HikMainActivity hik, int position) {
        // The click passes no view and uses the position as the row id.
        tree(hik).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs into the platform, opens 东区 and picks live view (0) or playback (1) of a camera. */
    private static Intent cameraChoice(int position, int choice) throws Exception {
        HikMainActivity hik = videoScreen("SPJK");
        switchTo(hik, true);
        // Opening 东区 gives the rows 东区,东门,仓库,停车场,西区, so positions 1, 2 and 3 are its three
        // cameras. If the choice starts nothing, the result is null.
        click(hik, 0);
        click(hik, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static LiveActivity liveView(int position) throws Exception {
        LiveActivity live = open(cameraChoice(position, 0));
        live.findViewById(R.id.live_start).performClick();
        // Starting the stream is asynchronous, so the method returns only after the rtsp_success
        // toast.
        waitFor(() -> text(R.string.rtsp_success).equals(ShadowToast.getTextOfLatestToast()));
        return live;
    }

    private static String press(LiveActivity live, int id) throws Exception {
        // Clearing the last toast makes the wait catch the toast from this press, not an earlier
        // one.
        ShadowToast.reset();
        live.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void videoScreenLogsInAndExpandsTheCameraTree() throws Exception {
        // This test opens the screen without an app code, after a normal login.
        login("zhangsan", "123456");
        HikMainActivity hik = open(new Intent(app(), HikMainActivity.class));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        switchTo(hik, true);
        assertEquals("东区,西区,", names(hik));
        assertEquals(View.VISIBLE, tree(hik).getVisibility());
        click(hik, 0);
        assertEquals("东区,东门,仓库,停车场,西区,", names(hik));
        click(hik, 0);
        assertEquals("东区,西区,", names(hik));

        // Collapsing a region closes the regions under it too.
        click(hik, 0);
        // Trace: after 东区 is opened, 西区 is at position 4. Opening it adds 西门 and 北楼 at 5 and 6,
        // and opening 北楼 adds 大厅.
        click(hik, 4);
        click(hik, 6);
        assertEquals("东区,东门,仓库,停车场,西区,西门,北楼,大厅,", names(hik));
        click(hik, 4);
        // Closing 西区 also removes 大厅. Reopening 西区 then shows 北楼 closed, which is why position 6
        // must be clicked again to show 大厅.
        assertEquals("东区,东门,仓库,停车场,西区,", names(hik));
        click(hik, 4);
        click(hik, 6);
        assertEquals("东区,东门,仓库,停车场,西区,西门,北楼,大厅,", names(hik));
        // A camera of the region opened first is still a camera.
        click(hik, 1);
        // Choice 0 in the camera dialog is live view.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LiveActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        switchTo(hik, false);
        // Switching off hides the tree and shows the no-data image instead.
        assertEquals(View.VISIBLE, hik.findViewById(R.id.img_Nodata).getVisibility());
        assertEquals(View.GONE, tree(hik).getVisibility());
        // Logging in again starts a closed tree.
        switchTo(hik, true);
        assertEquals("东区,西区,", names(hik));
        click(hik, 0);
        assertEquals("东区,东门,仓库,停车场,西区,", names(hik));
    }

    @Test
    public void camerasOfferLiveViewAndPlaybackByStateAndPermission() throws Exception {
        Intent live = cameraChoice(1, 0);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The live intent carries the chosen camera in the serializable extra "Camera".
        assertNotNull(live.getSerializableExtra("Camera"));
        assertEquals(PlayBackActivity.class.getName(), cameraChoice(1, 1).getComponent().getClassName());

        // Playback of 仓库 starts nothing and shows no_permission, since that camera's data lacks
        // the playback permission.
        assertNull(cameraChoice(2, 1));
        assertEquals(text(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        HikMainActivity hik = videoScreen("SPJK");
        switchTo(hik, true);
        click(hik, 0);
        // 停车场 is refused as soon as it is clicked with device_not_online, before any choice
        // dialog.
        click(hik, 3);
        assertEquals(text(R.string.device_not_online), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformLoginNeedsParametersAndTheRightAccount() throws Exception {
        // Switching on with the "JKOLD" parameters fails the platform login with login_failed.
        switchTo(videoScreen("JKOLD"), true);
        assertEquals(text(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        HikMainActivity unknown = videoScreen("NONE");
        switchTo(unknown, true);
        // With no parameters for "NONE", the screen shows empty_tip and the tree stays hidden.
        assertEquals(text(R.string.empty_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tree(unknown).getVisibility());
    }

    @Test
    public void liveViewPlaysCapturesRecordsAndStops() throws Exception {
        LiveActivity live = liveView(1);
        // The start's worker thread ends once the result has come.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(LiveActivity.class.getName() + "$"))));
        assertEquals(text(R.string.capture_success), press(live, R.id.live_capture));
        // The snapshot's file name begins with "Picture".
        assertTrue(FileUtils.getPictureDirPath().list()[0].startsWith("Picture"));
        assertEquals(text(R.string.start_record_success), press(live, R.id.liveRecordBtn));
        assertEquals(text(R.string.stop_record), ((Button) live.findViewById(R.id.liveRecordBtn)).getText().toString());
        // Two entries: the demo clip copied at app start, and the empty file the platform creates
        // when recording starts.
        assertEquals(2, FileUtils.getVideoDirPath().list().length);
        assertEquals(text(R.string.stop_record_success), press(live, R.id.liveRecordBtn));
        assertEquals(text(R.string.start_Audio_success), press(live, R.id.liveAudioBtn));
        assertEquals(text(R.string.stop_Audio), press(live, R.id.liveAudioBtn));
        assertEquals(text(R.string.start_Talk_success), press(live, R.id.liveTalkBtn));
        assertEquals(text(R.string.stop_Talk), press(live, R.id.liveTalkBtn));
        live.findViewById(R.id.zoom).performClick();
        // Zoom needs no platform result, so the label changes at once without a toast.
        assertEquals("关闭缩放", ((Button) live.findViewById(R.id.zoom)).getText().toString());
        assertEquals(text(R.string.live_stop_success), press(live, R.id.live_stop));

        // Stopped: capture and record only remind the user to play first; there is nothing to talk on.
        live.findViewById(R.id.live_capture).performClick();
        // With the stream stopped, capture answers with a dialog rather than a toast. Talk reports
        // no_Talk_channels, because no live window is left to count channels on.
        assertEquals("请先点击【播放】按钮，打开视频后再进行抓拍。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(text(R.string.no_Talk_channels), press(live, R.id.liveTalkBtn));
    }

    @Test
    public void liveViewWithoutCameraFails() throws Exception {
        LiveActivity live = open(new Intent(app(), LiveActivity.class));
        // Without a Camera extra the start fails with rtsp_fail.
        assertEquals(text(R.string.rtsp_fail), press(live, R.id.live_start));
    }

    @Test
    public void talkWithSeveralChannelsAsksWhichOne() throws Exception {
        LiveActivity live = liveView(2);
        live.findViewById(R.id.liveTalkBtn).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        RadioGroup channels = (RadioGroup) choose.findViewById(R.id.rg_channels);
        // 仓库 offers two talk channels. Each one becomes a radio button, and the second is labelled
        // 模拟通道2.
        assertEquals(2, channels.getChildCount());
        assertEquals("模拟通道2", ((RadioButton) channels.getChildAt(1)).getText().toString());
        ((RadioButton) channels.getChildAt(1)).setChecked(true);
        ShadowToast.reset();
        choose.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The platform accepts channel numbers from 1 up to the camera's channel count, so the
        // second channel opens.
        assertEquals(text(R.string.start_Talk_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ptzPanelButtonPresetsAndGestures() throws Exception {
        LiveActivity live = liveView(1);
        live.findViewById(R.id.show_ptz).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_ptz_control).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.ll_preview_control).getVisibility());
        assertEquals(text(R.string.ptz_success), press(live, R.id.ptz_start));
        assertEquals(text(R.string.stop_ptz), ((Button) live.findViewById(R.id.ptz_start)).getText().toString());
        // The start button toggles. The first press starts the move and relabels the button
        // stop_ptz, and the second press stops it, also reporting ptz_success.
        assertEquals(text(R.string.ptz_success), press(live, R.id.ptz_start));

        ((RadioButton) live.findViewById(R.id.rb_preset_set)).setChecked(true);
        EditText preset = (EditText) live.findViewById(R.id.et_preset);
        // An empty preset field only prompts set_preset.
        assertEquals(text(R.string.set_preset), press(live, R.id.ptz_start));
        preset.setText("300");
        // 300 is rejected with preset_range; the platform also accepts only presets 1 to 256.
        assertEquals(text(R.string.preset_range), press(live, R.id.ptz_start));
        preset.setText("5");
        assertEquals(text(R.string.ptz_success), press(live, R.id.ptz_start));
        press(live, R.id.ptz_start);
        ((RadioButton) live.findViewById(R.id.rb_preset_get)).setChecked(true);
        preset.setText("6");
        // Only preset 5 was ever set for this camera, so fetching preset 6 fails with ptz_fail.
        assertEquals(text(R.string.ptz_fail), press(live, R.id.ptz_start));

        live.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        // Dragging from (500,500) to (200,500), 300 pixels to the left, shows the left arrow while
        // moving, and lifting the finger hides it.
        live.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 500, 0));
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_left_img).getVisibility());
        live.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 500, 0));
        assertEquals(View.GONE, live.findViewById(R.id.live_left_img).getVisibility());
        // An up-left drag is a move of its own, not the left one before it.
        live.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 500, 500, 0));
        // This drag goes 250 pixels left and 250 up, and it shows no left arrow.
        live.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 250, 250, 0));
        assertEquals(View.GONE, live.findViewById(R.id.live_left_img).getVisibility());
    }

    @Test
    public void playbackPlaysTheCamerasRecording() throws Exception {
        PlayBackActivity playBack = open(cameraChoice(1, 1));
        ShadowToast.reset();
        playBack.findViewById(R.id.playback_start).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(text(R.string.playback_success), ShadowToast.getTextOfLatestToast());
        playBack.findViewById(R.id.playback_stop).performClick();
        // Stopping playback gives its toast at once with no wait, unlike the asynchronous start.
        assertEquals(text(R.string.playback_stop_success), ShadowToast.getTextOfLatestToast());
    }
}
