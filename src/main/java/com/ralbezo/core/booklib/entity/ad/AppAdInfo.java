/*
 * Serializable description of one app ad: an ad number, an image string, a linked
 * BookShelfTopRecom and extra data as a string. AppSettingAdInfo holds one of these in each of its
 * top, right and foot positions.
 */
package com.ralbezo.core.booklib.entity.ad;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;

public class AppAdInfo implements Serializable {
	private String AdNO;
	private String AdImage;
	private BookShelfTopRecom AdRecom;
	private String AdPlusData;
	
	
	public String getAdNO() {
		return AdNO;
	}
	public void setAdNO(String adNO) {
		AdNO = adNO;
	}
	public String getAdImage() {
		return AdImage;
	}
	public void setAdImage(String adImage) {
		AdImage = adImage;
	}
	public BookShelfTopRecom getAdRecom() {
		return AdRecom;
	}
	public void setAdRecom(BookShelfTopRecom adRecom) {
		AdRecom = adRecom;
	}
	public String getAdPlusData() {
		return AdPlusData;
	}
	public void setAdPlusData(String adPlusData) {
		AdPlusData = adPlusData;
	}
	

}
