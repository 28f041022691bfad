/*
 * Turns a LinksInfo index item into a grid of picture links. It inflates the grid layout, gives
 * the item's tag links to a GridPicNavAdapter and attaches that adapter to the GridView. Any other
 * item type gives null instead of a view.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.GridPicNavAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;

public class GridPicNavHandler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater mInflater, IIndexDataItem indexItem, Handler handler) {
        // The instanceof guard lets the cast below run without a ClassCastException.
        if(!(indexItem instanceof LinksInfo)) return null;
        final LinksInfo item=(LinksInfo)indexItem;
        long t1=System.currentTimeMillis();
        View view = mInflater.inflate(R.layout.part_sc_part_gridpicnav, null);
        long t2=System.currentTimeMillis();
        GridView bookList=(GridView)view.findViewById(R.id.list);
        // The Android Handler is passed to the adapter unchanged, together with the links that
        // fill the grid cells.
        GridPicNavAdapter adapter=new GridPicNavAdapter(context,handler);
        adapter.SetLinkList(item.getTagLinks());
        bookList.setAdapter(adapter);
        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.gridpicnav";
    }
}
