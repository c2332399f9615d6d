/*
 * Hosts a JavaScript-enabled WebView for the page and title given in the launching intent, and
 * lets that page call into the activity through an interface named xhtjs. From the page,
 * RunXhtAppJS opens a detail page in WebActivity with the user id appended, and RunXhtEWM starts
 * the QR scanner. The scan result comes back through onActivityResult. Web links open in
 * WebActivity, login codes for the app's own server host become a token-bearing URL, and anything
 * else is shown as a toast. The back key walks the WebView history and ends the process once the
 * history runs out.
 */
package com.garnovik.app.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.karics.library.zxing.android.CaptureActivity;
import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.Comm.SysApplication;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Util.Handler_Decrypt;
import com.garnovik.app.Web.Task.NetUT;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled" })
public class MainHtmlActivity extends BaseActivity {
	
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	private static final int REQUEST_CODE_SCAN = 0x0000;
	private WebView webview = null;
	private TextView frametitle_title;
	private Button frametitle_left_btn,frametitle_right_btn ;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_word_at);
		InitViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void InitViews() {
		frametitle_title  = (TextView)findViewById(R.id.frametitle_title) ;//标题
		frametitle_left_btn = (Button)findViewById(R.id.frametitle_left_btn) ;//返回按钮
		frametitle_left_btn.setVisibility(View.GONE);
		frametitle_right_btn = (Button)findViewById(R.id.frametitle_right_btn) ;
		frametitle_right_btn.setVisibility(View.GONE);

		Intent received = this.getIntent();
		String pageUrl = received.getStringExtra("pageUrl");
		String title = received.getStringExtra("title");

		frametitle_title.setText(title);
		
		webview = (WebView) findViewById(R.id.showword);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	//不使用缓存，只从网络获取数据
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		// Keeps link navigation inside this WebView; loadUrl swaps this client for MyWebViewClient
		// when the device is online, so this one stays only when the load is skipped.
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
		if (webview != null)
			loadUrl(pageUrl);
	}

	public void loadUrl(String url) {
		if (webview != null) {
			// With no connection, nothing is loaded; the dialog offers the system wireless
			// settings or, on cancel, the application-wide exit.
			if (!NetUT.isConnected(MainHtmlActivity.this)) {
				new AlertDialog.Builder(MainHtmlActivity.this)
						.setTitle("连接失败").setMessage("网络连接失败")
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
				webview.loadUrl(url);
                // Only methods of this activity annotated with JavascriptInterface become callable
                // from the page as xhtjs.
                webview.addJavascriptInterface(this, "xhtjs");
				webview.setWebViewClient(new MyWebViewClient(this, webview));
				webview.setVisibility(View.VISIBLE);
			}
		}
	}

	//扫码开始点击方法
	@android.webkit.JavascriptInterface
	public void RunXhtEWM() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SCAN);

	}

	//xhtAPPJS
	@JavascriptInterface
	public void RunXhtAppJS(final String url) {
		// Bridge calls arrive on a WebView background thread, so the activity start is posted to
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginUT ut = new LoginUT(MainHtmlActivity.this);
				String mUserID = "";
				try {
					mUserID = ut.getUserID();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Picks the separator from the URL, e.g. "a.aspx" becomes "a.aspx?userID=42" and
				// "a.aspx?k=1" becomes "a.aspx?k=1&userID=42". If reading the id throws, the
				// parameter is sent empty as "userID=".
				String mParam = "userID=" + mUserID;
				String reqStr = "";
				if (url.contains("?")) {
					reqStr = url + "&" + mParam;
				} else {
					reqStr = url + "?" + mParam;
				}

				System.out.println("主页的请求路径1:" + reqStr);
				Intent intpage = new Intent(MainHtmlActivity.this,
						WebActivity.class);
				intpage.putExtra("url", reqStr);
				intpage.putExtra("name", "详情");
				MainHtmlActivity.this.startActivity(intpage);
			}
		});

	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through the page history; once none is left, the whole process is
			// terminated, so super.onKeyDown is reached only for other keys.
			if (webview.canGoBack()) {
				webview.goBack();
				return true;
			} else {
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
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

    /**
     * 获取当前时间戳的秒数
     *
     * @return 返回秒数
     */
    public String getTime() {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345"; the value
        // becomes expires_in on login URLs.
        long time=System.currentTimeMillis()/1000;//获取系统时间的10位的时间戳
        return String.valueOf(time);
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or another request code is ignored without any message.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
             if (data != null) {
                 String content = data.getStringExtra(DECODED_CONTENT_KEY);
                 if(content != null && !content.isEmpty()){
				String mServerHost = Uri.parse(AppConfig.Ser_Url).getHost();
 				if (content.toLowerCase().startsWith("http://")
 						|| content.toLowerCase().startsWith("https://")) {
 					Intent intpage = new Intent(MainHtmlActivity.this,
 							WebActivity.class);
 					intpage.putExtra("url", content);
 					intpage.putExtra("name", "详情");

 					startActivity(intpage);

 				} else if (content.toLowerCase().startsWith("xhtlogin://".toLowerCase())
						// 授权令牌只发往本应用服务器所在的主机，其他主机的码按文本显示
						&& mServerHost != null
						&& mServerHost.equalsIgnoreCase(Uri.parse(content.replace("xhtlogin://", "http://")).getHost())) {

					LoginUT ut = new LoginUT(MainHtmlActivity.this);
					String uuid = ut.getUserID() + "$" + ut.getPwd();

					try {
						String murl = content.replace("xhtlogin://", "http://") + "access_token=" + Handler_Decrypt.EncryptAsDoNet(uuid)
								+  "&expires_in=" + getTime();

						Intent intpage = new Intent(MainHtmlActivity.this,
								WebActivity.class);
						intpage.putExtra("url", murl);
						intpage.putExtra("name", "授权登陆");
						startActivity(intpage);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					// Codes that are neither web links nor accepted login codes are only displayed
					// as text.
					Toast.makeText(MainHtmlActivity.this,"扫描文本为:"+content , Toast.LENGTH_LONG).show();
				}

             }else{
                 Toast.makeText(MainHtmlActivity.this, "解码结果为空!",Toast.LENGTH_SHORT).show();
           		}
            }
        }
   }
}
