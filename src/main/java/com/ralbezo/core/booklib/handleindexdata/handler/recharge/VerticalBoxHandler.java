/*
 * Builds a grid of links from a LinksInfo item. It can tint the grid's background from a bgcolor
 * value in the tag plus data, and it hands the links and the raw tag plus data to a
 * VerticalBoxAdapter. An item without links returns the layout with an empty grid, and other data
 * types return null.
 */
package com.ralbezo.core.booklib.handleindexdata.handler.recharge;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.VerticalBoxAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.HashMap;

public class VerticalBoxHandler implements IHandleIndexData {

    @Override
    public View HandleIndexData(Context context, final CommandHelper linkop,
                                LayoutInflater inflater, IIndexDataItem data, Handler handler) {

        if (data instanceof LinksInfo) {
            LinksInfo linkinfo = (LinksInfo) data;

            View convertView = inflater.inflate(R.layout.part_sc_part_payrecordslist, null);
            GridView gridview = (GridView) convertView.findViewById(R.id.gridview);

            // 背景色
            if (StringUtils.isNotNull(linkinfo.getTagPlusData())) {
                HashMap<String, String> tagPlusDatas = LeDuUtil.GetPara(linkinfo.getTagPlusData(), "&");
                String __bgcolor = LeDuUtil.GetParaValue(tagPlusDatas, "bgcolor", "");
                // Without "bgcolor" the grid keeps the layout's background.
                if (StringUtils.isNotNull(__bgcolor)) {
                    // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
                    gridview.setBackgroundColor(Color.parseColor(__bgcolor));
                }
            }

            if (linkinfo.getTagLinks() != null && linkinfo.getTagLinks().size() > 0) {
                // One column per link puts every link in a single row; three links, for example,
                // give three columns. With no links the grid gets no adapter at all.
                gridview.setNumColumns(linkinfo.getTagLinks().size());
                // The adapter also receives the unparsed tag plus data string, separately from the
                // bgcolor lookup above.
                VerticalBoxAdapter vAdapter = new VerticalBoxAdapter(context, linkinfo.getTagPlusData());
                vAdapter.SetLinkList(linkinfo.getTagLinks());
                gridview.setAdapter(vAdapter);
            }


            return convertView;
        }
        return null;
    }

    @Override
    public String HandlerName() {
        return "v4.verticalbox";
    }

}
