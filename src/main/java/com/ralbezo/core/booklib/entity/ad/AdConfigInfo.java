/*
 * Serializable bean that holds one provider's app ID and the slot ID strings for each ad position,
 * reached through AdCodeInfo's gdt or csj entry. Every field starts null, so a position that is
 * never set reads as null, not as an empty string. Nothing here checks or trims the IDs.
 */
package com.ralbezo.core.booklib.entity.ad;

import java.io.Serializable;

public class AdConfigInfo implements Serializable {
    private  String appid;//csj广告需要此appid,穿山甲的管理系统内拿，即相对于穿山甲是媒体
    private String ad_splash;//启动页广告
    private String ad_bookshelfbanner;//书架底部推荐框广告
    private String ad_flow;//信息流广告
    private String ad_chapterend;//阅读器结束页广告
    private String ad_chapterbanner;//阅读器内容页底部横幅广告
    private String ad_chapterturn;//阅读器内容翻页广告

    /**
     * Accessor names keep the fields' underscore spelling, such as getAd_splash, so each property
     * name matches its field name exactly.
     */
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAd_splash() {
        return ad_splash;
    }

    public void setAd_splash(String ad_splash) {
        this.ad_splash = ad_splash;
    }

    public String getAd_bookshelfbanner() {
        return ad_bookshelfbanner;
    }

    public void setAd_bookshelfbanner(String ad_bookshelfbanner) {
        this.ad_bookshelfbanner = ad_bookshelfbanner;
    }

    public String getAd_flow() {
        return ad_flow;
    }

    public void setAd_flow(String ad_flow) {
        this.ad_flow = ad_flow;
    }

    public String getAd_chapterend() {
        return ad_chapterend;
    }

    public void setAd_chapterend(String ad_chapterend) {
        this.ad_chapterend = ad_chapterend;
    }

    public String getAd_chapterbanner() {
        return ad_chapterbanner;
    }

    public void setAd_chapterbanner(String ad_chapterbanner) {
        this.ad_chapterbanner = ad_chapterbanner;
    }

    public String getAd_chapterturn() {
        return ad_chapterturn;
    }

    public void setAd_chapterturn(String ad_chapterturn) {
        this.ad_chapterturn = ad_chapterturn;
    }
}
