/*
 * Holds one string per share channel (weixin, weixingroup, qq, qqspace, weibo, other) as a plain
 * serializable bean. No field has an initializer, so each reads as null until its setter runs.
 */
package com.ralbezo.core.booklib.entity.share;

import java.io.Serializable;

//分享的一些信息
public class ShareInfo implements Serializable {
    /**
     * The six channel strings are independent. No method links them or checks them, so a caller
     * reading any one channel must handle null itself.
     */
    private String weixin;
    private String weixingroup;
    private String qq;
    private String qqspace;
    private String weibo;
    /**
     * This is a catch-all value kept beside the named channels, and the class gives it no special
     * handling.
     */
    private String other;

    public String getWeixin()
    {
        return weixin;
    }

    public void setWeixin(String weixin)
    {
        this.weixin=weixin;
    }

    public String getWeixingroup()
    {
        return weixingroup;
    }

    public void setWeixingroup(String weixingroup)
    {
        this.weixingroup=weixingroup;
    }

    public String getQq()
    {
        return qq;
    }

    public void setQq(String qq)
    {
        this.qq=qq;
    }


    public String getQqspace()
    {
        return qqspace;
    }

    public void setQqspace(String qqspace)
    {
        this.qqspace=qqspace;
    }


    public String getWeibo()
    {
        return weibo;
    }

    public void setWeibo(String weibo)
    {
        this.weibo=weibo;
    }

    public String getOther()
    {
        return other;
    }

    public void setOther(String other)
    {
        this.other=other;
    }
}
