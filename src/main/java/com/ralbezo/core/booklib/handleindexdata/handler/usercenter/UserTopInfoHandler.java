/*
 * Builds the user-center header from a LinksInfo item: name, avatar, degree badge, intro, three
 * stat pairs taken from the first three tag links, and a settings button. Each render first
 * reconfigures the global Universal Image Loader and fills the options field. The avatar load uses
 * that field, so ConfigImageLoader must come before loadImage. A settings click is handed to
 * CommandHelper.HandleOp as a BookShelfTopRecom command.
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
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.utility.imageloader.AuthImageDownloader;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.imageview.RoundedImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class UserTopInfoHandler implements IHandleIndexData {

    /**
     * Filled by ConfigImageLoader at the start of each render, and null before the first one.
     */
    private DisplayImageOptions options;

    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem data, Handler pageHandler) {
        LinksInfo info = (LinksInfo)data;
        ConfigImageLoader(context);
        //加载图片
        ImageLoader imageLoader=new ImageLoader(context,true);
        View v = inflater.inflate(R.layout.part_user_topinfo, null);
        // The layout's user_center_head view must be a RoundedImageView, or this cast fails.
        RoundedImageView headimg= (RoundedImageView) v.findViewById(R.id.user_center_head);
        TextView nicknametxt= (TextView) v.findViewById(R.id.user_center_nickname);
        ImageView degreeimg= (ImageView) v.findViewById(R.id.user_center_degreeicon);
        TextView nicknameintro= (TextView) v.findViewById(R.id.user_center_userinfo);
        TextView readdatatxt1= (TextView) v.findViewById(R.id.user_center_data1_text1);
        TextView readdatatxt2= (TextView) v.findViewById(R.id.user_center_data1_text2);
        TextView collectdatatxt1= (TextView) v.findViewById(R.id.user_center_data2_text1);
        TextView collectdatatxt2= (TextView) v.findViewById(R.id.user_center_data2_text2);
        TextView commentdatatxt1= (TextView) v.findViewById(R.id.user_center_data3_text1);
        TextView commentdatatxt2= (TextView) v.findViewById(R.id.user_center_data3_text2);

        LinearLayout settingllt= (LinearLayout) v.findViewById(R.id.user_center_setting);


        // Each field is applied only when it passes StringUtils.isNotNull; otherwise the layout's
        // own text or image stays.
        if(StringUtils.isNotNull(info.getTagName())){
            nicknametxt.setText(info.getTagName());
        }
        if(StringUtils.isNotNull(info.getTagImage())){
            imageLoader.loadImage(info.getTagImage(),headimg,options);
        }
        if(StringUtils.isNotNull(info.getTagPlusData())){
            String linkdata=info.getTagPlusData();
            // Looks up degreeimg in the plus data with '&' as the separator and an empty default;
            // the badge loads without the avatar's placeholder options.
            String degreeimgurl=LeDuUtil.GetParaValue(LeDuUtil.GetPara(linkdata,"&"),"degreeimg","");
            if(StringUtils.isNotNull(degreeimgurl)){
                imageLoader.loadImage(degreeimgurl,degreeimg);
            }
        }
        if(StringUtils.isNotNull(info.getTagIntro())){
            nicknameintro.setText(info.getTagIntro());
        }
        // The stats need at least three links; with fewer, none of the six texts is touched. Link
        // 0 fills the read pair, link 1 the collect pair and link 2 the comment pair, with the
        // intro on the first line and the title on the second. Any further links are ignored.
        if(info.getTagLinks()!=null&&info.getTagLinks().size()>=3){
            readdatatxt1.setText(info.getTagLinks().get(0).getLinkIntro());
            readdatatxt2.setText(info.getTagLinks().get(0).getLinkTitle());

            collectdatatxt1.setText(info.getTagLinks().get(1).getLinkIntro());
            collectdatatxt2.setText(info.getTagLinks().get(1).getLinkTitle());

            commentdatatxt1.setText(info.getTagLinks().get(2).getLinkIntro());
            commentdatatxt2.setText(info.getTagLinks().get(2).getLinkTitle());
        }
        // helper is captured by this anonymous listener, so it has to stay final or effectively
        // final.
        settingllt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command carries only the string "tosetting"; HandleOp decides what it does.
                helper.HandleOp(new BookShelfTopRecom("tosetting"));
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
        // Shows the default avatar while loading, for an empty URI and on failure; RGB_565 uses
        // two bytes per pixel, and EXACTLY_STRETCHED scales to the exact target size.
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
        return "v4.userinfotopinfo";
    }
}
