/*
 * Serializable record of one pricing option: name, chapter price, original price, discount,
 * discount image and buy type. All are kept as strings that default to empty, so getters return
 * non-null values unless a setter stores null. No parsing or validation happens here, and callers
 * interpret the text themselves.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

/**
 * 书籍的价格信息
 */
public class ChapterPriceList implements Serializable {
    private String PriceName ="";
    private String ChapterPrice="";
    private String DiscountImg = "";
    private String BuyType = "";
    private String OriginPrice="";
    private  String Discount="";

    public String getPriceName() {
        return PriceName;
    }

    public void setPriceName(String priceName) {
        PriceName = priceName;
    }

    public String getChapterPrice() {
        return ChapterPrice;
    }

    public void setChapterPrice(String chapterPrice) {
        ChapterPrice = chapterPrice;
    }

    public String getDiscountImg() {
        return DiscountImg;
    }

    public void setDiscountImg(String discountImg) {
        DiscountImg = discountImg;
    }

    public String getBuyType() {
        return BuyType;
    }

    public void setBuyType(String buyType) {
        BuyType = buyType;
    }
    public String getOriginPrice() {
        return OriginPrice;
    }
    public void setOriginPrice(String originPrice) {
        OriginPrice = originPrice;
    }
    public String getDiscount() {
        return Discount;
    }
    public void setDiscount(String discount) {
        Discount = discount;
    }
}
