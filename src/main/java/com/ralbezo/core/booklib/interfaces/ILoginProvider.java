package com.ralbezo.core.booklib.interfaces;

import android.app.Activity;

/**
 * 登录接口
 * <p/>
 * 第三方实现
 */
public interface ILoginProvider {

    /**
     * 初始化登录提供者
     */
    void InitLoginProvider(Activity activity, String qqappkey, String wbappkey, String wxappkey);

    /**
     * 腾讯QQ登录
     */
    void QQLogin();

    /**
     * 腾讯微信登录
     */
    void WXLogin(String scope);

    /**
     * 新浪微博登录
     */
    void WBLogin();

    /**
     * 百度登录
     */
    void BDLogin(String scope);

}
