/*
 * Holds a set of notification values: strings, counts, a string gift code and up to two BannerInfo
 * objects, with no behaviour of its own. Most string fields start as "" and the numbers at 0, so
 * readers can use them without null checks. The exceptions are the two banners and changduendtime,
 * picurl and displaytime, which stay null until set. The class declares no serialVersionUID, so
 * Java computes one from the class shape, and adding or removing a field changes it.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

public class NotifyDataInfo implements Serializable {
    private String yuedubi = "";
    private String changdu = "";
    private String xiazaibao = "";
    private String luckticket = "";
    private String jifen = "";
    private String showbanner = "";
    /**
     * Both banners are null by default; callers must check before use.
     */
    private BannerInfo banner1 = null;
    private BannerInfo banner2 = null;
    private int readchapters = 0;
    private int readwords = 0;
    private int savemoney = 0;
    private String giftno = "";
    /**
     * Has no initializer, unlike its neighbours, so getChangduendtime returns null until a value
     * is set.
     */
    private String changduendtime;
    private int xiazaibaoout = 0;
    /**
     * Also null until set, as is displaytime below.
     */
    private String picurl;
    private String displaytime;
    private String bookname = "";
    private int totalwords = 0;
    private int downbooks = 0;
    private int hongbaotype = 0;
    /**
     * Starts as "", not null, like hongbaono.
     */
    private String hongbaoimage = "";
    private String hongbaono = "";

    public String getYuedubi() {
        return yuedubi;
    }

    public void setYuedubi(String yuedubi) {
        this.yuedubi = yuedubi;
    }

    public String getChangdu() {
        return changdu;
    }

    public void setChangdu(String changdu) {
        this.changdu = changdu;
    }

    public String getXiazaibao() {
        return xiazaibao;
    }

    public void setXiazaibao(String xiazaibao) {
        this.xiazaibao = xiazaibao;
    }

    public String getLuckticket() {
        return luckticket;
    }

    public void setLuckticket(String luckticket) {
        this.luckticket = luckticket;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getShowbanner() {
        return showbanner;
    }

    public void setShowbanner(String showbanner) {
        this.showbanner = showbanner;
    }

    public BannerInfo getBanner1() {
        return banner1;
    }

    public void setBanner1(BannerInfo banner1) {
        this.banner1 = banner1;
    }

    public BannerInfo getBanner2() {
        return banner2;
    }

    public void setBanner2(BannerInfo banner2) {
        this.banner2 = banner2;
    }

    public int getReadchapters() {
        return readchapters;
    }

    public void setReadchapters(int readchapters) {
        this.readchapters = readchapters;
    }

    public int getReadwords() {
        return readwords;
    }

    public void setReadwords(int readwords) {
        this.readwords = readwords;
    }

    public int getSavemoney() {
        return savemoney;
    }

    public void setSavemoney(int savemoney) {
        this.savemoney = savemoney;
    }

    public String getGiftno() {
        return giftno;
    }

    public void setGiftno(String giftno) {
        this.giftno = giftno;
    }

    public String getChangduendtime() {
        return changduendtime;
    }

    public void setChangduendtime(String changduendtime) {
        this.changduendtime = changduendtime;
    }

    public int getXiazaibaoout() {
        return xiazaibaoout;
    }

    public void setXiazaibaoout(int xiazaibaoout) {
        this.xiazaibaoout = xiazaibaoout;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getDisplaytime() {
        return displaytime;
    }

    public void setDisplaytime(String displaytime) {
        this.displaytime = displaytime;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public int getTotalwords() {
        return totalwords;
    }

    public void setTotalwords(int totalwords) {
        this.totalwords = totalwords;
    }

    public int getDownbooks() {
        return downbooks;
    }

    public void setDownbooks(int downbooks) {
        this.downbooks = downbooks;
    }

    public String getHongbaoimage() {
        return hongbaoimage;
    }

    public void setHongbaoimage(String hongbaoimage) {
        this.hongbaoimage = hongbaoimage;
    }

    public int getHongbaotype() {
        return hongbaotype;
    }

    public void setHongbaotype(int hongbaotype) {
        this.hongbaotype = hongbaotype;
    }

    public String getHongbaono() {
        return hongbaono;
    }

    public void setHongbaono(String hongbaono) {
        this.hongbaono = hongbaono;
    }
}
