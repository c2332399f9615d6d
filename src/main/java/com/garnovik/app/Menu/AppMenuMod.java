/*
 * Menu group that holds its apps and nested groups. Both lists start empty, so code can add to
 * them without a null check.
 */
package com.garnovik.app.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单分组：分组下的应用与子菜单
 */
public class AppMenuMod {
	public List<AppFormMod> apps = new ArrayList<AppFormMod>();
	public List<AppMenuMod> subMenu = new ArrayList<AppMenuMod>();
	private int appNum;
	private String name;

	public int getAppNum() { return appNum; }
	public void setAppNum(int appNum) { this.appNum = appNum; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
