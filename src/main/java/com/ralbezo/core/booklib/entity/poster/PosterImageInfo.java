/*
 * A serializable value bean with a plain getter and setter for each field. The setters do no
 * checks, so the values are stored exactly as given.
 */
package com.ralbezo.core.booklib.entity.poster;

import java.io.Serializable;

/**
 * An image drawn on a poster. Size and coordinates are Strings the reader parses as integers; all
 * fields but iscircle start null.
 */
public class PosterImageInfo implements Serializable {
    private String imageurl;
    /**
     * Defaults to false until setIscircle is called.
     */
    private boolean iscircle;
    /**
     * The size and coordinates are kept as text, so a missing or non-numeric value passes through
     * here and only fails in whatever code parses it.
     */
    private String width;
    private String height;
    private String locationx;
    private String locationy;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public boolean isIscircle() {
        return iscircle;
    }

    public void setIscircle(boolean iscircle) {
        this.iscircle = iscircle;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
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
