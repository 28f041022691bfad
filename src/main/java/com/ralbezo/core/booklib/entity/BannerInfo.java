/*
 * Serializable pair of strings for one banner, its image and a pay parameter, both null until set
 * through the plain accessors.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

public class BannerInfo implements Serializable {
	private String bannerimg;
	private String bannerpaypara;

	public String getBannerimg() {
		return bannerimg;
	}

	public void setBannerimg(String bannerimg) {
		this.bannerimg = bannerimg;
	}

	public String getBannerpaypara() {
		return bannerpaypara;
	}

	public void setBannerpaypara(String bannerpaypara) {
		this.bannerpaypara = bannerpaypara;
	}

}
