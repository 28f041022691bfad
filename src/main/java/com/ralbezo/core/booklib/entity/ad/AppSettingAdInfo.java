/*
 * Serializable set of three AppAdInfo slots, top, right and foot. Each slot is explicitly null
 * until set, so callers must check a slot before reading it.
 */
package com.ralbezo.core.booklib.entity.ad;

import java.io.Serializable;

public class AppSettingAdInfo implements Serializable {
	private AppAdInfo TopAd=null;
	private AppAdInfo RightAd=null;
	private AppAdInfo FootAd=null;
	
	public AppAdInfo getTopAd() {
		return TopAd;
	}
	public void setTopAd(AppAdInfo topAd) {
		TopAd = topAd;
	}
	public AppAdInfo getRightAd() {
		return RightAd;
	}
	public void setRightAd(AppAdInfo rightAd) {
		RightAd = rightAd;
	}
	public AppAdInfo getFootAd() {
		return FootAd;
	}
	public void setFootAd(AppAdInfo footAd) {
		FootAd = footAd;
	}
	
	
}
