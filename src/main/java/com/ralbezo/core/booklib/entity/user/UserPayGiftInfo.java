/*
 * Holds pay and gift settings as plain fields, each with a getter and setter that store the value
 * as given, with no checks. The settings are a gift type, several pay-type flags, an amount, a
 * book id, tip text and image, extra data strings, gateway and referer strings, string prices with
 * string defaults, and one attached object. Two pay-type fields are also public, so they can
 * change without going through their setters.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

//定义一个类 UserPayGiftInfo 不能于其他类定义在同一个源文件中
public class UserPayGiftInfo implements Serializable {

    /**
     * Defaults to the string "none", while the other string fields default to empty or to null.
     */
    private String GiftType = "none";

    public String getGiftType() {
        return GiftType;
    }

    public void setGiftType(String giftType) {
        GiftType = giftType;
    }

    /**
     * The pay-type and amount fields are boxed Integer. Their setters accept null, and a caller
     * that then unboxes the getter's result throws NullPointerException.
     */
    private Integer DirectPayType = 0;

    public Integer getDirectPayType() {
        return DirectPayType;
    }

    public void setDirectPayType(Integer directPayType) {
        DirectPayType = directPayType;
    }

    /**
     * These two flags are public and also have accessors further down. Like the private pay-type
     * flags, both start at 0.
     */
    public Integer WeixinPayType = 0;
    public Integer AliPayType = 0;

    private Integer BankPayType = 0;

    /**
     * The amount starts at 10, while every pay-type flag starts at 0.
     */
    private Integer PayMoney = 10;

    public Integer getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(Integer payMoney) {
        PayMoney = payMoney;
    }

    private Integer SpecialPayType = 0;

    public Integer getSpecialPayType() {
        return SpecialPayType;
    }

    public void setSpecialPayType(Integer specialPayType) {
        SpecialPayType = specialPayType;
    }

    /**
     * BookID is a primitive int, so unlike the Integer fields it can never be null, and it
     * defaults to 0.
     */
    private int BookID = 0;

    public int getBookID() {
        return BookID;
    }

    public void setBookID(int bookID) {
        BookID = bookID;
    }

    private String PayTip = "";

    public String getPayTip() {
        return PayTip;
    }

    public void setPayTip(String payTip) {
        PayTip = payTip;
    }

    private String PayTipImage = "";

    public String getPayTipImage() {
        return PayTipImage;
    }

    public void setPayTipImage(String payTipImage) {
        PayTipImage = payTipImage;
    }

    /**
     * PayPlusData, like PayTip, PayTipImage, PlusPara and PayGate, starts empty rather than null.
     */
    private String PayPlusData = "";

    public String getPayPlusData() {
        return PayPlusData;
    }

    public void setPayPlusData(String payPlusData) {
        PayPlusData = payPlusData;
    }

    /**
     * BrameLioAppID and BrameLioAppKey default to empty strings. Whatever key is held here travels
     * with the object, including when it is serialized.
     */
    private String BrameLioAppID = "";

    public String getBrameLioAppID() {
        return BrameLioAppID;
    }

    public void setBrameLioAppID(String brameLioAppID) {
        BrameLioAppID = brameLioAppID;
    }

    private String BrameLioAppKey = "";

    public String getBrameLioAppKey() {
        return BrameLioAppKey;
    }

    public void setBrameLioAppKey(String brameLioAppKey) {
        BrameLioAppKey = brameLioAppKey;
    }

    private String PlusPara = "";

    public String getPlusPara() {
        return PlusPara;
    }

    public void setPlusPara(String plusPara) {
        PlusPara = plusPara;
    }

    public Integer getWeixinPayType() {
        return WeixinPayType;
    }

    public void setWeixinPayType(Integer weixinPayType) {
        WeixinPayType = weixinPayType;
    }

    public Integer getAliPayType() {
        return AliPayType;
    }

    public void setAliPayType(Integer aliPayType) {
        AliPayType = aliPayType;
    }

    public Integer getBankPayType() {
        return BankPayType;
    }

    public void setBankPayType(Integer bankPayType) {
        BankPayType = bankPayType;
    }

    private String PayGate = "";

    public String getPayGate() {
        return PayGate;
    }

    public void setPayGate(String payGate) {
        PayGate = payGate;
    }

    /**
     * The three price fields have no initializer, so they are null until set. Their default
     * counterparts below start as "2" or "3".
     */
    private String changdubaoprice;

    public String getChangdubaoprice() {
        return changdubaoprice;
    }

    public void setChangdubaoprice(String changdubaoprice) {
        this.changdubaoprice = changdubaoprice;
    }

    private String xiazaibaoprice;

    public String getXiazaibaoprice() {
        return xiazaibaoprice;
    }

    public void setXiazaibaoprice(String xiazaibaoprice) {
        this.xiazaibaoprice = xiazaibaoprice;
    }

    private String yuedubiprice;

    public String getYuedubiprice() {
        return yuedubiprice;
    }

    public void setYuedubiprice(String yuedubiprice) {
        this.yuedubiprice = yuedubiprice;
    }

    /**
     * Defaults are stored as strings, so any numeric use needs parsing by the caller. This one is
     * "2"; the other two are "3".
     */
    private String ChangdubaoDefault = "2";

    public String getChangdubaoDefault() {
        return ChangdubaoDefault;
    }

    public void setChangdubaoDefault(String changdubaoDefault) {
        ChangdubaoDefault = changdubaoDefault;
    }

    private String XiazaibaoDefault = "3";

    public String getXiazaibaoDefault() {
        return XiazaibaoDefault;
    }

    public void setXiazaibaoDefault(String xiazaibaoDefault) {
        XiazaibaoDefault = xiazaibaoDefault;
    }

    private String YuedubiDefault = "3";

    public String getYuedubiDefault() {
        return YuedubiDefault;
    }

    public void setYuedubiDefault(String yuedubiDefault) {
        YuedubiDefault = yuedubiDefault;
    }

    private String PayReferer = "";

    public String getPayReferer() {
        return PayReferer;
    }

    public void setPayReferer(String payReferer) {
        PayReferer = payReferer;
    }

    /**
     * AttachData is null until set. Serializing this object throws NotSerializableException if the
     * object held here is not Serializable.
     */
    private AttachDataInfo AttachData;

    public AttachDataInfo getAttachData() {
        return AttachData;
    }

    public void setAttachData(AttachDataInfo attachData) {
        AttachData = attachData;
    }

    /**
     * goldname starts empty, but gold, changdutime and paytitle have no initializer and start
     * null.
     */
    private String goldname = "";

    public String getGoldname() {
        return goldname;
    }

    public void setGoldname(String goldname) {
        this.goldname = goldname;
    }

    private String gold;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    private String changdutime;

    public String getChangdutime() {
        return changdutime;
    }

    public void setChangdutime(String changdutime) {
        this.changdutime = changdutime;
    }

    private String paytitle;

    public String getPaytitle() {
        return paytitle;
    }

    public void setPaytitle(String paytitle) {
        this.paytitle = paytitle;
    }
}
