/*
 * Serializable result of claiming an item. It holds string amounts added to several balances, a
 * success flag, a gift-dialog flag and two BookShelfTopRecom entries. The fields are public and
 * also have accessors, so both routes read and write the same value.
 */
package com.ralbezo.core.booklib.entity.user;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;

//领取道具的结果
public class UserDaoJuResult implements Serializable {
    /**
     * The amount fields are strings with no initializer, so each is null until set. Handle null
     * before parsing any of them as a number.
     */
    public String ChangDuAdd;//加了多少畅读
    public String YueDuBiAdd;//加了多少阅读币
    public String XiaZaiAdd;//加了多少下载币
    public String JiFenAdd;//加了多少积分
    public String ChouJiangAdd;//抽奖次数
    /**
     * The boolean accessors are isSuccess/setSuccess and isDisplayGift/setDisplayGift, dropping
     * the "Is" of the field names. Both flags default to false.
     */
    public boolean IsSuccess;//是不是领取成功
    public boolean IsDisplayGift;//是不是展示礼品对话框

    /**
     * The two entries are independent and both start null, and nothing here decides which one to
     * use.
     */
    private BookShelfTopRecom bookshelf=null;
    private BookShelfTopRecom bookshelf2=null;

    public String getChangDuAdd()
    {
        return  ChangDuAdd;
    }

    public void setChangDuAdd(String changDuAdd)
    {
        this.ChangDuAdd=changDuAdd;
    }

    public String getYueDuBiAdd()
    {
        return  YueDuBiAdd;
    }

    public void setYueDuBiAdd(String yueDuBiAdd)
    {
        this.YueDuBiAdd=yueDuBiAdd;
    }

    public String getXiaZaiAdd()
    {
        return  XiaZaiAdd;
    }

    public void setXiaZaiAdd(String xiaZaiAdd)
    {
        this.XiaZaiAdd=xiaZaiAdd;
    }

    public String getJiFenAdd()
    {
        return  JiFenAdd;
    }

    public void setJiFenAdd(String jiFenAdd)
    {
        this.JiFenAdd=jiFenAdd;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public boolean isDisplayGift() {
        return IsDisplayGift;
    }

    public void setDisplayGift(boolean displayGift) {
        IsDisplayGift = displayGift;
    }

    public String getChouJiangAdd() {
        return ChouJiangAdd;
    }

    public void setChouJiangAdd(String chouJiangAdd) {
        ChouJiangAdd = chouJiangAdd;
    }

    public BookShelfTopRecom getBookshelf() {
        return bookshelf;
    }

    public void setBookshelf(BookShelfTopRecom bookshelf) {
        this.bookshelf = bookshelf;
    }

    public BookShelfTopRecom getBookshelf2() {
        return bookshelf2;
    }

    public void setBookshelf2(BookShelfTopRecom bookshelf2) {
        this.bookshelf2 = bookshelf2;
    }
}
