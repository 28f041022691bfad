package com.ralbezo.core.booklib.entity.gzh;

import java.io.Serializable;
import java.util.List;

/**
 * The subscription page of an official account: banner and poster (QR code) image URLs and the
 * guide pages. All fields start null.
 */
public class GzhSubScribeInfo implements Serializable {
    private String banner;
    private String poster;
    private List<GzhGuideInfo> guide;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public List<GzhGuideInfo> getGuide() {
        return guide;
    }

    public void setGuide(List<GzhGuideInfo> guide) {
        this.guide = guide;
    }
}
