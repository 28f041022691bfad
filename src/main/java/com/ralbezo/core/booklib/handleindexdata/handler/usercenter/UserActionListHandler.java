/*
 * Renders a link-list data item with the part_user_actionlist layout and a UserActionListAdapter:
 * the item is cast to LinksInfo, its tag links go to the adapter, and the page Handler is passed
 * on to the adapter.
 */
package com.ralbezo.core.booklib.handleindexdata.handler.usercenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.UserActionListAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollListView;

public class UserActionListHandler implements IHandleIndexData{

    @Override
    public View HandleIndexData(Context context, CommandHelper helper, LayoutInflater inflater, IIndexDataItem data, Handler pageHandler) {
        // The cast throws ClassCastException if the item passed in is not a LinksInfo.
        LinksInfo info = (LinksInfo)data;
        View v = inflater.inflate(R.layout.part_user_actionlist, null);
        NoScrollListView listView = (NoScrollListView)v.findViewById(R.id.listview);

        UserActionListAdapter adapter = new UserActionListAdapter(context,pageHandler);
        adapter.SetLinkList(info.getTagLinks());
        listView.setAdapter(adapter);


        return v;
    }

    @Override
    public String HandlerName() {
        return "v4.useractionlist";
    }
}
