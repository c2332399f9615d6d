/*
 * Runs one web request as an Android AsyncTask. request stores the request name, shows the
 * progress dialog and starts the task with the given TaskParams. Before the background step it
 * checks connectivity and cancels with an alert when offline. The background step calls
 * HttpClient.getJson, and on the main thread the result goes to the listener along with the
 * reply's flag. The dialog is dismissed on completion and on cancellation, and each instance can
 * run only one request.
 */
package com.garnovik.app.Web.Task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.garnovik.app.Comm.CommDialog;
import com.garnovik.app.Comm.SysApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class WebTaskHelper extends AsyncTask<TaskParams, Object, WebTaskResult> {

    private Context mContext;
    private String taskKey;
    private WebTaskListener  webListener;
    private WebTaskDialog webTaskDialog;

    public WebTaskHelper(WebTaskListener context) {
        // The argument must be a Context as well as a WebTaskListener, or the cast throws
        // ClassCastException.
        this.mContext = (Context) context;
        this.webListener = context;
        this.webTaskDialog = new CommDialog((Context)context);
        this.webTaskDialog.setWebHelper(this);
    }

    public WebTaskHelper(WebTaskListener context, WebTaskDialog webTaskDialog) {
        this.mContext = (Context) context;
        this.webListener = context;
        this.webTaskDialog = webTaskDialog;
        this.webTaskDialog.setWebHelper(this);
    }

    public WebTaskHelper(Fragment context) {
        // The fragment must implement WebTaskListener and be attached, because its activity
        // supplies the Context and the default dialog.
        this.mContext =  context.getActivity();
        this.webListener = (WebTaskListener)context;
        this.webTaskDialog = new CommDialog(context.getActivity());
        this.webTaskDialog.setWebHelper(this);
    }

    public WebTaskHelper(Fragment context, WebTaskDialog webTaskDialog) {
        this.mContext =  context.getActivity();
        this.webListener = (WebTaskListener)context;
        this.webTaskDialog = webTaskDialog;
        this.webTaskDialog.setWebHelper(this);
    }

    public void request(String websMethodName, TaskParams params) {
        this.request(websMethodName, params, "正在加载");
    }

    public void request(String websMethodName, TaskParams params, String dialogMsg) {
        this.taskKey = websMethodName;
        webTaskDialog.show(dialogMsg);
        // AsyncTask.execute throws IllegalStateException if this instance has already started, so
        // each request needs a new helper.
        this.execute(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!NetUT.isConnected(mContext)) {
                // After this cancel, doInBackground is skipped and onCancelled runs instead of
                // onPostExecute, which dismisses the dialog. The alert's positive button opens
                // wireless settings, and the negative one calls the application's exit.
                this.cancel(true);
                new AlertDialog.Builder(mContext)
                        .setTitle("连接失败")
                        .setMessage("网络连接失败")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                SysApplication.getInstance().exit();
                            }
                        }).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected WebTaskResult doInBackground(TaskParams... params) {
        WebTaskResult mResult = new WebTaskResult();
        try {
            // Only the first TaskParams is used, and a null JSON result counts as failure.
            JSONObject data = HttpClient.getJson(taskKey,params[0],mContext);
            if (data != null) {
                mResult.setData(data);
                mResult.setState(WebTaskResult.STATE.SUCESS);
            } else {
                mResult.setState(WebTaskResult.STATE.FAIL);
            }
        } catch (Exception e) {
            mResult.setState(WebTaskResult.STATE.FAIL);
        }
        return mResult;
    }

    @Override
    protected void onPostExecute(WebTaskResult result) {
        WebTaskResult.STATE taskState = result.getState();
        if(taskState.equals(WebTaskResult.STATE.SUCESS)) {
            int flag = -1;
            try {
                // A reply without an integer flag leaves -1, and the listener still gets the data
                // with flag -1.
                flag = result.getData().getInt("flag");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webListener.onRequest(flag, taskKey, result.getData());
        } else {
            webListener.onRequestFail(taskKey);
        }
        // The dialog is dismissed after the listener callback, so it stays up while the listener
        // handles the result.
        webTaskDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        webTaskDialog.dismiss();
    }

}
