/*
 * Holds one download's progress snapshot: guid, status code, percent, total and downloaded byte
 * counts, and local path. The setters are independent, so downProgress is never derived from the
 * two sizes here. downStatus starts at the same constant that DownInfo uses for its status
 * default.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

public class DownItemStatus implements Serializable{
	private static final long serialVersionUID = -2738065779704414080L;
	/**
	 * Empty until set. The name suggests it carries a DownInfo guid, but nothing in this class
	 * links the two.
	 */
	private String downGUID="";
	private Integer downStatus=10000400;
	private Integer downProgress=0;
	private long totalsize=0;
	private long downloadsize=0;
	private String localPath="";
	
	public String getDownGUID() {
		return downGUID;
	}
	public void setDownGUID(String downGUID) {
		this.downGUID = downGUID;
	}
	public Integer getDownStatus() {
		return downStatus;
	}
	public void setDownStatus(Integer downStatus) {
		this.downStatus = downStatus;
	}
	public Integer getDownProgress() {
		return downProgress;
	}
	public void setDownProgress(Integer downProgress) {
		this.downProgress = downProgress;
	}
	public long getTotalsize() {
		return totalsize;
	}
	public void setTotalsize(long totalsize) {
		this.totalsize = totalsize;
	}
	public long getDownloadsize() {
		return downloadsize;
	}
	public void setDownloadsize(long downloadsize) {
		this.downloadsize = downloadsize;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public String getLocalPath() {
		return localPath;
	}
}
