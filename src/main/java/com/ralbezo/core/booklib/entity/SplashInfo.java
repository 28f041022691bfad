/*
 * Holds the data for a splash screen: an image string, begin and end times as strings, a display
 * time and an optional BookShelfTopRecom. SplashImg, BeginTime and EndTime start null, while
 * DisplayTime starts as "", so they need different empty checks.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

public class SplashInfo implements Serializable{
	private String SplashImg;
	private String BeginTime;
	private String EndTime;
	private String DisplayTime="";
	private BookShelfTopRecom SplashRecom=null;
	
	
	public String getSplashImg() {
		return SplashImg;
	}
	public void setSplashImg(String splashImg) {
		SplashImg = splashImg;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getDisplayTime() {
		return DisplayTime;
	}
	public void setDisplayTime(String displayTime) {
		DisplayTime = displayTime;
	}
	public BookShelfTopRecom getSplashRecom() {
		return SplashRecom;
	}
	public void setSplashRecom(BookShelfTopRecom splashRecom) {
		SplashRecom = splashRecom;
	}
	
}
