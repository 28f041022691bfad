/*
 * Serializable single link inside a LinksInfo section: image, title, color, intro and extra-data
 * strings, plus an optional BookShelfTopRecom action. All strings default to empty text and the
 * color to #000000, so unset fields read as non-null; only Linkop starts null. The accessors store
 * and return values directly.
 */
package com.ralbezo.core.booklib.entity.sc;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;

public class TagLinksInfo implements Serializable {

    private static final long serialVersionUID = 6037148397615430707L;
    private String LinkImage = "";
    private String LinkTitle = "";
    private String LinkColor = "#000000";
    private String LinkIntro = "";
    private String LinkPlusData = "";
    /**
     * Null by default, so a link with no action must be checked before the action is used.
     */
    private BookShelfTopRecom Linkop = null;

    public String getLinkImage() {
        return LinkImage;
    }

    public void setLinkImage(String linkImage) {
        LinkImage = linkImage;
    }

    public String getLinkTitle() {
        return LinkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        LinkTitle = linkTitle;
    }

    public String getLinkColor() {
        return LinkColor;
    }

    public void setLinkColor(String linkColor) {
        LinkColor = linkColor;
    }

    public String getLinkIntro() {
        return LinkIntro;
    }

    public void setLinkIntro(String linkIntro) {
        LinkIntro = linkIntro;
    }

    public String getLinkPlusData() {
        return LinkPlusData;
    }

    public void setLinkPlusData(String linkPlusData) {
        LinkPlusData = linkPlusData;
    }

    public BookShelfTopRecom getLinkop() {
        return Linkop;
    }

    public void setLinkop(BookShelfTopRecom linkop) {
        Linkop = linkop;
    }

    /**
     * Static accessor that returns the class's serialVersionUID constant; it reads no instance
     * state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
