/*
 * Tests the web request helper and the listener screen bases. The request helper points the
 * service URL at a path under SERVER, opens ListenerActivity, and runs a getVideo request through
 * WebTaskHelper. It then waits for the task to finish and returns the screen with the flag and
 * data that reached onRequest. The other tests cover TaskParams, the JSON readers shared by both
 * bases, and the alert helpers of the list base.
 */
package com.garnovik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Web.Task.TaskParams;
import com.garnovik.app.Web.Task.WebTaskHelper;
import com.garnovik.app.Web.Task.WebTaskListenerActivity;
import com.garnovik.app.Web.Task.WebTaskListenerListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebTaskTest extends AppTestSupport {
    /** A screen on the request base that records what reaches it. */
    public static class ListenerActivity extends WebTaskListenerActivity {
        /**
         * The flag starts at -2 and only onRequest changes it, so a request that never reaches
         * onRequest leaves -2.
         */
        int flag = -2;
        JSONObject data;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The layout goes to the base's two-argument onCreate.
            super.onCreate(savedInstanceState, R.layout.commlib_null_at);
        }

        @Override
        public void onRequest(int flag, String key, JSONObject data) {
            this.flag = flag;
            this.data = data;
        }
    }

    /**
     * getJSONListData fills the name and count fields of Item from JSON keys of the same names.
     */
    public static class Item {
        String name;
        int count;
    }

    private static ListenerActivity request(String service, String t) throws Exception {
        // Only the URL matters here; the IP, port and name are left empty.
        AppConfig.setWebsUrl(RuntimeEnvironment.getApplication(), SERVER + "WebService/" + service, "", "", "");
        ListenerActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), ListenerActivity.class));
        TaskParams params = new TaskParams();
        // The app code has surrounding spaces and "note" is null. The request still gets its
        // reply.
        params.addParam("appCode", " SPJK ");
        params.addParam("t", t);
        params.addParam("note", null);
        WebTaskHelper helper = new WebTaskHelper(screen);
        helper.request("getVideo", params);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> helper.getStatus() == AsyncTask.Status.FINISHED);
        // A progress dialog shows while the helper runs and is closed by the time its AsyncTask
        // status is FINISHED.
        assertFalse(progress.isShowing());
        return screen;
    }

    @Test
    public void requestDeliversTheReplyAndItsFlag() throws Exception {
        ListenerActivity screen = request("Handler.ashx", "getVideoParam");
        assertEquals(1, screen.flag);
        // The Handler.ashx reply arrives parsed, with flag 1 and videoName "admin".
        assertEquals("admin", screen.data.getString("videoName"));
    }

    @Test
    public void plainTextReplyIsWrappedAndMissingServiceFails() throws Exception {
        ListenerActivity screen = request("XhtAppWebSet.ashx", "noSuchMethod");
        assertEquals(1, screen.flag);
        // A plain-text reply is wrapped into a JSON object under the key "data".
        assertEquals("unknown request: noSuchMethod", screen.data.getString("data"));

        screen = request("Missing.ashx", "getVideoParam");
        // When the service is missing, onRequest is never called, so the flag stays -2. The user
        // sees an alert asking them to check the network.
        assertEquals(-2, screen.flag);
        assertEquals("请求失败,请检查网络重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void taskParamsReplaceKeysAndReadValues() {
        TaskParams params = new TaskParams();
        params.addParam("a", "1");
        params.addParam("b", "12.5");
        params.addParam("a", "2");
        // Adding "a" again replaces the old entry and moves it to the end, so the list holds b
        // then a.
        assertEquals(2, params.getParamList().size());
        assertEquals("b", params.getParamList().get(0).getParamKey());
        assertEquals(2, params.getIntParamValue("a"));
        // "12.5" is not an int, so it reads as 0, the same as a missing key. The double reader
        // gives 12.5.
        assertEquals(0, params.getIntParamValue("b"));
        assertEquals(12.5, params.getDoubleParamValue("b"), 0);
        assertEquals(0, params.getIntParamValue("missing"));
        assertEquals("2", params.getStringParamValue("a"));
        assertFalse(params.containParam("missing"));
    }

    @Test
    public void jsonHelpersSkipWhatDoesNotParse() throws Exception {
        ListenerActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), ListenerActivity.class));
        JSONObject json = new JSONObject("{\"n\":\"7\",\"items\":[{\"name\":\"a\",\"count\":1},\"text\","
                + "{\"count\":\"many\"},{\"name\":\"b\"}],\"bad\":[1,2],\"empty\":[]}");
        List<Item> items = screen.getJSONListData(json, "items", Item.class);
        // Of the four items, the plain string and the item with count "many" are skipped. That
        // leaves a (count 1) and b, which has no count.
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);
        assertNull(screen.getJSONListData(json, "bad", Item.class));
        // An array with no parsable item and an empty array both give null, not an empty list.
        assertNull(screen.getJSONListData(json, "empty", Item.class));
        assertNull(screen.getJSONArray(json, "n"));
        // The string "7" reads as 7, but the same value is not taken as an array.
        assertEquals(7, screen.getJSONInt(json, "n"));
        assertEquals(0, screen.getJSONInt(json, "missing"));
        assertEquals("", screen.getJSONString(json, "missing"));

        WebTaskListenerListActivity list = Robolectric.buildActivity(WebTaskListenerListActivity.class).setup().get();
        // The list base reads the same JSON the same way.
        assertEquals(1, list.getJSONListData(json, "items", Item.class).get(0).count);
        assertEquals("", list.getJSONString(json, "missing"));
    }

    @Test
    public void listScreenAlerts() {
        WebTaskListenerListActivity list = Robolectric.buildActivity(WebTaskListenerListActivity.class).setup().get();
        list.onRequestFail("key");
        // A failed request on the list base shows net_exception in an alert.
        assertEquals(list.getString(R.string.net_exception),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        list.alert(R.string.exit_app);
        assertEquals(list.getString(R.string.exit_app),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        list.alertAndFinish("完成", list);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // alertAndFinish finishes the screen only after the positive button is pressed.
        assertTrue(list.isFinishing());
    }
}
