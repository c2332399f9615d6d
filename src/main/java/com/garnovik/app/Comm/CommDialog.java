/*
 * Wraps a ProgressDialog as a WebTaskDialog, and setWebHelper links it to a request so that
 * cancelling the dialog cancels that request.
 */
package com.garnovik.app.Comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garnovik.app.Web.Task.WebTaskDialog;
import com.garnovik.app.Web.Task.WebTaskHelper;

/**
 * 网络请求等待框；用户取消时取消该请求
 */
public class CommDialog implements WebTaskDialog {
	private final ProgressDialog dialog;
	private WebTaskHelper webHelper;

	public CommDialog(Context context) {
		dialog = new ProgressDialog(context);
		// A touch outside cannot close the dialog, which leaves the back key as the user's way to
		// cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// If setWebHelper was never called, cancelling only closes the dialog.
				if (webHelper != null) {
					webHelper.cancel(true);
				}
			}
		});
	}

	@Override
	public void show(String msg) {
		dialog.setMessage(msg);
		dialog.show();
	}

	@Override
	public void dismiss() {
		// The guard lets dismiss run before show, or twice, without effect.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void setWebHelper(WebTaskHelper webHelper) {
		this.webHelper = webHelper;
	}
}
