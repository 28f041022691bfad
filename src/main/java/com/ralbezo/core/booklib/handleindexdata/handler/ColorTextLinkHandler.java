/*
 * Builds a text-link section from a LinksInfo item: a header with an optional tag image, the tag
 * name and a "more" label, followed by a grid filled by a TextLinkAdapter over the item's tag
 * links. The adapter receives the index engine's Handler. The CommandHelper parameter is not used
 * in this method.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.TextLinkAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class ColorTextLinkHandler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context context, CommandHelper helper, LayoutInflater layoutInflater,IIndexDataItem itemObj,final Handler indexEngineHandler) {

        LinksInfo item = (LinksInfo)itemObj;
        System.currentTimeMillis();
        View outerView = layoutInflater.inflate(R.layout.part_sc_part_textlink, null);
        System.currentTimeMillis();
        ImageView topImg = (ImageView)outerView.findViewById(R.id.sc_topimg);
        TextView topText = (TextView)outerView.findViewById(R.id.sc_toptext);
        TextView topMore = (TextView)outerView.findViewById(R.id.sc_topmore);
        // The image loader is created only when there is an image to load.
        if(!item.getTagImage().equalsIgnoreCase("")) {
            ImageLoader imageLoader = new ImageLoader(context, true);
            imageLoader.loadImage(item.getTagImage(), topImg);
        }
        topText.setText(item.getTagName());
        // The "more" label only shows the MoreOP's recommendation text. No click listener is
        // attached to it here.
        if(item.getMoreOP()!=null)
        {
            topMore.setText(item.getMoreOP().getRecomText());
        }
        else
            topMore.setVisibility(View.GONE);
        GridView recommList = (GridView)outerView.findViewById(R.id.list);
        TextLinkAdapter adapter = new TextLinkAdapter(context,indexEngineHandler);
        // The item's tag links are passed straight to the adapter, with no null or empty check at
        // this point.
        adapter.SetLinkList(item.getTagLinks());
        recommList.setAdapter(adapter);

        return outerView;
    }

    @Override
    public String HandlerName() {
        return "v4.textlink";
    }

}
