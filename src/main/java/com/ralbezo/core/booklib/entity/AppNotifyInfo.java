/*
 * Carries one notification's number, type, push type, title, content and two optional payloads,
 * and offers two static helpers that report a notification's display or click to the server. Each
 * helper starts a new AsyncTask that calls UserDataService on a background thread and discards the
 * result. The caller therefore returns at once and learns nothing of success or failure.
 */
package com.ralbezo.core.booklib.entity;

import android.content.Context;
import android.os.AsyncTask;

import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

import java.io.Serializable;

public class AppNotifyInfo implements Serializable {
	/**
	 * Unlike the other text fields, PushType has no initializer and is null until set.
	 */
	private String PushType;

	public String getPushType() {
		return PushType;
	}

	public void setPushType(String pushType) {
		PushType = pushType;
	}

	private String NotifyNO = "";
	private String NotifyType = "";

	private String NotifyTitle = "";
	private String NotifyContent = "";

	/**
	 * Both payload objects stay null unless set.
	 */
	private NotifyDataInfo NotifyData = null;
	private BookShelfTopRecom NotifyRecom = null;

	public AppNotifyInfo() {
	}

	public String getNotifyNO() {
		return NotifyNO;
	}

	public void setNotifyNO(String notifyNO) {
		NotifyNO = notifyNO;
	}

	public String getNotifyType() {
		return NotifyType;
	}

	public void setNotifyType(String notifyType) {
		NotifyType = notifyType;
	}

	public NotifyDataInfo getNotifyData() {
		return NotifyData;
	}

	public void setNotifyData(NotifyDataInfo notifyData) {
		NotifyData = notifyData;
	}

	public BookShelfTopRecom getNotifyRecom() {
		return NotifyRecom;
	}

	public void setNotifyRecom(BookShelfTopRecom notifyRecom) {
		NotifyRecom = notifyRecom;
	}

	public String getNotifyTitle() {
		return NotifyTitle;
	}

	public void setNotifyTitle(String notifyTitle) {
		NotifyTitle = notifyTitle;
	}

	public String getNotifyContent() {
		return NotifyContent;
	}

	public void setNotifyContent(String notifyContent) {
		NotifyContent = notifyContent;
	}

	public static void ReportNotificationDisplay(final Context ctx,
			final String NotifyNO) {
		// AsyncTask.execute must be called on the Android main thread; the report is skipped
		// entirely when StringUtils.isNotNull rejects NotifyNO.
		new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
			@Override
			protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
				if (StringUtils.isNotNull(NotifyNO))
					UserDataService.ReportNotifyDisplay(ctx, NotifyNO);
				return null;
			}
		}.execute();
	}

	public static void ReportNotificationClick(final Context ctx,
			final String NotifyNO) {
		new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
			@Override
			protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
				if (StringUtils.isNotNull(NotifyNO))
					UserDataService.ReportNotifyClick(ctx, NotifyNO);
				return null;
			}
		}.execute();
	}
}
