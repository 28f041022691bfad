/*
 * Holds reader settings in the SharedPreferences file "config" behind one shared instance.
 * createConfig builds it on the first call and returns that same object afterwards; getInstance
 * only returns the field, so it yields null until createConfig has run once. Each getter reads its
 * key with a fixed default and each setter writes with commit, which blocks the calling thread
 * until the value is stored. Font size and brightness are also cached in fields, where 0 means not
 * loaded yet.
 */
package com.ralbezo.core.booklib.read;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.utility.DisplayUtil;

/**
 * 充当设置缓存的单例类，采用SharedPreferences 来存储设置
 *
 */

public class Config {
    private Context mContext;
    private static Config config;
    private SharedPreferences sp;

    private float mFontSize=0;
    private float light=0;

    private Config(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold onto a caller's Activity.
        mContext = context.getApplicationContext();
        sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static final String SP_NAME = "config";
    private static final String PAGE_MODE_KEY = "pagemode";
    private static final String NIGHT_KEY = "night";
    private static final String BOOK_BG_KEY = "bookbg";
    private static final String FONT_TYPE_KEY = "fonttype";
    private static final String SYSTEM_VOLUME_KEY = "systemvolume";
    private static final String IS_BRIGHT_WHEN_READ_KEY = "isBrightWhenRead";
    private static final String IS_TURN_PAGE_BYVOLUME_KEY = "IsTurnPageByVolume";
    private static final String DISPLAY_TOP_READ_INFO_KEY = "displayTopReadInfo";
    private static final String DISPLAY_FOOT_READ_INFO_KEY = "displayFootReadInfo";
    private static final String DISPLAY_BLANK_LINE_KEY = "displayblankline";
    private final static String DISPLAY_BATTERY_BY_PERCENT_KEY = "displayBatteryByPercent";
    private static final String FONT_SIZE_KEY = "fontsize";
    private static final String BOOK_LINESPACE_KEY = "linespace";
    private static final String SYSTEM_LIGHT_KEY = "systemlight";
    private static final String LIGHT_KEY = "light";

    private static final int BOOK_LINESPACE_DEFAULT = 10;

    public static final int PAGE_MODE_SIMULATION = 0;//仿真
    public static final int PAGE_MODE_COVER = 1;//覆盖
    public static final int PAGE_MODE_SLIDE = 2;//滑动
    public static final int PAGE_MODE_NONE = 3;//无

    public static final int BOOK_BG_DEFAULT = 0;
    public static final int BOOK_BG_1 = 1;//默认
    public static final int BOOK_BG_2 = 2;
    public static final int BOOK_BG_3 = 3;
    public static final int BOOK_BG_4 = 4;
    public static final int BOOK_BG_5 = 5;
    public static final int BOOK_BG_6 = 6;
    public static final int BOOK_BG_7 = 7;
    public static final int BOOK_BG_8 = 8;
    public static final int BOOK_BG_9 = 9;
    public static final int BOOK_BG_10 = 10;
    public static final int BOOK_BG_11 = 11;

    public static final String FONTTYPE_DEFAULT = "default";


    /**
     * Does no lazy creation: before createConfig this returns null, and callers such as
     * BookChapterUtil that dereference it then throw NullPointerException.
     */
    public static synchronized Config getInstance() {
        return config;
    }

    public static synchronized Config createConfig(Context context) {
        if (config == null) {
            config = new Config(context);

        }
        return config;
    }

    /**
     * 翻页模式，默认滑动
     *
     * @return
     */
    public int getPageMode() {
        // When nothing is stored this falls back to PAGE_MODE_SLIDE, value 2.
        return sp.getInt(PAGE_MODE_KEY, PAGE_MODE_SLIDE);
    }

    public void setPageMode(int mode) {
        // Any int is stored as given; the PAGE_MODE_ constants are the values the getter's default
        // comes from.
        sp.edit().putInt(PAGE_MODE_KEY, mode).commit();
    }

    /**
     * 小说背景选择，默认为1
     *
     * @return
     */
    public int getBookBgType() {
        // With nothing stored the default is BOOK_BG_1, not BOOK_BG_DEFAULT.
        return sp.getInt(BOOK_BG_KEY, BOOK_BG_1);
    }

    public void setBookBg(int bookBg) {
        sp.edit().putInt(BOOK_BG_KEY, bookBg).commit();
    }

    public void setTypefacePath(String path) {
        sp.edit().putString(FONT_TYPE_KEY, path).commit();
    }

    public String getTypefacePath() {
        return sp.getString(FONT_TYPE_KEY, FONTTYPE_DEFAULT);
    }

    /**保存音量大小
     * @param volume
     */
    public void setSystemVolume(int volume){
        sp.edit().putInt(SYSTEM_VOLUME_KEY,volume).commit();
    }
    /**
     * 读取音量大小
     */
    public int getSystemVolume(){
        return sp.getInt(SYSTEM_VOLUME_KEY,0);
    }

    /**
     * 保存设置，进入阅读后是否自动设置亮度
     * @param isBright
     */
    public void setIsBrightWhenRead(Boolean isBright){
        // putBoolean unboxes the Boolean, so null throws NullPointerException before anything is
        // written; the other Boolean setters behave the same way.
        sp.edit().putBoolean(IS_BRIGHT_WHEN_READ_KEY,isBright).commit();
        Log.e("bright","保存设置完成"+isBright.toString());
    }

    /**
     * 读取设置，进入阅读后是否自动设置亮度
     */
    public Boolean getIsBrightWhenRead(){
        Boolean isBright=sp.getBoolean(IS_BRIGHT_WHEN_READ_KEY,true);
        Log.e("bright","读取设置"+isBright.toString());
        return isBright;
    }


    /**
     * 保存是否音量键翻页设置
     * @param isTrue
     */
    public void setIsTurnPageByVolume(Boolean isTrue){
        sp.edit().putBoolean(IS_TURN_PAGE_BYVOLUME_KEY,isTrue).commit();
    }

    /**
     * 读取音量键翻页设置
     */
    public Boolean getIsTurnPageByVolume(){
        return sp.getBoolean(IS_TURN_PAGE_BYVOLUME_KEY,true);
    }


    /**
     * 保存顶部阅读信息设置
     * @param isTrue
     */
    public void setDisplayTopReadInfo(Boolean isTrue){
        sp.edit().putBoolean(DISPLAY_TOP_READ_INFO_KEY,isTrue).commit();
    }

    /**
     * 读取顶部阅读信息设置
     */
    public Boolean getDisplayTopReadInfo(){
        return sp.getBoolean(DISPLAY_TOP_READ_INFO_KEY,true);
    }

    /**
     * 保存底部阅读信息设置
     * @param isTrue
     */
    public void setDisplayFootReadInfo(Boolean isTrue){
        sp.edit().putBoolean(DISPLAY_FOOT_READ_INFO_KEY,isTrue).commit();
    }

    /**
     * 读取底部阅读信息设置
     */
    public Boolean getDisplayFootReadInfo(){
        return sp.getBoolean(DISPLAY_FOOT_READ_INFO_KEY,true);
    }

    /**
     * 设置是否在每一段前加入换行，默认要换行
     * */
    public void setDisplayblankline(boolean isDisplay)
    {
        sp.edit().putBoolean(DISPLAY_BLANK_LINE_KEY, isDisplay).commit();
    }
    /**
     * 读取是否在每一段前加入换行，默认要换行
     * */
    public boolean isDisplayblankline()
    {
        // BookChapterUtil reads this for every paragraph it lays out, forward and backward, to
        // decide whether an empty line goes with it.
        return sp.getBoolean(DISPLAY_BLANK_LINE_KEY, true);
    }
    /**
     * 保存是否按电量百分比设置
     */
    public void setDisplayBatteryByPercent(Boolean isByPercent){
        sp.edit().putBoolean(DISPLAY_BATTERY_BY_PERCENT_KEY,isByPercent).commit();
    }

    /**
     * 读取是否按电量百分比设置
     */
    public Boolean getDisplayBatteryByPercent(){
        return sp.getBoolean(DISPLAY_BATTERY_BY_PERCENT_KEY,false);
    }

    public float getFontSize() {
        // 0 marks the value as not loaded, so the first call reads the stored size, falling back
        // to the reading_default_text_size dimension; a stored or set value of 0 is re-read on
        // every call.
        if(mFontSize==0){
            mFontSize=sp.getFloat(FONT_SIZE_KEY, mContext.getResources().getDimension(R.dimen.reading_default_text_size));
        }
        return mFontSize;
    }

    public void setFontSize(float f) {
        mFontSize=f;
        sp.edit().putFloat(FONT_SIZE_KEY, f).commit();
    }

    /**
     * 是否跟随系统亮度
     * */
    public Boolean isSystemLight(){
        return sp.getBoolean(SYSTEM_LIGHT_KEY, true);
    }

    public void setSystemLight(Boolean isSystemLight){
         sp.edit().putBoolean(SYSTEM_LIGHT_KEY, isSystemLight).commit();
    }


    public float getLight()
    {
        // Same caching as the font size, with 0.1f as the fallback when nothing is stored.
        if(light==0){
            light=sp.getFloat(LIGHT_KEY, 0.1f);
        }
        return light;
    }

    public void setLight(float f)
    {
        light=f;
        sp.edit().putFloat(LIGHT_KEY, f).commit();
    }

    public void setLinespace(int distance) {
        sp.edit().putInt(BOOK_LINESPACE_KEY, distance).commit();
    }

    public int getLinespace() {
        // The default passes BOOK_LINESPACE_DEFAULT, 10, through DisplayUtil.dip2px on each read;
        // a stored value is returned unchanged.
        return sp.getInt(BOOK_LINESPACE_KEY, DisplayUtil.dip2px(mContext,BOOK_LINESPACE_DEFAULT));
    }

    /**
     * 保存或重置 清空阅读设置SP
     */
    public void ClearReadSetting(Context context){
        try {
            // Removes seven keys in one commit so their getters fall back to their defaults; page
            // mode, background, typeface, font size, line space, brightness and system-light keys
            // stay, and the cached fields keep their values. Any exception is swallowed.
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(SYSTEM_VOLUME_KEY);
            editor.remove(IS_BRIGHT_WHEN_READ_KEY);
            editor.remove(IS_TURN_PAGE_BYVOLUME_KEY);
            editor.remove(DISPLAY_TOP_READ_INFO_KEY);
            editor.remove(DISPLAY_FOOT_READ_INFO_KEY);
            editor.remove(DISPLAY_BLANK_LINE_KEY);
            editor.remove(DISPLAY_BATTERY_BY_PERCENT_KEY);
            editor.commit();
        }catch (Exception e){
        }
    }
}
