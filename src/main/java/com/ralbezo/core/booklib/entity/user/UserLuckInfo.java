/*
 * Serializable lottery data: a ticket count, a participant count, recent results as
 * LuckHistoryInfo entries, UserLuckItemsInfo entries and a money string. LuckHistory starts as an
 * empty ArrayList, while UserLuckItems and LuckMoney start null.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserLuckInfo implements Serializable {
    /**
     * The serialVersionUID is fixed. Changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID=8966160080741636312L;
    //用户拥有的抽奖卷
    private int UserLuckTickets=0;
    //去抽奖的人数
    private int UserCount=0;
    //最近中奖
    private List<LuckHistoryInfo> LuckHistory =new ArrayList<LuckHistoryInfo>();
    //抽奖内容
    private List<UserLuckItemsInfo> UserLuckItems;
    //抽奖金额
    private String LuckMoney;

    public int getUserLuckTickets() {
        return UserLuckTickets;
    }

    public void setUserLuckTickets(int userLuckTickets) {
        UserLuckTickets = userLuckTickets;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    /**
     * Returns the live list, so adding to it changes this object.
     */
    public List<LuckHistoryInfo> getLuckHistory() {
        return LuckHistory;
    }

    /**
     * Replaces the list wholesale and may store null, which discards the empty-list default.
     */
    public void setLuckHistory(List<LuckHistoryInfo> luckHistory) {
        LuckHistory = luckHistory;
    }

    /**
     * This list has no default, so check for null before iterating.
     */
    public List<UserLuckItemsInfo> getUserLuckItems() {
        return UserLuckItems;
    }

    public void setUserLuckItems(List<UserLuckItemsInfo> userLuckItems) {
        UserLuckItems = userLuckItems;
    }

    public String getLuckMoney() {
        return LuckMoney;
    }

    public void setLuckMoney(String luckMoney) {
        LuckMoney = luckMoney;
    }

    //中奖记录
    public class LuckHistoryInfo implements Serializable{
        /**
         * LuckHistoryInfo is a non-static inner class, so each instance needs an enclosing
         * UserLuckInfo (outer.new LuckHistoryInfo()) and keeps a reference to it. Both of its
         * fields start empty.
         */
        private String NickName="";
        private String LuckResult="";

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getLuckResult() {
            return LuckResult;
        }

        public void setLuckResult(String luckResult) {
            LuckResult = luckResult;
        }
    }
}
