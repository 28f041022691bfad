/*
 * Builds a book section from a BooksInfo item: a header row with an image, a title and a "more"
 * label, above a GridView of books filled by an ImageBookAdapter. If the title is empty the whole
 * header is hidden, image included. A tap on the "more" label passes MoreOP to
 * CommandHelper.HandleOp. A non-BooksInfo item gives null.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.ImageBookAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.BooksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class ImageBookHandler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater mInflater, IIndexDataItem indexItem, Handler handler) {
        if(!(indexItem instanceof BooksInfo)) return null;
        final BooksInfo item=(BooksInfo)indexItem;
        long t1=System.currentTimeMillis();
        View view = mInflater.inflate(R.layout.part_sc_imagebook, null);
        long t2=System.currentTimeMillis();
        ImageLoader imageloader=new ImageLoader(context,true);
        LinearLayout top=(LinearLayout)view.findViewById(R.id.imagebook_top);
        ImageView imageView=(ImageView)view.findViewById(R.id.imagebook_topimg);
        TextView tag_title=(TextView)view.findViewById(R.id.imagebook_toptext);
        TextView tag_more=(TextView)view.findViewById(R.id.imagebook_topmore);


        // TagImage and TagName must both be non-null, since equalsIgnoreCase is called on them
        // directly. The image still loads when the header is about to be hidden.
        if(!item.getTagImage().equalsIgnoreCase("")){
            imageloader.loadImage(item.getTagImage(),imageView);
        }
        // The header LinearLayout holds the image, the title and the more label, so an empty
        // TagName removes all three at once.
        if(item.getTagName().equalsIgnoreCase("")){
            top.setVisibility(View.GONE);
        }else{
            tag_title.setText(item.getTagName());
        }

        // The more label appears only when a MoreOP exists. Its text comes from RecomText, and a
        // tap passes that same op to the helper.
        if(item.getMoreOP()!=null){
            tag_more.setText(item.getMoreOP().getRecomText());
            tag_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.HandleOp(item.getMoreOP());
                }
            });
        }else{
            tag_more.setVisibility(View.GONE);
        }


        GridView bookList=(GridView)view.findViewById(R.id.booklist);
        // The adapter gets the item's TagBooks and the caller's Handler. The GridView then takes
        // its cells from the adapter.
        ImageBookAdapter adapter=new ImageBookAdapter(context,handler);
        adapter.SetBookList(item.getTagBooks());
        bookList.setAdapter(adapter);
        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.imagebook";
    }
}
