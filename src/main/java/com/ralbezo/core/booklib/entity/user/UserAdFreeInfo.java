/*
 * Serializable container pairing one AdFreeInfo with a list of GzhDataInfo and a list of
 * AdPayListInfo. The three fields have no initializer and are set independently, so any of them
 * can be null.
 */
package com.ralbezo.core.booklib.entity.user;

import com.ralbezo.core.booklib.entity.ad.AdFreeInfo;
import com.ralbezo.core.booklib.entity.ad.AdPayListInfo;
import com.ralbezo.core.booklib.entity.gzh.GzhDataInfo;

import java.io.Serializable;
import java.util.List;

public class UserAdFreeInfo implements Serializable {
    private AdFreeInfo adfreeinfo;
    /**
     * Lists are stored and returned as the same references passed in, so later changes made
     * through the caller's reference show through this object.
     */
    private List<GzhDataInfo> gzhdata;
    private List<AdPayListInfo> paylist;

    public AdFreeInfo getAdfreeinfo() {
        return adfreeinfo;
    }

    public void setAdfreeinfo(AdFreeInfo adfreeinfo) {
        this.adfreeinfo = adfreeinfo;
    }

    public List<GzhDataInfo> getGzhdata() {
        return gzhdata;
    }

    public void setGzhdata(List<GzhDataInfo> gzhdata) {
        this.gzhdata = gzhdata;
    }

    public List<AdPayListInfo> getPaylist() {
        return paylist;
    }

    public void setPaylist(List<AdPayListInfo> paylist) {
        this.paylist = paylist;
    }
}
