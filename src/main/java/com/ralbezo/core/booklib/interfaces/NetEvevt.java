package com.ralbezo.core.booklib.interfaces;

/**
 * Receives network availability changes as a single connected or disconnected flag.
 */
public interface NetEvevt {
	
	/**
	 * 当监听到网络变化时会执行该方法
	 * @param event true代表当前有网络 false 代表当前无网络
	 */
	public void onNetChange(boolean event);
	
}
