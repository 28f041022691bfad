/*
 * Plain holder for one book's download progress report: id, name and message text, plus one flag
 * for an already downloaded book and one for a download that ended in error.
 */
package com.ralbezo.core.booklib.service.support;

/**
 * 下载进度对象
 */
public class DownloadProgress {

    public boolean isAlreadyDownload = false;
	public String bookId;
    public String bookName;
	public String message;
    public boolean iserrorfinish;

	/**
	 * Sets all five fields; isAlreadyDownload's false default is always replaced here.
	 */
	public DownloadProgress(final String id, final String bookName, final String message,final boolean isAlreadyDownload,final boolean iserrorfinish) {
		this.bookId = id;
        this.bookName=bookName;
		this.message = message;
        this.isAlreadyDownload=isAlreadyDownload;
        this.iserrorfinish=iserrorfinish;
	}

}
