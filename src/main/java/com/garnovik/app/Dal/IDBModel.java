package com.garnovik.app.Dal;

/**
 * 数据表模型标记接口
 */
public interface IDBModel {
}
