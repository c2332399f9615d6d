/*
 * Data holder for one child field of a menu app, filled through setters. id, appMainId and owner
 * have setters but no getters here, so this class can store them but not hand them back.
 */
package com.garnovik.app.Menu;

/**
 * 菜单应用的附属字段（表 appmainchild 的一行）
 */
public class AppFormChildMod {
	/**
	 * id and appMainId default to 0 and the string fields to null until set.
	 */
	private int id;
	private int appMainId;
	private String companyID;
	private String customZD;
	private String deleted;
	private String isNull;
	private String title;
	private String yyID;
	private String zdType;
	private String owner;

	public void setId(int id) { this.id = id; }
	public void setAppMainId(int appMainId) { this.appMainId = appMainId; }
	public String getCompanyID() { return companyID; }
	public void setCompanyID(String companyID) { this.companyID = companyID; }
	public String getCustomZD() { return customZD; }
	public void setCustomZD(String customZD) { this.customZD = customZD; }
	public String getDeleted() { return deleted; }
	public void setDeleted(String deleted) { this.deleted = deleted; }
	public String getIsNull() { return isNull; }
	public void setIsNull(String isNull) { this.isNull = isNull; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getYyID() { return yyID; }
	public void setYyID(String yyID) { this.yyID = yyID; }
	public String getZdType() { return zdType; }
	public void setZdType(String zdType) { this.zdType = zdType; }
	public void setOwner(String owner) { this.owner = owner; }
}
