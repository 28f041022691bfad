/*
 * Serializable page of index data: a title, a list of LinksInfo sections, a list of BooksInfo
 * sections, paging hints and an optional BookShelfTopRecom action. An unset page gets the title
 * 详细信息, has pull-loading off, has load-more type "none" and has empty extra data. Both section
 * lists and MoreOP start null.
 */
package com.ralbezo.core.booklib.entity.sc;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;
import java.util.List;

public class IndexData implements Serializable{

	private static final long serialVersionUID = -3441905914066277809L;
	private String Title="详细信息";
	private List<LinksInfo> Links=null;
	private List<BooksInfo> Books=null;
	/**
	 * This is a boxed Boolean. Because the setter accepts null, getCanPullUpload can return null,
	 * and unboxing that in a condition throws NullPointerException.
	 */
	private Boolean CanPullUpload=false;
	private String LoadMoreType="none";
	private String PagePlusData="";
	private BookShelfTopRecom MoreOP=null;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public List<LinksInfo> getLinks() {
		return Links;
	}

	public void setLinks(List<LinksInfo> links) {
		Links = links;
	}

	public List<BooksInfo> getBooks() {
		return Books;
	}

	public void setBooks(List<BooksInfo> books) {
		Books = books;
	}

	public Boolean getCanPullUpload() {
		return CanPullUpload;
	}

	public void setCanPullUpload(Boolean canPullUpload) {
		CanPullUpload = canPullUpload;
	}

	public String getLoadMoreType() {
		return LoadMoreType;
	}

	public void setLoadMoreType(String loadMoreType) {
		LoadMoreType = loadMoreType;
	}

	public String getPagePlusData() {
		return PagePlusData;
	}

	public void setPagePlusData(String pagePlusData) {
		PagePlusData = pagePlusData;
	}

    public BookShelfTopRecom getMoreOP() {
        return MoreOP;
    }

	public void setMoreOP(BookShelfTopRecom moreOP) {
		MoreOP = moreOP;
	}

}
