/*
 * Serializable holder of four private fields without accessors; two strings start empty, the rest
 * null.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

/**
 * 长读-长读判断
 * */
public class ChangDuEnd1Info implements Serializable {
	private String PushType;
	private String NotifyNO = "";
	private String NotifyType ="";
	private NotifyDataInfo NotifyData = null;

}
