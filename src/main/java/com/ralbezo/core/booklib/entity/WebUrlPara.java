/*
 * Holds the settings used to open a web page: the start URL, header controls, open type, title
 * handling, cache and loading-popup flags, and root URL information. Getters mostly return the
 * fields as set. getCurrentUrl falls back to the start URL, and getRootUrl replaces a null root
 * object.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

public class WebUrlPara implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 3973935754848938723L;
    private String url="http://h5.reader.example/sc/index.aspx";  //页面url
    //{back,close,share}
    private String headerSetting="{back,close,share}";   //页面头部控制
    private LinkOpenTypeEnum linkOpenType=LinkOpenTypeEnum.Shelf; //打开页面类型
    private String title="";
    private Boolean updateTitleWhenLoad=true; //加载网页时更新标题
    private String currentUrl="";  //当前页面的Url

    private Boolean isPullDownToRefresh=false;
    private Boolean canUseCache=true; //是否可以使用缓存
    private Boolean showLoadingPopUp=false;  //是否显示页面加载框
    private RootUrlInfo rootUrl=new RootUrlInfo();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaderSetting() {
        return headerSetting;
    }

    public void setHeaderSetting(String headerSetting) {
        this.headerSetting = headerSetting;
    }

    public LinkOpenTypeEnum getLinkOpenType() {
        return linkOpenType;
    }

    public void setLinkOpenType(LinkOpenTypeEnum linkOpenType) {
        this.linkOpenType = linkOpenType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUpdateTitleWhenLoad(Boolean updateTitleWhenLoad) {
        this.updateTitleWhenLoad = updateTitleWhenLoad;
    }

    public Boolean getUpdateTitleWhenLoad() {
        return updateTitleWhenLoad;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getCurrentUrl() {
        // An empty currentUrl means no page has been recorded yet, so the start url is returned;
        // e.g. with currentUrl "" the default url comes back.
        if ( currentUrl.equalsIgnoreCase(""))
            return  url;
        else
        return currentUrl;
    }

    public void setIsPullDownToRefresh(Boolean isPullDownToRefresh) {
        this.isPullDownToRefresh = isPullDownToRefresh;
    }

    public Boolean getIsPullDownToRefresh() {
        return isPullDownToRefresh;
    }

    public void setCanUseCache(Boolean canUseCache) {
        this.canUseCache = canUseCache;
    }

    public Boolean getCanUseCache() {
        return canUseCache;
    }

    /**
     * Shelf is the default open type set on the linkOpenType field.
     */
    public enum  LinkOpenTypeEnum{
        Blank,
        Shelf
    }

    public void setRootUrl(RootUrlInfo rootUrl) {
        this.rootUrl = rootUrl;
    }

    public RootUrlInfo getRootUrl() {
        // Rebuilds a default RootUrlInfo when null was set, so callers can dereference the result
        // without a check.
        if ( rootUrl ==null )
            rootUrl = new RootUrlInfo();
        return rootUrl;
    }

    public void setShowLoadingPopUp(Boolean showLoadingPopUp) {
        this.showLoadingPopUp = showLoadingPopUp;
    }


    public Boolean getShowLoadingPopUp() {
        return showLoadingPopUp;
    }
}
