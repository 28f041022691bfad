/*
 * Serializable bundle of payment settings: switches for showing account info and for two payment
 * options, a top image and recommendation, a PayListInfo list with a default choice, a block of
 * Changdu fields, and a unit price. It only stores values. No method checks that DefaultPay names
 * an entry in PayList, or that the Changdu strings are filled when OpenChangduPay is true.
 */
package com.ralbezo.core.booklib.entity.user;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;
import java.util.List;

public class CommonPayDataInfo implements Serializable {
    /**
     * The defaults differ: ShowAccountInfo and OpenWeixinPay start true and OpenAlipay starts
     * false. A fresh instance therefore reports weixin on and alipay off until the setters change
     * them.
     */
    private boolean ShowAccountInfo=true;
    private boolean OpenWeixinPay=true;
    private boolean OpenAlipay=false;
    private String TopImage;
    private BookShelfTopRecom TopRecom;
    /**
     * This list starts null, not empty, and the setter stores whatever reference it receives, so
     * check for null before iterating.
     */
    private List<PayListInfo> PayList;
    /**
     * DefaultPay is a plain string with no enforced link to PayList, so it may match none of the
     * list's entries.
     */
    private String DefaultPay;
    //开通畅读支付信息
    private boolean OpenChangduPay;
    /**
     * These Changdu strings have no initializer and read as null until set, unlike UnitPrice,
     * which starts empty.
     */
    private String ChangduLine1;
    private String ChangduLine2;
    private String ChangduLine3;
    private String ChangduSpecialpaytype;
    /**
     * The pay amount is kept as a string, so any arithmetic on it needs parsing by the caller.
     */
    private String ChangduPayMoney;
    /**
     * UnitPrice is the only string field here that starts empty rather than null.
     */
    private String UnitPrice="";

    public boolean isShowAccountInfo() {
        return ShowAccountInfo;
    }

    public void setShowAccountInfo(boolean showAccountInfo) {
        ShowAccountInfo = showAccountInfo;
    }

    public boolean isOpenWeixinPay() {
        return OpenWeixinPay;
    }

    public void setOpenWeixinPay(boolean openWeixinPay) {
        OpenWeixinPay = openWeixinPay;
    }

    public boolean isOpenAlipay() {
        return OpenAlipay;
    }

    public void setOpenAlipay(boolean openAlipay) {
        OpenAlipay = openAlipay;
    }

    public String getTopImage() {
        return TopImage;
    }

    public void setTopImage(String topImage) {
        TopImage = topImage;
    }


    public BookShelfTopRecom getTopRecom() {
        return TopRecom;
    }

    public void setTopRecom(BookShelfTopRecom topRecom) {
        TopRecom = topRecom;
    }

    public List<PayListInfo> getPayList() {
        return PayList;
    }

    public void setPayList(List<PayListInfo> payList) {
        PayList = payList;
    }

    public String getDefaultPay() {
        return DefaultPay;
    }

    public void setDefaultPay(String defaultPay) {
        DefaultPay = defaultPay;
    }

    public boolean isOpenChangduPay() {
        return OpenChangduPay;
    }

    public void setOpenChangduPay(boolean openChangduPay) {
        OpenChangduPay = openChangduPay;
    }

    public String getChangduLine1() {
        return ChangduLine1;
    }

    public void setChangduLine1(String changduLine1) {
        ChangduLine1 = changduLine1;
    }

    public String getChangduLine2() {
        return ChangduLine2;
    }

    public void setChangduLine2(String changduLine2) {
        ChangduLine2 = changduLine2;
    }

    public String getChangduLine3() {
        return ChangduLine3;
    }

    public void setChangduLine3(String changduLine3) {
        ChangduLine3 = changduLine3;
    }

    public String getChangduSpecialpaytype() {
        return ChangduSpecialpaytype;
    }

    public void setChangduSpecialpaytype(String changduSpecialpaytype) {
        ChangduSpecialpaytype = changduSpecialpaytype;
    }

    public String getChangduPayMoney() {
        return ChangduPayMoney;
    }

    public void setChangduPayMoney(String changduPayMoney) {
        ChangduPayMoney = changduPayMoney;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }
}
