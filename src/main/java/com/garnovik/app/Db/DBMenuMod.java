/*
 * Plain holder of three string fields, each null until set, with getters and setters that do no
 * checks.
 */
package com.garnovik.app.Db;

/**
 * 表 menu 的一行
 */
public class DBMenuMod {
    private String fieldId;
    private String fieldName;
    private String fieldType;

    public String getFieldId() { return fieldId; }
    public void setFieldId(String fieldId) { this.fieldId = fieldId; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String fieldType) { this.fieldType = fieldType; }
}
