/*
 * Keeps link navigation inside the given WebView.
 */
package com.garnovik.app.UI;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的链接仍在本 WebView 中打开
 */
public class MyWebViewClient extends WebViewClient {
	private final WebView mWebView;

	public MyWebViewClient(Activity activity, WebView webView) {
		this.mWebView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells WebView the load is handled here, so no other app is asked to open
		// the link.
		mWebView.loadUrl(url);
		return true;
	}
}
