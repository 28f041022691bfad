/*
 * Produces a full-width separator view from the bigblankline layout, tinted with the item's tag
 * colour when one is given.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.StringUtils;

public class BigBlankLineHandler implements IHandleIndexData{
    @Override 
    public View HandleIndexData(Context context, CommandHelper helper,
            LayoutInflater inflater, IIndexDataItem indexItem,  Handler callback) {
        LinksInfo links =(LinksInfo)indexItem;
        View view = inflater.inflate(R.layout.part_sc_part_bigblankline, null);
        ImageView bigblankline=(ImageView)view.findViewById(R.id.bigblankline);
        // With no colour set, the image keeps the background from the layout. Color.parseColor
        // needs a form such as #RRGGBB and throws IllegalArgumentException for a string it cannot
        // parse.
        if(StringUtils.isNotNull(links.getTagColor())){
            bigblankline.setBackgroundColor(Color.parseColor(links.getTagColor()));
        }
        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.bigblankline";
    }
}
