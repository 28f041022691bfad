/*
 * Serializable description of one lottery item: an index, a display name and an image. All three
 * are strings with no initializer, so each reads null until set.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

public class UserLuckItemsInfo implements Serializable {
    //抽奖的index值
    private String LuckIndex;
    //抽奖的index显示值
    private String LuckName;
    //抽奖显示的图片
    private String LuckImage;

    /**
     * LuckIndex is kept as a string even though it holds an index, so parse it before using it as
     * a position.
     */
    public String getLuckIndex()
    {
        return  LuckIndex;
    }

    public void setLuckIndex(String luckIndex)
    {
        this.LuckIndex=luckIndex;
    }

    public String getLuckName()
    {
        return  LuckName;
    }

    public void setLuckName(String luckName)
    {
        this.LuckName=luckName;
    }

    public String getLuckImage()
    {
        return  LuckImage;
    }

    public void setLuckImage(String luckImage)
    {
        this.LuckImage=luckImage;
    }
}
