/*
 * Serializable aggregate of user-center data: a UserInfoAd, a list of UserAdDataInfo, a
 * BookShelfTopRecom share entry, a list of UserAdBannersInfo and a string flag. Every field starts
 * null, and the accessors pass references through without copying.
 */
package com.ralbezo.core.booklib.entity.user;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;
import java.util.List;

public class UserCenterInfo implements Serializable {
    private UserInfoAd userinfo;
    /**
     * Lists are kept exactly as given, so both null and empty are possible and the caller must
     * handle each.
     */
    private List<UserAdDataInfo> userdata;
    private BookShelfTopRecom usershare;
    /**
     * Each banner in this list may itself hold a null image or a null action.
     */
    private List<UserAdBannersInfo> banners;
    /**
     * This flag is a string rather than a boolean, and the class gives its values no meaning.
     */
    private String showbindquicklogin;

    public UserInfoAd getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoAd userinfo) {
        this.userinfo = userinfo;
    }

    public List<UserAdDataInfo> getUserdata() {
        return userdata;
    }

    public void setUserdata(List<UserAdDataInfo> userdata) {
        this.userdata = userdata;
    }

    public BookShelfTopRecom getUsershare() {
        return usershare;
    }

    public void setUsershare(BookShelfTopRecom usershare) {
        this.usershare = usershare;
    }

    public List<UserAdBannersInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<UserAdBannersInfo> banners) {
        this.banners = banners;
    }

    public String getShowbindquicklogin() {
        return showbindquicklogin;
    }

    public void setShowbindquicklogin(String showbindquicklogin) {
        this.showbindquicklogin = showbindquicklogin;
    }
}
