/*
 * Holds a tab set: a data parameter string, a list of TabItemInfo and the selected position. The
 * list starts empty and can be replaced wholesale by setTabItems. selectTabIndex is never checked
 * against the list size.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabInfo implements Serializable {
	private static final long serialVersionUID = -2166892801177040661L;
	private String tabDataPara = "";
	private List<TabItemInfo> tabItems = new ArrayList<TabItemInfo>();
	private Integer selectTabIndex = 0;

	public void setTabDataPara(String _tabDataPara) {
		tabDataPara = _tabDataPara;
	}

	public String getTabDataPara() {
		return tabDataPara;
	}

	/**
	 * Keeps the caller's list reference, which may be null.
	 */
	public void setTabItems(List<TabItemInfo> _tabItems) {
		tabItems = _tabItems;
	}

	public List<TabItemInfo> getTabItems() {
		return tabItems;
	}

	public void setSelectTabIndex(Integer _selectTabIndex) {
		selectTabIndex = _selectTabIndex;
	}

	public Integer getSelectTabIndex() {
		return selectTabIndex;
	}
}
