package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

/**
 * The user part of the user center reply. isvip is text ("1" for VIP), and adfreetime is shown as
 * given. All fields start null.
 */
public class UserInfoAd implements Serializable {
    private String headimg;
    private String nickname;
    private String adfreetime;
    private String isvip;

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAdfreetime() {
        return adfreetime;
    }

    public void setAdfreetime(String adfreetime) {
        this.adfreetime = adfreetime;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }
}
