/*
 * WebView that adds a thin horizontal ProgressBar as a child and updates it from getProgress on
 * every redraw.
 */
package com.garnovik.app.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView 顶部带加载进度条，页面加载完成后隐藏
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private final ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView lays out its children as an AbsoluteLayout, so these params place the bar at
		// 0,0, full width and 6 pixels high.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressbar);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int progress = getProgress();
		progressbar.setProgress(progress);
		// At 100 the bar is hidden, and any lower value, such as a new page at 10, shows it again.
		progressbar.setVisibility(progress < 100 ? VISIBLE : GONE);
		super.onDraw(canvas);
	}
}
