/*
 * Serializable holder for the single QR-code element of a PosterInfo: a type, the qrcodeurl
 * string, a width and an x/y location. Every value, including width and both coordinates, is kept
 * as a String with no parsing or range check. Consumers must convert them to numbers themselves
 * and cope with null or non-numeric text.
 */
package com.ralbezo.core.booklib.entity.poster;

import java.io.Serializable;

public class PosterQrcodeInfo implements Serializable {
    private String qrtype;
    private String qrcodeurl;
    private String width;
    private String locationx;
    private String locationy;

    public String getQrtype() {
        return qrtype;
    }

    public void setQrtype(String qrtype) {
        this.qrtype = qrtype;
    }

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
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
