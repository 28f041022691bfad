/*
 * Shows a panel of share targets and sends the content in an AppShareInfo, plus an optional local
 * image path, to WeChat chats, WeChat Moments, QQ, Qzone, Weibo or the system share sheet.
 * initParam reads both Intent extras. dealLogicBeforeInitUI creates the three SDK handles and the
 * helper wrappers that the click handlers use. InitData decodes the image file once into a bitmap
 * that the WeChat and Weibo poster branches reuse. Each target button picks its share form from
 * its own field of the share info. When a poster has no path, the shared shareType field tells
 * onActivityResult which target gets the picked image.
 */
package com.ralbezo.core.booklib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.AppShareInfo;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.ImageUtils;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.share.QQUtils;
import com.ralbezo.core.booklib.utility.share.WBUtils;
import com.ralbezo.core.booklib.utility.share.WXUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareActivity extends BaseActivity implements WbShareCallback {

    /**
     * Passed as the permission scope to AuthInfo when the Weibo SDK is installed.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /**
     * Stored in shareType by the "other" poster branch; it differs from 3 and 5, so
     * onActivityResult can route a picked image to the system share helper.
     */
    private static final int ShareOther_Flag =1000 ;

    private ImageView share_close;
    private TextView share_weixin_friends,weixin_circle_friends,share_qq,share_qq_space,share_weibo,share_other;

    /**
     * Stays null when the "info" extra is absent; every target click handler then returns without
     * doing anything.
     */
    private AppShareInfo info= null ;
    private CommandHelper helper=null;

    private IWXAPI api;

    private WXUtils wxUtils=null;
    private WBUtils wbUtils=null;
    private QQUtils qqUtils=null;


    /**
     * Stays at this default unless the "path" extra is present; the poster branches test it with
     * StringUtils.isNotNull to choose between sharing directly and picking an image.
     */
    private String shareimagepath="";
    /**
     * Set only by InitData, and only when the poster list is non-empty and a path is present;
     * while it is null, the WeChat and Weibo poster branches send nothing and show no message.
     */
    private Bitmap bitmap=null;

    private WbShareHandler shareHandler;

    private Tencent mTencent;



    @Override
    public void initParam(Bundle paramBundle) {
        if(getIntent().hasExtra("info")) info = (AppShareInfo) getIntent().getSerializableExtra("info");
        if(getIntent().hasExtra("path")) shareimagepath = getIntent().getStringExtra("path");

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_share;
    }


    @Override
    public void dealLogicBeforeInitUI() {
        // All SDK setup shares one try block, so an exception at any step leaves every handle and
        // wrapper created after it null, and the error is only printed.
        try {
            // 初始化新浪SDK
            WbSdk.install(this,new AuthInfo(this, application.GetWBAppId(this), application.GetWBRedirectUrl(this), SCOPE));
            // 通过WXAPIFactory工厂获取IWXApI的示例
            api = WXAPIFactory.createWXAPI(ShareActivity.this, application.GetWXAppId(this));
            // 将应用的appId注册到微信
            api.registerApp(application.GetWXAppId(this));


            // Kept in a field because onNewIntent hands the Weibo client's result intent back to
            // it.
            shareHandler = new WbShareHandler(ShareActivity.this);
            shareHandler.registerApp();


            // Released in onDestroy.
            mTencent = Tencent.createInstance(application.GetQQAppId(this), this);

            // Serves the "other" target: plain text, a picture or a link through its ShowShare
            // methods.
            helper=new CommandHelper(this,null);

            wxUtils=new WXUtils(this,api);

            wbUtils=new WBUtils(this,shareHandler);
            qqUtils=new QQUtils(this,mTencent);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns its result as a new intent; doResultIntent reports it to this
        // activity's onWbShareSuccess, onWbShareCancel or onWbShareFail.
        shareHandler.doResultIntent(intent,this);
    }

    @Override
    public void InitUI() {

        share_close=(ImageView) findViewById(R.id.share_close);

        share_weixin_friends=(TextView)findViewById(R.id.share_weixin_friends);

        weixin_circle_friends=(TextView) findViewById(R.id.weixin_circle_friends);

        share_qq=(TextView)findViewById(R.id.share_qq);
        share_qq_space=(TextView) findViewById(R.id.share_qq_space);
        share_weibo=(TextView)findViewById(R.id.share_weibo);
        share_other=(TextView)findViewById(R.id.share_other);


        // InitData runs here, after the views are bound, so the bitmap is ready before any click.
        InitData();
    }

    @Override
    public void InitData() {
        if(info==null) return;
        if(info.getPoster()!=null && info.getPoster().size()>0 && StringUtils.isNotNull(shareimagepath)){
            bitmap= ImageUtils.getBitmapByPath(shareimagepath);
        }
    }

    @Override
    public void InitListener() {
        share_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        share_weixin_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops taps that FastClickUtil reports as too close together, so one tap cannot
                // launch two shares.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Without WeChat installed, the handler shows a toast and closes the whole
                // activity, not just the action.
                if(api.isWXAppInstalled()){
                   if(info==null) return ;
                    // The first argument to the WXUtils calls is 0 in this handler and 1 in the
                    // Moments handler; that value is the only thing that differs between the two
                    // targets' calls.
                    if(info.getShareinfo().getWeixin().equalsIgnoreCase("poster")){
                        if(StringUtils.isNotNull(shareimagepath)){
                            if(bitmap!=null){
                                wxUtils.ShareImage(0,bitmap);
                            }
                        }else CustomToAst.showCentreToast(ShareActivity.this,"分享失败，请稍候重试！",0);
                    }else if(info.getShareinfo().getWeixin().equalsIgnoreCase("sharelink")){
                        wxUtils.ShareWeb(0,info.getSharelink().getShareurl(),info.getSharelink().getSharetitle(),info.getSharelink().getSharedesc());
                    }
                }else{
                    CustomToAst.showCentreToast(ShareActivity.this,"您还未安装微信，请安装微信后在调用此功能",0);
                    finish();
                }
            }
        });


        weixin_circle_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Here info is checked before the install check, so with no info there is neither
                // a toast nor a finish().
                if(info==null) return ;


                if(api.isWXAppInstalled()){

                    // Unlike the chat handler, this handler also accepts "sharetext".
                    if(info.getShareinfo().getWeixin().equalsIgnoreCase("sharetext")){

                        wxUtils.ShareWX(1,info.getSharetext());

                    }else if(info.getShareinfo().getWeixin().equalsIgnoreCase("poster")){
                        if(StringUtils.isNotNull(shareimagepath)){
                            try {
                                if(bitmap!=null){
                                    wxUtils.ShareImage(1,bitmap);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else CustomToAst.showCentreToast(ShareActivity.this,"分享失败，请稍候重试！",0);

                    }else if(info.getShareinfo().getWeixin().equalsIgnoreCase("posterandtext")){

                    }else if(info.getShareinfo().getWeixin().equalsIgnoreCase("sharelink")){
                        wxUtils.ShareWeb(1,info.getSharelink().getShareurl(),info.getSharelink().getSharetitle(),info.getSharelink().getSharedesc());
                    }

                }else{
                    CustomToAst.showCentreToast(ShareActivity.this,"您还未安装微信，请安装微信后在调用此功能",0);
                    finish();
                }
            }
        });



        share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                if(info==null) return ;

                if(info.getShareinfo().getQq().equalsIgnoreCase("poster")){
                    // Set before the picker may be launched, so that a picked image returning with
                    // request code 0 goes to ShareQQ.
                    shareType=5;
                    if(StringUtils.isNotNull(shareimagepath)){
                        qqUtils.ShareQQ(shareimagepath,qqShareListener);
                    }else qqUtils.startPickLocaleImage();

                }else if(info.getShareinfo().getQq().equalsIgnoreCase("sharelink")){
                    // For links, the QQ wrapper takes the title before the url, while the Qzone
                    // wrapper takes the description before the url.
                    qqUtils.ShareLinkToQQ(info.getSharelink().getSharetitle(),info.getSharelink().getShareurl(),info.getSharelink().getSharedesc(),info.getSharelink().getShareimage(),qqShareListener);
                }


            }
        });


        share_qq_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                if(info==null) return ;

                if(info.getShareinfo().getQqspace().equalsIgnoreCase("sharetext")){
                    qqUtils.ShareTextToQzone(info.getSharetext(),qZoneShareListener);
                }else if(info.getShareinfo().getQqspace().equalsIgnoreCase("poster")){
                    // The same value 3 is also passed to ShareQzone as its first argument, and it
                    // later routes a picked image back to ShareQzone.
                    shareType=3;
                    if(StringUtils.isNotNull(shareimagepath)){
                        qqUtils.ShareQzone(shareType,info.getSharelink().getSharetitle(),info.getSharelink().getSharedesc(),shareimagepath,qZoneShareListener);
                    }else qqUtils.startPickLocaleImage();

                }else if(info.getShareinfo().getQqspace().equalsIgnoreCase("posterandtext")){

                }else if(info.getShareinfo().getQqspace().equalsIgnoreCase("sharelink")){
                    qqUtils.ShareLinkToQzone(info.getSharelink().getSharetitle(),info.getSharelink().getSharedesc(),info.getSharelink().getShareurl(),info.getSharelink().getShareimage(),qZoneShareListener);
                }

            }
        });

        share_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                if(info==null) return ;

               // sendMessage gets (true,false) for text only, (false,true) for the poster, and
               // (true,true) for poster with text, followed by the bitmap (null for text) and the
               // share text.
               if(info.getShareinfo().getWeibo().equalsIgnoreCase("sharetext")){
                   wbUtils.sendMessage(true,false,null,info.getSharetext());

                }else if(info.getShareinfo().getWeibo().equalsIgnoreCase("poster")){
                    if(StringUtils.isNotNull(shareimagepath)){
                        if(bitmap!=null){
                            wbUtils.sendMessage(false,true,bitmap,info.getSharetext());
                        }
                    }else CustomToAst.showCentreToast(ShareActivity.this,"分享失败，请稍候重试！",0);

                }else if(info.getShareinfo().getWeibo().equalsIgnoreCase("posterandtext")){

                    if(StringUtils.isNotNull(shareimagepath)){
                        if(bitmap!=null){
                            wbUtils.sendMessage(true,true,bitmap,info.getSharetext());
                        }
                    }else CustomToAst.showCentreToast(ShareActivity.this,"分享失败，请稍候重试！",0);

                }else if(info.getShareinfo().getWeibo().equalsIgnoreCase("sharelink")){

                }

            }
        });

        share_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                if(info==null) return ;

                // The "other" target goes through CommandHelper rather than a platform SDK.
                if(info.getShareinfo().getOther().equalsIgnoreCase("sharetext")){
                helper.ShowShare("",info.getSharetext());

                }else if(info.getShareinfo().getOther().equalsIgnoreCase("poster")){
                    // With no path, this branch borrows the QQ wrapper's image picker; the flag
                    // makes onActivityResult send the picked image to ShowSharePic.
                    shareType=ShareOther_Flag;
                    if(StringUtils.isNotNull(shareimagepath)){
                        helper.ShowSharePic(shareimagepath);
                    }else qqUtils.startPickLocaleImage();

                }else if(info.getShareinfo().getOther().equalsIgnoreCase("posterandtext")){

                }else if(info.getShareinfo().getOther().equalsIgnoreCase("sharelink")){
                    helper.ShowShareLink(info.getSharelink().getSharetitle(),info.getSharelink().getSharedesc(),info.getSharelink().getShareurl());
                }


            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // 10103: QQ share result, 10104: Qzone share result, 0: local image picked
        if (requestCode == 10103)
        {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }else if(requestCode==10104){
            Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
        }else if (requestCode == 0){

            // path stays null when the picker is cancelled, returns no data or LeDuUtil cannot
            // resolve the URI to a file path.
            String path=null;
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri selImage = data.getData();
                    path =LeDuUtil.getPath(ShareActivity.this,selImage);
                }
            }
            if(path!=null) {
                // For example, a QQ poster tap with no path sets shareType to 5 and opens the
                // picker; the chosen image comes back with request code 0 and is sent through
                // ShareQQ. The Qzone route passes the literal "title" and "desc" instead of the
                // share link's values.
                if(shareType==5){
                    qqUtils.ShareQQ(path,qqShareListener);
                }else if(shareType==3){
                    qqUtils.ShareQzone(shareType,"title","desc",path,qZoneShareListener);
                }else if(shareType==ShareOther_Flag){

                    helper.ShowSharePic(path);
                }

            }else{
                // With shareType 5 no retry prompt is shown, which matches qqShareListener
                // skipping its cancel toast for the same value.
                if(shareType!=5)CustomToAst.showCentreToast(ShareActivity.this,"请重新选择图片",0);
            }

        }

    }


    @Override
    protected void onDestroy() {
        // The Tencent handle exists only if SDK setup reached that step, hence the null check.
        super.onDestroy();
        if (mTencent != null) {
            mTencent.releaseResource();
        }

    }

    /**
     * Called through shareHandler.doResultIntent when Weibo reports success.
     */
    @Override
    public void onWbShareSuccess() {
        CustomToAst.showCentreToast(ShareActivity.this,"分享成功",Toast.LENGTH_LONG);
    }

    @Override
    public void onWbShareCancel() {
        CustomToAst.showCentreToast(ShareActivity.this,"取消分享",Toast.LENGTH_LONG);
    }

    @Override
    public void onWbShareFail() {
        CustomToAst.showCentreToast(ShareActivity.this,"分享失败",Toast.LENGTH_LONG);
    }




    /**
     * Used both by the direct Qzone calls and by onActivityResultData for request code 10104, so
     * both routes show the same toasts.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            CustomToAst.showCentreToast(ShareActivity.this,"取消分享",0);
        }
        @Override
        public void onComplete(Object response) {

            CustomToAst.showCentreToast(ShareActivity.this,"分享成功",0);

        }
        @Override
        public void onError(UiError e) {
            Log.e("ShareLog", "QQ空间分享出错===" + e);
            CustomToAst.showCentreToast(ShareActivity.this,"分享出错",0);

        }
    };


    /**
     * Written only by the poster branches and 0 until one runs; its last value persists, so a
     * picker result always goes to whichever target set it most recently.
     */
    private int shareType;
    IUiListener  qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            // Cancel feedback is skipped for the QQ poster route.
            if(shareType!=5) {
                CustomToAst.showCentreToast(ShareActivity.this,"取消分享",0);
            }
        }
        @Override
        public void onComplete(Object response) {
            // Logs the raw SDK response before showing the success toast.
            Log.e("ShareLog", "onComplete===" + response.toString());
            CustomToAst.showCentreToast(ShareActivity.this,"分享成功",0);
        }
        @Override
        public void onError(UiError e) {
            // Only the SDK's error message is logged; the user sees a generic failure toast.
            Log.e("ShareLog", "onError===" + e.errorMessage);
            CustomToAst.showCentreToast(ShareActivity.this, "分享失败", 0);

        }
    };

}
