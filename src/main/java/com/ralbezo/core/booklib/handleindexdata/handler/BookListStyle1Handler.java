/*
 * Builds a book section for a BooksInfo item. It has a header with image, title and an optional
 * more link, and shows the first book as a large featured entry. The remaining books go into a
 * ListView through BookCommonListAdapter2. The footer is either an operation button or the
 * alternate sc_foot2 block. Clicks on the more link and the footer button go to
 * CommandHelper.HandleOp, while a click on the featured book goes to the callback Handler as a
 * message. Items that are not BooksInfo, or that have no books, produce null.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.BookCommonListAdapter2;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.sc.BooksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class BookListStyle1Handler implements IHandleIndexData {
	
	@Override
	public View HandleIndexData(Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem,
			 final Handler callback) {
		if(!(indexItem instanceof BooksInfo)) return null;
		final BooksInfo booksInfo =(BooksInfo)indexItem;

		long start = System.currentTimeMillis();
		View view = inflater.inflate(R.layout.part_sc_part_style1, null);
		long f = System.currentTimeMillis();
		
		// One ImageLoader serves both the header image and the featured book cover.
		ImageLoader imageLoader=new ImageLoader(context,true);
		ImageView sc_topimg=(ImageView) view.findViewById(R.id.sc_topimg);
		TextView sc_toptext=(TextView) view.findViewById(R.id.sc_toptext);
		TextView sc_topmore=(TextView) view.findViewById(R.id.sc_topmore);
		
		if(!booksInfo.getTagImage().equalsIgnoreCase("")){
            imageLoader.loadImage(booksInfo.getTagImage(), sc_topimg);
        }
		sc_toptext.setText(booksInfo.getTagName());
		
		// Without a MoreOP the more link is hidden; with one, its RecomText is shown and a tap
		// runs that operation.
		if(booksInfo.getMoreOP()!=null) {				
			sc_topmore.setText(booksInfo.getMoreOP().getRecomText());
			sc_topmore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(booksInfo.getMoreOP());
					
				}
			});
		}else{
			sc_topmore.setVisibility(View.GONE);
		}
	
		if(booksInfo.getTagBooks()!=null && booksInfo.getTagBooks().size()>0){
			LinearLayout topbook=(LinearLayout) view.findViewById(R.id.topbook);
			ImageView booklist_img=(ImageView) topbook.findViewById(R.id.booklist_img);
            ImageView booklist_flag=(ImageView) topbook.findViewById(R.id.booklist_flag);
			TextView booklist_bookname=(TextView) topbook.findViewById(R.id.booklist_bookname);
			TextView booklist_bookwriter=(TextView) topbook.findViewById(R.id.booklist_bookwriter);
			TextView booklist_bookview=(TextView) topbook.findViewById(R.id.booklist_bookview);
			TextView booklist_bookintro=(TextView) topbook.findViewById(R.id.booklist_bookintro);
			
			// Book 0 fills the featured block and is left out of the list below, so the list shows
			// books 1 onward.
			final TagBooksInfo topbookinfo=booksInfo.getTagBooks().get(0);
			
			if(!topbookinfo.getBookImg().equalsIgnoreCase("")){
				imageLoader.loadImage(topbookinfo.getBookImg(), booklist_img); 
			}
			booklist_flag.setVisibility(View.GONE);
			// Book types of 2000 or more show the book_flag_dsf flag; the flag is hidden first so
			// other types never show it.
			if(topbookinfo.getBookType()>=2000){
			    booklist_flag.setVisibility(View.VISIBLE);
			    booklist_flag.setBackgroundResource(R.mipmap.book_flag_dsf);
			}
			
			booklist_bookname.setText(topbookinfo.getBookTitle());
			booklist_bookwriter.setText(topbookinfo.getBookWriter());
			booklist_bookview.setText(topbookinfo.getClassName());
			booklist_bookintro.setText(topbookinfo.getBookIntro());
			
			topbook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A header click sends the book as obj with what Msg_CommonBookList_BookClick, queued behind
					// pending messages.
					Message b = new Message();
	                b.what = Constant.Msg_CommonBookList_BookClick;
	                b.obj = topbookinfo;
	                callback.sendMessage(b);
				}
			});
			
			ListView booklist=(ListView) view.findViewById(R.id.booklist);
			// With a single book no adapter is set and the list stays empty. subList is a view
			// over indices 1 to size-1, so three books give two list rows.
			if(booksInfo.getTagBooks().size()>1){
				BookCommonListAdapter2 adapter=new BookCommonListAdapter2(context,callback);
				adapter.SetBookList(booksInfo.getTagBooks().subList(1, booksInfo.getTagBooks().size()));
				booklist.setAdapter(adapter);
			}
			
			LinearLayout taglist=(LinearLayout) view.findViewById(R.id.taglist);
			// taglist is always hidden in this style.
			taglist.setVisibility(View.GONE);
			Button sc_footop=(Button) view.findViewById(R.id.sc_footop);
			LinearLayout sc_foot2=(LinearLayout) view.findViewById(R.id.sc_foot2);
			
			// Exactly one footer shows. A FootOP hides sc_foot2 and puts its RecomText on the
			// button; otherwise the button is hidden and sc_foot2 is made visible.
			if(booksInfo.getFootOP()!=null){
				sc_foot2.setVisibility(View.GONE);
				sc_footop.setText(booksInfo.getFootOP().getRecomText());
				sc_footop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						helper.HandleOp(booksInfo.getFootOP());
						
					}
				});
			}else{
				sc_footop.setVisibility(View.GONE);
				sc_foot2.setVisibility(View.VISIBLE);
				
			}
		}else{
			return null;
		}

		return view;
	}

	@Override
	public String HandlerName() {
		return "v4.bookliststyle1";
	}
}
