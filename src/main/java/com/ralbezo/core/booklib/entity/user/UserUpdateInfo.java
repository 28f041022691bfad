/*
 * Serializable holder for a user id, phone and nickname, each a plain string with a getter and
 * setter.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

//定义一个类 UserUpdateInfo 不能于其他类定义在同一个源文件中
public class UserUpdateInfo implements Serializable{
    /**
     * No field has an initializer, so each one reads null until its setter runs.
     */
    private String UserID;
    public String getUserID() {
        return UserID;
    }
    public void setUserID(String userID) {
        this.UserID = userID;
    }

    private String Phone;
    public String getPhone() {
        return Phone;
    }
    public void setPhone(String phone) {
        this.Phone = phone;
    }

    private String NickName;
    public String getNickName() { return NickName; }
    public void setNickName(String nickName) { this.NickName = nickName; }

}
