/*
 * Serializable bean for a book's pricing: a price type code, the user's balance, the book price, a
 * list of chapter prices, the starting chapter name and a currency name. Every field except the
 * list is text and starts empty.
 */
package com.ralbezo.core.booklib.entity.book;

import com.ralbezo.core.booklib.entity.ChapterPriceList;

import java.io.Serializable;
import java.util.List;

public class BookPriceInfo implements Serializable {	
	private String PriceType="";
	private String UserMoney="";
	private String BookPrice="";
	/**
	 * Null until set, while every string field starts empty, so check the list before iterating.
	 */
	private List<ChapterPriceList> ChapterPriceList=null;
	private String BeginChapterName="";
	
	private String GoldName="";
	
	public String getPriceType() {
		return PriceType;
	}
	public void setPriceType(String priceType) {
		PriceType = priceType;
	}
	public String getUserMoney() {
		return UserMoney;
	}
	public void setUserMoney(String userMoney) {
		UserMoney = userMoney;
	}
	public String getBookPrice() {
		return BookPrice;
	}
	public void setBookPrice(String bookPrice) {
		BookPrice = bookPrice;
	}
	public List<ChapterPriceList> getChapterPriceList() {
		return ChapterPriceList;
	}
	public void setChapterPriceList(List<ChapterPriceList> chapterPriceList) {
		ChapterPriceList = chapterPriceList;
	}
	public String getBeginChapterName() {
		return BeginChapterName;
	}
	public void setBeginChapterName(String beginChapterName) {
		BeginChapterName = beginChapterName;
	}
	public String getGoldName() {
		return GoldName;
	}
	public void setGoldName(String goldName) {
		GoldName = goldName;
	}
	
	
}
