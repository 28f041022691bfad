package com.ralbezo.core.booklib.entity.user;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;

/**
 * Both fields start null, so a banner may have no image or no action.
 */
public class UserAdBannersInfo implements Serializable {
    private String bannerimage;
    private BookShelfTopRecom bannerop;

    public String getBannerimage() {
        return bannerimage;
    }

    public void setBannerimage(String bannerimage) {
        this.bannerimage = bannerimage;
    }

    public BookShelfTopRecom getBannerop() {
        return bannerop;
    }

    public void setBannerop(BookShelfTopRecom bannerop) {
        this.bannerop = bannerop;
    }
}
