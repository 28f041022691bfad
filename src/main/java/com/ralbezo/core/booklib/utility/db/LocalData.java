/*
 * Wraps one private SharedPreferences file as a process-wide singleton with typed getters and
 * setters for app settings: reading progress counters, shortcut, first-run and agreement flags,
 * user credentials, splash and ad data, reading preference and the tab opened at startup. Every
 * setter writes with commit(), which writes synchronously and reports success; getters fall back
 * to a fixed default when a key is missing. Objects are stored either as separate string keys
 * (user, splash) or as one fastjson string (third-party ad).
 */
package com.ralbezo.core.booklib.utility.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.ralbezo.core.booklib.bean.BookShelfTopRecom;
import com.ralbezo.core.booklib.bean.SplashInfo;
import com.ralbezo.core.booklib.bean.UserInfo;
import com.ralbezo.core.booklib.bean.ad.AdInfo;
import com.ralbezo.core.booklib.utility.StringUtility;

public class LocalData {

    private static final String RESOURCE = "ledu";
    /**
     * Public, so callers can also read or edit keys directly, outside these methods.
     */
    public final SharedPreferences RES_TYPE_LIST;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LocalData accessor;
    private static final String IS_FIRST_OPEN = "isfirstopen";

    /**
     * 创建一个访客
     */
    private LocalData(Context context) {
        // MODE_PRIVATE limits the file to this app's own uid.
        RES_TYPE_LIST = context.getSharedPreferences(RESOURCE, Context.MODE_PRIVATE);
    }

    /**
     * 获得唯一的访客实例
     *
     * @return 访客实例
     */
    public static LocalData getInstance(Context context) {
        // Only the first call's context opens the preferences; later contexts are not used, and no
        // locking is done.
        if (accessor == null)
            accessor = new LocalData(context);
        return accessor;
    }


    /**
     * Three independent int slots, each defaulting to 0.
     */
    public void setProgress1(int pro){
        SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
        ed.putInt("pro1", pro).commit();
    }
    public int getProgress1(){
        return this.RES_TYPE_LIST.getInt("pro1", 0);
    }
    public void setProgress2(int pro){
        SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
        ed.putInt("pro2", pro).commit();
    }
    public int getProgress2(){
        return this.RES_TYPE_LIST.getInt("pro2", 0);
    }
    public void setProgress3(int pro){
        SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
        ed.putInt("pro3", pro).commit();
    }
    public int getProgress3(){
        return this.RES_TYPE_LIST.getInt("pro3", 0);
    }
    /**
     * Returns commit's result, which is false if the write to disk failed.
     */
    public boolean setCreateShortCut(boolean iscreate) {
        SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
        ed.putBoolean("CreateShortCut", iscreate);
        return ed.commit();
    }

    public boolean getIsCreateShortCut() {
        return this.RES_TYPE_LIST.getBoolean("CreateShortCut", false);
    }

    /**
     * Writes ID, password and nickname in one commit; a null userInfo throws inside the try and
     * returns false.
     */
    public boolean setUser(UserInfo userInfo) {
        boolean isok=false;
        try {
            SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
            ed.putString("UserID", userInfo.getUserID());
            ed.putString("UserPWD", userInfo.getUserPass());
            ed.putString("NickName", userInfo.getNickName());
            isok=ed.commit();
        }catch (Exception ex){
            ex.printStackTrace();
            isok=false;
        }
        return isok;
    }

    /**
     * Always returns a UserInfo; with nothing stored the ID is "0" and the other fields are empty.
     */
    public UserInfo getUser() {
        UserInfo userinfo=new UserInfo();
        try {
            userinfo.setUserID(this.RES_TYPE_LIST.getString("UserID", "0"));
            userinfo.setUserPass(this.RES_TYPE_LIST.getString("UserPWD", ""));
            userinfo.setNickName(this.RES_TYPE_LIST.getString("NickName", ""));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return userinfo;
    }

    public void setStarttag(String startag) {
        SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
        ed.putString("starttag", startag).commit();
    }

    public String getStarttag() {
        return this.RES_TYPE_LIST.getString("starttag", "");
    }

    /**
     * Returns the stored value, or vale when the key is missing or holds a non-boolean, since
     * getBoolean then throws ClassCastException, which is caught.
     */
    public boolean GetBoolData(String key, boolean vale) {
        try {
            vale = this.RES_TYPE_LIST.getBoolean(key, vale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return vale;
    }

    public void SetBoolData(String key, boolean vale) {
        try {
            SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
            ed.putBoolean(key, vale);
            ed.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void setisloaddefaultbookshelfdata(boolean isloaded) {
        SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
        ed.putBoolean("loaddefaultbookshelfdata", isloaded).commit();
    }

    /**
     * Defaults to true, so default shelf data counts as pending until false is stored.
     */
    public boolean isloaddefaultbookshelfdata() {
        return this.RES_TYPE_LIST.getBoolean("loaddefaultbookshelfdata", true);
    }

    public Boolean SetThirdAdInfo(AdInfo adinfo) {
        try {
            SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
            // Stored as one JSON string; a serialization failure returns false.
            ed.putString("ThirdAdInfo", JSONObject.toJSONString(adinfo));
            return ed.commit();
        }catch (Exception ex){
            return false;
        }
    }

    public AdInfo GetThirdAdInfo(){
        AdInfo info=null;
        try {
            String json=this.RES_TYPE_LIST.getString("ThirdAdInfo", "");
            // Parse failures are printed and leave info null.
            info= JSONObject.parseObject(json,AdInfo.class);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return info;
    }

    /**
     * Rebuilds a SplashInfo from the keys SetSplashInfo writes. info is created only when image,
     * begin, end or display time is non-empty, and recom only when one of its three fields is;
     * with all seven empty, null is returned. Each field is set only when non-empty.
     */
    public SplashInfo GetSplashInfo(){
        SplashInfo info=null;
        try {
            String SplashImg=this.RES_TYPE_LIST.getString("SplashImg", "");
            String BeginTime=this.RES_TYPE_LIST.getString("BeginTime", "");
            String EndTime=this.RES_TYPE_LIST.getString("EndTime", "");
            String DisplayTime=this.RES_TYPE_LIST.getString("DisplayTime", "");
            BookShelfTopRecom recom=null;
            String RecomText= this.RES_TYPE_LIST.getString("SplashRecomRecomText", "");
            String OpPara= this.RES_TYPE_LIST.getString("SplashRecomOpPara", "");
            String RecomOp= this.RES_TYPE_LIST.getString("SplashRecomRecomOp", "");
            if(StringUtility.isNotNull(SplashImg)||
                    StringUtility.isNotNull(BeginTime)||
                    StringUtility.isNotNull(EndTime)||
                    StringUtility.isNotNull(DisplayTime)){
                info=new SplashInfo();
            }
            if(StringUtility.isNotNull(RecomText)||
                    StringUtility.isNotNull(OpPara)||
                    StringUtility.isNotNull(RecomOp)){
                recom =new BookShelfTopRecom();
            }
            if(StringUtility.isNotNull(SplashImg)){
                info.setSplashImg(SplashImg);
            }
            if(StringUtility.isNotNull(BeginTime)){
                info.setBeginTime(BeginTime);
            }
            if(StringUtility.isNotNull(EndTime)){
                info.setEndTime(EndTime);
            }
            if(StringUtility.isNotNull(DisplayTime)){
                info.setDisplayTime(DisplayTime);
            }
            if(StringUtility.isNotNull(RecomText)){
                recom.setRecomText(RecomText);
            }
            if(StringUtility.isNotNull(OpPara)){
                recom.setOpPara(OpPara);
            }
            if(StringUtility.isNotNull(RecomOp)){
                recom.setRecomOp(RecomOp);
            }
            if(recom!=null){
                info.setSplashRecom(recom);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return info;
    }

    /**
     * Writes all seven keys in one commit; a null info or null getSplashRecom() throws inside the
     * try and returns false before anything is written.
     */
    public Boolean SetSplashInfo(SplashInfo info) {
        try {
            SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
            ed.putString("SplashImg", info.getSplashImg());
            ed.putString("BeginTime", info.getBeginTime());
            ed.putString("EndTime", info.getEndTime());
            ed.putString("DisplayTime", info.getDisplayTime());
            ed.putString("SplashRecomRecomText",info.getSplashRecom().getRecomText());
            ed.putString("SplashRecomOpPara", info.getSplashRecom().getOpPara());
            ed.putString("SplashRecomRecomOp", info.getSplashRecom().getRecomOp());
            return ed.commit();
        }catch (Exception ex){
            return false;
        }
    }


    public void setReadSex(String Sex) {
        SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
        ed.putString("readsex", Sex).commit();
    }

    public String getReadSex() {
        return this.RES_TYPE_LIST.getString("readsex", "");
    }

    public void setIsFirstOpen(Boolean isFirstOpen) {
        SharedPreferences.Editor ed = this.RES_TYPE_LIST.edit();
        ed.putBoolean(IS_FIRST_OPEN, isFirstOpen).commit();
    }
    public Boolean getIsFirstOpen() {
        // Defaults to true until a value is stored.
        return this.RES_TYPE_LIST.getBoolean(IS_FIRST_OPEN, true);
    }

    /**
     * The tab index HomeActivity opens at startup, 0 to 4 in tab order.
     */
    public void setOpenIndex(int index) {
        SharedPreferences.Editor ds = this.RES_TYPE_LIST.edit();
        ds.putInt("index", index).commit();
    }


    /**
     * Default 0; the boxed result is unboxed when HomeActivity assigns it to an int.
     */
    public Integer getOpenIndex() {
        return this.RES_TYPE_LIST.getInt("index", 0);
    }

    public void setAppisFirstRun(boolean appisFirstRun) {
        SharedPreferences.Editor ds = this.RES_TYPE_LIST.edit();
        ds.putBoolean("isFirstRun", appisFirstRun).commit();
    }

    public Boolean getAppisFirstRun() {
        // Defaults to true until a value is stored.
        return this.RES_TYPE_LIST.getBoolean("isFirstRun", true);
    }
    public void setAgreementAgree(boolean Tag) {
        SharedPreferences.Editor ds = this.RES_TYPE_LIST.edit();
        ds.putBoolean("agree", Tag).commit();
    }

    public Boolean getAgreementAgree() {
        // Defaults to false, so the agreement counts as not accepted until true is stored.
        return this.RES_TYPE_LIST.getBoolean("agree", false);
    }
}
