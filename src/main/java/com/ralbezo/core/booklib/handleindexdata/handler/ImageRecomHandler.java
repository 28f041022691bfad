/*
 * Shows one LinksInfo item as a large image plus a strip holding its tag name and intro. Both the
 * image and the strip pass the item's MoreOP to CommandHelper.HandleOp when tapped. The image
 * loads only when TagImage is present, and the strip is hidden when there is no TagName. The item
 * is cast without a type check.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class ImageRecomHandler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater mInflater, IIndexDataItem indexItem, Handler handler) {
        final LinksInfo item=(LinksInfo)indexItem;
        View view = mInflater.inflate(R.layout.part_sc_imagerecom, null);

        ImageView sc_image=(ImageView)view.findViewById(R.id.sc_image);
        TextView tv_tag=(TextView)view.findViewById(R.id.iamgerecom_tag);
        TextView tv_intro=(TextView)view.findViewById(R.id.iamgerecom_intro);
        LinearLayout iamgerecom_ll=(LinearLayout)view.findViewById(R.id.iamgerecom_ll);

        ImageLoader imageLoader=new ImageLoader(context,true);
        // With no TagImage nothing is loaded, and the ImageView keeps whatever its layout sets.
        if(StringUtils.isNotNull(item.getTagImage())){
            imageLoader.loadImage(item.getTagImage(),sc_image);
        }
        if(StringUtils.isNotNull(item.getTagName())){
            tv_tag.setText(item.getTagName());
        }else{
            // When TagName is absent the strip is set to GONE, so the view shows only the image.
            iamgerecom_ll.setVisibility(View.GONE);
        }
        if(StringUtils.isNotNull(item.getTagIntro())){
            tv_intro.setText(item.getTagIntro());
        }


        // The listener is attached whether or not a MoreOP exists, so the image always takes taps.
        sc_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MoreOP is checked at tap time, so an item without one takes the tap and does
                // nothing.
                if(item.getMoreOP()!=null){
                    helper.HandleOp(item.getMoreOP());
                }
            }
        });
        iamgerecom_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.getMoreOP()!=null){
                    helper.HandleOp(item.getMoreOP());
                }
            }
        });
        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.imagerecom";
    }
}
