/*
 * Serializable entry for one queued book download: book id and name, its BookDownDataInfo, and
 * started, cancelled and finished flags that start false and are changed directly through the
 * public fields.
 */
package com.ralbezo.core.booklib.service.support;

import com.ralbezo.core.booklib.entity.book.BookDownDataInfo;

import java.io.Serializable;

/**
 * 定义下载对象属性
 */
public class DownloadQueue implements Serializable {
	public boolean isStartDownload = false;
	public boolean isCancel = false;
    public boolean isFinish =false;
	public String bookId;
    public String bookName;
	public BookDownDataInfo downinfo;

	/**
	 * Leaves the id, name and download info null; callers fill the public fields afterwards.
	 */
	public DownloadQueue() {

	}

	public DownloadQueue(final String businessid, final String bookname, final BookDownDataInfo downinfo) {
		this.bookId = businessid;
		this.downinfo = downinfo;
        this.bookName=bookname;
	}
}
