/*
 * Serializable download descriptor: an int download mode, a file string and a list of strings
 * named ChapterList. The list stays null until set, so check it before iterating.
 */
package com.ralbezo.core.booklib.entity.book;

import java.io.Serializable;
import java.util.List;

public class BookDownDataInfo implements Serializable {
	private int DownType;//1直接下载，2收费下载
	private String DownFile;
	private List<String> ChapterList;
	
	public int getDownType() {
		return DownType;
	}
	public void setDownType(int downType) {
		DownType = downType;
	}
	public String getDownFile() {
		return DownFile;
	}
	public void setDownFile(String downFile) {
		DownFile = downFile;
	}
	public List<String> getChapterList() {
		return ChapterList;
	}
	public void setChapterList(List<String> chapterList) {
		ChapterList = chapterList;
	}
	
	
}
