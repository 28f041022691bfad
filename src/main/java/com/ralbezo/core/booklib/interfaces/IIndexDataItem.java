package com.ralbezo.core.booklib.interfaces;

/**
 * 首页数据Item
 */
public interface IIndexDataItem {

}
