/*
 * ListActivity counterpart of WebTaskListenerActivity. On create it registers itself with
 * SysApplication and prepares a CommDialog. It shows a failure alert built from string resources
 * and offers alert helpers that either just close or also finish a given activity. Its JSON
 * helpers turn JSONException into defaults and map an array to Gson models, like those of the
 * other base class.
 */
package com.garnovik.app.Web.Task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.Gson;
import com.garnovik.app.Comm.CommDialog;
import com.garnovik.app.Comm.SysApplication;
import com.garnovik.app.LPSZHZJ.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebTaskListenerListActivity extends ListActivity implements WebTaskListener  {

    // 消息框
    CommDialog dwDialogWait;
    // 数据集合
    protected ArrayList<HashMap<String, Object>> listData;   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the shared application object, whose exit() is called by the cancel
		// button of WebTaskHelper's offline alert.
		SysApplication.getInstance().addActivity(this);
		// The wait dialog field stays null until this line runs, so subclasses must not use it
		// earlier.
		dwDialogWait = new CommDialog(this);
	}

	@Override
	public void onRequest(int flag, String key, JSONObject data) {

	}

	@Override
	public void onRequestFail(String key) {
	    // The same failure alert as the other base class, but the title, message and button text
	    // come from string resources.
	    new AlertDialog.Builder(this).setTitle(R.string.title_tips).setMessage(R.string.net_exception)
        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
	    @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
        }).show();
	}
	
	
	   /**
     * 具有OK按钮的提示框
     * @param stringID
     */
    public void alert(int stringID) {
        // Turns the resource id into text and hands it to alert(String).
        this.alert(this.getString(stringID));
    }
   
    
    /**
     * 具有OK按钮的提示框
     * @param msg
     */
    public void alert(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.title_tips).setMessage(msg)
        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
    
    /**
     * 具有OK按钮的提示框,确定 后finish activity
     * @param stringID
     */
    public void alertAndFinish(int stringID,final Activity activity) {
        // Turns the resource id into text, then hands it to alertAndFinish(String, Activity).
        this.alertAndFinish(this.getString(stringID),activity);
    }
   
    
    /**
     * 具有OK按钮的提示框,确定 后finish activity
     * @param msg
     */
    public void alertAndFinish(String msg,final Activity activity) {
        // The activity finished is the one passed in, which need not be this one; it finishes only
        // when OK is pressed, not when the alert is closed another way.
        new AlertDialog.Builder(this).setTitle(R.string.title_tips).setMessage(msg)
        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        }).show();
    }
	
	
	
	

    /**
     * 获取JSON 中的int，没有则返回0
     * @param jsonObj
     * @param key
     * @return
     */
    public int getJSONInt(JSONObject jsonObj, String key) {
        int value = 0;
        try {
            // A missing key or a value that cannot be converted gives 0; numeric strings such as
            // "7" become 7.
            value = jsonObj.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取JSON 中的string，没有则返回""
     * @param jsonObj
     * @param key
     * @return
     */
    public String getJSONString(JSONObject jsonObj, String key) {
        String value = "";
        try {
            // A missing key leaves the empty-string default.
            value = jsonObj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 从Josn对象中解析出数组数据
     * @param jsonObj
     * @param key
     * @return
     */
    public JSONArray getJSONArray(JSONObject jsonObj, String key) {
        JSONArray array = null;
        try {
            // A missing or non-array key returns null; otherwise it returns a separate copy
            // rebuilt from the array's text.
            array = new JSONArray(jsonObj.getJSONArray(key).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }


    /**
     * 将JSONObject对象获得的数据解析为对应的Model
     *
     * @param jsonObj被解析的JSON对象
     * @param key        解析的开始的key
     * @param cls        返回modelList<model>
     * @return         List<?>
     */
    public <T> List<T> getJSONListData(JSONObject jsonObj, String key, Class<T> cls) {
        List<T> modList = null;
        JSONArray arrJson = this.getJSONArray(jsonObj, key);
        if (arrJson != null) {
            modList = new ArrayList<T>();
            int len = arrJson.length();
            for (int i = 0; i < len; i++) {
                T mod = null;
                try {
                    // Elements that are not objects, and elements Gson cannot map, are left out of
                    // the list.
                    mod = parseMod(cls, arrJson.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mod != null) {
                    modList.add(mod);
                }
            }
        }
        // An empty result becomes null, so callers must check for null even when the key exists.
        if (modList != null && modList.size() == 0) {
            modList = null;
        }
        return modList;
    }

    private <T> T parseMod(Class<T> cls, JSONObject jsonObject) {
        T mod = null;
        // Returns null for a null element or when Gson throws.
        Gson mGson = new Gson();
        if (jsonObject != null) {
            try {
                mod = mGson.fromJson(jsonObject.toString(),cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mod;
    }
	
	

	
}
