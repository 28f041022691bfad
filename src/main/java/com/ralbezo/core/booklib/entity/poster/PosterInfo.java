/*
 * Serializable description of a poster: a background string, lists of text and image elements, and
 * one QR-code element, plus a usecache flag. The fields are only stored and returned; nothing here
 * draws, orders or checks them. usecache is a primitive boolean, so it defaults to false. The
 * other fields stay null until set, so readers must handle missing lists and a missing QR element.
 */
package com.ralbezo.core.booklib.entity.poster;

import java.io.Serializable;
import java.util.List;

public class PosterInfo implements Serializable {
    private boolean usecache;
    private String posterbackground;
    private List<PosterTextInfo> postertextlist;
    private List<PosterImageInfo> posterimagelist;
    private PosterQrcodeInfo posterqrcode;

    public boolean isUsecache() {
        return usecache;
    }

    public void setUsecache(boolean usecache) {
        this.usecache = usecache;
    }

    public String getPosterbackground() {
        return posterbackground;
    }

    public void setPosterbackground(String posterbackground) {
        this.posterbackground = posterbackground;
    }

    public List<PosterTextInfo> getPostertextlist() {
        return postertextlist;
    }

    public void setPostertextlist(List<PosterTextInfo> postertextlist) {
        this.postertextlist = postertextlist;
    }

    public List<PosterImageInfo> getPosterimagelist() {
        return posterimagelist;
    }

    public void setPosterimagelist(List<PosterImageInfo> posterimagelist) {
        this.posterimagelist = posterimagelist;
    }

    public PosterQrcodeInfo getPosterqrcode() {
        return posterqrcode;
    }

    public void setPosterqrcode(PosterQrcodeInfo posterqrcode) {
        this.posterqrcode = posterqrcode;
    }
}
