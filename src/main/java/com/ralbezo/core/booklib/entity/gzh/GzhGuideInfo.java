/*
 * Serializable pair of strings, a guide name and a guide image value, stored and returned
 * unchanged; both are null until their setters run.
 */
package com.ralbezo.core.booklib.entity.gzh;

import java.io.Serializable;

public class GzhGuideInfo implements Serializable{
    private String guidename;
    private String guideimage;

    public String getGuidename() {
        return guidename;
    }

    public void setGuidename(String guidename) {
        this.guidename = guidename;
    }

    public String getGuideimage() {
        return guideimage;
    }

    public void setGuideimage(String guideimage) {
        this.guideimage = guideimage;
    }

}
