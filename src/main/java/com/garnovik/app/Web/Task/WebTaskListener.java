/*
 * Callbacks that WebTaskHelper makes on the main thread after a request.
 */
package com.garnovik.app.Web.Task;

import org.json.JSONObject;

public interface WebTaskListener {

    void onRequest(int flag, String key, JSONObject data);

    void onRequestFail(String key);
}
