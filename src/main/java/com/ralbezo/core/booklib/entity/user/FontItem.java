/*
 * Serializable record for one selectable font: a display label, an identifier, a size, a preview
 * image, a download address, the downloaded file's name and two Boolean state flags. Apart from
 * accessors, nothing here acts on these values. All string fields start non-null, with the display
 * label given a fixed default.
 */
package com.ralbezo.core.booklib.entity.user;

import java.io.Serializable;

public class FontItem implements Serializable {
    /**
     * 字体的名称，用于显示
     */
    private String DisplayName ="默认字体";
    /**
     * 字体的标识，用于应用
     */
    private String FontName ="";
    /**
     * 字体的大小
     */
    private String FontSize ="0";
    /**
     * 字体的预览图片
     */
    private String FontImg ="";
    /**
     * 字体下载的地址
     */
    private String FontUrl = "";
    /**
     * 下载下来的原始名称，用于存放下载下来的字体文件
     */
    private String OriginName ="";
    /**
     * 是否在使用
     */
    private Boolean isInUse=false;
    //是否下载
    private Boolean hasDown=false;

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getFontName() {
        return FontName;
    }

    public void setFontName(String fontName) {
        FontName = fontName;
    }

    /**
     * FontSize is a string starting at "0", so parse it before using it as a number.
     */
    public String getFontSize() {
        return FontSize;
    }

    public void setFontSize(String fontSize) {
        FontSize = fontSize;
    }

    public String getFontImg() {
        return FontImg;
    }

    public void setFontImg(String fontImg) {
        FontImg = fontImg;
    }

    public String getFontUrl() {
        return FontUrl;
    }

    public void setFontUrl(String fontUrl) {
        FontUrl = fontUrl;
    }

    public String getOriginName() {
        return OriginName;
    }

    public void setOriginName(String originName) {
        OriginName = originName;
    }

    /**
     * The accessor names drop the "is" of the field isInUse. Both flags are boxed Boolean values
     * starting false, so a setter can store null, and unboxing that in a condition throws
     * NullPointerException.
     */
    public Boolean getInUse() {
        return isInUse;
    }

    public void setInUse(Boolean inUse) {
        isInUse = inUse;
    }

    /**
     * The class does not tie this flag to OriginName or FontUrl, so callers must keep them
     * consistent themselves.
     */
    public Boolean getHasDown() {
        return hasDown;
    }

    public void setHasDown(Boolean hasDown) {
        this.hasDown = hasDown;
    }
}
