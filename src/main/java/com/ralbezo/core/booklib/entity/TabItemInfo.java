/*
 * Holds one tab item's data key and the page index last used for it. Both start at their defaults,
 * "" and 0, until set.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

public class TabItemInfo implements Serializable {

	private static final long serialVersionUID = 6550629566172600055L;
	private String tabItemDataKey = "";
	private int tabItemPageIndex = 0;
	
	public void setTabItemDataKey(String _tabItemDataKey) {
		tabItemDataKey = _tabItemDataKey;
	}
	
	public String getTabItemDataKey() {
		return tabItemDataKey;
	}
	
	public void setTabItemPageIndex(int _tabItemPageIndex) {
		tabItemPageIndex = _tabItemPageIndex;
	}
	
	public int getTabItemPageIndex() {
		return tabItemPageIndex;
	}
}
