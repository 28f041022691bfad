/*
 * Serializable chapter entry holding an ID, a title and a VIP flag as strings, with isVip turning
 * the flag string into a boolean.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

/**
 * 章节列表中的章节
 */

public class ChapterListItem implements Serializable {
    private String ChapterID;// 章节ID
    private String ChapterTitle;// 标题
    private String IsVip;// 是否vip

    public String getChapterID() {
        return ChapterID;
    }

    public void setChapterID(String chapterID) {
        ChapterID = chapterID;
    }

    public String getChapterTitle() {
        return ChapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        ChapterTitle = chapterTitle;
    }


    public String getIsVip() {
        return IsVip;
    }

    public void setIsVip(String isVip) {
        IsVip = isVip;
    }
    /**
     * Only "1", compared ignoring case, counts as VIP. The flag has no default, so it must be set
     * before calling; a null string throws NullPointerException.
     */
    public boolean isVip() {
        String vipstring = getIsVip();
        Boolean isvip = false;
        if (vipstring.equalsIgnoreCase("1")) {
            isvip = true;
        } else {
            isvip = false;
        }

        return isvip;
    }
}
