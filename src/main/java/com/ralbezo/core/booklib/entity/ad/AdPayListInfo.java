/*
 * Serializable entry for one ad-removal purchase option: a price, the number of ad-free days it
 * buys and a discount code, all held as strings.
 */
package com.ralbezo.core.booklib.entity.ad;

import java.io.Serializable;

public class AdPayListInfo implements Serializable {//购买去广告列表信息
    /**
     * Amount as text, so parse it before any arithmetic or comparison.
     */
    private String paymoney;
    private String days;
    //0表示原价赠币购买，1表示1折赠币购买，2表示半价赠币购买,如果该项为0，则仍按原价购买，则界面上应显示为原价购买
    private String specialpaytype;
    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getSpecialpaytype() {
        return specialpaytype;
    }

    public void setSpecialpaytype(String specialpaytype) {
        this.specialpaytype = specialpaytype;
    }
}
