/*
 * Builds the slide-menu user header from a LinksInfo item: name, intro, avatar and a degree badge,
 * with the avatar and name rows opening the login or profile-update screen. Each render first
 * points the global Universal Image Loader at an on-disk cache folder and stores display options
 * in a field. It then passes that field to the app's own ImageLoader for the avatar, so
 * ConfigImageLoader must run before any loadImage call. Clicks check the network and then read the
 * application object saved at render time.
 */
package com.ralbezo.core.booklib.handleindexdata.handler.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.utility.imageloader.AuthImageDownloader;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class SlideMenuTopInfoHandler implements IHandleIndexData {

    /**
     * Set by ConfigImageLoader on each render, and null until HandleIndexData has run once.
     */
    private DisplayImageOptions options;

    /**
     * Assigned on each render and read later by both click listeners to look up the current user.
     */
    private CustumApplication application=null;

    @Override
    public View HandleIndexData(final Context ctx, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem data, Handler pageHandler) {
        LinksInfo info = (LinksInfo)data;
        application= (CustumApplication)ctx.getApplicationContext();
        ConfigImageLoader(ctx);
        //加载图片
        ImageLoader imageLoader=new ImageLoader(ctx,true);
        View v = inflater.inflate(R.layout.part_user_androidv3centertop, null);
        ImageView headimg= (ImageView) v.findViewById(R.id.user_center_head);
        TextView nicknametxt= (TextView) v.findViewById(R.id.user_center_nickname);
        TextView nicknameintro= (TextView) v.findViewById(R.id.user_center_userinfo);
        ImageView degreeimg= (ImageView) v.findViewById(R.id.user_center_degreeicon);
        LinearLayout headllt= (LinearLayout) v.findViewById(R.id.head_ll);
        LinearLayout namell= (LinearLayout) v.findViewById(R.id.user_center_nickname_ll);

        // Each text or image is set only when its value passes StringUtils.isNotNull; otherwise
        // the layout's own content stays.
        if(StringUtils.isNotNull(info.getTagName())){
            nicknametxt.setText(info.getTagName());
        }
        if(StringUtils.isNotNull(info.getTagImage())){

            // Uses the placeholder options built above, so the default avatar shows while loading
            // and on failure; the badge below is loaded without them.
            imageLoader.loadImage(info.getTagImage(),headimg,options);
        }
        if(StringUtils.isNotNull(info.getTagIntro())){
            nicknameintro.setText(info.getTagIntro());
        }

        if(!info.getTagPlusData().equalsIgnoreCase("")){
            String linkdata=info.getTagPlusData();

            // Looks up the degreeimg value in the plus data with '&' as the separator and an empty
            // default, so a badge loads only when that lookup returns a non-empty URL.
            String degreeimgurl= LeDuUtil.GetParaValue(LeDuUtil.GetPara(linkdata,"&"),"degreeimg","");
            if(!degreeimgurl.equalsIgnoreCase("")){
                imageLoader.loadImage(degreeimgurl,degreeimg);
            }
        }

        headllt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read at click time, so a login made after rendering is seen. User ID
                // "0" opens login; any other ID, or a null user, opens the update screen.
                if(NetStatus.isNetworkAvailable(ctx)){
                    if(application.GetUserInfo(ctx)!=null&&application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0"))
                        helper.ShowUserLoginActivity();
                    else
                        helper.ShowUserUpdateActivity();
                }else {
                    CustomToAst.ShowToast(ctx,"没有连接到网络或者网络信号不好，请稍后再试");
                }
            }
        });

        // Repeats the avatar row's logic, so the two listeners must be changed together.
        namell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetStatus.isNetworkAvailable(ctx)){
                    if(application.GetUserInfo(ctx)!=null&&application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0"))
                        helper.ShowUserLoginActivity();
                    else
                        helper.ShowUserUpdateActivity();
                }else {
                    CustomToAst.ShowToast(ctx,"没有连接到网络或者网络信号不好，请稍后再试");
                }
            }
        });

        return v;
    }

    private void ConfigImageLoader(Context context) {
        // The string "imagecache" is appended to the app folder as is; the folder is created when
        // absent, and the mkdirs result is not checked.
        String cacheImgFile= FileUtils.GetAppFold(context)+"imagecache";
        if(!(new File(cacheImgFile).exists())){
            new File(cacheImgFile).mkdirs();
        }
        // RGB_565 stores two bytes per pixel instead of four, and EXACTLY_STRETCHED scales to the
        // exact target size, enlarging if needed.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.user_login_defaultavatar)       // resource or drawable
                .showImageForEmptyUri(R.mipmap.user_login_defaultavatar)        // resource or drawable
                .showImageOnFail(R.mipmap.user_login_defaultavatar)          // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // UnlimitedDiscCache sets no size cap on the folder, and these options become the
        // library-wide defaults.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder
                (context)
                .diskCache(new UnlimitedDiscCache(new File(cacheImgFile)))
                .imageDownloader(new AuthImageDownloader(context))
                .defaultDisplayImageOptions(options)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);
    }

    @Override
    public String HandlerName() {
        return "v4.slidemenutopinfo";
    }
}
