/*
 * Serializable entry for one payment option: a name, accompanying info, an amount and a special
 * pay type. All four are strings with no initializer, so each reads null until set.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

public class PayListInfo implements Serializable {
    private String PayName;
    private String SendInfo;
    /**
     * The amount stays a string, so callers parse it. Nothing here checks its format.
     */
    private String PayMoney;
    private String Specialpaytype;

    public String getPayName() {
        return PayName;
    }

    public void setPayName(String payName) {
        PayName = payName;
    }

    public String getSendInfo() {
        return SendInfo;
    }

    public void setSendInfo(String sendInfo) {
        SendInfo = sendInfo;
    }

    public String getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(String payMoney) {
        PayMoney = payMoney;
    }

    public String getSpecialpaytype() {
        return Specialpaytype;
    }

    public void setSpecialpaytype(String specialpaytype) {
        Specialpaytype = specialpaytype;
    }
}
