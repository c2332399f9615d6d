/*
 * Public-field record for one menu list row, with no methods, and with fields for an app model or
 * a menu group.
 */
package com.garnovik.app.Menu;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * 菜单列表项：显示内容与点击时打开的界面
 */
public class ViewHolder {
	public int id;
	public String name;
	public String Apptitle;
	public String AppIcon;
	public String AppUrl;
	public String AppCode;
	public boolean isApp;
	public int listIndex;
	public AppFormMod mod;
	public AppMenuMod menu;
	public ImageView iv;
	public Class<?> T;
	public Bundle bundle;
}
