/*
 * Static helpers that query the system services on every call. Any exception gives the same answer
 * as having no network or no operator.
 */
package com.ralbezo.core.booklib.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state through ConnectivityManager and TelephonyManager.
 */
public class NetStatus {

	/**
	 * True when there is a connected active network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing connectivity service counts as no network.
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * One of "wifi", "2g", "3g", "4g" or "unknown" for the active network.
	 */
	public static String getNetWorkTypeName(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// An absent or disconnected network gives unknown rather than its type, so "wifi"
			// always means a connected Wi-Fi link.
			if (info == null || !info.isConnected()) {
				return "unknown";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			// Any connected type other than Wi-Fi and mobile is reported as unknown.
			if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
				return "unknown";
			}
			// The mobile subtype decides the generation. A subtype not listed here, including one
			// added by a newer platform, falls to unknown.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return "3g";
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				return "4g";
			default:
				return "unknown";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "unknown";
		}
	}

	/**
	 * The SIM's operator: "中国移动", "中国联通" or "中国电信" by its MCC+MNC, else the name the SIM
	 * reports ("" when there is none).
	 */
	public static String getNetworkOperatorName(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			// The MCC+MNC code is checked first. A null code, or one outside these lists, falls
			// through to the name the SIM reports.
			String op = tm.getSimOperator();
			if (op != null) {
				if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
					return "中国移动";
				}
				if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
					return "中国联通";
				}
				if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
					return "中国电信";
				}
			}
			String name = tm.getSimOperatorName();
			// A null SIM name becomes an empty string, so callers never get null.
			return name == null ? "" : name;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
