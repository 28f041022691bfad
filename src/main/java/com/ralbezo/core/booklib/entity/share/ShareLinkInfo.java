/*
 * Holds four strings, each with a plain getter and setter and no checks, so any field may come
 * back null or empty.
 */
package com.ralbezo.core.booklib.entity.share;

import java.io.Serializable;

/**
 * The link a share sends: address, title, description and image URL. All fields start null.
 */
public class ShareLinkInfo implements Serializable {
    /**
     * The address is stored as given and is not validated or encoded here.
     */
    private String shareurl;
    private String sharetitle;
    private String sharedesc;
    private String shareimage;

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public void setSharedesc(String sharedesc) {
        this.sharedesc = sharedesc;
    }

    public String getShareimage() {
        return shareimage;
    }

    public void setShareimage(String shareimage) {
        this.shareimage = shareimage;
    }
}
