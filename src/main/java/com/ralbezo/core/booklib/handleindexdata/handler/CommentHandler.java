/*
 * Builds a comment section from a LinksInfo item: a title, a header image, a list of comment
 * entries, and two buttons that both lead to the item's MoreOP. The book ID and name parsed from
 * MoreOP's parameters are passed to the CommentAdapter, and they also decide whether the buttons
 * respond to clicks. When there are no tag links the list gets no adapter, and the second button
 * shows a placeholder prompt that invites the first comment.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.CommentAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class CommentHandler implements IHandleIndexData {

    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater layoutInflater, IIndexDataItem itemObj, final Handler indexEngineHandler) {

        System.currentTimeMillis();
        View outerView = layoutInflater.inflate(R.layout.part_sc_part_comment, null);
        System.currentTimeMillis();

        final LinksInfo item = (LinksInfo)itemObj;

        TextView comment_tagName = (TextView)outerView.findViewById(R.id.comment_tagName);
        TextView comment_btn1 = (TextView)outerView.findViewById(R.id.comment_btn1);
        LinearLayout comment_btn2 = (LinearLayout)outerView.findViewById(R.id.comment_btn2);
        TextView comment_btn2_text = (TextView)outerView.findViewById(R.id.comment_btn2_text);
        ListView listView = (ListView)outerView.findViewById(R.id.listview);
        View viewline = (View)outerView.findViewById(R.id.comment_viewline);
        ImageView comment_image = (ImageView)outerView.findViewById(R.id.comment_image);

        // The divider is made visible whatever the item contains.
        viewline.setVisibility(View.VISIBLE);
        if(StringUtils.isNotNull(item.getTagName()))
        {
            comment_tagName.setText(item.getTagName());
        }

        // Only the text changes when there are no comments. The button itself keeps its layout.
        if(item.getTagLinks()==null || item.getTagLinks().size()==0){
           comment_btn2_text.setText("我来第一个评论");
        }

        if(StringUtils.isNotNull(item.getTagImage()))
        {
            ImageLoader imageLoader = new ImageLoader(context, true);
            imageLoader.loadImage(item.getTagImage(), comment_image);
        }

        // MoreOP may be null here. bookid and bookname come from its &-separated OpPara and
        // default to 0 and empty.
        HashMap<String,String> paralist = item.getMoreOP() != null
                ? LeDuUtil.GetPara(item.getMoreOP().getOpPara(), "&")
                : new HashMap<String,String>();
        int bookid = LeDuUtil.GetParaValue(paralist, "bookid", 0);
        String bookname = LeDuUtil.GetParaValue(paralist, "bookname","");

        // The adapter receives the book ID as a string, for example "0" when bookid was absent.
        if(item.getTagLinks()!=null && item.getTagLinks().size()>0) {
            CommentAdapter adapter = new CommentAdapter(context, String.valueOf(bookid), bookname, indexEngineHandler);
            adapter.SetLinkList(item.getTagLinks());
            listView.setAdapter(adapter);
        }

        // The first button is always recolored to color_888888, whether or not it becomes
        // clickable below.
        comment_btn1.setTextColor(context.getResources().getColor(R.color.color_888888));
        // Both buttons get listeners only when bookid is positive and bookname is non-empty, as
        // with bookid=15&bookname=X. Because a null MoreOP yields an empty map and bookid 0, this
        // condition also ensures MoreOP is non-null whenever a click reaches HandleOp.
        if(bookid>0 && !bookname.equalsIgnoreCase("")) {
            comment_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.HandleOp(item.getMoreOP());
                }
            });

            comment_btn2.setOnClickListener(new View.OnClickListener() {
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
        return "v4.comment";
    }

}
