/*
 * Serializable root of the ad settings. It links the provider switches in AdProviderInfo and the
 * slot IDs in AdCodeInfo, and adds a display mode and timing values for each ad position. Every
 * setting is kept as a String, so callers compare codes such as "0", "1" and "2" as text and parse
 * intervals and seconds into numbers themselves. Nothing here validates a value or supplies a
 * default, so any field that is never set stays null.
 */
package com.ralbezo.core.booklib.entity.ad;

import java.io.Serializable;

public class AdInfo implements Serializable {//广告详情
    //showad:启动页广告显示方式 1赠币开关，2 vip开关，0表示一律弹广告
    private String showad;
    /**
     * Provider switches keyed gdt and csj, which match the keys of the slot ID blocks in adcode.
     */
    private AdProviderInfo adprovider;
    /**
     * Slot IDs per provider: AdCodeInfo holds one AdConfigInfo for gdt and one for csj.
     */
    private AdCodeInfo adcode;
    /**
     * showflow:显示信息流广告 1赠币开关，2 vip开关，0表示一律弹广告
     * showchapterend:小说阅读器结束页广告 1赠币开关，2 vip开关，0表示一律弹广告
     * showchapterturn:小说阅读器翻页广告 1赠币开关，2 vip开关，0表示一律弹广告
     */
    private String showflow;//显示信息流广告 1赠币开关，2 vip开关，0表示一律弹广告
    private String showreadbanner;//小说阅读器内横按底部幅广告 1赠币开关，2 vip开关，0表示一律弹广告
    private String showchapterend;
    private String showchapterturn;
    /***
     * chapterturninterval:小说内容页显示广告的章节间隔
     * flowinterval:信息流广告显示的间隔
     * chapterturntype: 0表示阅读器章节末显示广告，1表示阅读器每翻页显示广告，2表示阅读器 2分钟或 2分钟的中间随机显示广告
     * chapterturnseconds:阅读器显示广告的间隔秒数 ，单位是秒
     */
    private String flowinterval;//信息流广告显示的间隔
    private String chapterbannerrefreshtype;
    /**
     * Kept as text, so a gap of three chapters arrives as "3" and must be parsed before chapters
     * are counted.
     */
    private String chapterturninterval;
    private String chapterturntype;
    /**
     * Seconds as text, for example "120", which parses to 120 seconds. The block comment above
     * ties the timed display to chapterturntype 2.
     */
    private String chapterturnseconds;
    /**
     * Returns the raw code string, and callers tell 0, 1 and 2 apart by string comparison.
     */
    public String getShowad() {
        return showad;
    }

    public void setShowad(String showad) {
        this.showad = showad;
    }

    public AdProviderInfo getAdprovider() {
        return adprovider;
    }

    public void setAdprovider(AdProviderInfo adprovider) {
        this.adprovider = adprovider;
    }

    public AdCodeInfo getAdcode() {
        return adcode;
    }

    public void setAdcode(AdCodeInfo adcode) {
        this.adcode = adcode;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getShowreadbanner() {
        return showreadbanner;
    }

    public void setShowreadbanner(String showreadbanner) {
        this.showreadbanner = showreadbanner;
    }

    public String getShowchapterend() {
        return showchapterend;
    }

    public void setShowchapterend(String showchapterend) {
        this.showchapterend = showchapterend;
    }

    public String getShowchapterturn() {
        return showchapterturn;
    }

    public void setShowchapterturn(String showchapterturn) {
        this.showchapterturn = showchapterturn;
    }

    public String getChapterbannerrefreshtype() {
        return chapterbannerrefreshtype;
    }

    public void setChapterbannerrefreshtype(String chapterbannerrefreshtype) {
        this.chapterbannerrefreshtype = chapterbannerrefreshtype;
    }

    public String getFlowinterval() {
        return flowinterval;
    }

    public void setFlowinterval(String flowinterval) {
        this.flowinterval = flowinterval;
    }

    public String getChapterturninterval() {
        return chapterturninterval;
    }

    public void setChapterturninterval(String chapterturninterval) {
        this.chapterturninterval = chapterturninterval;
    }

    public String getChapterturntype() {
        return chapterturntype;
    }

    public void setChapterturntype(String chapterturntype) {
        this.chapterturntype = chapterturntype;
    }

    public String getChapterturnseconds() {
        return chapterturnseconds;
    }

    public void setChapterturnseconds(String chapterturnseconds) {
        this.chapterturnseconds = chapterturnseconds;
    }
}
