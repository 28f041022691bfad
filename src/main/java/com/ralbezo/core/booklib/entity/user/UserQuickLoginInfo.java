package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

/**
 * Which quick-login accounts are bound to the user: each field is "0" when not bound. All fields
 * start null.
 */
public class UserQuickLoginInfo implements Serializable {
    private String weixin;
    private String qq;
    private String weibo;
    private String baidu;

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getBaidu() {
        return baidu;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }
}
