/*
 * Serializable holder of two AdConfigInfo blocks of ad slot IDs, one under the provider key gdt
 * and one under csj. AdInfo reaches it through getAdcode.
 */
package com.ralbezo.core.booklib.entity.ad;

import java.io.Serializable;

public class AdCodeInfo implements Serializable {//广告ID
    /**
     *gdt 广点通广告ID
     *csj 穿山甲广告ID，代码位ID，应对应不同的广告位置
     *  开屏广告
     *  信息流广告
     *  书架底部推荐框广告
     *  阅读器内容中
     *  阅读器结束页
     *  阅读器内容翻页
     */
    private AdConfigInfo gdt;
    /**
     * Both provider blocks stay null until set, so a reader must handle a provider the data leaves
     * out.
     */
    private AdConfigInfo csj;

    public AdConfigInfo getGdt() {
        return gdt;
    }

    public void setGdt(AdConfigInfo gdt) {
        this.gdt = gdt;
    }

    public AdConfigInfo getCsj() {
        return csj;
    }

    public void setCsj(AdConfigInfo csj) {
        this.csj = csj;
    }
}
