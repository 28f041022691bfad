/*
 * Picks an ad provider for each ad slot of a reading screen and starts the matching load call on
 * one of three helper objects: adgdt, adcsj and adll. Ad settings and reader config are read once
 * from the application in the constructor and kept in fields. Each public ad_ method first checks
 * that the settings and their ad codes exist. It then picks a provider with a weighted random draw
 * and reads that provider's appid and slot code, sometimes per reading theme. Finally it passes
 * them, with the container, sizes or keywords, to the helper's load method. AdDestroy frees the
 * csj and ll helpers when the screen is done.
 */
package com.ralbezo.core.booklib.utility;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.ad.AdUtilityCSJ;
import com.ralbezo.core.booklib.ad.AdUtilityGDT;
import com.ralbezo.core.booklib.ad.AdUtilityLL;
import com.ralbezo.core.booklib.bean.ad.AdConfigInfo;
import com.ralbezo.core.booklib.bean.ad.AdInfo;
import com.ralbezo.core.booklib.bean.ad.AdProviderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one set of provider helpers per Activity; every public method uses the shared adInfo and
 * config fields, so the constructor must run before any of them.
 */
public class ThirdAdUtility {
    private static final String TAG="ThirdAdUtility";
    /**
     * Kept only to fetch ad info and config in the constructor.
     */
    private CustumApplication application=null;
    private Activity activity;
    private Handler handler=null;
    /**
     * Remembered across ad_chapterbanner calls, so repeated banner loads reuse the same provider
     * until a caller asks for a new pick.
     */
    private String chapterbannerprovider="";//当前章节内容banner广告供应商
    /**
     * Ad settings fetched once in the constructor; null here makes every ad_ method return without
     * loading anything.
     */
    private AdInfo adInfo=null;
    /**
     * Overwritten by each ad_ call with the chosen provider's settings just before its load call;
     * it carries no meaning between calls.
     */
    private AdConfigInfo adConfigInfo=null;
    /**
     * Last provider name picked by the splash, chapter turn, flow and video paths;
     * ad_chapterbanner uses chapterbannerprovider instead.
     */
    private String adname="";
    private AdUtilityGDT adgdt=null;
    private AdUtilityCSJ adcsj=null;
    /**
     * Reader config; its book background type selects the theme-specific banner or flow code.
     */
    private Config config=null;
    private AdUtilityLL adll=null;
    public ThirdAdUtility(Activity _activity,Handler _handler)
    {
        activity=_activity;
        handler=_handler;
        //获取广告数据
        application=((CustumApplication)_activity.getApplication());
        // Fetched once and held for this object's lifetime, so the choosers and ad_ methods all
        // read the same AdInfo instance.
        adInfo=application.GetThirdAdInfo(_activity);
        config=application.getconfig();
        //实例化GDT
        adgdt=new AdUtilityGDT(_activity,_handler);
        adcsj=new AdUtilityCSJ(_activity,_handler,config);
        adll=new AdUtilityLL(_activity,_handler);
    }
//region 根据广告的比例随机判断哪个广告商的广告
    private String chooseAdvertiser()
    {
        // Weighted pick over gdt and csj from the top-level provider rates. Each provider name is
        // added to a list once per weight unit. An index is then drawn from 0 to 99, so the
        // weights are read as shares of 100. For example, gdt "70" and csj "30" give 70 gdt and 30
        // csj entries, so gdt comes back with a 70% chance. A non-numeric rate or an index past
        // the end of the list throws, and the catch returns the empty name.
        String adname="";
        try {
            if(adInfo!=null) {
                AdProviderInfo info=adInfo.getAdprovider();
                // HashMap iteration order decides where each name sits in the list, but not how
                // many entries it has, so the odds depend only on the weights.
                Map<String, Integer> adrate=new HashMap<String,Integer>();
                adrate.put("gdt",Integer.parseInt(info.getGdt()));
                adrate.put("csj",Integer.parseInt(info.getCsj()));
                List<String> keys=new ArrayList<>();
                Iterator<String> it=adrate.keySet().iterator();
                while (it.hasNext()) {
                    String skey=it.next();
                   int icount=adrate.get(skey);
                    for (int i=0;i<icount;i++) {
                        keys.add(skey);
                    }
                 }
                adname=keys.get((int)(Math.random()*100));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adname;
    }
    /**
     * Splash weighted pick over gdt, csj and ll from the splash rates; the banner, video, flow and
     * chapter turn choosers below repeat the same steps on their own rate groups.
     */
    private String chooseSplashAdvertiser()
    {
        String adname		="";
        try {
            if(adInfo!=null) {
                AdProviderInfo info=adInfo.getAdprovider();
                Map<String, Integer> adrate=new HashMap<String,Integer>();
                // A rate written exactly "0" is left out of the map; it would add no list entries
                // anyway, since its loop would run zero times.
                if(!info.getRatedetail().getSplashrate().getGdt().equalsIgnoreCase("0")) {
                    adrate.put("gdt", Integer.parseInt(info.getRatedetail().getSplashrate().getGdt()));
                }
                if(!info.getRatedetail().getSplashrate().getCsj().equalsIgnoreCase("0")) {
                    adrate.put("csj", Integer.parseInt(info.getRatedetail().getSplashrate().getCsj()));
                }
                if(!info.getRatedetail().getSplashrate().getLl().equalsIgnoreCase("0")) {
                    adrate.put("ll", Integer.parseInt(info.getRatedetail().getSplashrate().getLl()));
                }
                List<String> keys=new ArrayList<>();
                Iterator<String> it=adrate.keySet().iterator();
                while (it.hasNext()) {
                    String skey=it.next();
                    int icount=adrate.get(skey);
                    for (int i=0;i<icount;i++) {
                        keys.add(skey);
                    }
                }
                // The draw range is the sum of all three parsed rates. Zero rates add nothing, so
                // the sum equals the list size and the index always falls inside the list.
                // Example: gdt 2, csj 1, ll 1 gives a list of 4 and an index from 0 to 3, so gdt
                // has a 2 in 4 chance. A null or non-numeric rate throws, and the catch returns
                // the empty name.
                int index=(int)(Math.random()*(Integer.parseInt(info.getRatedetail().getSplashrate().getGdt())+Integer.parseInt(info.getRatedetail().getSplashrate().getCsj())+Integer.parseInt(info.getRatedetail().getSplashrate().getLl())));
                adname=keys.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adname;
    }
    /**
     * Same weighted draw as the splash pick, using the banner rates.
     */
    private String chooseBannerAdrateAdvertiser()
    {
        String adname		="";
        try {
            if(adInfo!=null) {
                AdProviderInfo info=adInfo.getAdprovider();
                Map<String, Integer> adrate=new HashMap<String,Integer>();
                if(!info.getRatedetail().getBannerrate().getGdt().equalsIgnoreCase("0")) {
                    adrate.put("gdt", Integer.parseInt(info.getRatedetail().getBannerrate().getGdt()));
                }
                if(!info.getRatedetail().getBannerrate().getCsj().equalsIgnoreCase("0")) {
                    adrate.put("csj", Integer.parseInt(info.getRatedetail().getBannerrate().getCsj()));
                }
                if(!info.getRatedetail().getBannerrate().getLl().equalsIgnoreCase("0")) {
                    adrate.put("ll", Integer.parseInt(info.getRatedetail().getBannerrate().getLl()));
                }
                List<String> keys=new ArrayList<>();
                Iterator<String> it=adrate.keySet().iterator();
                while (it.hasNext()) {
                    String skey=it.next();
                    int icount=adrate.get(skey);
                    for (int i=0;i<icount;i++) {
                        keys.add(skey);
                    }
                }
                int index=(int)(Math.random()*(Integer.parseInt(info.getRatedetail().getBannerrate().getGdt())+Integer.parseInt(info.getRatedetail().getBannerrate().getCsj())+Integer.parseInt(info.getRatedetail().getBannerrate().getLl())));
                adname=keys.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adname;
    }
    /**
     * Same weighted draw, using the video rates; only ad_video calls it.
     */
    private String chooseVideoAdrateAdvertiser()
    {
        String adname		="";
        try {
            if(adInfo!=null) {
                AdProviderInfo info=adInfo.getAdprovider();
                Map<String, Integer> adrate=new HashMap<String,Integer>();
                if(!info.getRatedetail().getVideorate().getGdt().equalsIgnoreCase("0")) {
                    adrate.put("gdt", Integer.parseInt(info.getRatedetail().getVideorate().getGdt()));
                }
                if(!info.getRatedetail().getVideorate().getCsj().equalsIgnoreCase("0")) {
                    adrate.put("csj", Integer.parseInt(info.getRatedetail().getVideorate().getCsj()));
                }
                if(!info.getRatedetail().getVideorate().getLl().equalsIgnoreCase("0")) {
                    adrate.put("ll", Integer.parseInt(info.getRatedetail().getVideorate().getLl()));
                }
                List<String> keys=new ArrayList<>();
                Iterator<String> it=adrate.keySet().iterator();
                while (it.hasNext()) {
                    String skey=it.next();
                    int icount=adrate.get(skey);
                    for (int i=0;i<icount;i++) {
                        keys.add(skey);
                    }
                }
                int index=(int)(Math.random()*(Integer.parseInt(info.getRatedetail().getVideorate().getGdt())+Integer.parseInt(info.getRatedetail().getVideorate().getCsj())+Integer.parseInt(info.getRatedetail().getVideorate().getLl())));
                adname=keys.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adname;
    }
    /**
     * Same weighted draw, using the flow rates; shared by ad_chaptercontent and
     * ad_chapterturndefault.
     */
    private String chooseFlowAdrateAdvertiser()
    {
        String adname		="";
        try {
            if(adInfo!=null) {
                AdProviderInfo info=adInfo.getAdprovider();
                Map<String, Integer> adrate=new HashMap<String,Integer>();
                if(!info.getRatedetail().getFlowrate().getGdt().equalsIgnoreCase("0")) {
                    adrate.put("gdt", Integer.parseInt(info.getRatedetail().getFlowrate().getGdt()));
                }
                if(!info.getRatedetail().getFlowrate().getCsj().equalsIgnoreCase("0")) {
                    adrate.put("csj", Integer.parseInt(info.getRatedetail().getFlowrate().getCsj()));
                }
                if(!info.getRatedetail().getFlowrate().getLl().equalsIgnoreCase("0")) {
                    adrate.put("ll", Integer.parseInt(info.getRatedetail().getFlowrate().getLl()));
                }
                List<String> keys=new ArrayList<>();
                Iterator<String> it=adrate.keySet().iterator();
                while (it.hasNext()) {
                    String skey=it.next();
                    int icount=adrate.get(skey);
                    for (int i=0;i<icount;i++) {
                        keys.add(skey);
                    }
                }
                int index=(int)(Math.random()*(Integer.parseInt(info.getRatedetail().getFlowrate().getGdt())+Integer.parseInt(info.getRatedetail().getFlowrate().getCsj())+Integer.parseInt(info.getRatedetail().getFlowrate().getLl())));
                adname=keys.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adname;
    }
    /**
     * Same weighted draw, using the chapter turn rates.
     */
    private String chooseChapterTurnAdAdvertiser()
    {
        String adname="";
        try {
            if(adInfo!=null) {
                AdProviderInfo info=adInfo.getAdprovider();
                Map<String, Integer> adrate=new HashMap<String,Integer>();
                if(!info.getRatedetail().getChapterturnrate().getGdt().equalsIgnoreCase("0")) {
                    adrate.put("gdt", Integer.parseInt(info.getRatedetail().getChapterturnrate().getGdt()));
                }
                if(!info.getRatedetail().getChapterturnrate().getCsj().equalsIgnoreCase("0")) {
                    adrate.put("csj", Integer.parseInt(info.getRatedetail().getChapterturnrate().getCsj()));
                }
                if(!info.getRatedetail().getChapterturnrate().getLl().equalsIgnoreCase("0")) {
                    adrate.put("ll", Integer.parseInt(info.getRatedetail().getChapterturnrate().getLl()));
                }
                List<String> keys=new ArrayList<>();
                Iterator<String> it=adrate.keySet().iterator();
                while (it.hasNext()) {
                    String skey=it.next();
                    int icount=adrate.get(skey);
                    for (int i=0;i<icount;i++) {
                        keys.add(skey);
                    }
                }
                int index=(int)(Math.random()*(Integer.parseInt(info.getRatedetail().getChapterturnrate().getGdt())+Integer.parseInt(info.getRatedetail().getChapterturnrate().getCsj())+Integer.parseInt(info.getRatedetail().getChapterturnrate().getLl())));
                adname=keys.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adname;
    }
    /**
     * Fallback pick over gdt and csj only, from the llnoadrate group. Every ad_ method uses it
     * when ll has no code for the slot or isLLologo is true, so ll can never be returned here.
     */
    private String chooseLLNoAdvertiser()
    {
        String adname="";
        try {
            if(adInfo!=null) {
                AdProviderInfo info=adInfo.getAdprovider();
                Map<String, Integer> adrate=new HashMap<String,Integer>();
                // A rate is added only when StringUtility.isNotNull accepts it. The draw range
                // below parses both rates anyway, so a rate it rejects makes parseInt throw, and
                // the result stays empty.
                if(StringUtility.isNotNull(info.getLlnoadrate().getGdt())) {
                    adrate.put("gdt", Integer.parseInt(info.getLlnoadrate().getGdt()));
                }
                if(StringUtility.isNotNull(info.getLlnoadrate().getCsj())) {
                    adrate.put("csj", Integer.parseInt(info.getLlnoadrate().getCsj()));
                }
                List<String> keys=new ArrayList<>();
                Iterator<String> it=adrate.keySet().iterator();
                while (it.hasNext()) {
                    String skey=it.next();
                    int icount=adrate.get(skey);
                    for (int i=0;i<icount;i++) {
                        keys.add(skey);
                    }
                }
                // Example: gdt 1 and csj 3 give a list of 4 entries, and csj is returned three
                // times in four.
                int index=(int)(Math.random()*(Integer.parseInt(info.getLlnoadrate().getGdt())+Integer.parseInt(info.getLlnoadrate().getCsj())));
                adname=keys.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adname;
    }
//endregion 根据广告的比例随机判断哪个广告商的广告
//region 1开屏广告
    public void ad_splash(ViewGroup container, boolean isLLologo, TextView skipView, String keywords)
    {
        // Splash entry point. It returns early without settings or ad codes. It uses the fallback
        // pick when ll has no splash code or isLLologo is set, and the splash rates otherwise. It
        // then calls the chosen helper's splash loader.
        if (adInfo==null||adInfo.getAdcode()==null) {
            return;
        }
        //获取当前广告的供应商,根据供应商的名字调用显示广告
        if(adInfo.getAdcode().getLl()==null||StringUtility.isNullOrEmpty(adInfo.getAdcode().getLl().getAd_splash())||isLLologo){
            adname=chooseLLNoAdvertiser();}
        else
        {
            adname=chooseSplashAdvertiser();
        }
        // keywords only reach the ll loader; they are replaced by "0" whenever
        // StringUtility.isNullOrEmpty holds.
        if(StringUtility.isNullOrEmpty(keywords)){keywords="0";}
        Log.e(TAG, "adname======"+adname);
        // An empty name from a chooser whose rates failed to parse matches none of the branches,
        // so no splash load starts.
        if(StringUtility.isNotNull(adname)) {
            if (adname.equalsIgnoreCase("gdt")) {
                adConfigInfo=adInfo.getAdcode().getGdt();
                adgdt.loadSplashAd(container, skipView, adConfigInfo.getAppid(), adConfigInfo.getAd_splash(), 0);
            } else if (adname.equalsIgnoreCase("csj")) {
                // The csj splash path gets no skipView, so the caller's skip view is hidden before
                // loading; the gdt and ll paths receive it.
                if(skipView!=null){skipView.setVisibility(View.GONE);}
                adConfigInfo=adInfo.getAdcode().getCsj();
                adcsj.loadSplashAd(container, adConfigInfo.getAd_splash());
            } else if (adname.equalsIgnoreCase("ll")) {
                adConfigInfo=adInfo.getAdcode().getLl();
                adll.loadSplashAd(this,container, skipView, adConfigInfo.getAppid(), adConfigInfo.getAd_splash(),keywords);
            }
        }
    }
//endregion 开屏广告
//region 2章节内容页banner广告
    public void ad_chapterbanner(ViewGroup container,boolean isLLologo,int bannerwidth,float divideridescale,boolean isnewad,String keywords) {
        // Banner entry point; the provider is picked again only when isnewad is true or
        // chapterbannerprovider still equals its initial value.
        if (adInfo==null||adInfo.getAdcode()==null) {
            return;
        }
        if (chapterbannerprovider == ""||isnewad) {
            //获取当前广告的供应商,根据供应商的名字调用显示广告
            if (adInfo.getAdcode().getLl()==null||StringUtility.isNullOrEmpty(adInfo.getAdcode().getLl().getAd_chapterbanner())||isLLologo) {
                // Fallback pick when ll lacks a chapter banner code or isLLologo is set; otherwise
                // the banner rates decide.
                chapterbannerprovider =chooseLLNoAdvertiser();
            } else {
                chapterbannerprovider = chooseBannerAdrateAdvertiser();
            }
        }
        if(StringUtility.isNullOrEmpty(keywords)){keywords="0";}
        // An empty provider name matches none of the three branches, so the container is left
        // untouched.
        if (chapterbannerprovider.equalsIgnoreCase("gdt")) {
            adConfigInfo = adInfo.getAdcode().getGdt();
            // Theme lookup: with no readthemead, the plain chapter banner code is used. Book
            // background types 1 to 4 select readtheme1 to readtheme4's banner code. Any other
            // type falls back to the plain code; for example, type 3 uses readtheme3's ad_banner.
            String adpos = adConfigInfo.getReadthemead() == null ? adConfigInfo.getAd_chapterbanner() :
                    config.getBookBgType() == 1 ? adConfigInfo.getReadthemead().getReadtheme1().getAd_banner() :
                    config.getBookBgType() == 2 ? adConfigInfo.getReadthemead().getReadtheme2().getAd_banner() :
                    config.getBookBgType() == 3 ? adConfigInfo.getReadthemead().getReadtheme3().getAd_banner() :
                    config.getBookBgType() == 4 ? adConfigInfo.getReadthemead().getReadtheme4().getAd_banner() :
                    adConfigInfo.getAd_chapterbanner();
            // The gdt banner needs the appid plus the slot code, and takes the width and divider
            // scale in that order.
            adgdt.loadBannerAd(container, adConfigInfo.getAppid(), adpos, bannerwidth, divideridescale);
        } else if (chapterbannerprovider.equalsIgnoreCase("csj")) {
            adConfigInfo = adInfo.getAdcode().getCsj();
            String adpos = adConfigInfo.getReadthemead() == null ? adConfigInfo.getAd_chapterbanner() :
                    config.getBookBgType() == 1 ? adConfigInfo.getReadthemead().getReadtheme1().getAd_banner() :
                    config.getBookBgType() == 2 ? adConfigInfo.getReadthemead().getReadtheme2().getAd_banner() :
                    config.getBookBgType() == 3 ? adConfigInfo.getReadthemead().getReadtheme3().getAd_banner() :
                    config.getBookBgType() == 4 ? adConfigInfo.getReadthemead().getReadtheme4().getAd_banner() : adConfigInfo.getAd_chapterbanner();
            // The csj helper takes the slot code first and no appid; its theme lookup matches the
            // gdt branch.
            adcsj.loadBannerAd(adpos, container, bannerwidth, divideridescale);
        } else if (chapterbannerprovider.equalsIgnoreCase("ll")) {
            adConfigInfo = adInfo.getAdcode().getLl();
            // ll always uses its plain chapter banner code, with no theme lookup, and is the only
            // banner loader given this object and the keywords.
            adll.loadBanner(this, container, adConfigInfo.getAppid(), adConfigInfo.getAd_chapterbanner(), bannerwidth, divideridescale,keywords);
        }
    }
//endregion 章节内容页banner广告
//region 3章节翻页广告
    public void ad_chapterturn(ViewGroup container,boolean isLLologo,TextView skipView,String keywords) {
        // Chapter turn entry point; the settings and then the ad codes must be present, or the
        // method returns.
        if (adInfo==null){
            return;
        }
        if (adInfo.getAdcode()==null){
            return;
        }
        //获取当前广告的供应商,根据供应商的名字调用显示广告
        if (adInfo.getAdcode().getLl()!=null&&!StringUtility.isNullOrEmpty(adInfo.getAdcode().getLl().getAd_chapterturn())&&!isLLologo) {
            // Rated pick only when ll has a chapter turn code and isLLologo is false; otherwise
            // the gdt/csj fallback.
            adname=chooseChapterTurnAdAdvertiser();
        } else {
            adname=chooseLLNoAdvertiser();
        }
        if(StringUtility.isNullOrEmpty(keywords)){keywords="0";}
        if(StringUtility.isNotNull(adname)) {
            if (adname.equalsIgnoreCase("gdt")) {
                adConfigInfo=adInfo.getAdcode().getGdt();
                // gdt and ll receive the skip view; csj gets only the container and slot code.
                adgdt.loadChapterTurnAd(container, skipView, adConfigInfo.getAppid(), adConfigInfo.getAd_chapterturn());
            } else if (adname.equalsIgnoreCase("csj")) {
                adConfigInfo=adInfo.getAdcode().getCsj();
                adcsj.loadChapterTurnAd(container, adConfigInfo.getAd_chapterturn());
            } else if (adname.equalsIgnoreCase("ll")) {
                adConfigInfo=adInfo.getAdcode().getLl();
                adll.loadChapterTurnAd(this, container, skipView, adConfigInfo.getAppid(), adConfigInfo.getAd_chapterturn(),keywords);
            }
        }
    }
//endregion 章节翻页广告
//region 4章节内容页流信息广告
    public void ad_chaptercontent(ViewGroup container,boolean isLLologo,int intwidth,int inheight,String keywords) {
        // In-content flow ad entry point; it needs settings and ad codes, and sizes the ad with
        // intwidth and inheight.
        if (adInfo==null||adInfo.getAdcode()==null) {
            return;
        }
        //获取当前广告的供应商,根据供应商的名字调用显示广告
        if(adInfo.getAdcode().getLl()==null||StringUtility.isNullOrEmpty(adInfo.getAdcode().getLl().getAd_flow())||isLLologo) {
            // Fallback pick when ll lacks a flow code or isLLologo is set; otherwise the flow
            // rates decide.
            adname=chooseLLNoAdvertiser();
        } else {
            adname=chooseFlowAdrateAdvertiser();
        }
        if(StringUtility.isNullOrEmpty(keywords)){keywords="0";}
        if(StringUtility.isNotNull(adname)) {
            if (adname.equalsIgnoreCase("gdt")) {
                adConfigInfo = adInfo.getAdcode().getGdt();
                // Same theme lookup as the banner path, but each readtheme supplies its ad_flow
                // code instead of ad_banner.
                String adpos = adConfigInfo.getReadthemead() == null ? adConfigInfo.getAd_flow() :
                        config.getBookBgType() == 1 ? adConfigInfo.getReadthemead().getReadtheme1().getAd_flow() :
                        config.getBookBgType() == 2 ? adConfigInfo.getReadthemead().getReadtheme2().getAd_flow() :
                        config.getBookBgType() == 3 ? adConfigInfo.getReadthemead().getReadtheme3().getAd_flow() :
                        config.getBookBgType() == 4 ? adConfigInfo.getReadthemead().getReadtheme4().getAd_flow() :
                        adConfigInfo.getAd_flow();
                adgdt.loadFlowAd(container, intwidth, inheight, adConfigInfo.getAppid(), adpos);
            } else if (adname.equalsIgnoreCase("csj")) {
                adConfigInfo = adInfo.getAdcode().getCsj();
                String adpos = adConfigInfo.getReadthemead() == null ? adConfigInfo.getAd_flow() :
                        config.getBookBgType() == 1 ? adConfigInfo.getReadthemead().getReadtheme1().getAd_flow() :
                        config.getBookBgType() == 2 ? adConfigInfo.getReadthemead().getReadtheme2().getAd_flow() :
                        config.getBookBgType() == 3 ? adConfigInfo.getReadthemead().getReadtheme3().getAd_flow() :
                        config.getBookBgType() == 4 ? adConfigInfo.getReadthemead().getReadtheme4().getAd_flow() :
                        adConfigInfo.getAd_flow();
                // csj loads the flow slot through its express ad loader, taking the slot code
                // first and no appid.
                adcsj.loadExpressAd(adpos, container, intwidth, inheight);
            } else if (adname.equalsIgnoreCase("ll")) {
                adConfigInfo=adInfo.getAdcode().getLl();
                // false is passed as the second argument here, while ad_chapterturndefault passes
                // true to the same ll loader.
                adll.loadFlow(this, false, container, intwidth, inheight, adConfigInfo.getAppid(), adConfigInfo.getAd_flow(),keywords);
            }
        }
    }
//endregion 章节内容页流信息广告
//region 5章节内容页面章节未读完前获取默认的广告
    public void ad_chapterturndefault(ViewGroup container,boolean isLLologo,int intwidth,int inheight,String keywords) {
        // Default flow ad shown before a chapter is read to the end. Unlike ad_chaptercontent, it
        // also returns when the ll config is null instead of using the fallback pick.
        if (adInfo==null){
            return;
        }
        if (adInfo.getAdcode()==null){
            return;
        }
        if (adInfo.getAdcode().getLl()==null){
            return;
        }
        //获取当前广告的供应商,根据供应商的名字调用显示广告
        if(StringUtility.isNullOrEmpty(adInfo.getAdcode().getLl().getAd_flow())||isLLologo) {
            // The same flow choosers as ad_chaptercontent decide the provider.
            adname=chooseLLNoAdvertiser();
        } else {
            adname=chooseFlowAdrateAdvertiser();
        }
        if(StringUtility.isNullOrEmpty(keywords)){keywords="0";}
        if(StringUtility.isNotNull(adname)) {
            if (adname.equalsIgnoreCase("gdt")) {
                adConfigInfo=adInfo.getAdcode().getGdt();
                // Uses the plain ad_flow code for gdt and csj, with no theme lookup.
                adgdt.loadFlowAd(container, intwidth, inheight, adConfigInfo.getAppid(), adConfigInfo.getAd_flow());
            } else if (adname.equalsIgnoreCase("csj")) {
                adConfigInfo=adInfo.getAdcode().getCsj();
                adcsj.loadExpressAd(adConfigInfo.getAd_flow(), container, intwidth, inheight);
            } else if (adname.equalsIgnoreCase("ll")) {
                adConfigInfo=adInfo.getAdcode().getLl();
                // true is passed as the second argument to the ll loader; ad_chaptercontent passes
                // false.
                adll.loadFlow(this,true, container, intwidth, inheight, adConfigInfo.getAppid(), adConfigInfo.getAd_flow(),keywords);
            }
        }
    }
//endregion 章节内容页面章节未读完前获取默认的广告
//region 6视频广告
    public void ad_video(String keywords,boolean isLLologo) {
        // Rewarded video entry point; it needs no container, and only ll receives the keywords.
        if (adInfo==null||adInfo.getAdcode()==null){
            return;
        }
        //获取当前广告的供应商,根据供应商的名字调用显示广告
        if(adInfo.getAdcode().getLl()==null||StringUtility.isNullOrEmpty(adInfo.getAdcode().getLl().getAd_video())||isLLologo) {
            // Fallback pick when ll lacks a video code or isLLologo is set; otherwise the video
            // rates decide.
            adname=chooseLLNoAdvertiser();}
            else {
            adname = chooseVideoAdrateAdvertiser();
        }
        if(StringUtility.isNullOrEmpty(keywords)){keywords="0";}
        if(StringUtility.isNotNull(adname)) {
            if (adname.equalsIgnoreCase("gdt")) {
                adConfigInfo=adInfo.getAdcode().getGdt();
                // gdt loads the video from the appid and the video slot code.
                adgdt.loadRewardVideoAd(adConfigInfo.getAppid(), adConfigInfo.getAd_video());
            } else if (adname.equalsIgnoreCase("csj")) {
                adConfigInfo = adInfo.getAdcode().getCsj();
                // csj takes the video slot code plus the fixed value 1 as its second argument.
                adcsj.loadRewardVideoAd(adConfigInfo.getAd_video(), 1);
            } else if (adname.equalsIgnoreCase("ll")) {
                adConfigInfo = adInfo.getAdcode().getLl();
                adll.loadVideoAd(this, adConfigInfo.getAppid(), adConfigInfo.getAd_video(), keywords);
            }
        }
    }
//endregion 视频广告
//region AdDestroy()释放广告资源
    public void AdDestroy(){
        // Each helper is released only if it was created; adgdt has no release call here.
        if(adcsj!=null){adcsj.AdDestroy();}
        if(adll!=null){adll.release();}
    }
//endregion AdDestroy()释放广告资源
}
