/*
 * Groups a UserInfo, a BookShelfTopRecom and two Changdu strings returned together. It is not
 * Serializable, unlike UserLoginResult, which has the same fields but keeps ChangduSeconds as an
 * int.
 */
package com.ralbezo.core.booklib.entity.user;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

public class AutoLoginResultInfo {
    /**
     * The field and its type share the name UserInfo. In an expression the bare name means this
     * field, so reach the type's static members through the full class name.
     */
    private UserInfo UserInfo = null;
    private BookShelfTopRecom UserRecom = null;
    /**
     * The seconds value is kept as a string defaulting to "0", so callers must parse it. Nothing
     * here checks that it is numeric.
     */
    private String ChangduSeconds="0";
    private String ChangduURL="";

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

    public String getChangduSeconds() {
        return ChangduSeconds;
    }

    public void setChangduSeconds(String changduSeconds) {
        ChangduSeconds = changduSeconds;
    }

    public String getChangduURL() {
        return ChangduURL;
    }

    public void setChangduURL(String changduURL) {
        ChangduURL = changduURL;
    }
}
