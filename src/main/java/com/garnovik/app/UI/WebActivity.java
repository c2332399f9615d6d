/*
 * Shows the URL from the launching intent in a JavaScript-enabled WebView, with back, refresh and
 * add buttons in the title bar. On certain list pages the add button replaces refresh and opens
 * another WebActivity on the matching info page. Page file inputs open the system content chooser,
 * and onActivityResult passes the pick to whichever WebView callback is pending. loadUrl checks
 * connectivity first and sends URLs containing xhtIos:: to HikMainActivity. Page script can also
 * open detail pages through RunXhtAppJS.
 */
package com.garnovik.app.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.Comm.SysApplication;
import com.garnovik.app.Hik.HikMainActivity;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Util.ProgressWebView;
import com.garnovik.app.Web.Task.NetUT;

public class WebActivity extends BaseActivity {
	private ProgressWebView webview;

	TextView frametitle_title=null;
	private Button frametitle_right_btn,frametitle_left_btn,frametitle_right_add ;
	private String url, name;
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending upload callbacks: mUploadMessage belongs to the openFileChooser overloads and
	 * mFilePathCallback to onShowFileChooser; each is answered once and then cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallback;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null != mFilePathCallback) {
				// A cancelled or empty pick is answered with null, which releases the page's file
				// input without a file.
				mFilePathCallback.onReceiveValue(intent == null || resultCode != RESULT_OK || intent.getData() == null
						? null : new Uri[]{intent.getData()});
				mFilePathCallback = null;
			}
			// onShowFileChooser goes through openFileChooser(null, ...), which leaves
			// mUploadMessage null, so that path stops here.
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commom_web);
        url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		frametitle_title  = (TextView)findViewById(R.id.frametitle_title) ;
		frametitle_left_btn = (Button)findViewById(R.id.frametitle_left_btn) ;
		frametitle_left_btn.setBackgroundResource(R.drawable.btn_back_bg_unpress);
		frametitle_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebActivity.this.finish();

			}
		});

		frametitle_right_add = (Button)findViewById(R.id.frametitle_right_add) ;
		frametitle_right_add.setBackgroundResource(R.drawable.btn_add_unpress);
		frametitle_right_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intpage = new Intent(WebActivity.this, WebActivity.class);

				String mOpenUrl = url.split("userID")[0];
				if (mOpenUrl.toUpperCase().contains("_LIST")) {

					mOpenUrl = mOpenUrl.replace("_List", "_Info")
							.replace("_list", "_Info");

				}
				String mUserID = "";
				LoginUT ut = new LoginUT(WebActivity.this);
				try {
					mUserID =  ut.getUserID();
				} catch (Exception ex) {

				}
				intpage.putExtra("url", mOpenUrl + "userID=" + mUserID).putExtra("name", name);
				WebActivity.this.startActivity(intpage);

			}
		});


		frametitle_right_btn = (Button)findViewById(R.id.frametitle_right_btn) ;
		frametitle_right_btn.setBackgroundResource(R.drawable.ibtn_reflesh_unpress);
		frametitle_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webview.reload();
			}
		});


		// && binds tighter than ||, so this reads (JDXC and _LIST.ASPX) or (ADDTYPE=1 and
		// _LIST.ASPX), case-insensitively; such list pages get the add button instead of refresh.
		if (url.toUpperCase().contains("JDXC")
				&& url.toUpperCase().contains("_LIST.ASPX")
				|| (url.toUpperCase().contains("ADDTYPE=1")
				&& url.toUpperCase().contains("_LIST.ASPX"))) {
			frametitle_right_btn.setVisibility(View.INVISIBLE);
			frametitle_right_add.setVisibility(View.VISIBLE);

		}

		webview = (ProgressWebView) findViewById(R.id.webview);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);   //根据cache-control决定是否从网络上取数据
		webview.getSettings().setDomStorageEnabled(true);
		frametitle_title.setText(name);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setDownloadListener(new DownloadListener(){// webView.setDownloadListener()用于下载文件。

            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Only http and https downloads are handed to an external viewer; other schemes
                // are dropped.
                if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
		webview.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title replaces the name extra once it arrives.
				frametitle_title.setText(title);
			}

			// 网页选择文件时由WebView调用的隐藏回调
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				WebActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			// Accepts any file type, unlike the other two overloads, which restrict the chooser to
			// images; onShowFileChooser reuses this overload.
			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				WebActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				WebActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			// Android 5.0 及以上网页选择文件时由WebView调用
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the chooser is handled and the stored callback
				// will be answered in onActivityResult.
				mFilePathCallback = filePathCallback;
				openFileChooser(null, "*/*");
				return true;
			}

		});

		// Navigation stays inside this WebView until loadUrl installs MyWebViewClient on a
		// successful online load.
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}
		});

		if (webview != null) {
			loadUrl(url);
			// 不输出授权令牌
			System.out.println("加载前的URL:" + url.split("access_token")[0]);
		}

	}

	public void loadUrl(String url) {
		if (webview != null) {

			// Offline: no page is loaded, and the dialog offers the wireless settings or the
			// application-wide exit.
			if (!NetUT.isConnected(WebActivity.this)) {
				new AlertDialog.Builder(WebActivity.this).setTitle("连接失败")
						.setMessage("网络连接失败")
						.setPositiveButton("设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SysApplication.getInstance().exit();
					}
				}).show();
			} else {
				if(url.indexOf("xhtIos::")>=0){
					// Strips the fixed prefix and keeps the text up to the first &, e.g.
					// xhtIos::CallModule:5?appcode=AB12&x=1 gives AB12. With a different prefix,
					// everything before the first & becomes the code. This activity then finishes,
					// so it does not stay under HikMainActivity.
					String mAppCode_list[]=url.replace("xhtIos::CallModule:5?appcode=", "").split("&");

					String mAppCode=mAppCode_list[0];
					Intent intpage = new Intent(WebActivity.this, HikMainActivity.class).putExtra("appCode", mAppCode);
					startActivity(intpage);
					WebActivity.this.finish();
				}else{
					webview.loadUrl(url);
					webview.addJavascriptInterface(this, "xhtjs");
					webview.setWebViewClient(new MyWebViewClient(this, webview));
					webview.setVisibility(View.VISIBLE);
				}

			}
		}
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

	@JavascriptInterface
	public void RunXhtAppJS(final String url) {

		// Posted to the UI thread because bridge calls arrive on a WebView background thread;
		// userID is appended after ? or & depending on the URL, and is empty if it cannot be read.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				LoginUT ut = new LoginUT(WebActivity.this);
				String mUserID = "";
				try {
					mUserID = ut.getUserID();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String mParam = "userID=" + mUserID;
				String reqStr = "";
				if (url.contains("?")) {
					reqStr = url + "&" + mParam;
				} else {
					reqStr = url + "?" + mParam;
				}

				Intent intpage = new Intent(WebActivity.this,
						WebActivity.class);
				intpage.putExtra("url", reqStr);
				intpage.putExtra("name", "详情");
				WebActivity.this.startActivity(intpage);
			}
		});

	}

}
