/*
 * Holds one entry shown with progress: an id, an amount, several display strings, a status, an
 * optional BookShelfTopRecom action and progress fields. Strings default to "" so views can bind
 * them directly. quanColor starts as a "#RRGGBB"-form string, and showProgress starts true, so the
 * progress fields apply unless a caller turns them off. No serialVersionUID is declared, so the
 * serialized ID follows the class shape.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

public class QuanInfo implements Serializable {
	private int quanID=0;
	private int quanMoney=0;
	private String quanUnit="";
	private String quanType="";
	private String quanDescription="";
	private String quanCondition="";
	private String quanIntro="";
	private String quanTime="";
	/**
	 * Stays at this value unless setQuanColor is called, so every instance has a colour string.
	 */
	private String quanColor="#46b0d8";
	private int quanStatus=0;
	/**
	 * Null until set; callers must check before acting on it.
	 */
	private BookShelfTopRecom quanAction=null;
	
	/**
	 * True by default; set it false when progress, progressText and progressTitle should not be
	 * used.
	 */
	private boolean showProgress=true;
	private int progress=0;
	private String progressText="";
	private String progressTitle="";
	
	public int getQuanID() {
		return quanID;
	}
	public void setQuanID(int quanID) {
		this.quanID = quanID;
	}
	public int getQuanMoney() {
		return quanMoney;
	}
	public void setQuanMoney(int quanMoney) {
		this.quanMoney = quanMoney;
	}
	public String getQuanUnit() {
		return quanUnit;
	}
	public void setQuanUnit(String quanUnit) {
		this.quanUnit = quanUnit;
	}
	public String getQuanType() {
		return quanType;
	}
	public void setQuanType(String quanType) {
		this.quanType = quanType;
	}
	public String getQuanDescription() {
		return quanDescription;
	}
	public void setQuanDescription(String quanDescription) {
		this.quanDescription = quanDescription;
	}
	public String getQuanCondition() {
		return quanCondition;
	}
	public void setQuanCondition(String quanCondition) {
		this.quanCondition = quanCondition;
	}
	public String getQuanIntro() {
		return quanIntro;
	}
	public void setQuanIntro(String quanIntro) {
		this.quanIntro = quanIntro;
	}
	public String getQuanTime() {
		return quanTime;
	}
	public void setQuanTime(String quanTime) {
		this.quanTime = quanTime;
	}
	public void setQuanColor(String quanColor) {
		this.quanColor = quanColor;
	}
	public String getQuanColor() {
		return quanColor;
	}
	public void setQuanStatus(int quanStatus) {
		this.quanStatus = quanStatus;
	}
	public int getQuanStatus() {
		return quanStatus;
	}
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
	public boolean isShowProgress() {
		return showProgress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgressText(String progresstext) {
		this.progressText = progresstext;
	}
	public String getProgressText() {
		return progressText;
	}
	public void setProgressTitle(String progressTitle) {
		this.progressTitle = progressTitle;
	}
	public String getProgressTitle() {
		return progressTitle;
	}
	public void setQuanAction(BookShelfTopRecom quanAction) {
		this.quanAction = quanAction;
	}
	public BookShelfTopRecom getQuanAction() {
		return quanAction;
	}
	
}
