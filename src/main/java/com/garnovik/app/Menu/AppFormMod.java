/*
 * Data holder for one menu app: integer and string fields set through setters, plus a list of
 * AppFormChildMod children. owner has a setter and no getter here.
 */
package com.garnovik.app.Menu;

import java.util.List;

/**
 * 菜单应用（表 appmain 的一行，及其附属字段）
 */
public class AppFormMod {
	private int id;
	private int sno;
	/**
	 * Numeric fields default to 0 and string fields to null until set.
	 */
	private int show;
	private int resID;
	private int datatype;
	private int appNum;
	private String name;
	private String owner;
	private String clsName;
	private String flowCode;
	private String appCode;
	private String icon;
	private String url;
	/**
	 * Null until setChilds is called. getChilds hands back the same list object, so adding to it
	 * changes this model.
	 */
	private List<AppFormChildMod> childs;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getSno() { return sno; }
	public void setSno(int sno) { this.sno = sno; }
	public int getShow() { return show; }
	public void setShow(int show) { this.show = show; }
	public int getResID() { return resID; }
	public void setResID(int resID) { this.resID = resID; }
	public int getDatatype() { return datatype; }
	public void setDatatype(int datatype) { this.datatype = datatype; }
	public int getAppNum() { return appNum; }
	public void setAppNum(int appNum) { this.appNum = appNum; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setOwner(String owner) { this.owner = owner; }
	public String getClsName() { return clsName; }
	public void setClsName(String clsName) { this.clsName = clsName; }
	public String getFlowCode() { return flowCode; }
	public void setFlowCode(String flowCode) { this.flowCode = flowCode; }
	public String getAppCode() { return appCode; }
	public void setAppCode(String appCode) { this.appCode = appCode; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public List<AppFormChildMod> getChilds() { return childs; }
	public void setChilds(List<AppFormChildMod> childs) { this.childs = childs; }
}
