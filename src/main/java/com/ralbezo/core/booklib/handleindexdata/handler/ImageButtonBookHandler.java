/*
 * Builds a book section from a BooksInfo item, using the same part_sc_imagebook layout and view
 * ids as ImageBookHandler. Its grid is filled by an ImageButtonBookAdapter. The header shows an
 * image, a title and an optional "more" label, and it is hidden when TagName is empty. A tap on
 * the label passes MoreOP to CommandHelper.HandleOp. A non-BooksInfo item gives null.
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
import com.ralbezo.core.booklib.adapter.sc.ImageButtonBookAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.BooksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class ImageButtonBookHandler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater mInflater, IIndexDataItem indexItem, Handler handler) {
        if(!(indexItem instanceof BooksInfo)) return null;
        final BooksInfo item=(BooksInfo)indexItem;
        long t1=System.currentTimeMillis();
        View view = mInflater.inflate(R.layout.part_sc_imagebook, null);
        long t2=System.currentTimeMillis();
        ImageLoader imageloader = new ImageLoader(context, true);
        LinearLayout top=(LinearLayout)view.findViewById(R.id.imagebook_top);
        ImageView imageView=(ImageView)view.findViewById(R.id.imagebook_topimg);
        TextView tag_title=(TextView)view.findViewById(R.id.imagebook_toptext);
        TextView tag_more=(TextView)view.findViewById(R.id.imagebook_topmore);

        // equalsIgnoreCase is called on TagImage and TagName directly, so both must be non-null.
        // An empty image URL only skips loading.
        if(!item.getTagImage().equalsIgnoreCase("")){
            imageloader.loadImage(item.getTagImage(),imageView);
        }
        // An empty title hides the whole header, including the image and the more label inside it.
        if(item.getTagName().equalsIgnoreCase("")){
            top.setVisibility(View.GONE);
        }else{
            tag_title.setText(item.getTagName());
        }

        // Without a MoreOP the more label is set to GONE. Otherwise it shows RecomText and passes
        // the op to the helper when tapped.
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
        // This adapter is the only change from ImageBookHandler's grid setup. It receives the
        // item's TagBooks and the caller's Handler.
        ImageButtonBookAdapter adapter=new ImageButtonBookAdapter(context,handler);
        adapter.SetBookList(item.getTagBooks());
        bookList.setAdapter(adapter);
        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.imagebuttonbook";
    }
}
