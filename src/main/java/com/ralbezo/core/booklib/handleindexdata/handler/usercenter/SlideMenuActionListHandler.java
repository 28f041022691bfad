/*
 * Builds a view for a link-list data item: it casts the item to LinksInfo, inflates a layout
 * holding a NoScrollListView, and gives the item's tag links to an Androidv3UserActionListAdapter,
 * which also receives the page Handler.
 */
package com.ralbezo.core.booklib.handleindexdata.handler.usercenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.Androidv3UserActionListAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollListView;

public class SlideMenuActionListHandler implements IHandleIndexData{


    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem data, Handler pageHandler) {
        LinksInfo info = (LinksInfo)data;
        // Inflating with a null root returns a detached view, and the root element's layout
        // attributes are not applied until the caller attaches it.
        View v = inflater.inflate(R.layout.part_user_androidv3actionlist, null);
        NoScrollListView listView = (NoScrollListView)v.findViewById(R.id.listview);

        Androidv3UserActionListAdapter adapter = new Androidv3UserActionListAdapter(context,pageHandler);
        adapter.SetLinkList(info.getTagLinks());
        listView.setAdapter(adapter);


        return v;
    }

    @Override
    public String HandlerName() {
        return "v4.slidemenuactionlist";
    }
}
