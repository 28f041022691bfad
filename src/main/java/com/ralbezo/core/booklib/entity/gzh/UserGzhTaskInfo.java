/*
 * Serializable container that pairs one top-banner string with a list of GzhDataInfo entries. The
 * list reference is stored and returned as passed in, and both fields are null until set.
 */
package com.ralbezo.core.booklib.entity.gzh;

import java.io.Serializable;
import java.util.List;

public class UserGzhTaskInfo implements Serializable{

    private String topbanner;

    private List<GzhDataInfo> gzhdata;

    public String getTopbanner() {
        return topbanner;
    }

    public void setTopbanner(String topbanner) {
        this.topbanner = topbanner;
    }

    public List<GzhDataInfo> getGzhdata() {
        return gzhdata;
    }

    public void setGzhdata(List<GzhDataInfo> gzhdata) {
        this.gzhdata = gzhdata;
    }
}
