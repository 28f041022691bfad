/*
 * Holds the settings for one alert dialog: a dialog type, an icon type, title and message text, an
 * optional image, a flag, button labels and a listener. Callers either fill a new instance through
 * its setters or take one from the static Build factories, which set a matching type and icon pair
 * for a common case. Three setters return this so they can be chained after a factory call, for
 * example BuildConfirmAlertDialog(title, intro,
 * false).setBTNText(labels).setDialogListener(listener).
 */
package com.ralbezo.core.booklib.entity;

import com.ralbezo.core.booklib.interfaces.IAlertDialogListener;

import java.io.Serializable;

public class AlertDialogInfo implements Serializable {
	private static final long serialVersionUID = -7169849770086612741L;

	/**
	 * Selects the dialog's layout kind; the factories below only pick Notice or Confirm, so OneBTN
	 * is reached only through setAlertDialogType.
	 */
	public enum AlertDialogTypeEnum {
		Notice,
		OneBTN,
		Confirm,
	}

	public enum AlertDialogPicTypeEnum {
		Success,
		Error,
		Question,
		Notice,
		Gone
	}

	/**
	 * These defaults apply to any field that a factory or caller leaves unset;
	 * BuildImageAlertDialog, for instance, keeps the default alertIntro.
	 */
	private String title = "提示";
	private AlertDialogTypeEnum alertDialogType = AlertDialogTypeEnum.Notice;
	private AlertDialogPicTypeEnum alertDialogPicType = AlertDialogPicTypeEnum.Question;
	private String alertIntro = "提示框信息";
	private String alertImage = "";
	private boolean hasbantouming=false;

	/**
	 * Starts as an empty array rather than null, so readers can take its length without a null
	 * check unless setBTNText is later given null.
	 */
	private String[] bTNText = new String[0];
	private IAlertDialogListener dialogListener = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isHasbantouming() {
		return hasbantouming;
	}

	public void setHasbantouming(boolean hasbantouming) {
		this.hasbantouming = hasbantouming;
	}

	public AlertDialogTypeEnum getAlertDialogType() {
		return alertDialogType;
	}

	public void setAlertDialogType(AlertDialogTypeEnum alertDialogType) {
		this.alertDialogType = alertDialogType;
	}

	public AlertDialogPicTypeEnum getAlertDialogPicType() {
		return alertDialogPicType;
	}

	public void setAlertDialogPicType(AlertDialogPicTypeEnum alertDialogPicType) {
		this.alertDialogPicType = alertDialogPicType;
	}

	public String getAlertIntro() {
		return alertIntro;
	}

	public void setAlertIntro(String alertIntro) {
		this.alertIntro = alertIntro;
	}

	public AlertDialogInfo setBTNText(String[] bTNText) {
		this.bTNText = bTNText;
		return this;
	}

	public String[] getBTNText() {
		return this.bTNText;
	}

	public AlertDialogInfo setAlertImage(String alertImage) {
		this.alertImage = alertImage;
		return this;
	}

	public String getAlertImage() {
		return this.alertImage;
	}

	public AlertDialogInfo setDialogListener(
			IAlertDialogListener dialogListener) {
		this.dialogListener = dialogListener;
		return this;
	}

	public IAlertDialogListener getDialogListener() {
		return this.dialogListener;
	}

	/**
	 * Notice dialog whose icon the caller chooses; the overload below fixes the icon to Notice
	 * instead.
	 */
	public static AlertDialogInfo BuildNoticeAlertDialog(
			AlertDialogPicTypeEnum picType, String title, String intro,
			boolean hasBanTouMing) {
		AlertDialogInfo dialog = new AlertDialogInfo();
		dialog.setTitle(title);
		dialog.setAlertIntro(intro);
		dialog.setHasbantouming(hasBanTouMing);
		dialog.setAlertDialogPicType(picType);
		dialog.setAlertDialogType(AlertDialogTypeEnum.Notice);
		return dialog;
	}

	public static AlertDialogInfo BuildNoticeAlertDialog(String title,
			String intro, boolean hasBanTouMing) {
		AlertDialogInfo dialog = new AlertDialogInfo();
		dialog.setTitle(title);
		dialog.setAlertIntro(intro);
		dialog.setHasbantouming(hasBanTouMing);
		dialog.setAlertDialogPicType(AlertDialogPicTypeEnum.Notice);
		dialog.setAlertDialogType(AlertDialogTypeEnum.Notice);
		return dialog;
	}

	/**
	 * The only factory that yields a Confirm dialog, and it pairs it with the Question icon.
	 */
	public static AlertDialogInfo BuildConfirmAlertDialog(String title,
			String intro, boolean hasBanTouMing) {
		AlertDialogInfo dialog = new AlertDialogInfo();
		dialog.setTitle(title);
		dialog.setAlertIntro(intro);
		dialog.setHasbantouming(hasBanTouMing);
		dialog.setAlertDialogPicType(AlertDialogPicTypeEnum.Question);
		dialog.setAlertDialogType(AlertDialogTypeEnum.Confirm);
		return dialog;
	}

	/**
	 * Sets the image but not the intro, so the message text stays at its default.
	 */
	public static AlertDialogInfo BuildImageAlertDialog(String title,String image, boolean hasBanTouMing) {
			AlertDialogInfo dialog = new AlertDialogInfo();
			dialog.setTitle(title);
			dialog.setHasbantouming(hasBanTouMing);
			dialog.setAlertDialogPicType(AlertDialogPicTypeEnum.Notice);
			dialog.setAlertDialogType(AlertDialogTypeEnum.Notice);
			dialog.setAlertImage(image);
			return dialog;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
