/*
 * Builds a list row from one LinksInfo item, showing an image, a title, an optional time and an
 * intro. The time comes from the "time" key of TagPlusData, which LeDuUtil.GetPara splits on '&'
 * into a map. A tap anywhere on the parent layout passes the item's MoreOP to
 * CommandHelper.HandleOp. The item is cast without a type check.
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
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class LinkImageIntroHandler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater mInflater, IIndexDataItem indexItem, Handler handler) {
        final LinksInfo item=(LinksInfo)indexItem;
        View view=mInflater.inflate(R.layout.listitem_linkimageintro,null);
        ImageView sc_image=(ImageView)view.findViewById(R.id.sc_image);
        TextView sc_title=(TextView)view.findViewById(R.id.sc_title);
        TextView sc_time=(TextView)view.findViewById(R.id.sc_time);
        TextView sc_intro=(TextView)view.findViewById(R.id.sc_intro);
        LinearLayout parent=(LinearLayout)view.findViewById(R.id.linkimageintro_parent);

        ImageLoader imageLoader=new ImageLoader(context,true);
        // Each field below is filled only when its source value passes isNotNull. Otherwise the
        // view keeps its layout defaults.
        if(StringUtils.isNotNull(item.getTagImage())){
            imageLoader.loadImage(item.getTagImage(),sc_image);
        }
        if(StringUtils.isNotNull(item.getTagName())){
            sc_title.setText(item.getTagName());
        }
        if(StringUtils.isNotNull(item.getTagIntro())){
            sc_intro.setText(item.getTagIntro());
        }
        HashMap<String, String> para = LeDuUtil.GetPara(item.getTagPlusData(), "&");
        // A missing "time" key gives the empty-string default, which selects the hidden branch
        // below.
        String time = LeDuUtil.GetParaValue(para, "time", "");
        if(time.equalsIgnoreCase("")){
            // INVISIBLE rather than GONE keeps the space the time view takes up, so the views
            // around it do not shift.
            sc_time.setVisibility(View.INVISIBLE);
        }else{
            sc_time.setText(time);
        }
        // The listener is on the parent layout, so a tap on any part of the row passes the MoreOP
        // to the helper.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.HandleOp(item.getMoreOP());
            }
        });

        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.linkimageintro";
    }
}
