/*
 * Holds one lottery draw result: the user's current ticket count and the won prize's index, name
 * and intro. Each value is a public field, so it can be read or written directly as well as
 * through its getter and setter.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

//定义一个类 UserLuckResult 不能于其他类定义在同一个源文件中
public class UserLuckResult implements Serializable {
    /// 用户当前抽奖券
    public int UserLuckTickets = 0;

    public int getUserLuckTickets() {
        return UserLuckTickets;
    }

    public void setUserLuckTickets(int userLuckTickets) {
        UserLuckTickets = userLuckTickets;
    }

    /// 抽中奖品序号
    public int LuckItemIndex = 0;

    public int getLuckItemIndex() {
        return LuckItemIndex;
    }

    public void setLuckItemIndex(int luckItemIndex) {
        LuckItemIndex = luckItemIndex;
    }

    /// 抽中奖品名称
    public String LuckItemName = "";

    /**
     * Name and intro start as empty strings, not null, but neither the public fields nor the
     * setters stop null from being stored.
     */
    public String getLuckItemName() {
        return LuckItemName;
    }

    public void setLuckItemName(String luckItemName) {
        LuckItemName = luckItemName;
    }

    /// 抽中奖品接受介绍
    public String LuckItemIntro = "";

    public String getLuckItemIntro() {
        return LuckItemIntro;
    }

    public void setLuckItemIntro(String luckItemIntro) {
        LuckItemIntro = luckItemIntro;
    }
}
