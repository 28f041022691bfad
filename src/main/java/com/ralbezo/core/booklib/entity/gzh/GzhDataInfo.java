/*
 * Plain serializable bean that holds one entry's display and state values, all as strings, each
 * read and written only through its paired getter and setter. Nothing is validated or converted.
 * Each field stays null until its setter is called, and values that look like flags or numbers,
 * such as gzhstatus and gzhrate, stay text for the reader to parse. UserGzhTaskInfo groups these
 * beans in its gzhdata list.
 */
package com.ralbezo.core.booklib.entity.gzh;

import java.io.Serializable;

public class GzhDataInfo implements Serializable {
    private String gzhid;
    private String gzhname;
    private String gzhintro;
    private String gzhimage;
    private String gzhstatus;//是否关注公众号
    private String subscribetype;//首次关注-首次取消-首次其他
    private String gzhposter;//海报ID
    private String gzhgift;
    /**
     * The rate is kept as a String; nothing here parses it or checks its range, so a null or
     * non-numeric value passes through unchanged.
     */
    private String gzhrate;
    /**
     * This is stored and returned exactly as given, with no format check on the link text.
     */
    private String subscribelink;

    public String getGzhid() {
        return gzhid;
    }

    public void setGzhid(String gzhid) {
        this.gzhid = gzhid;
    }

    public String getGzhname() {
        return gzhname;
    }

    public void setGzhname(String gzhname) {
        this.gzhname = gzhname;
    }

    public String getGzhintro() {
        return gzhintro;
    }

    public void setGzhintro(String gzhintro) {
        this.gzhintro = gzhintro;
    }

    public String getGzhimage() {
        return gzhimage;
    }

    public void setGzhimage(String gzhimage) {
        this.gzhimage = gzhimage;
    }

    public String getGzhstatus() {
        return gzhstatus;
    }

    public void setGzhstatus(String gzhstatus) {
        this.gzhstatus = gzhstatus;
    }

    public String getSubscribetype() {
        return subscribetype;
    }

    public void setSubscribetype(String subscribetype) {
        this.subscribetype = subscribetype;
    }

    public String getGzhposter() {
        return gzhposter;
    }

    public void setGzhposter(String gzhposter) {
        this.gzhposter = gzhposter;
    }

    public String getGzhrate() {
        return gzhrate;
    }

    public void setGzhrate(String gzhrate) {
        this.gzhrate = gzhrate;
    }

    public String getSubscribelink() {
        return subscribelink;
    }

    public void setSubscribelink(String subscribelink) {
        this.subscribelink = subscribelink;
    }

    public String getGzhgift() {
        return gzhgift;
    }

    public void setGzhgift(String gzhgift) {
        this.gzhgift = gzhgift;
    }
}
