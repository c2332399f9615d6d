/*
 * Browses a video management platform's resource tree and opens live view or playback for its
 * cameras. On creation it asks the app's web service for the platform account, address and port.
 * The switch then logs in or out through VMSNetSDK. After login it fetches the root control center
 * and then its children. Each fetched batch becomes rows in hiklist, inserted under the clicked
 * row, while mSource keeps the SDK beans so a clicked row's id can be mapped back to its bean.
 * Clicking a non-camera row expands or collapses it, tracked in expandIDs; clicking an online
 * camera offers live view or playback after an SDK permission check.
 */
package com.garnovik.app.Hik;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.app.Constants;
import com.hikvision.sdk.app.TempDatas;
import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.net.bean.RootCtrlCenter;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.bean.SubResourceParam;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.ui.LiveActivity;
import com.hikvision.sdk.ui.PlayBackActivity;
import com.hikvision.sdk.utils.SDKUtil;
import com.hikvision.sdk.utils.StringUtils;
import com.hikvision.sdk.utils.UIUtils;
import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Main.App;
import com.garnovik.app.Web.Task.TaskParams;
import com.garnovik.app.Web.Task.WebTaskHelper;
import com.garnovik.app.Web.Task.WebTaskListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebTaskListener so that onRequest and onRequestFail receive the outcome of the
 * getVideoParam request.
 */
public class HikMainActivity extends BaseActivity implements View.OnClickListener, WebTaskListener {

    /**
     * Codes that SDK callbacks post to mHandler. ViewHandler dismisses the progress dialog for
     * every one of them, and the three failure codes also show a toast.
     */
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAILED = 2;
    public static final int LOGOUT_SUCCESS = 3;
    public static final int LOGOUT_FAILED = 4;
    public static final int CANCEL_LOADING_PROGRESS = 5;
    public static final int LOADING_SUCCESS = 6;
    public static final int LOADING_FAILED = 7;

    private ArrayAdapter<String> mAdapter = null;
    /**
     * Holds the names of the most recently fetched batch of child nodes only; it is cleared at the
     * start of each successful sub-resource response.
     */
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * SDK node beans for every batch fetched since login. Each new batch is put at the front in
     * fetch order, so index i in mData and mSource names the same node while rows are built; it is
     * cleared only by onLoginSuccess.
     */
    private ArrayList<Object> mSource = new ArrayList<>();
    private Handler mHandler = null;
    private String mUrl;
    private String mUser;
    private String mPassword;
    private String mVideoName = "";
    private String mVideoPassword = "";
    private String mVideoAddress = "";
    private String mVideoPort = "";

    private boolean isLogin = false;
    private boolean isGetRoot = false;
    private boolean isGetSub = false;
    private boolean loginIsOnClick = false;
    private LoginData loginData = null;
    private hikAdapter adapter = null;
    private Dialog dialog = null;
    private TaskParams params;
    /**
     * The visible, flattened tree shown by the list. Each map has img, camearname, nodeType, id,
     * pId (the parent row's id) and interval (indent text), and a node's descendants always sit
     * directly after it.
     */
    private List<Map<String, Object>> hiklist = new ArrayList<Map<String, Object>>();
    private SharedPreferences sharedPreferences;
    private Switch mSwitch;
    private TextView mhik_titlelab;
    /**
     * Row index of the last clicked node; -1 means nothing has been clicked since login, so
     * fetched rows are appended as top-level rows.
     */
    private int currPosition = -1;
    /**
     * Ids of expanded nodes, each wrapped as ";id;", so a lookup for ";5;" cannot match inside
     * ";15;" or ";51;".
     */
    private String expandIDs = "";
    private String currId = "";//选中的ID
    private ListView lv_cameraSearch;
    private ImageView img_Nodata;
    private String mAppCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hik_main);
        // Created before any SDK call can post to it; it is bound to the looper of the thread
        // running onCreate.
        mHandler = new ViewHandler(HikMainActivity.this);
        sharedPreferences = getSharedPreferences(Constants.APP_DATA, Context.MODE_PRIVATE);
        mSwitch = (Switch) findViewById(R.id.hik_switch);
        mhik_titlelab = (TextView) findViewById(R.id.hik_titlelab);
        // Turning the switch on logs in with the parameters that getVideoParam stored; turning it
        // off logs out.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loginOpt();
                    mhik_titlelab.setText(" 请选择监控点");
                } else {
                    logoutOpt();
                    mhik_titlelab.setText(" 请连接视频平台");
                }
            }
        });
        //未传入appCode时使用默认值
        mAppCode = getIntent().getStringExtra("appCode");
        if (mAppCode == null)
            mAppCode = "YOUR_APP_CODE";
        // The request is asynchronous, so the mVideo fields stay empty until onRequest fills them.
        // A login attempted before then shows the empty-field toast instead of logging in.
        getVideoParam();
        // Builds the placeholder row before the adapter is attached, because the adapter reads the
        // hiklist field on every call.
        initControl();
    }

    /**
     * Left empty; click handling and view setup are done in onCreate and initControl instead of
     * these BaseActivity hooks.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListeners() {

    }

    //获取视频平台配置参数
    private void getVideoParam() {
        TaskParams params = new TaskParams();
        params.addParam("appCode", mAppCode);
        params.addParam("t", "getVideoParam");
        new WebTaskHelper(this).request("", params);
    }

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        // Only flag 1 is read as success; other flags are ignored. If a key is missing, getString
        // throws, and the fields after it keep their earlier values.
        if (flag == 1) {
            try {
                mVideoName = result.getString("videoName");
                mVideoPassword = result.getString("videoPassword");
                mVideoAddress = result.getString("videoAddress");
                mVideoPort = result.getString("videoPort");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(String taskKey) {
        // Any failed request shows a short generic toast, and the video parameters keep their
        // defaults.
        Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
    }

    public void initControl() {
        getEmptyData();
        adapter = new hikAdapter(this);

        img_Nodata = (ImageView) findViewById(R.id.img_Nodata);
        lv_cameraSearch = (ListView) findViewById(R.id.lv_cameraSearch);
        lv_cameraSearch.setAdapter(adapter);
        lv_cameraSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes hiklist directly, because the adapter shows hiklist one row
                // per entry.
                Map<String, Object> mapdat = hiklist.get(position);
                currPosition = position;
                currId = mapdat.get("id").toString();
                int nodeType = Integer.parseInt(mapdat.get("nodeType").toString());//选中什么类型节点
                int mId = Integer.parseInt(mapdat.get("id").toString());
                Object o = null;
                int sourceId = 0;
                // Searches mSource linearly for the first bean whose id matches the row. Newer
                // batches sit at the front, so the most recently fetched bean wins. If nothing
                // matches, o stays null and the row takes the non-camera branch.
                for (int i1 = 0; i1 < mSource.size(); i1++) {
                    Object obj = mSource.get(i1);
                    if (obj instanceof RootCtrlCenter) {
                        sourceId = ((RootCtrlCenter) obj).getId();
                    } else if (obj instanceof SubResourceNodeBean) {
                        sourceId = ((SubResourceNodeBean) obj).getId();
                    }
                    if (sourceId == mId) {
                        o = mSource.get(i1);
                        break;
                    }
                }
                //nodeType 3：监控点
                if (3 == nodeType && o != null) {
                    final SubResourceNodeBean cameraData = (SubResourceNodeBean) o;
                    // Only cameras whose getIsOnline() returns 1 open the chooser; any other value
                    // shows the device-not-online toast.
                    if (cameraData.getIsOnline() == 1) {
                        // A single-choice list from camera_select_items with item 0 preselected.
                        // Choice 0 leads to live view and choice 1 to playback, each only when the
                        // SDK grants that permission for this camera.
                        new AlertDialog.Builder(HikMainActivity.this).setSingleChoiceItems(R.array.camera_select_items, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        switch (which) {
                                            case 0:
                                                //视频预览权限
                                                if (VMSNetSDK.getInstance().checkLivePermission(cameraData)) {
                                                    goLive(cameraData);
                                                } else {
                                                    UIUtils.showToast(HikMainActivity.this, R.string.no_permission);
                                                }
                                                break;
                                            case 1:
                                                //回放权限
                                                if (VMSNetSDK.getInstance().checkPlayBackPermission(cameraData)) {
                                                    goPlayBack(cameraData);
                                                } else {
                                                    UIUtils.showToast(HikMainActivity.this, R.string.no_permission);
                                                }
                                                break;
                                        }
                                    }
                                }).show();
                    } else {
                        UIUtils.showToast(HikMainActivity.this, R.string.device_not_online);
                    }
                }
                //其他节点
                else {
                    isGetSub = false;
                    if (expandIDs.indexOf(";" + currId + ";") >= 0) {//说明还在，继续删除
                        expandIDs = expandIDs.replace(";" + currId + ";", "");
                        delSubData();
                    } else {
                        // The node is marked expanded before its fetch returns. If it turns out to
                        // have no children, the mark stays, so the next click takes the collapse
                        // branch, which removes nothing and clears the mark.
                        expandIDs += ";" + currId + ";";
                        getSubResourceList(nodeType, mId);
                    }
                }
            }
        });
    }

    /**
     * Starts the SDK playback screen with the camera bean passed as the "Camera" extra; a null
     * bean shows the empty toast instead.
     */
    private void goPlayBack(SubResourceNodeBean subResourceNodeBean) {
        if (subResourceNodeBean == null) {
            UIUtils.showToast(this, R.string.empty);
        } else {
            Intent it = new Intent(this, PlayBackActivity.class);
            it.putExtra("Camera", subResourceNodeBean);
            startActivity(it);
        }
    }

    /**
     * Same as goPlayBack but opens the SDK live view screen.
     */
    private void goLive(SubResourceNodeBean subResourceNodeBean) {
        if (subResourceNodeBean != null) {
            Intent it = new Intent(this, LiveActivity.class);
            it.putExtra("Camera", subResourceNodeBean);
            startActivity(it);
        } else {
            UIUtils.showToast(this, R.string.empty);
        }
    }

    /**
     * A static handler holding only a weak reference, so queued messages do not keep the activity
     * reachable. Toasts use whatever mActivity.get() returns.
     */
    private static class ViewHandler extends Handler {
        private final WeakReference<HikMainActivity> mActivity;

        ViewHandler(HikMainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    UIUtils.cancelProgressDialog();
                    break;
                case LOGIN_FAILED:
                    UIUtils.cancelProgressDialog();
                    UIUtils.showToast(mActivity.get(), R.string.login_failed);
                    break;
                case LOGOUT_SUCCESS:
                    UIUtils.cancelProgressDialog();
                    break;
                case LOGOUT_FAILED:
                    UIUtils.cancelProgressDialog();
                    UIUtils.showToast(mActivity.get(), R.string.logout_failed);
                    break;
                case CANCEL_LOADING_PROGRESS:
                    UIUtils.cancelProgressDialog();
                    break;
                case LOADING_SUCCESS:
                    UIUtils.cancelProgressDialog();
                    break;
                case LOADING_FAILED:
                    UIUtils.cancelProgressDialog();
                    UIUtils.showToast(mActivity.get(), R.string.loading_failed);
                    break;
            }
        }
    }


    private void loginOpt() {
        mUrl = mVideoAddress + ":" + mVideoPort;
        mUser = mVideoName;
        mPassword = mVideoPassword;
        LoginUT ut = new LoginUT(this);
        // For example, a user id "GD0123" lowercases to "gd0123", which starts with "gd". That id
        // then replaces the platform account name, and a fixed default password replaces the
        // platform password.
        String currUser = ut.getUserID().toLowerCase();
        if (currUser.substring(0, 2).equals("gd")) {
            mUser = currUser;
            mPassword = "YOUR_DEFAULT_PASSWORD";
        }
        String macAddress = App.getIns().getMacAddress();


        // Login goes ahead only when the address, user, password and device MAC address are all
        // non-empty; the MAC address comes from App and is passed to Login.
        if (!StringUtils.isStrEmpty(mUrl)
                && !StringUtils.isStrEmpty(mUser)
                && !StringUtils.isStrEmpty(mPassword)
                && !StringUtils.isStrEmpty(macAddress)) {
            String loginAddress = "https://" + mUrl;

            // The false argument makes the dialog non-cancellable, so only a message handled by
            // ViewHandler dismisses it.
            UIUtils.showLoadingProgressDialog(this, R.string.loading_process_tip, false);
            VMSNetSDK.getInstance().Login(loginAddress, mUser, mPassword, macAddress, new OnVMSNetSDKBusiness() {
                @Override
                public void onFailure() {
                    mHandler.sendEmptyMessage(LOGIN_FAILED);
                }

                @Override
                public void onSuccess(Object obj) {
                    // Only a LoginData result counts as a login; any other result type posts no
                    // message.
                    if (obj instanceof LoginData) {
                        mHandler.sendEmptyMessage(LOGIN_SUCCESS);
                        // TempDatas keeps the login data and address that logoutOpt later checks.
                        // The credentials are also saved to SharedPreferences under the SDK's
                        // Constants keys.
                        TempDatas.getIns().setLoginData((LoginData) obj);
                        TempDatas.getIns().setLoginAddr(mUrl);
                        isLogin = true;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(Constants.USER_NAME, mUser);
                        editor.putString(Constants.PASSWORD, mPassword);
                        editor.putString(Constants.ADDRESS_NET, mUrl);
                        editor.apply();
                        String appVersion = ((LoginData) obj).getVersion();
                        SDKUtil.analystVersionInfo(appVersion);
                        onLoginSuccess();
                    }
                }
            });
        } else {
            UIUtils.showToast(this, R.string.empty_tip);
        }
    }

    /**
     * Resets all tree state: rows (including the placeholder), beans, selection and expansions. It
     * then fetches the root and swaps the no-data image for the list.
     */
    private void onLoginSuccess() {
        isLogin = true;
        loginIsOnClick = false;
        loginData = TempDatas.getIns().getLoginData();
        hiklist.clear();
        mSource.clear();
        currPosition = -1;
        currId = "";
        expandIDs = "";
        getRootControlCenter();
        img_Nodata.setVisibility(View.GONE);
        lv_cameraSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Passes fixed arguments to the SDK. On success it parses the root's string nodeType to an int
     * and fetches the root's children; currPosition is still -1 then, so those children become
     * top-level rows.
     */
    public void getRootControlCenter() {
        UIUtils.showLoadingProgressDialog(this, R.string.loading_process_tip);
        VMSNetSDK.getInstance().getRootCtrlCenterInfo(1,
                1, 999,
                new OnVMSNetSDKBusiness() {
                    @Override
                    public void onFailure() {
                        mHandler.sendEmptyMessage(LOADING_FAILED);
                        isGetRoot = false;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        super.onSuccess(obj);
                        if (obj instanceof RootCtrlCenter) {
                            int parentNodeType = Integer.parseInt(((RootCtrlCenter) obj).getNodeType());
                            int parentId = ((RootCtrlCenter) obj).getId();
                            getSubResourceList(parentNodeType, parentId);
                            isGetRoot = true;
                        }
                    }
                });
    }

    /**
     * Fetches the direct children of node pId. The parent's node type is passed along with its id
     * as a string, and the other arguments are fixed.
     */
    private void getSubResourceList(int parentNodeType, int pId) {
        UIUtils.showLoadingProgressDialog(this, R.string.loading_process_tip);
        VMSNetSDK.getInstance().getSubResourceList(1,
                999, 1, parentNodeType, String.valueOf(pId),
                new OnVMSNetSDKBusiness() {
                    @Override
                    public void onFailure() {
                        super.onFailure();
                        mHandler.sendEmptyMessage(LOADING_FAILED);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        super.onSuccess(obj);
                        if (obj instanceof SubResourceParam) {
                            List<SubResourceNodeBean> list = ((SubResourceParam) obj).getNodeList();
                            // Cleared first because getSubData builds one row per mData entry, so
                            // only this batch becomes rows.
                            mData.clear();
                            if (list != null && list.size() > 0) {
                                // For example, with mSource [A, B] from earlier and a new batch x,
                                // y: x is inserted at index 0 and y at index 1, giving [x, y, A,
                                // B].
                                for (SubResourceNodeBean bean : list) {
                                    mData.add(bean.getName());
                                    //新取的节点排在前面，与mData同序；先前取的节点留着供点击时查找
                                    mSource.add(mData.size() - 1, bean);
                                }
                                // Rows are built and the list refreshed before LOADING_SUCCESS
                                // dismisses the progress dialog.
                                onloadingSubSuccess();
                                mHandler.sendEmptyMessage(LOADING_SUCCESS);
                            } else {//说明此节点下没有子节点
                                // An empty or missing child list adds no rows and shows the
                                // loading_failed toast.
                                mHandler.sendEmptyMessage(LOADING_FAILED);
                            }
                        }
                    }
                });
    }

    private void onloadingSubSuccess() {
        // Uses currPosition as it is when the response arrives, and the rows go under that row.
        getSubData(currPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns each entry of the latest batch into a row map and places it in hiklist.
     */
    private void getSubData(int position) {
        for (int i = 0; i < mData.size(); i++) {
            int nodeType = 0;
            int id = 0;
            // Without a bean at index i, nodeType and id stay 0 and the row is treated as a
            // non-camera node.
            if (i <= mSource.size() - 1) {
                Object obj = mSource.get(i);
                if (obj instanceof RootCtrlCenter) {
                    nodeType = Integer.parseInt(((RootCtrlCenter) obj).getNodeType());
                    id = ((RootCtrlCenter) obj).getId();
                } else if (obj instanceof SubResourceNodeBean) {
                    nodeType = ((SubResourceNodeBean) obj).getNodeType();
                    id = ((SubResourceNodeBean) obj).getId();
                }
            }
            String cname = mData.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            // Cameras get the monitor icon; other nodes get home when nested under a clicked row,
            // and mokuai at the top level.
            if (3 == nodeType) {
                map.put("img", R.drawable.monitor);
            } else {
                if (position >= 0)
                    map.put("img", R.drawable.home);
                else
                    map.put("img", R.drawable.mokuai);
            }
            map.put("camearname", cname);
            map.put("nodeType", nodeType);
            map.put("id", id);
            // The parent link is currId: the clicked row's id, or "" for top-level rows.
            // delSubData follows this link when collapsing.
            map.put("pId", currId);
            // The indent is five spaces for cameras, two for nested non-camera nodes and none at
            // the top level, whatever the depth.
            if (3 == nodeType)
                map.put("interval", "     ");
            else {
                if (position >= 0)
                    map.put("interval", "  ");
                else
                    map.put("interval", "");
            }
            // For example, if the clicked row is at position 2 and three children arrive, they go
            // to indexes 3, 4 and 5, directly under the parent in fetch order; with -1 they are
            // appended.
            if (position >= 0)
                hiklist.add(position + i + 1, map);
            else
                hiklist.add(map);
        }
    }


    private void logoutOpt() {
        LoginData loginData = TempDatas.getIns().getLoginData();
        String url = TempDatas.getIns().getLoginAddr();
        // Logout is attempted only when TempDatas holds login data and a non-empty address;
        // otherwise the have-not-login toast is shown.
        if (loginData == null || TextUtils.isEmpty(url)) {
            UIUtils.showToast(this, R.string.have_not_login);
            return;
        }
        UIUtils.showLoadingProgressDialog(this, R.string.loading_process_tip, false);
        VMSNetSDK.getInstance().Logout(new OnVMSNetSDKBusiness() {
            @Override
            public void onFailure() {
                mHandler.sendEmptyMessage(LOGOUT_FAILED);
            }

            @Override
            public void onSuccess(Object obj) {
                // TempDatas is cleared first, so a later logoutOpt finds no session and returns
                // early.
                TempDatas.getIns().setLoginData(null);
                TempDatas.getIns().setLoginAddr(null);
                onLogoutSuccess();
                mHandler.sendEmptyMessage(LOGOUT_SUCCESS);
            }
        });
    }

    /**
     * Hides the list and shows the no-data image. mSource, currId and expandIDs are left as they
     * are, and onLoginSuccess resets them on the next login.
     */
    private void onLogoutSuccess() {
        isLogin = false;
        isGetRoot = false;
        isGetSub = false;
        loginData = null;
        hiklist.clear();
        img_Nodata.setVisibility(View.VISIBLE);
        lv_cameraSearch.setVisibility(View.GONE);
    }

    private void getRootData() {
        hiklist.clear();

        for (int i = 0; i < mData.size(); i++) {
            int nodeType = 0;
            int id = 0;
            if (i <= mSource.size() - 1) {
                Object obj = mSource.get(i);
                if (obj instanceof RootCtrlCenter) {
                    nodeType = Integer.parseInt(((RootCtrlCenter) obj).getNodeType());
                    id = ((RootCtrlCenter) obj).getId();
                } else if (obj instanceof SubResourceNodeBean) {
                    nodeType = ((SubResourceNodeBean) obj).getNodeType();
                    id = ((SubResourceNodeBean) obj).getId();
                }
            }
        }

    }

    //收缩，干掉该节点下的各级子节点，子节点总排在其父节点之后
    private void delSubData() {
        // Starts from the clicked id, and every removed row's id is added to the list so its own
        // children are removed too.
        List<String> delIDs = new ArrayList<String>();
        delIDs.add(currId);
        // One forward pass is enough because descendants follow their ancestors. For example, with
        // rows P(5), C(7, pId 5) and G(9, pId 7), removing C adds 7 before G is checked. The i--
        // step re-examines the row that shifted into the removed slot, and the removed ids leave
        // expandIDs so expanding them again refetches.
        for (int i = 0; i < hiklist.size(); i++) {
            if (delIDs.contains(hiklist.get(i).get("pId").toString())) {
                String id = hiklist.get(i).get("id").toString();
                delIDs.add(id);
                expandIDs = expandIDs.replace(";" + id + ";", "");
                hiklist.remove(i--);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void getEmptyData() {
        // Replaces hiklist with a single "控制中心" row that has img, camearname, parentNodeType and
        // pId keys only, shown until login succeeds.
        hiklist = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("img", R.drawable.home);
        map.put("camearname", "控制中心");
        map.put("parentNodeType", 0);
        map.put("pId", 0);
        hiklist.add(map);
    }

    /**
     * Reads the outer hiklist directly, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    public class hikAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private hikAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return hiklist.size();
        }

        @Override
        public Object getItem(int position) {
            return hiklist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CameraItem cItem;
            // View-holder pattern: each row layout is inflated once, its child views are cached in
            // a CameraItem tag, and recycled views reuse that tag.
            if (convertView == null) {
                cItem = new CameraItem();
                convertView = mInflater.inflate(R.layout.hik_list_item, null);
                cItem.img = (ImageView) convertView.findViewById(R.id.hik_img);
                cItem.tv_camearname = (TextView) convertView.findViewById(R.id.hik_camearname);
                cItem.tv_interval = (TextView) convertView.findViewById(R.id.hik_interval);

                convertView.setTag(cItem);
            } else {
                cItem = (CameraItem) convertView.getTag();
            }
            // The img value must be an Integer drawable resource id, as every row map stores.
            cItem.img.setBackgroundResource((Integer) hiklist.get(position).get("img"));
            cItem.tv_camearname.setText((String) hiklist.get(position).get("camearname"));
            cItem.tv_interval.setText((String) hiklist.get(position).get("interval"));
            return convertView;
        }
    }

    /**
     * Caches a row's icon, name and indent views so getView skips findViewById on recycled rows.
     */
    static final class CameraItem {
        public ImageView img;
        public TextView tv_camearname;
        public TextView tv_interval;
    }
}
