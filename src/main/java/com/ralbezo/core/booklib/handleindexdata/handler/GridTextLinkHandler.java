/*
 * Builds a section from a LinksInfo item: a header row with an optional image, a title and an
 * optional "more" label, above a grid of text links. A tap on the label passes the item's MoreOP
 * to CommandHelper.HandleOp. The grid's cells come from a GridTextLinkAdatpter that holds the
 * item's tag links and the Android Handler. A non-LinksInfo item gives null.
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
import com.ralbezo.core.booklib.adapter.sc.GridTextLinkAdatpter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class GridTextLinkHandler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater mInflater, IIndexDataItem indexItem, Handler handler) {
        if (!(indexItem instanceof LinksInfo)) return null;
        ImageLoader imageloader = new ImageLoader(context, true);
        final LinksInfo item = (LinksInfo) indexItem;

        long t1 = System.currentTimeMillis();
        View view = mInflater.inflate(R.layout.part_sc_part_gridtext, null);
        long t2 = System.currentTimeMillis();

        ImageView imageView = (ImageView) view.findViewById(R.id.sc_topimg);
        TextView tag_title = (TextView) view.findViewById(R.id.sc_toptext);
        TextView tag_more = (TextView) view.findViewById(R.id.sc_topmore);


        // TagImage must be non-null here because equalsIgnoreCase is called on it. An empty value
        // skips loading, and the ImageView keeps whatever its layout sets.
        if (!item.getTagImage().equalsIgnoreCase("")) {
            imageloader.loadImage(item.getTagImage(), imageView);
        }
        tag_title.setText(item.getTagName());
        // Without a MoreOP the label is set to GONE, so it takes no space in the header. Otherwise
        // its text comes from RecomText.
        if (item.getMoreOP() != null) {
            tag_more.setText(item.getMoreOP().getRecomText());
            tag_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // helper and item are final parameters or locals so this listener can capture
                    // them. The MoreOP is read again at tap time.
                    helper.HandleOp(item.getMoreOP());
                }
            });
        } else {
            tag_more.setVisibility(View.GONE);
        }

        GridView linksGrid = (GridView) view.findViewById(R.id.list);
        // The adapter gets the same Handler the caller passed in, so the grid cells can post to
        // it.
        GridTextLinkAdatpter gridTextAdapter = new GridTextLinkAdatpter(context, handler);
        gridTextAdapter.SetLinkList(item.getTagLinks());
        linksGrid.setAdapter(gridTextAdapter);
        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.gridtext";
    }
}
