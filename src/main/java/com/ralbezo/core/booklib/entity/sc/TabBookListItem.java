/*
 * Per-tab state for a tabbed book list. It ties a pull-to-refresh scroll view and its RadioButton
 * to a title, the current page number, a tab type and flags for pull-down and pull-up refresh. It
 * holds live Android view references and does not implement Serializable. The defaults describe
 * page 1 of a tab titled 推荐 with type buy and both refresh directions off.
 */
package com.ralbezo.core.booklib.entity.sc;

import android.widget.RadioButton;

import com.ralbezo.core.booklib.widget.pullrefresh.PullToRefreshScrollView;

public class TabBookListItem  {
	/**
	 * 滚动视图
     */
	private PullToRefreshScrollView scrollView=null;
	/**
	 * 标题
     */
	private String title="推荐";
	/**
	 * 标题选择按钮
     */
	private RadioButton tabRadioButton=null;
	/**
	 * 当前页码
     */
	private Integer pageIndex=1;
	/**
	 * 标签类型
     */
	private String tabType="buy";
	/**
	 * 是否可以下拉刷新
     */
	private Boolean isPullDownRefresh=false;
	/**
	 * 是否可以上拉刷新
     */
	private Boolean isPullUpRefresh=false;

	public PullToRefreshScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(PullToRefreshScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public RadioButton getTabRadioButton() {
		return tabRadioButton;
	}

	public void setTabRadioButton(RadioButton tabRadioButton) {
		this.tabRadioButton = tabRadioButton;
	}
	/**
	 * Boxed Integer: passing null here makes getPageIndex return null, so page arithmetic on it
	 * would throw.
	 */
	public void setPageIndex( Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setTabType(String tabType) {
		this.tabType = tabType;
	}

	public String getTabType() {
		return tabType;
	}
	/**
	 * The Boolean flags accept null, so callers testing them directly should guard against
	 * unboxing a null.
	 */
	public void setIsPullDownRefresh( Boolean isPullDownRefresh) {
		this.isPullDownRefresh = isPullDownRefresh;
	}

	public Boolean getIsPullDownRefresh() {
		return isPullDownRefresh;
	}

	public void setIsPullUpRefresh(Boolean isPullUpRefresh) {
		this.isPullUpRefresh = isPullUpRefresh;
	}

	public Boolean getIsPullUpRefresh() {
		return isPullUpRefresh;
	}
}
