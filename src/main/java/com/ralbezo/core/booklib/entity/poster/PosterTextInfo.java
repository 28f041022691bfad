package com.ralbezo.core.booklib.entity.poster;

import java.io.Serializable;

/**
 * A line of text drawn on a poster. fontsize, locationx and locationy are Strings the reader
 * parses; fontcolor is a color string. All fields but isbold start null.
 */
public class PosterTextInfo implements Serializable {
    private String text;
    private String fontsize;
    private String fontcolor;
    private boolean isbold;
    private String locationx;
    private String locationy;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontsize() {
        return fontsize;
    }

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public boolean isIsbold() {
        return isbold;
    }

    public void setIsbold(boolean isbold) {
        this.isbold = isbold;
    }

    public String getLocationx() {
        return locationx;
    }

    public void setLocationx(String locationx) {
        this.locationx = locationx;
    }

    public String getLocationy() {
        return locationy;
    }

    public void setLocationy(String locationy) {
        this.locationy = locationy;
    }
}
