/*
 * Holds the ad-free switch and the ad-free day count as strings and, unlike its neighbours, is not
 * Serializable. Callers must parse adfreedays themselves before using it as a number.
 */
package com.ralbezo.core.booklib.entity.ad;

public class AdFreeInfo {
    /**
     * adfreestatus:0表示开启广告，1表示关闭广告
     * adfreedays:关闭广告绑定微信送阅读券后免广告天数，默认1天
     */
    private String adfreestatus;
    private String adfreedays;

    public String getAdfreestatus() {
        return adfreestatus;
    }

    public void setAdfreestatus(String adfreestatus) {
        this.adfreestatus = adfreestatus;
    }

    public String getAdfreedays() {
        return adfreedays;
    }

    public void setAdfreedays(String adfreedays) {
        this.adfreedays = adfreedays;
    }
}
