/*
 * Stand-in for the video platform SDK (stubs/, not the vendor's code). The video platform, its
 * cameras and their streams are not rebuilt: this is a plain in-memory platform read at init from
 * the data file stubs/vms_platform.json (system property vms.data to use another): the account it
 * accepts, the control centre, regions and cameras with online flag, permissions and talk channels.
 * Each call is answered from that data and from the state of the play windows; results reach the
 * callbacks on the main thread.
 */
package com.hikvision.sdk;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.hikvision.sdk.net.bean.CustomRect;
import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.net.bean.RootCtrlCenter;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.bean.SubResourceParam;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.utils.StringUtils;
import com.hikvision.sdk.widget.CustomSurfaceView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VMSNetSDK {
    private static final VMSNetSDK instance = new VMSNetSDK();
    private static final int SD_CARD_FAIL = 1004;
    private static final int SD_CARD_NOT_ENOUGH = 1005;
    private static final int CAPTURE_FAIL = 1006;
    private static final int CAPTURE_SUCCESS = 1007;
    private static final int RECORD_FAIL = 1008;
    private static final int RECORD_SUCCESS = 1009;
    private static final int PRESET_SET = 8;
    private static final int PRESET_DEL = 9;
    private static final int PRESET_GOTO = 39;

    private JSONObject platform;
    private boolean loggedIn;
    private final Map<Integer, PlayWindow> windows = new HashMap<Integer, PlayWindow>();
    private final Set<String> presets = new HashSet<String>();

    /** What one play window is showing. */
    private static class PlayWindow {
        final JSONObject camera;
        final boolean playBack;
        boolean audio;
        int talkChannel;
        File record;

        PlayWindow(JSONObject camera, boolean playBack) {
            this.camera = camera;
            this.playBack = playBack;
        }
    }

    public static VMSNetSDK getInstance() {
        return instance;
    }

    public static synchronized void init(Application application) {
        try {
            File data = new File(System.getProperty("vms.data", "stubs/vms_platform.json"));
            instance.platform = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
        } catch (Exception e) {
            instance.platform = null;
        }
        instance.loggedIn = false;
        instance.windows.clear();
    }

    private void deliver(final OnVMSNetSDKBusiness callback, final boolean ok, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    private JSONObject camera(String sysCode) {
        JSONArray nodes = platform == null ? new JSONArray() : platform.optJSONArray("nodes");
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            if (node.optInt("nodeType") == 3 && node.optString("sysCode").equals(sysCode)) {
                return node;
            }
        }
        return null;
    }

    private JSONObject camera(SubResourceNodeBean bean) {
        return bean == null ? null : camera(bean.getSysCode());
    }

    private PlayWindow liveWindow(int window) {
        PlayWindow w = windows.get(window);
        return w != null && !w.playBack ? w : null;
    }

    public synchronized void Login(String address, String user, String password, String macAddress,
                                   OnVMSNetSDKBusiness callback) {
        // Here the login only compares the arguments with the account in the data file and checks
        // that a MAC address was passed. The real SDK logs in to the platform server.
        loggedIn = platform != null && address.equals("https://" + platform.optString("address"))
                && user.equals(platform.optString("user")) && password.equals(platform.optString("password"))
                && !StringUtils.isStrEmpty(macAddress);
        deliver(callback, loggedIn, loggedIn ? new LoginData(platform.optString("version")) : null);
    }

    public synchronized void Logout(OnVMSNetSDKBusiness callback) {
        boolean wasLoggedIn = loggedIn;
        loggedIn = false;
        windows.clear();
        deliver(callback, wasLoggedIn, null);
    }

    public synchronized void getRootCtrlCenterInfo(int curPage, int sysType, int numPerPage,
                                                   OnVMSNetSDKBusiness callback) {
        JSONObject root = loggedIn ? platform.optJSONObject("root") : null;
        deliver(callback, root != null,
                root == null ? null : new RootCtrlCenter(root.optInt("id"), root.optString("nodeType")));
    }

    public synchronized void getSubResourceList(int curPage, int numPerPage, int sysType, int parentNodeType,
                                                String parentId, OnVMSNetSDKBusiness callback) {
        if (!loggedIn) {
            deliver(callback, false, null);
            return;
        }
        List<SubResourceNodeBean> children = new ArrayList<SubResourceNodeBean>();
        JSONArray nodes = platform.optJSONArray("nodes");
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            if (String.valueOf(node.optInt("parentId")).equals(parentId)) {
                children.add(new SubResourceNodeBean(node.optInt("id"), node.optString("name"),
                        node.optInt("nodeType"), node.optInt("isOnline"), node.optString("sysCode")));
            }
        }
        int from = Math.min(children.size(), (curPage - 1) * numPerPage);
        int to = Math.min(children.size(), from + numPerPage);
        deliver(callback, true, new SubResourceParam(new ArrayList<SubResourceNodeBean>(children.subList(from, to))));
    }

    public synchronized boolean checkLivePermission(SubResourceNodeBean bean) {
        JSONObject camera = camera(bean);
        return loggedIn && camera != null && camera.optBoolean("livePermission");
    }

    public synchronized boolean checkPlayBackPermission(SubResourceNodeBean bean) {
        JSONObject camera = camera(bean);
        return loggedIn && camera != null && camera.optBoolean("playBackPermission");
    }

    public synchronized void startLiveOpt(int window, String sysCode, CustomSurfaceView surfaceView, int streamType,
                                          OnVMSNetSDKBusiness callback) {
        JSONObject camera = camera(sysCode);
        // The surface view is never drawn into, and the stream type is only range-checked. The
        // real SDK renders the chosen stream into that view.
        boolean ok = loggedIn && camera != null && camera.optInt("isOnline") == 1 && streamType >= 1 && streamType <= 3;
        if (ok) {
            windows.put(window, new PlayWindow(camera, false));
        }
        deliver(callback, ok, null);
    }

    public synchronized boolean stopLiveOpt(int window) {
        return liveWindow(window) != null && windows.remove(window) != null;
    }

    /**
     * Writes a snapshot of the window into the folder: 1007 when written, 1006 with nothing
     * playing, 1004 when the folder can't be written, 1005 when the storage is full.
     */
    public synchronized int captureLiveOpt(int window, String dirPath, String fileName) {
        PlayWindow w = liveWindow(window);
        if (w == null) {
            return CAPTURE_FAIL;
        }
        int folder = checkFolder(dirPath);
        if (folder != 0) {
            return folder;
        }
        try {
            OutputStream out = new FileOutputStream(new File(dirPath, fileName));
            // The snapshot is a blank 320x240 JPEG rather than a frame of the stream as the real
            // SDK takes it, so only the file and the return code mean anything.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return CAPTURE_SUCCESS;
        } catch (IOException e) {
            return SD_CARD_FAIL;
        }
    }

    private int checkFolder(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return SD_CARD_FAIL;
        }
        return dir.getUsableSpace() > 0 ? 0 : SD_CARD_NOT_ENOUGH;
    }

    /**
     * Here zoom only reports whether a live window exists and ignores both rectangles. The real
     * SDK zooms the picture.
     */
    public synchronized boolean zoomLiveOpt(int window, boolean enable, CustomRect original, CustomRect current) {
        return liveWindow(window) != null;
    }

    /**
     * PTZ command on the camera in the window. Preset commands carry the preset number: 8 sets it,
     * 9 deletes a set one, 39 goes to a set one.
     */
    public synchronized void sendPTZCtrlCommand(int window, boolean isPtz, String action, int command, int param,
                                                OnVMSNetSDKBusiness callback) {
        PlayWindow w = liveWindow(window);
        boolean ok = w != null;
        if (ok && "START".equals(action)) {
            String preset = w.camera.optString("sysCode") + ":" + param;
            if (command == PRESET_SET) {
                ok = param >= 1 && param <= 256;
                if (ok) {
                    presets.add(preset);
                }
            } else if (command == PRESET_DEL) {
                ok = presets.remove(preset);
            } else if (command == PRESET_GOTO) {
                ok = presets.contains(preset);
            }
        }
        deliver(callback, ok, null);
    }

    public synchronized int startLiveRecordOpt(int window, String dirPath, String fileName) {
        PlayWindow w = liveWindow(window);
        if (w == null || w.record != null) {
            return RECORD_FAIL;
        }
        int folder = checkFolder(dirPath);
        if (folder != 0) {
            return folder;
        }
        try {
            File record = new File(dirPath, fileName);
            // Recording only creates an empty file, and nothing is ever written into it, whereas
            // the real SDK writes the stream. Stopping just forgets the file.
            if (!record.createNewFile()) {
                return RECORD_FAIL;
            }
            w.record = record;
            return RECORD_SUCCESS;
        } catch (IOException e) {
            return SD_CARD_FAIL;
        }
    }

    public synchronized boolean stopLiveRecordOpt(int window) {
        PlayWindow w = liveWindow(window);
        if (w == null || w.record == null) {
            return false;
        }
        w.record = null;
        return true;
    }

    public synchronized int getTalkChannelsOpt(int window) {
        PlayWindow w = liveWindow(window);
        return w == null ? 0 : w.camera.optInt("talkChannels");
    }

    public synchronized void openLiveTalkOpt(int window, int channelNo, OnVMSNetSDKBusiness callback) {
        PlayWindow w = liveWindow(window);
        boolean ok = w != null && channelNo >= 1 && channelNo <= w.camera.optInt("talkChannels");
        if (ok) {
            w.talkChannel = channelNo;
        }
        deliver(callback, ok, null);
    }

    public synchronized boolean closeLiveTalkOpt(int window) {
        PlayWindow w = liveWindow(window);
        if (w == null || w.talkChannel == 0) {
            return false;
        }
        w.talkChannel = 0;
        return true;
    }

    public synchronized boolean startLiveAudioOpt(int window) {
        PlayWindow w = liveWindow(window);
        if (w != null) {
            w.audio = true;
        }
        return w != null;
    }

    public synchronized boolean stopLiveAudioOpt(int window) {
        PlayWindow w = liveWindow(window);
        if (w == null || !w.audio) {
            return false;
        }
        w.audio = false;
        return true;
    }

    public synchronized void startPlayBackOpt(int window, String sysCode, CustomSurfaceView surfaceView,
                                              Calendar startTime, Calendar stopTime, OnVMSNetSDKBusiness callback) {
        JSONObject camera = camera(sysCode);
        boolean ok = loggedIn && camera != null && camera.optBoolean("playBackPermission")
                && startTime.before(stopTime);
        if (ok) {
            windows.put(window, new PlayWindow(camera, true));
        }
        deliver(callback, ok, null);
    }

    public synchronized boolean stopPlayBackOpt(int window) {
        PlayWindow w = windows.get(window);
        return w != null && w.playBack && windows.remove(window) != null;
    }
}
