/*
 * Serializable holder for share-page data: a background image, a list of PosterInfo entries, a
 * ShareLinkInfo, share text, event rule and guide text, and a nested ShareInfo. Every field starts
 * null and is only read and written through plain accessors, so consumers must handle missing
 * values.
 */
package com.ralbezo.core.booklib.entity;

import com.ralbezo.core.booklib.entity.poster.PosterInfo;
import com.ralbezo.core.booklib.entity.share.ShareInfo;
import com.ralbezo.core.booklib.entity.share.ShareLinkInfo;

import java.io.Serializable;
import java.util.List;

public class AppShareInfo implements Serializable {
	private String backgroundimage;
	/**
	 * The getter hands back the stored list itself, so changes a caller makes to that list show up
	 * in this object.
	 */
	private List<PosterInfo> poster;
	private ShareLinkInfo sharelink;
	private String sharetext;
	private String eventrule;
	private String eventguide;
	private ShareInfo shareinfo;

	public String getBackgroundimage() {
		return backgroundimage;
	}

	public void setBackgroundimage(String backgroundimage) {
		this.backgroundimage = backgroundimage;
	}

	public List<PosterInfo> getPoster() {
		return poster;
	}

	public void setPoster(List<PosterInfo> poster) {
		this.poster = poster;
	}

	public ShareLinkInfo getSharelink() {
		return sharelink;
	}

	public void setSharelink(ShareLinkInfo sharelink) {
		this.sharelink = sharelink;
	}
	
	public String getSharetext() {
		return sharetext;
	}

	public void setSharetext(String sharetext) {
		this.sharetext = sharetext;
	}
	
	
	public String getEventrule() {
		return eventrule;
	}

	public void setEventrule(String eventrule) {
		this.eventrule = eventrule;
	}

	public String getEventguide() {
		return eventguide;
	}

	public void setEventguide(String eventguide) {
		this.eventguide = eventguide;
	}

	public ShareInfo getShareinfo() {
		return shareinfo;
	}

	public void setShareinfo(ShareInfo shareinfo) {
		this.shareinfo = shareinfo;
	}
	


	
	
}
