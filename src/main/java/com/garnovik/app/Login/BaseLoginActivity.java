/*
 * Shared login screen. onCreate passes R.layout.login to BaseActivity, which calls findViews,
 * setListeners and loadData in that order. loadData fills saved values from LoginUT and may submit
 * at once. Subclasses decide what login and the second button do.
 */
package com.garnovik.app.Login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Web.Task.WebTaskListenerActivity;

/**
 * 登录界面基类：账号、密码、记住密码、自动登录、登录按钮和可由子类设置的“其他”按钮
 */
public abstract class BaseLoginActivity extends WebTaskListenerActivity {
	protected LoginUT loginUT;
	private EditText etAcc;
	private EditText etPwd;
	private CheckBox cbRememberPwd;
	private CheckBox cbAutoLogin;
	private Button btnLogin;
	private Button btnOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.login);
	}

	@Override
	protected void findViews() {
		// Created here because findViews runs first, so loadData can rely on it.
		loginUT = new LoginUT(this);
		etAcc = (EditText) findViewById(R.id.login_acc);
		etPwd = (EditText) findViewById(R.id.login_pwd);
		cbRememberPwd = (CheckBox) findViewById(R.id.login_remember_pwd);
		cbAutoLogin = (CheckBox) findViewById(R.id.login_auto_login);
		btnLogin = (Button) findViewById(R.id.login_btn);
		btnOther = (Button) findViewById(R.id.login_other_btn);
	}

	@Override
	protected void setListeners() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitLogin(getAccText(), getPwdText());
			}
		});
		// The subclass's text and visibility hooks are called during creation, before loadData.
		btnOther.setText(setOtherBtnText());
		btnOther.setVisibility(setOtherBtnShow() ? View.VISIBLE : View.GONE);
		btnOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOtherBtnOnlick();
			}
		});
	}

	/**
	 * 填入记住的账号（记住密码时还有密码），开启自动登录时直接登录
	 */
	@Override
	protected void loadData() {
		if (loginUT.getAcc() != null) {
			etAcc.setText(loginUT.getAcc());
		}
		cbRememberPwd.setChecked(loginUT.isRememberPwd());
		// When remember is off, the saved password is not filled in, so an auto login sends
		// whatever the field already holds.
		if (loginUT.isRememberPwd() && loginUT.getPwd() != null) {
			etPwd.setText(loginUT.getPwd());
		}
		cbAutoLogin.setChecked(loginUT.isAutoLogin());
		if (loginUT.isAutoLogin()) {
			// Auto login submits from within onCreate, using the current text of the fields.
			submitLogin(getAccText(), getPwdText());
		}
	}

	public String getAccText() {
		// Only the account is trimmed, so spaces in the password are kept.
		return etAcc.getText().toString().trim();
	}

	public String getPwdText() {
		return etPwd.getText().toString();
	}

	public CheckBox getCbRememberPwd() {
		return cbRememberPwd;
	}

	public CheckBox getCbAutoLogin() {
		return cbAutoLogin;
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected abstract void submitLogin(String acc, String pwd);

	protected abstract void setOtherBtnOnlick();

	protected abstract String setOtherBtnText();

	protected abstract boolean setOtherBtnShow();
}
