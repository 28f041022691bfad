/*
 * Builds one index section from a BooksInfo item: a header row with tag image, tag name and an
 * optional "more" action, then a grid of books, then one featured book shown with its title,
 * details and HTML intro. Every book except the last goes to the ImageBookAdapter grid, and the
 * last one becomes the featured entry. A click on the header goes through the CommandHelper. A
 * click on the featured book is posted as a message to the index engine's Handler. Items with
 * fewer than four tag books produce null instead of a view.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.ImageBookAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.sc.BooksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.List;

public class BookListStyle3Handler implements IHandleIndexData {

    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater layoutInflater, IIndexDataItem itemObj, final Handler indexEngineHandler) {
        System.currentTimeMillis();
        View outerView = layoutInflater.inflate(R.layout.part_sc_booklist_style3, null);
        System.currentTimeMillis();
        ImageLoader imageLoader=new ImageLoader(context, true);

        final BooksInfo item = (BooksInfo) itemObj;

        LinearLayout topArea = (LinearLayout)outerView.findViewById(R.id.sc_top);
        ImageView topImg = (ImageView)outerView.findViewById(R.id.sc_topimg);
        TextView topText = (TextView)outerView.findViewById(R.id.sc_toptext);
        TextView topMore = (TextView)outerView.findViewById(R.id.sc_topmore);

        // An empty tag image leaves the ImageView with its layout default. The header row is
        // hidden only when the tag name is empty, which is checked next.
        if(!item.getTagImage().equalsIgnoreCase("")) {
            imageLoader.loadImage(item.getTagImage(), topImg);
        }
        if(item.getTagName().equalsIgnoreCase(""))
        {
            topArea.setVisibility(View.GONE);
        }
        else
        {
            topText.setText(item.getTagName());
        }
        // Without a MoreOP the "more" label is hidden, so its click listener is never attached and
        // HandleOp is never called with null from here.
        if(item.getMoreOP()!=null)
        {
            topMore.setText(item.getMoreOP().getRecomText());
            topMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.HandleOp(item.getMoreOP());
                }
            });
        }
        else
        {
            topMore.setVisibility(View.GONE);
        }

        // The header has already been filled at this point, but that work is dropped. With a null
        // list or fewer than four books the caller gets null, not a partial section.
        if(item.getTagBooks()==null || item.getTagBooks().size()<4)
            return null;

        // Splits the list. With five books, indices 0 to 3 go to the grid and index 4 becomes the
        // featured book. subList returns a view over the item's list, not a copy.
        List<TagBooksInfo> toplist = item.getTagBooks().subList(0,item.getTagBooks().size() - 1);
        TagBooksInfo OneBook = item.getTagBooks().get(item.getTagBooks().size()-1);
        GridView bookLayout =  (GridView)outerView.findViewById(R.id.booklist);
        ImageBookAdapter imageBookAdapter = new ImageBookAdapter(context, indexEngineHandler);
        imageBookAdapter.SetBookList(toplist);
        bookLayout.setAdapter(imageBookAdapter);

        LinearLayout onebook_layout = (LinearLayout)outerView.findViewById(R.id.bookstyle3_onebook);
        TextView onebook_title = (TextView)outerView.findViewById(R.id.bookstyle3_onebook_name);
        TextView onebook_baseinfo = (TextView)outerView.findViewById(R.id.bookstyle3_onebook_info);
        TextView onebook_intro = (TextView)outerView.findViewById(R.id.bookstyle3_onebook_intro);

        onebook_title.setText(OneBook.getBookTitle());
        // Joins writer, category and end status with slashes, giving for example "A/B/C".
        onebook_baseinfo.setText(OneBook.getBookWriter()+"/"+OneBook.getClassName()+"/"+OneBook.getEndStatus());
        // The intro is parsed as HTML markup, so its tags are rendered rather than shown as
        // literal text.
        onebook_intro.setText(Html.fromHtml(OneBook.getBookIntro()));
        onebook_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The featured book becomes the message object under the common book-list click
                // code, so whatever handles that message on the engine's Handler decides what
                // happens next.
                Message m = new Message();
                m.what = Constant.Msg_CommonBookList_BookClick;
                m.obj = OneBook;
                indexEngineHandler.sendMessage(m);
            }
        });

        return outerView;
    }

    @Override
    public String HandlerName() {
        return "v4.bookliststyle3";
    }

}
