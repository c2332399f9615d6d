/*
 * Sends one form-encoded POST per call to the configured service URL, with the request name in the
 * reqType query parameter and the TaskParams entries as form fields, and turns the reply into a
 * JSONObject. getJson builds the body, sets the timeouts, runs the request and parses a 200 body.
 * Any other status, an empty entity, or a caught I/O or protocol error gives null. A 200 body that
 * is not JSON is wrapped as flag 1 with the raw text under data, and WebTaskHelper passes it on
 * with flag 1.
 */
package com.garnovik.app.Web.Task;

import android.content.Context;
import android.util.Log;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.LogHelper;
import com.garnovik.app.Web.Task.TaskParams.Param;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = "HttpWebsClient";
    /**
     * Holds the status code of the latest request; each getJson call overwrites it, and the value
     * is read only inside getJson.
     */
    private static int connectResult = 0;

    public static JSONObject getJson(String websName, TaskParams params, Context context) {
        JSONObject jsonResult = null;
        DefaultHttpClient mClient = new DefaultHttpClient();
        HttpPost mPost = new HttpPost(AppConfig.getWebsURL(context)
                + "?reqType=" + websName);

        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // With null params the body stays empty, and only reqType in the query reaches the server.
        if (params == null) {
            LogHelper.e(TAG, "TaskParams is not ,do you add it ?");
        } else {
            LogHelper.e(TAG, "websMethodName-->" + websName);
            List<TaskParams.Param> paramList = params.getParamList();
            for (Param param : paramList) {
                LogHelper.e(TAG, "parm name :" + param.getParamKey()
                        + "-->" + String.valueOf(param.getValue()));
                // Each parameter adds a tk=1 pair followed by its own key and trimmed value, so a
                // single id=5 gives the body tk=1&id=5.
                pairs.add(new BasicNameValuePair("tk",
                        "1"));
                pairs.add(new BasicNameValuePair(param.getParamKey(), String
                        .valueOf(param.getValue()).trim()));
            }
        }
        try {
            // Encodes the fields as UTF-8 form data; if encoding fails, the post is sent without
            // an entity.
            mPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e1) {
            LogHelper.e(TAG, "UnsupportedEncodingException:" + e1.toString());
        }
        // The read timeout and the connect timeout both take the same configured value.
        mClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
                AppConfig.getSockTimeOut(context));
        mClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                AppConfig.getSockTimeOut(context));
        try {
            LogHelper.e(TAG, "HttpWebsClientUT>getJson>url:" + getUrl(context,websName,params));
            HttpResponse response = mClient.execute(mPost);
            connectResult = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == connectResult) {
                HttpEntity mEntity = response.getEntity();
                if (mEntity != null) {
                    // Reads the whole body as a string, using the entity's declared charset or
                    // ISO-8859-1 when none is given.
                    String info = EntityUtils.toString(mEntity);
                    if (info != null) {
                        try {
                            jsonResult = new JSONObject(info);
                        }catch (JSONException e) {
                            // Non-JSON response: wrap the raw text as the data field
                            jsonResult = new JSONObject();
                            jsonResult.put("flag", 1);
                            jsonResult.put("data", info);
                        } 
                    }
                }
            } else {
                Log.e(TAG, "connectResultCode is :" + connectResult);
            }
        } catch (ClientProtocolException e) {
            LogHelper.e(TAG, "ClientProtocolException:" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            LogHelper.e(TAG, "IOException:" + e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            LogHelper.e(TAG, "JSONException" + e.toString());
            e.printStackTrace();
        }
        if (jsonResult == null) {
            LogHelper.e(TAG, "jsonresult=null");
        } else {
            LogHelper.e(TAG, "NetTask->getJson->result:" + jsonResult.toString());
        }
        // Releases the client's connections after the request finishes or fails with one of the
        // caught exceptions.
        mClient.getConnectionManager().shutdown();
        return jsonResult;
    }
    
    /**
     * Builds a query-string URL for logging only; values are not URL-encoded or trimmed and no tk
     * pair is added, so it can differ from what is actually posted.
     */
    private static String getUrl(Context context, String websName, TaskParams params){
        String urlHeader = AppConfig.getWebsURL(context) + "?reqType=" + websName;
        if (params != null) {
            List<Param> paramList = params.getParamList();
            for (Param param : paramList) {
                urlHeader += "&" + param.getParamKey() + "=" + String.valueOf(param.getValue());
            }
        }
        return urlHeader;
    }
}
