/*
 * Template activity that passes commlib_null_at as the layout to BaseActivity's two-argument
 * onCreate and leaves the findViews, setListeners and loadData overrides empty.
 */
package com.garnovik.app.Main;

import android.os.Bundle;

import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.LPSZHZJ.R;

/**
 * 业务类开发模版
 * */
public class NullAT extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.commlib_null_at);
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
}
