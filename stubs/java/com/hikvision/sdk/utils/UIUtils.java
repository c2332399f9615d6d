/*
 * Stand-in for the video SDK's UI helpers (stubs/, not the vendor's code): a toast and one shared
 * loading dialog.
 */
package com.hikvision.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UIUtils {
    private static ProgressDialog progressDialog;

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLoadingProgressDialog(Activity activity, int resId) {
        showLoadingProgressDialog(activity, resId, true);
    }

    public static void showLoadingProgressDialog(Activity activity, int resId, boolean cancelable) {
        cancelProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(resId));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
