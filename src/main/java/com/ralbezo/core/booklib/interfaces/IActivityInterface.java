package com.ralbezo.core.booklib.interfaces;

/**
 * Activity的界面对象方法
 */
public interface IActivityInterface {
	
	/** 初始化窗口元素 */
	public void InitUI();
	/** 初始数据*/
	public void InitData();
	/** 初始化监听事件 或者数据绑定*/
	public void InitListener();
	
}
