/*
 * Result holder whose state starts as FAIL, so it reads as SUCESS only after setState says so;
 * data stays null until set.
 */
package com.garnovik.app.Web.Task;

import org.json.JSONObject;

/**
 * WebTaskHelper 后台请求的结果
 */
public class WebTaskResult {

    public enum STATE {
        SUCESS, FAIL
    }

    private JSONObject data;
    private STATE state = STATE.FAIL;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }
}
