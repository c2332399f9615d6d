/*
 * Version check that runs entirely in the constructor. It reads the installed version and the
 * first Sys_AppWebSet row, stores in LoginUT whether they differ along with the APK URL, and asks
 * the user. Confirming starts DownloadTask, which copies the file off the main thread and then
 * opens the installer.
 */
package com.garnovik.app.UpdateAndroidAPK;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garnovik.app.Dal.Query;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.SQLite.SQLiteClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 版本更新：已安装版本与 Sys_AppWebSet 中的 AndroidVersion 不同时询问，确定后下载 AndroidApkUrl 并交给安装程序。
 * flag "" is a check the user asked for, which also says when the app is already the newest.
 */
public class UpdateUtil {
	private final Context mContext;
	private final UpdateInfo info = new UpdateInfo();

	public UpdateUtil(Context context, String flag) {
		mContext = context;
		readVersionInfo();
		LoginUT loginUT = new LoginUT(context);
		// Any string difference counts as new: "1.2" against "1.10" prompts, and so does a server
		// version older than the installed one. A missing row leaves version null, which means no
		// update.
		boolean hasNew = info.getVersion() != null && !info.getVersion().equals(info.getNowVersion());
		loginUT.setHasNewVerApp(hasNew);
		if (hasNew) {
			loginUT.setNewVerAppUrl(info.getApkurl());
			showUpdateDialog();
		} else if ("".equals(flag)) {
			Toast.makeText(context, R.string.is_newest_version, Toast.LENGTH_SHORT).show();
		}
	}

	private void readVersionInfo() {
		try {
			// If the package lookup fails, nowVersion stays null, so any stored server version
			// then counts as new.
			info.setNowVersion(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SQLiteClass sqLite = new SQLiteClass(mContext);
		Cursor cursor = new Query(sqLite.getReadableDatabase()).select("Sys_AppWebSet");
		// Only the first row is read, and an empty table leaves version, name and URL null.
		if (cursor.moveToFirst()) {
			info.setVersion(cursor.getString(cursor.getColumnIndex("AndroidVersion")));
			info.setAppName(cursor.getString(cursor.getColumnIndex("AndroidApkName")));
			info.setApkurl(cursor.getString(cursor.getColumnIndex("AndroidApkUrl")));
		}
		cursor.close();
	}

	private void showUpdateDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.waring_tips)
				.setMessage(R.string.has_more_new_app)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DownloadTask().execute(info.getApkurl());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private class DownloadTask extends AsyncTask<String, Void, File> {
		private final ProgressDialog dialog = new ProgressDialog(mContext);

		@Override
		protected void onPreExecute() {
			dialog.setMessage(mContext.getString(R.string.downloading));
			dialog.show();
		}

		@Override
		protected File doInBackground(String... urls) {
			// The file goes in the app's external files directory under the stored APK name, and
			// FileOutputStream replaces any file already there.
			File apk = new File(mContext.getExternalFilesDir(null), info.getAppName());
			try {
				InputStream in = new URL(urls[0]).openStream();
				OutputStream out = new FileOutputStream(apk);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				return apk;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, network or file, returns null, which onPostExecute reports with a
				// toast instead of opening the installer.
				return null;
			}
		}

		@Override
		protected void onPostExecute(File apk) {
			dialog.dismiss();
			if (apk == null) {
				Toast.makeText(mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK lets the start work when mContext is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
