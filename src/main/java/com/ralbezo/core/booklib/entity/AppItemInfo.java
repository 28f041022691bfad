/*
 * Serializable bean describing one app entry: its identity, package name, text, icon and push
 * image, download URL and mode, an optional BookShelfTopRecom, and the text and visibility of a
 * download panel. It has no behaviour beyond getters and setters. Every String field starts
 * non-null, mostly as an empty string, so a partly filled item can be read without null checks.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

public class AppItemInfo implements Serializable {
	private static final long serialVersionUID = -3969098976434429718L;
	private String appID = "";
	private int pushType = 0;
	private String appName = "";
	private String appPackageName = "";
	private String appIntro = "";
	private String appInfo = "";
	private String appIcon = "";
	private String appPushImg = "";
	private String appURL = "";
	/**
	 * The download mode is kept as a String whose default is "0", unlike pushType, which is an
	 * int.
	 */
	private String appDownMode = "0";
	/**
	 * Stays null unless set, so callers must check it before use.
	 */
	private BookShelfTopRecom appRecom = null;

	/**
	 * A boxed Boolean defaulting to false; setAppCPShowDownPanel accepts null, after which
	 * unboxing the getter's result in a condition throws NullPointerException.
	 */
	private Boolean appCPShowDownPanel = false;
	private String appCPTitle = "精彩推荐，不容错过";
	private String appDownText = "立即下载";

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIntro() {
		return appIntro;
	}

	public void setAppIntro(String appIntro) {
		this.appIntro = appIntro;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppPushImg() {
		return appPushImg;
	}

	public void setAppPushImg(String appPushImg) {
		this.appPushImg = appPushImg;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}

	public String getAppURL() {
		return appURL;
	}

	public void setAppDownMode(String appDownMode) {
		this.appDownMode = appDownMode;
	}

	public String getAppDownMode() {
		return appDownMode;
	}

	public void setAppRecom(BookShelfTopRecom appRecom) {
		this.appRecom = appRecom;
	}

	public BookShelfTopRecom getAppRecom() {
		return appRecom;
	}

	public void setAppCPShowDownPanel(Boolean appCPShowDownPanel) {
		this.appCPShowDownPanel = appCPShowDownPanel;
	}

	public Boolean getAppCPShowDownPanel() {
		return appCPShowDownPanel;
	}

	public void setAppCPTitle(String appCPTitle) {
		this.appCPTitle = appCPTitle;
	}

	public String getAppCPTitle() {
		return appCPTitle;
	}

	public void setAppDownText(String appDownText) {
		this.appDownText = appDownText;
	}

	public String getAppDownText() {
		return appDownText;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public int getPushType() {
		return pushType;
	}

}
