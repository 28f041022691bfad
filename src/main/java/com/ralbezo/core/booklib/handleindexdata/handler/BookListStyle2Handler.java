/*
 * Builds a titled book list for a BooksInfo item. It has an optional header with image and title,
 * an optional more link, every book in a ListView through BookCommonListAdapter, and an optional
 * footer button. The usecurrentpage value read from TagPlusData is handed to the adapter. Items
 * that are not BooksInfo, or that carry no books, produce null.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.BookCommonListAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.BooksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class BookListStyle2Handler implements IHandleIndexData {
	/**
	 * Held on the instance, not per call. It is assigned only when TagPlusData has a
	 * usecurrentpage key, so otherwise the value from an earlier call on the same handler reaches
	 * the adapter, or null before any call.
	 */
	private String usecurrentpage;
	
	@Override
	public View HandleIndexData(Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem,
			 Handler callback) {
		if(!(indexItem instanceof BooksInfo)) return null;
		final BooksInfo booksInfo =(BooksInfo)indexItem;
        
        if(StringUtils.isNotNull(booksInfo.getTagPlusData())){
            HashMap<String, String> map =LeDuUtil.GetPara(booksInfo.getTagPlusData(), "&");
            if(map.containsKey("usecurrentpage")){
                usecurrentpage = LeDuUtil.GetParaValue(map, "usecurrentpage","");
            }
        }
        
        long start = System.currentTimeMillis();
        
		View view = inflater.inflate(R.layout.part_sc_part_commonlistview, null);
		long f = System.currentTimeMillis();
		
		ImageLoader imageLoader=new ImageLoader(context,true);
		LinearLayout sc_top=(LinearLayout) view.findViewById(R.id.sc_top);
		ImageView sc_topimg=(ImageView) view.findViewById(R.id.sc_topimg);
		TextView sc_toptext=(TextView) view.findViewById(R.id.sc_toptext);
		TextView sc_topmore=(TextView) view.findViewById(R.id.sc_topmore);
		ImageView sc_viewline=(ImageView) view.findViewById(R.id.sc_viewline);
		
		// An empty tag name hides the whole header bar and its divider line. The header image is
		// still loaded into the hidden view when a tag image is set.
		if(!booksInfo.getTagName().equalsIgnoreCase("")){
        	sc_toptext.setText(booksInfo.getTagName());
        	sc_viewline.setVisibility(View.VISIBLE);
        }else{
        	sc_top.setVisibility(View.GONE);
        	sc_viewline.setVisibility(View.GONE);
        }
        if(!booksInfo.getTagImage().equalsIgnoreCase("")){
            imageLoader.loadImage(booksInfo.getTagImage(), sc_topimg);
        }
        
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
	
		// Unlike the style 1 handler, all books go to the list, including the first.
		if(booksInfo.getTagBooks()!=null && booksInfo.getTagBooks().size()>0){
			
			ListView listview=(ListView) view.findViewById(R.id.listview);
			final BookCommonListAdapter adapter=new BookCommonListAdapter(context,callback,usecurrentpage);
			adapter.SetBookList(booksInfo.getTagBooks());
			listview.setAdapter(adapter);
	
			Button sc_footop=(Button) view.findViewById(R.id.sc_footop);
			
			// The footer button shows only when FootOP exists and its RecomText is non-empty. Both
			// other cases hide it, so a tap always has an operation to run.
			if(booksInfo.getFootOP()!=null){
				String aa=booksInfo.getFootOP().getRecomText();
				
				if(!aa.equalsIgnoreCase("")){
					sc_footop.setVisibility(View.VISIBLE);
					sc_footop.setText(aa);
					sc_footop.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							helper.HandleOp(booksInfo.getFootOP());
							
						}
					});
				}else{
					sc_footop.setVisibility(View.GONE);
				}
			}else{
				sc_footop.setVisibility(View.GONE);
			}
		}else{
			return null;
		}
        
        
		return view;
	}

	@Override
	public String HandlerName() {
		return "v4.bookliststyle2";
	}
}
