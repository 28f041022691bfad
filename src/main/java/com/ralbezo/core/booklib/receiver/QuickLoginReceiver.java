/*
 * Runs quick login, account binding, a reading-preference update and an ad-config fetch as
 * AsyncTasks. Each task calls UserDataService in doInBackground and applies the result on the UI
 * thread in onPostExecute. After a successful LoginApp it caches user-center data, stores the user
 * and ChangDu values in CustumApplication, then either hides ads for VIP users or starts
 * getAdConfigInfo. It also binds the push client id, calls UpdateReadsex with the stored
 * preference and broadcasts login success. Failures show a toast with the server message or a
 * fixed text.
 */
package com.ralbezo.core.booklib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.cache.IndexDataCache;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.user.AutoLoginResultInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.PushUtils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

public class QuickLoginReceiver {
    public void LoginApp(final Context context, final String openSite, final String unionid, final String username, final String userhead, final String sex) {
        new AsyncTask<Object, Object, ObjectParsing<AutoLoginResultInfo>>() {
            @Override
            protected ObjectParsing<AutoLoginResultInfo> doInBackground(Object... params) {
                // Runs off the UI thread, using the context and profile fields captured from
                // LoginApp's final parameters.
                return UserDataService.UserAutoLogin(context, openSite, unionid, username, userhead, sex, "1");
            }

            @Override
            protected void onPostExecute(ObjectParsing<AutoLoginResultInfo> result) {
                super.onPostExecute(result);
                try {
                    // Success needs code 0 and a user info whose id is non-empty and not "0". A
                    // null result gets the fixed toast text, and any other failure shows the
                    // server message.
                    if (result == null) {
                        CustomToAst.ShowToast(context, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01");
                    } else if (result.getCode() == 0 && result.getData() != null && result.getData().getUserInfo() != null && StringUtils.isNotNull(result.getData().getUserInfo().getUserID()) && !result.getData().getUserInfo().getUserID().equalsIgnoreCase("0")) {
                        //登录成功
                        CustumApplication app = (CustumApplication) context.getApplicationContext();
                        // This CommandHelper on the caller's context is used only to hide ads for
                        // VIP users.
                        CommandHelper helper = new CommandHelper(context, null);
                        //缓存用户中心数据
                        IndexDataCache indexcache = new IndexDataCache(context, "indexdata");
                        // Stores the v4.usercenter page in the "indexdata" cache on each
                        // successful login.
                        indexcache.CacheIndexData("commonpage", "listtype=v4.usercenter&cache=false", null, 1);

                        app.setUsercenterneedrefresh(true);//用户中心需要刷新
                        app.setUserRecom(result.getData().getUserRecom());
                        app.SetUserInfo(result.getData().getUserInfo());
                        // parseLong throws on a missing or non-numeric changduSeconds. The catch
                        // then skips everything after it, including the success broadcast.
                        app.setChangDuEndTime(Long.parseLong(result.getData().getChangduSeconds()));
                        app.setChangDuURL(result.getData().getChangduURL());
                        // An IsVIP value of 1 hides ads at once. Any other value starts
                        // getAdConfigInfo instead.
                        if (result.getData().getUserInfo().getIsVIP() == 1) {
                            //去广告
                            helper.hidead();
                        } else {
                            getAdConfigInfo(context, app);
                        }
                        //绑定推送账号
                        if (StringUtils.isNotNull(app.getClientid())) {
                            PushUtils.AccountBind(context, "getuiv2", app.getClientid());
                        }

                        // Only a stored preference that parses to a positive integer is sent. A
                        // non-numeric value throws and ends the handler before the broadcast.
                        if (StringUtils.isNotNull(app.getReadsex(context)) && Integer.parseInt(app.getReadsex(context)) > 0) {
                            UpdateReadsex(context, app.getReadsex(context));
                        }

                        // Sent after the user info is stored in the application, so receivers can
                        // already read it.
                        Intent action = new Intent("android.intent.action.user_userloginsuccess");
                        context.sendBroadcast(action);
                    } else {
                        //登录失败
                        CustomToAst.ShowToast(context, result.getMessage());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * 登录用户绑定一键登录
     */
    public void UserBindQuickLogin(final Context context, final String openSite, final String unionid, final String username, final String userhead, final String sex) {
        new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
            @Override
            protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                return UserDataService.UserBindQuickLogin(context, openSite, unionid, username, userhead, sex);
            }

            @Override
            protected void onPostExecute(ObjectParsing<BaseParsing> result) {
                super.onPostExecute(result);
                try {
                    if (result == null) {
                        CustomToAst.ShowToast(context, "\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01");
                    } else if (result.getCode() == 0) {
                        Intent action = new Intent("android.intent.action.bindquicklogin.received");
                        context.sendBroadcast(action);
                        CustomToAst.ShowToast(context, result.getMessage());
                    } else {
                        //绑定失败
                        CustomToAst.ShowToast(context, result.getMessage());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();
    }


    /**
     * 修改用户喜好
     */
    public void UpdateReadsex(final Context context, final String userreadsex) {
        new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
            @Override
            protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                return UserDataService.UpdateReadsex(context, userreadsex);
            }

            // The result is ignored, so neither success nor failure is shown.
            @Override
            protected void onPostExecute(ObjectParsing<BaseParsing> result) {

            }
        }.execute();
    }

    /**
     * 获取广告配置信息
     */
    private void getAdConfigInfo(final Context context, final CustumApplication app) {
        new AsyncTask<Object, Object, ObjectParsing<AdInfo>>() {

            @Override
            protected ObjectParsing<AdInfo> doInBackground(Object... params) {
                return UserDataService.GetAdInfo(context);
            }

            @Override
            protected void onPostExecute(ObjectParsing<AdInfo> result) {
                super.onPostExecute(result);
                // Ad info is stored and the showad broadcast sent only for a code-0 result that
                // has data. Otherwise nothing happens.
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    app.SetThirdAdInfo(result.getData());

                    Intent action = new Intent("android.intent.action.showad.received");
                    context.sendBroadcast(action);
                }
            }
        }.execute();
    }
}
