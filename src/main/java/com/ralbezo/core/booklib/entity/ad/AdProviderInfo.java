/*
 * Serializable pair of provider switch strings keyed gdt and csj. AdInfo holds it next to the
 * matching slot IDs in AdCodeInfo.
 */
package com.ralbezo.core.booklib.entity.ad;

import java.io.Serializable;

public class AdProviderInfo implements Serializable {
    //adprovider:gdt 广点通广告 ,csj 穿山甲广告
    private String gdt;
    private String csj;

    public String getGdt() {
        return gdt;
    }

    public void setGdt(String gdt) {
        this.gdt = gdt;
    }

    public String getCsj() {
        return csj;
    }

    public void setCsj(String csj) {
        this.csj = csj;
    }
}
