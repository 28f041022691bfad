/*
 * Serializable basic user record holding UserID, UserPass, NickName, HeadImg and IsVIP. Defaults
 * ensure that no getter returns null on a fresh instance.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

//用户的基本信息
public class UserInfo implements Serializable{
    /**
     * UserID is a string that defaults to "0", not to an empty string, so a new instance reports
     * "0" as its id.
     */
    private String UserID ="0";
    private String UserPass="";
    private String NickName="";
    private String HeadImg="";
    /**
     * IsVIP is an int starting at 0, and the class assigns no meaning to other values.
     */
    private int IsVIP =0;

    public String getUserID()
    {
        return UserID;
    }

    public void setUserID(String userID)
    {
        this.UserID=userID;
    }

    public String getUserPass()
    {
        return UserPass;
    }

    public void setUserPass(String userPass)
    {
        this.UserPass=userPass;
    }


    public String getNickName()
    {
        return NickName;
    }

    public void setNickName(String nickName)
    {
        this.NickName=nickName;
    }

    public String getHeadImg()
    {
        return HeadImg;
    }

    public void setHeadImg(String headImg)
    {
        this.HeadImg=headImg;
    }

    public int getIsVIP()
    {
        return IsVIP;
    }

    public void setIsVIP(int isVIP)
    {
        this.IsVIP=isVIP;
    }
}
