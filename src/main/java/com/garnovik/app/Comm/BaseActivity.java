/*
 * Base screen: both onCreate forms record the activity with SysApplication so exit can close it,
 * and the layout form also runs findViews, setListeners and loadData in that order.
 */
package com.garnovik.app.Comm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 界面基类：onCreate(Bundle, layout) 设置布局后依次调用 findViews、setListeners、loadData
 */
public abstract class BaseActivity extends Activity {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		SysApplication.getInstance().addActivity(this);
	}

	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		// Activity's own onCreate: a subclass's onCreate(Bundle) calls this method.
		super.onCreate(savedInstanceState);
		// This form calls Activity.onCreate directly and skips this class's one-argument onCreate,
		// so it repeats the context and registration steps itself.
		mContext = this;
		SysApplication.getInstance().addActivity(this);
		setContentView(layoutResID);
		findViews();
		setListeners();
		loadData();
	}

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void loadData();
}
