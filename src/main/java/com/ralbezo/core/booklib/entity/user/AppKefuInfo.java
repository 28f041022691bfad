/*
 * Carries customer-contact and working-hours strings, and can write itself to and read itself from
 * an IndexDataCache built with "userinfo". CacheAppKefuInfo writes an instance under the
 * "part_kefu" key, and GetAppKefuInfoFromCache reads it back with the same arguments, so the two
 * must change together. Every string field starts empty rather than null.
 */
package com.ralbezo.core.booklib.entity.user;

import android.content.Context;

import com.ralbezo.core.booklib.cache.IndexDataCache;

import java.io.Serializable;

public class AppKefuInfo implements Serializable {
    /**
     * A new instance returns empty strings, not null, from every getter until a setter stores
     * something else.
     */
    private String KefuQQ = "";
    private String KefuQQGroup = "";
    private String KefuQQGroupKey="";
    private String KefuTel = "";
    private String KefuWeixin = "";
    private String WorkTime = "";
    private String HolidayWorkTime = "";
    private String KefuMessage="";

    public String getKefuQQ() {
        return KefuQQ;
    }

    public void setKefuQQ(String kefuQQ) {
        KefuQQ = kefuQQ;
    }

    public String getKefuQQGroup() {
        return KefuQQGroup;
    }

    public void setKefuQQGroup(String kefuQQGroup) {
        KefuQQGroup = kefuQQGroup;
    }

    public String getKefuQQGroupKey() {
        return KefuQQGroupKey;
    }

    public void setKefuQQGroupKey(String kefuQQGroupKey) {
        KefuQQGroupKey = kefuQQGroupKey;
    }

    public String getKefuTel() {
        return KefuTel;
    }

    public void setKefuTel(String kefuTel) {
        KefuTel = kefuTel;
    }

    public String getKefuWeixin() {
        return KefuWeixin;
    }

    public void setKefuWeixin(String kefuWeixin) {
        KefuWeixin = kefuWeixin;
    }

    public String getWorkTime() {
        return WorkTime;
    }

    public void setWorkTime(String workTime) {
        WorkTime = workTime;
    }

    public String getHolidayWorkTime() {
        return HolidayWorkTime;
    }

    public void setHolidayWorkTime(String holidayWorkTime) {
        HolidayWorkTime = holidayWorkTime;
    }

    public String getKefuMessage() {
        return KefuMessage;
    }

    public void setKefuMessage(String kefuMessage) {
        KefuMessage = kefuMessage;
    }


    /**
     * Returns whatever the cache yields for the key. Any exception from building the cache or
     * reading from it is caught and dropped, so in that case the method returns null and callers
     * must check for it.
     */
    public static AppKefuInfo GetAppKefuInfoFromCache(Context context) {
        AppKefuInfo appKefuInfo = null;
        try {
            IndexDataCache<AppKefuInfo> cache = new IndexDataCache<AppKefuInfo>(context, "userinfo");
            // Passes the same key and empty second argument as CacheAppKefuInfo, which pairs this
            // read with that write.
            appKefuInfo = cache.GetCacheData("part_kefu", "");
        } catch (Exception ex) {

        }
        return appKefuInfo;
    }

    public static void CacheAppKefuInfo(Context context, AppKefuInfo appKefuInfo) {
        // When the instance is null nothing is written, so any earlier cached value stays in
        // place.
        if (appKefuInfo != null) {
            IndexDataCache<AppKefuInfo> cache = new IndexDataCache<AppKefuInfo>(context, "userinfo");
            // The final 0 is passed through unchanged to CacheIndexData. Unlike the read path,
            // this write has no try/catch, so an exception here reaches the caller.
            cache.CacheIndexData("part_kefu", "", appKefuInfo, 0);
        }
    }
}
