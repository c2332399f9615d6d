/*
 * Base activity that receives WebTaskHelper results, with empty lifecycle hooks and an empty
 * request callback for subclasses to override, a default failure alert, and JSON helpers. Each
 * helper swallows JSONException and returns a default, and getJSONListData maps an array under a
 * key to Gson model objects.
 */
package com.garnovik.app.Web.Task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.Gson;
import com.garnovik.app.Comm.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebTaskListenerActivity extends BaseActivity implements WebTaskListener {

	@Override
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState, layoutResID);
	}

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {

    }

	@Override
	public void onRequest(int flag, String key, JSONObject data) {

	}

	@Override
	public void onRequestFail(String key) {
	    // By default a failure shows a one-button alert with a fixed message; subclasses override
	    // this to react in another way.
	    new AlertDialog.Builder(this).setTitle("失败ʾ").setMessage("请求失败,请检查网络重试")
        .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加"确定"按钮
	    @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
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
			// org.json converts numeric strings, so "7" gives 7; a missing or non-numeric key
			// leaves 0.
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
			value = jsonObj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public JSONArray getJSONArray(JSONObject jsonObj, String key) {
	    JSONArray array = null;
	    try {
	        // Rebuilding the array from its text gives a separate copy; a missing or non-array key
	        // returns null.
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
					// Elements that are not objects throw here and are skipped, as are elements
					// Gson cannot map, so [{...}, 5, {...}] yields two models.
					mod = parseMod(cls, arrJson.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mod != null) {
					modList.add(mod);
				}
			}
		}
		// Callers get null, never an empty list, when the key is absent or no element maps.
		if (modList != null && modList.size() == 0) {
			modList = null;
		}
		return modList;
	}

    private <T> T parseMod(Class<T> cls, JSONObject jsonObject) {
        T mod = null;
        // Makes a new Gson for each element; a null element or a parse failure returns null.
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
