/*
 * Serializable bean for a book download offer. It holds prices and the user's balance as strings,
 * the direct-payment options, a prompt text and button label, book details and an optional
 * BookShelfTopRecom. Unlike most of its neighbours, every string field starts with a default
 * rather than null, so an unset price reads as an empty string and the prompt and button text
 * already have values.
 */
package com.ralbezo.core.booklib.entity.book;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;

public class BookDownInfo implements Serializable {
	/**
	 * Defaults to "topay10". It is a String here, while BookDownDataInfo keeps its download type
	 * as an int.
	 */
	private String DownType="topay10";
	private String BookMoney="";
	private String DownMoney="";
	private String UserMoney="";
	private String DownTicket="";//直接使用的下载券张数
	
	private String DirectPayType="";//vip,vip_year,month包天321,day2一天2元,
	private String PayMoney="";
	/**
	 * This default text stays in place until setPayTip replaces it.
	 */
	private String PayTip="首次充值用户充值阅读币50元以上即可免费赠送价值百元下载包1个，当前更享额外50%阅读币赠送，多冲多送，机会仅此一次！";
	private String PayBTNText="立即充值";
	
	private String BookName="";
	private String BookImg="";
	private String BookIntro="";
	private String BookLen="";
	
	/**
	 * Null by default, unlike the string fields, so callers must check it before reading.
	 */
	private BookShelfTopRecom LibaoRecom=null;
	
	public String getDownType() {
		return DownType;
	}
	public void setDownType(String downType) {
		DownType = downType;
	}
	public String getBookMoney() {
		return BookMoney;
	}
	public void setBookMoney(String bookMoney) {
		BookMoney = bookMoney;
	}
	public String getDownMoney() {
		return DownMoney;
	}
	public void setDownMoney(String downMoney) {
		DownMoney = downMoney;
	}
	public String getUserMoney() {
		return UserMoney;
	}
	public void setUserMoney(String userMoney) {
		UserMoney = userMoney;
	}
	public String getDownTicket() {
		return DownTicket;
	}
	public void setDownTicket(String downTicket) {
		DownTicket = downTicket;
	}
	public String getDirectPayType() {
		return DirectPayType;
	}
	public void setDirectPayType(String directPayType) {
		DirectPayType = directPayType;
	}
	public String getPayMoney() {
		return PayMoney;
	}
	public void setPayMoney(String payMoney) {
		PayMoney = payMoney;
	}
	public String getPayTip() {
		return PayTip;
	}
	public void setPayTip(String payTip) {
		PayTip = payTip;
	}
	public String getPayBTNText() {
		return PayBTNText;
	}
	public void setPayBTNText(String payBTNText) {
		PayBTNText = payBTNText;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
	}
	public String getBookImg() {
		return BookImg;
	}
	public void setBookImg(String bookImg) {
		BookImg = bookImg;
	}
	public String getBookIntro() {
		return BookIntro;
	}
	public void setBookIntro(String bookIntro) {
		BookIntro = bookIntro;
	}
	public String getBookLen() {
		return BookLen;
	}
	public void setBookLen(String bookLen) {
		BookLen = bookLen;
	}
	public BookShelfTopRecom getLibaoRecom() {
		return LibaoRecom;
	}
	public void setLibaoRecom(BookShelfTopRecom libaoRecom) {
		LibaoRecom = libaoRecom;
	}

	
}
