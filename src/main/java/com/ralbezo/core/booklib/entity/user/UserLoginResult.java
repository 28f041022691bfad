/*
 * Serializable login result holding a UserInfo, a BookShelfTopRecom and two Changdu values. It has
 * the same fields as AutoLoginResultInfo, except that ChangduSeconds is an int here and a string
 * there, so moving a value between them needs a conversion such as Integer.parseInt.
 */
package com.ralbezo.core.booklib.entity.user;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;

public class UserLoginResult implements Serializable {
    private UserInfo UserInfo = null;
    private BookShelfTopRecom UserRecom = null;
    /**
     * This value is an int defaulting to 0. No range is enforced, so the setter also accepts
     * negative values.
     */
    private int ChangduSeconds =0;
    private String ChangduURL ="";

    public com.ralbezo.core.booklib.entity.user.UserInfo getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(com.ralbezo.core.booklib.entity.user.UserInfo userInfo) {
        UserInfo = userInfo;
    }

    public BookShelfTopRecom getUserRecom() {
        return UserRecom;
    }

    public void setUserRecom(BookShelfTopRecom userRecom) {
        UserRecom = userRecom;
    }

    public int getChangduSeconds() {
        return ChangduSeconds;
    }

    public void setChangduSeconds(int changduSeconds) {
        ChangduSeconds = changduSeconds;
    }

    public String getChangduURL() {
        return ChangduURL;
    }

    public void setChangduURL(String changduURL) {
        ChangduURL = changduURL;
    }
}
