/*
 * Builds a small notice from a LinksInfo item, putting the tag name in the count field and the tag
 * intro in the info field. Empty values leave the layout defaults in place. The whole view becomes
 * clickable only when the item carries a MoreOP, which is then passed to the CommandHelper.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.StringUtils;

public class ChapterUpdateInfoHandler implements IHandleIndexData {

    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater layoutInflater, IIndexDataItem itemObj, final Handler indexEngineHandler) {
        System.currentTimeMillis();
        View outerView = layoutInflater.inflate(R.layout.part_sc_part_chapterupdateinfo, null);
        System.currentTimeMillis();
        final LinksInfo item = (LinksInfo)itemObj;

        TextView chapterupdate_count = (TextView)outerView.findViewById(R.id.chapterupdate_count);
        TextView chapterupdate_info = (TextView)outerView.findViewById(R.id.chapterupdate_info);

        if(StringUtils.isNotNull(item.getTagName()))
        {
            chapterupdate_count.setText(item.getTagName());
        }

        if(StringUtils.isNotNull(item.getTagIntro())) {
            chapterupdate_info.setText(item.getTagIntro());
        }

        // The listener is attached only when an operation exists. Without a MoreOP, this method
        // gives the view no click handling.
        if(item.getMoreOP()!=null) {
            outerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.HandleOp(item.getMoreOP());
                }
            });
        }

        return outerView;
    }

    @Override
    public String HandlerName() {
        return "v4.chapterupdateinfo";
    }

}
