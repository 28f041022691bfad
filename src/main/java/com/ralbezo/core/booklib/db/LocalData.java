/*
 * Persists the reader app's account fields, flags, reading preferences and cached server objects
 * in one SharedPreferences file named by RESOURCE, reached through a lazily created shared
 * instance. Simple values go through typed put and get pairs. Objects and lists are turned into
 * JSON text with fastjson before storage and parsed back on read. Reading and app settings are
 * copied between the store and the CustumApplication reached from the caller's context, and that
 * object holds the live values. Most methods swallow exceptions and fall back to a default, null,
 * an empty list or false.
 */
package com.ralbezo.core.booklib.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookReadSetting;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.SplashInfo;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.ad.AppAdInfo;
import com.ralbezo.core.booklib.entity.ad.AppSettingAdInfo;
import com.ralbezo.core.booklib.entity.user.FontItem;
import com.ralbezo.core.booklib.entity.user.UserCenterInfo;
import com.ralbezo.core.booklib.entity.user.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalData {
    /**
     * Name of the preferences file. Every key below lives in this one file, so key strings must
     * stay unique across all methods.
     */
    private static final String RESOURCE = "ledu";

    /**
     * The preferences handle that every getter and setter reads and edits. It is public, so other
     * code can read or write the same keys directly.
     */
    public final SharedPreferences RES_TYPE_LIST;

    /**
     * Holds the single instance created by the first getInstance call.
     */
    private static LocalData accessor = null;

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can read or write the file.
     */
    private LocalData(Context context) {
        this.RES_TYPE_LIST = context.getSharedPreferences(RESOURCE, 0);
    }

    /**
     * Creates the instance on the first call and returns it on later calls. The context passed on
     * later calls is ignored, because the preferences handle was bound by the first call.
     */
    public static LocalData getInstance(Context context) {
        if (accessor == null) {
            accessor = new LocalData(context);
        }
        return accessor;
    }

    /**
     * Writes the flag with commit, which saves synchronously and reports whether the write
     * succeeded, so the caller gets true or false.
     */
    public boolean setCreateShortCut(boolean value) {
        SharedPreferences.Editor editor = this.RES_TYPE_LIST.edit();
        editor.putBoolean("CreateShortCut", value);
        return editor.commit();
    }

    /**
     * Reads the "CreateShortCut" key, which is false until set. Preference keys are
     * case-sensitive, so this key is separate from the lowercase "createshortcut" key used by
     * GetHasCreateShortCut.
     */
    public boolean getIsCreateShortCut() {
        return this.RES_TYPE_LIST.getBoolean("CreateShortCut", false);
    }

    /**
     * Saves the ID, password and nickname in one commit. Any exception, for example from a null
     * userinfo, leaves result false.
     */
    public boolean setUser(UserInfo userinfo) {
        boolean result = false;
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putString("UserID", userinfo.getUserID());
            editor.putString("UserPWD", userinfo.getUserPass());
            editor.putString("NickName", userinfo.getNickName());
            result = editor.commit();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns a non-null UserInfo. Unset fields come back as ID "0" with an empty password and
     * nickname, which lets a caller tell that no user is stored.
     */
    public UserInfo getUser() {
        UserInfo userinfo = new UserInfo();
        try {
            userinfo.setUserID(RES_TYPE_LIST.getString("UserID", "0"));
            userinfo.setUserPass(RES_TYPE_LIST.getString("UserPWD", ""));
            userinfo.setNickName(RES_TYPE_LIST.getString("NickName", ""));
        } catch (Exception e) {
        }
        return userinfo;
    }

    /**
     * Serializes the object to JSON and stores it under "SplashInfo". A serialization or write
     * failure returns false instead of throwing.
     */
    public Boolean SetSplashInfo(SplashInfo value) {
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            String json = JSONObject.toJSONString(value);
            editor.putString("SplashInfo", json);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses the stored JSON back into a SplashInfo. If parsing throws, the stack trace is printed
     * and null is returned, so callers must handle null.
     */
    public SplashInfo GetSplashInfo() {
        try {
            String value = RES_TYPE_LIST.getString("SplashInfo", "");
            return JSONObject.parseObject(value, SplashInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /*
         * 存放第三方广告
         */
    public Boolean SetThirdAdInfo(AdInfo value) {
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            String json = JSONObject.toJSONString(value);
            editor.putString("ThirdAdInfo", json);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Read counterpart of SetThirdAdInfo. It returns null after a parse exception.
     */
    public AdInfo GetThirdAdInfo() {
        try {
            String value = RES_TYPE_LIST.getString("ThirdAdInfo", "");
            return JSONObject.parseObject(value, AdInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /********************************************************************
     * 设置书架顶部推荐
     *
     * @param value
     * @return:Boolean
     */
    public Boolean SetBookShelfTopRecomList(List<BookShelfTopRecom> value) {
        // The whole list is serialized as one JSON array string, so each call replaces the stored
        // list rather than merging into it.
        try {
            String json = JSONObject.toJSONString(value);

            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putString("RecomList", json);

            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /********************************************************************
     * 获取书架顶部推荐
     *
     * @return:List<BookShelfTopRecom>
     */
    public List<BookShelfTopRecom> GetBookShelfTopRecomList() {
        // Starts with an empty list. If reading or parsing throws, the assignment below never
        // completes and the caller still receives this empty list.
        List<BookShelfTopRecom> value = new ArrayList<BookShelfTopRecom>();
        try {
            String json = RES_TYPE_LIST.getString("RecomList", "");

            value = JSONObject.parseArray(json, BookShelfTopRecom.class);
            // Replaces a null result from parseArray with a new empty list, so every path of this
            // method returns a non-null list.
            if (value == null) value = new ArrayList<BookShelfTopRecom>();
        } catch (Exception e) {

        }
        return value;
    }


    /********************************************************************
     * 保存字体信息
     *
     * @param value
     * @return:Boolean
     */
    public Boolean SetFontItemList(Context c, List<FontItem> value) {
        // The Context argument is not used. The list is stored under "FontList" as a JSON array
        // and replaces any earlier list.
        try {
            String json = JSONObject.toJSONString(value);

            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putString("FontList", json);

            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /********************************************************************
     * 获取字体
     *
     * @return:List<FontItem>
     */
    public List<FontItem> GetFontItemList(Context c) {
        // Works like GetBookShelfTopRecomList: the initial empty list is returned on an exception,
        // and a null parse result is swapped for an empty list.
        List<FontItem> temp = new ArrayList<FontItem>();
        try {
            String json = RES_TYPE_LIST.getString("FontList", "");

            temp = JSONObject.parseArray(json, FontItem.class);
            if (temp == null) temp = new ArrayList<FontItem>();
        } catch (Exception e) {

        }
        return temp;
    }

    /*
     * 保存app的设置
     */
    public Boolean SetAppSetting(Context c) {
        // Copies four toggles from the application object into preferences. The cast requires the
        // application context to be a CustumApplication; otherwise the ClassCastException is
        // caught and false is returned.
        try {
            CustumApplication app = (CustumApplication) c.getApplicationContext();
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putBoolean("playsoundwhenshake", app.getPlaysoundwhenshake());
            editor.putBoolean("downloadpiconwifi", app.getDownloadpiconwifi());
            editor.putBoolean("usepictosplash", app.getUsepictosplash());
            editor.putBoolean("usepictoopenbook", app.getUsepictoopenbook());

            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /*
     * 读取app的设置
     */
    public void GetAppSetting(Context c) {
        // Loads the four toggles into the application object, and each one defaults to true when
        // it was never saved. If an exception occurs, the remaining setters are skipped and the
        // application keeps its current values for those toggles.
        try {
            CustumApplication app = (CustumApplication) c.getApplicationContext();

            app.setPlaysoundwhenshake(RES_TYPE_LIST.getBoolean("playsoundwhenshake", true));
            app.setDownloadpiconwifi(RES_TYPE_LIST.getBoolean("downloadpiconwifi", true));
            app.setUsepictosplash(RES_TYPE_LIST.getBoolean("usepictosplash", true));
            app.setUsepictoopenbook(RES_TYPE_LIST.getBoolean("usepictoopenbook", true));
        } catch (Exception e) {
        }
    }

    /********************************************************************
     * 保存设置信息
     *
     * @param r
     * @return:void
     */
    public void SetReadSetting(Context c, BookReadSetting r) {
        // Writes each field of r under its own readsetting_ key and then sets "readsetting" to
        // true, the marker GetReadSetting checks before it uses any of these keys. The commit
        // result is not returned, and exceptions such as one from a null r are swallowed.
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putInt("readsetting_pagebackgroundpic", r.getPageBackgroundPic());

            editor.putInt("readsetting_pageturntype", r.getPageTurnType());

            editor.putBoolean("readsetting_issystembrightness", r.getIsSystemBrightness());

            editor.putInt("readsetting_brightness", r.getBrightness());

            // The font size getter takes the context, so the stored number is whatever
            // getDisplayFontSize(c) yields for that context.
            editor.putInt("readsetting_displayfontsize", r.getDisplayFontSize(c));

            editor.putInt("readsetting_infofontsize", r.getInfoFontSize());

            editor.putString("readsetting_displayfontpathstring", r.getDisplayFontPathString());

            editor.putInt("readsetting_displaylinegaptype", r.getDisplayLineGapType());

            editor.putBoolean("readsetting_getisbrightwhenread", r.getIsBrightWhenRead());

            editor.putBoolean("readsetting_getisturnpagebyvolume", r.getIsTurnPageByVolume());

            editor.putBoolean("readsetting_isfullscreennextpage", r.getIsFullScreenNextPage());

            editor.putBoolean("readsetting_displaytopreadinfo", r.getDisplayTopReadInfo());

            editor.putBoolean("readsetting_displayfootreadinfo", r.getDisplayFootReadInfo());

            editor.putBoolean("readsetting_displaybatterybypercent", r.getDisplayBatteryByPercent());

            editor.putBoolean("readsetting_isdisplayblankline", r.isDisplayblankline());

            // The marker is written in the same commit as the fields, so GetReadSetting never sees
            // the marker without the values it guards.
            editor.putBoolean("readsetting", true);


            editor.commit();
        } catch (Exception e) {
        }
    }

    /********************************************************************
     * 保存设置信息
     *
     * @param r
     * @return:void
     */
    public void SetReadSetting(Context c, BookReadSetting r, Boolean fullscreenwhenread) {
        // Does the same as the two-argument overload and also stores the full-screen-while-reading
        // flag. The two-argument overload leaves any stored "readsetting_fullscreenwhenread" value
        // untouched.
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putInt("readsetting_pagebackgroundpic", r.getPageBackgroundPic());

            editor.putInt("readsetting_pageturntype", r.getPageTurnType());

            editor.putBoolean("readsetting_issystembrightness", r.getIsSystemBrightness());

            editor.putInt("readsetting_brightness", r.getBrightness());

            editor.putInt("readsetting_displayfontsize", r.getDisplayFontSize(c));

            editor.putInt("readsetting_infofontsize", r.getInfoFontSize());

            editor.putString("readsetting_displayfontpathstring", r.getDisplayFontPathString());

            editor.putInt("readsetting_displaylinegaptype", r.getDisplayLineGapType());

            editor.putBoolean("readsetting_getisbrightwhenread", r.getIsBrightWhenRead());

            editor.putBoolean("readsetting_getisturnpagebyvolume", r.getIsTurnPageByVolume());

            editor.putBoolean("readsetting_isfullscreennextpage", r.getIsFullScreenNextPage());

            // The Boolean is unboxed here, so a null argument throws a NullPointerException. The
            // catch swallows it and nothing is committed.
            editor.putBoolean("readsetting_fullscreenwhenread", fullscreenwhenread);

            editor.putBoolean("readsetting_displaytopreadinfo", r.getDisplayTopReadInfo());

            editor.putBoolean("readsetting_displayfootreadinfo", r.getDisplayFootReadInfo());

            editor.putBoolean("readsetting_displaybatterybypercent", r.getDisplayBatteryByPercent());

            editor.putBoolean("readsetting_isdisplayblankline", r.isDisplayblankline());

            editor.putBoolean("readsetting", true);


            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the marker to false and removes every readsetting_ key that either SetReadSetting
     * overload writes. A later GetReadSetting then hands the application null.
     */
    public void ClearReadSetting(Context c) {
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putBoolean("readsetting", false);
            editor.remove("readsetting_pagebackgroundpic");

            editor.remove("readsetting_pageturntype");

            editor.remove("readsetting_issystembrightness");

            editor.remove("readsetting_brightness");

            editor.remove("readsetting_displayfontsize");


            editor.remove("readsetting_infofontsize");


            editor.remove("readsetting_displayfontpathstring");


            editor.remove("readsetting_displaylinegaptype");


            editor.remove("readsetting_getisbrightwhenread");


            editor.remove("readsetting_getisturnpagebyvolume");


            editor.remove("readsetting_isfullscreennextpage");

            editor.remove("readsetting_fullscreenwhenread");


            editor.remove("readsetting_displaytopreadinfo");

            editor.remove("readsetting_displayfootreadinfo");

            editor.remove("readsetting_displaybatterybypercent");

            editor.remove("readsetting_isdisplayblankline");

            editor.commit();
        } catch (Exception e) {
        }
    }

    /********************************************************************
     * 获取设置信息，存入Application
     */
    public void GetReadSetting(Context c) {
        // The cast sits outside the try, so a context whose application is not a CustumApplication
        // throws to the caller instead of being caught below.
        CustumApplication app = (CustumApplication) c.getApplicationContext();
        try {

            // A BookReadSetting is built only when a SetReadSetting call has left the marker true.
            // Otherwise the application's read setting is set to null.
            Boolean isfromsave = RES_TYPE_LIST.getBoolean("readsetting", false);
            if (isfromsave) {
                BookReadSetting r = new BookReadSetting();

                // Each key falls back to the literal default shown when it is missing. For
                // example, a stored marker with no brightness key yields brightness 60.
                r.setPageBackgroundPic(RES_TYPE_LIST.getInt("readsetting_pagebackgroundpic", 2));

                r.setPageTurnType(RES_TYPE_LIST.getInt("readsetting_pageturntype", 1));


                r.setIsSystemBrightness(RES_TYPE_LIST.getBoolean("readsetting_issystembrightness", false));

                r.setBrightness(RES_TYPE_LIST.getInt("readsetting_brightness", 60));

                r.setDisplayFontSize(RES_TYPE_LIST.getInt("readsetting_displayfontsize", 50));


                r.setInfoFontSize(RES_TYPE_LIST.getInt("readsetting_infofontsize", 30));


                r.setDisplayFontPathString(RES_TYPE_LIST.getString("readsetting_displayfontpathstring", ""));


                r.SetDisplayLineGapType(RES_TYPE_LIST.getInt("readsetting_displaylinegaptype", 1));


                r.setIsBrightWhenRead(RES_TYPE_LIST.getBoolean("readsetting_getisbrightwhenread", true));


                r.setIsTurnPageByVolume(RES_TYPE_LIST.getBoolean("readsetting_getisturnpagebyvolume", true));


                r.setIsFullScreenNextPage(RES_TYPE_LIST.getBoolean("readsetting_isfullscreennextpage", false));
                // Only the three-argument SetReadSetting writes this key. After a two-argument
                // save it reads false, unless an earlier three-argument save left a value.
                r.setFullscreenwhenread(RES_TYPE_LIST.getBoolean("readsetting_fullscreenwhenread", false));


                r.setDisplayTopReadInfo(RES_TYPE_LIST.getBoolean("readsetting_displaytopreadinfo", true));

                r.setDisplayFootReadInfo(RES_TYPE_LIST.getBoolean("readsetting_displayfootreadinfo", true));

                r.setDisplayBatteryByPercent(RES_TYPE_LIST.getBoolean("readsetting_displaybatterybypercent", false));
                r.setDisplayblankline(RES_TYPE_LIST.getBoolean("readsetting_isdisplayblankline", true));

                // Flags r as loaded from preferences before it is handed to the application.
                r.setIsfromsave(true);
                app.setReadsetting(r);

            } else {
                app.setReadsetting(null);
            }
        } catch (Exception e) {
            // Any read failure, such as a key stored with a different type, leaves the application
            // with a null read setting, the same result as having no saved settings.
            app.setReadsetting(null);
        }
    }

    /**
     * Uses the lowercase "createshortcut" key, which is independent of getIsCreateShortCut. The
     * Context argument is unused.
     */
    public Boolean GetHasCreateShortCut(Context c) {
        return RES_TYPE_LIST.getBoolean("createshortcut", false);
    }

    /**
     * There is no value parameter, so this method only ever stores true.
     */
    public void SetHasCreateShortCut(Context c) {
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putBoolean("createshortcut", true);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the current time in milliseconds under "appdate", the key GetInstallDate reads.
     */
    public void SetInstallDate() {
        try {
            Boolean init = RES_TYPE_LIST.getBoolean("appdate", false);
            if (!init) //第一次添加
            {
                SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
                editor.putLong("appdate", System.currentTimeMillis());
                editor.commit();
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Returns the stored time as a Date. When "appdate" is missing, the default is the current
     * time, so the result is now. An exception also leaves d as the current time.
     */
    public Date GetInstallDate() {
        Date d = new Date();

        try {
            Long dinstall = RES_TYPE_LIST.getLong("appdate", System.currentTimeMillis());
            d = new Date(dinstall);

        } catch (Exception ex) {
        }

        return d;
    }

    /*
     * 设置是否显示发现
     */
    public void setShowDiscover(Boolean bl) {
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putBoolean("showdiscover", bl);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /*
     * 返回是否显示发现
     */
    public Boolean GetShowDiscover() {
        // Stays false when the key is unset or when the read throws.
        Boolean result = false;
        try {
            result = RES_TYPE_LIST.getBoolean("showdiscover", false);
        } catch (Exception ex) {
        }
        return result;
    }

    /*
     * 设置是否显示绑定手机号码
     */
    public void setShowBindPhone(Boolean bl) {
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putBoolean("showbindphone", bl);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /*
     * 返回是否显示绑定手机号码
     */
    public Boolean GetShowBindPhone() {
        // Defaults to false when the key is unset or the read throws.
        Boolean result = false;
        try {
            result = RES_TYPE_LIST.getBoolean("showbindphone", false);
        } catch (Exception ex) {
        }
        return result;
    }

    /*
     * 保存用户最后一次登录的电话号码
     */
    public void setUserLastPhone(String phone) {
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putString("lastphone", phone);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /*
     * 返回用户最后一次登录的电话号码
     */
    public String GetUserLastPhone() {
        // Stays empty when the key is unset or the read throws.
        String result = "";
        try {
            result = RES_TYPE_LIST.getString("lastphone", "");
        } catch (Exception ex) {
        }
        return result;
    }

    /*
     * 返回某个值
     */
    public boolean GetBoolData(String key, boolean defaultReins) {
        // The default parameter doubles as the result. It is overwritten when the read succeeds
        // and returned unchanged when the read throws, for example when the key holds a
        // non-boolean value.
        try {
            defaultReins = RES_TYPE_LIST.getBoolean(key, defaultReins);
        } catch (Exception ex) {
        }
        return defaultReins;
    }

    /*
     * 设置某个值
     */
    public void SetBoolData(String key, boolean bl) {
        // Generic boolean writer for any key. Keys must not clash with the named keys above,
        // because all of them share the same file.
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putBoolean(key, bl);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns defaultreins when the key is missing, or when the read throws because the key holds
     * a non-string value.
     */
    public String GetStringData(String key, String defaultreins) {
        String result = defaultreins;
        try {
            result = RES_TYPE_LIST.getString(key, defaultreins);
        } catch (Exception ex) {
        }
        return result;
    }

    /*
     * 设置某个值，空值不保存
     */
    public void SetStringData(String key, String bl) {
        // Null and empty values return early, so an existing stored value is kept rather than
        // cleared. equalsIgnoreCase("") matches only the empty string, so a value made only of
        // spaces is still saved.
        try {
            if (bl == null || (bl.equalsIgnoreCase("")))
                return;
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putString(key, bl);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Stored under "imei". getImei returns an empty string when nothing is stored.
     */
    public void setImei(String imei) {
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            editor.putString("imei", imei);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /*
     * 返回保存的imei
     */
    public String getImei() {
        // Stays empty when the key is unset or the read throws.
        String result = "";
        try {
            result = RES_TYPE_LIST.getString("imei", "");
        } catch (Exception ex) {
        }
        return result;
    }

    /*
     * 保存广告的数据
     */
    public Boolean SetAdInfo(AppAdInfo value) {
        // Stores the object as JSON under "AppAdInfo", a key separate from "ThirdAdInfo" and
        // "AppSettingAdInfo".
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            String json = JSONObject.toJSONString(value);
            editor.putString("AppAdInfo", json);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /*
     * 返回信息
     */
    public AppAdInfo GetAdInfo() {
        // Returns null after a parse exception, so callers must check for it.
        try {
            String value = RES_TYPE_LIST.getString("AppAdInfo", "");
            return JSONObject.parseObject(value, AppAdInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /*
     * 保存广告的数据
     */
    public Boolean SetSettingAdInfo(AppSettingAdInfo value) {
        // Same JSON pattern, stored under "AppSettingAdInfo".
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            String json = JSONObject.toJSONString(value);
            editor.putString("AppSettingAdInfo", json);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /*
     * 返回信息
     */
    public AppSettingAdInfo GetSettingAdInfo() {
        // Returns null when parsing throws.
        try {
            String value = RES_TYPE_LIST.getString("AppSettingAdInfo", "");
            return JSONObject.parseObject(value, AppSettingAdInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /*
     * 保存用户中心的信息
     */
    public Boolean SetUserCenterInfo(UserCenterInfo value) {
        // Stores the object as JSON under the lowercase key "usercenterinfo".
        try {
            SharedPreferences.Editor editor = RES_TYPE_LIST.edit();
            String json = JSONObject.toJSONString(value);
            editor.putString("usercenterinfo", json);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /*
     * 返回信息
     */
    public UserCenterInfo GetUserCenterInfo() {
        // Returns null when parsing throws, after printing the stack trace.
        try {
            String value = RES_TYPE_LIST.getString("usercenterinfo", "");
            return JSONObject.parseObject(value, UserCenterInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Uses a chained edit and commit. Unlike most setters here, it does not catch exceptions, so a
     * null argument throws a NullPointerException on unboxing. The commit result is dropped.
     */
    public void setIsFirstOpen(Boolean isFirstOpen) {
        RES_TYPE_LIST.edit().putBoolean(IS_FIRST_OPEN, isFirstOpen).commit();
    }

    /**
     * Key shared by setIsFirstOpen and getIsFirstOpen. Because it is a static final field, the
     * method above can use it even though it is declared below that method.
     */
    private static final String IS_FIRST_OPEN = "isfirstopen";

    /**
     * Defaults to true, so every read reports a first open until setIsFirstOpen(false) is called.
     */
    public Boolean getIsFirstOpen() {
        return RES_TYPE_LIST.getBoolean(IS_FIRST_OPEN, true);
    }

    /**
     * There is no catch, so a null argument throws a NullPointerException to the caller when it is
     * unboxed.
     */
    public void setIsShowGuidePage(Boolean isShowGuidePage) {
        RES_TYPE_LIST.edit().putBoolean("isshowguidepage", isShowGuidePage).commit();
    }
    public Boolean getIsShowGuidePage() {
        // Defaults to true until setIsShowGuidePage stores a value.
        return  RES_TYPE_LIST.getBoolean("isshowguidepage", true);
    }
    public void setbookshelffirst(Boolean bookshelffirst){
    	RES_TYPE_LIST.edit().putBoolean("bookshelffirst", bookshelffirst).commit();
    }
    /**
     * The caller supplies the default. A null b is unboxed by getBoolean and throws a
     * NullPointerException when the key is missing.
     */
    public Boolean getbookshelffirst(Boolean b){
    	return RES_TYPE_LIST.getBoolean("bookshelffirst", b);
    }
    /**
     * Uses the camel-case key "isFirstRun", which is distinct from "isfirstopen". getAppisFirstRun
     * defaults to true.
     */
    public void setAppisFirstRun(boolean isFirstRun) {
        RES_TYPE_LIST.edit().putBoolean("isFirstRun",isFirstRun).commit();
    }
    public Boolean getAppisFirstRun() {
        return RES_TYPE_LIST.getBoolean("isFirstRun",true);
    }
}
