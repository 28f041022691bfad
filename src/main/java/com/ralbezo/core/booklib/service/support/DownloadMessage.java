/*
 * Plain holder for a download completion notice: book id and name, message text and a completed
 * flag, all public and set once by the constructor.
 */
package com.ralbezo.core.booklib.service.support;

/**
 * 下载完成提示消息
 */
public class DownloadMessage {

	public boolean isComplete = false;
	public String bookId;
	public String message;
	public String bookName;

	/**
	 * Parameters come in the order id, name, message, flag, which is not the order of the fields.
	 */
	public DownloadMessage(final String id,final String bookname, final String message, final boolean iscomplete) {
		this.bookId = id;
		this.message = message;
		this.isComplete = iscomplete;
		this.bookName=bookname;
	}
}
