/*
 * First-run guide screen. The enter button and the back key both go through leaveGuide, which
 * records that the guide was seen and closes the screen.
 */
package com.garnovik.app.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.LPSZHZJ.R;

/**
 * 首次使用引导；离开时记下已非首次，从欢迎页来的回到欢迎页继续版本验证
 */
public class GuideAT extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.guide);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.guide_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leaveGuide();
			}
		});
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onBackPressed() {
		leaveGuide();
	}

	private void leaveGuide() {
		new LoginUT(mContext).setNotFirstInApp();
		// Only a start that carries from_guide as true reopens WelcomAT; otherwise finishing just
		// returns to the screen below.
		if (getIntent().getBooleanExtra("from_guide", false)) {
			startActivity(new Intent(mContext, WelcomAT.class));
		}
		finish();
	}
}
