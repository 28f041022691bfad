package com.ralbezo.core.booklib.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server and the local tables hold them: server times are "yyyy-MM-dd HH:mm:ss"
 * (or just "yyyy-MM-dd"), stored read dates are milliseconds since the epoch.
 */
public class DateUtils {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" as that day's start; null when neither fits.
	 */
	public static Date DateStringToDate(String datestring) {
		if (datestring == null) {
			return null;
		}
		String s = datestring.trim();
		for (String pattern : new String[] { DEFAULT_PATTERN, "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/** The date as "yyyy-MM-dd HH:mm:ss". */
	public static String getDateString(Date date) {
		return new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).format(date);
	}

	/** A time in milliseconds since the epoch, given as a string, in the pattern. */
	public static String getDateString(String millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
	}

	/** The current time as "yyyyMMddHHmm". */
	public static String getCurrentDateTimeyyyyMMddHHmm() {
		return new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date());
	}

	/** Whole days from the date to now, as a string: "0" on the same day it was taken, "2" two days later. */
	public static String getTimeDifference(Date date) {
		long diff = System.currentTimeMillis() - date.getTime();
		return String.valueOf(diff / (24L * 60 * 60 * 1000));
	}
}
