/*
 * Renders a single book card for a LinksInfo item. The card shows a cover image, a title, and a
 * flag driven by the booktype parameter. It also shows a list of related links through
 * GrayTextAdapter and a row of coloured tag labels built from the comma-separated TagIntro. Items
 * of other types yield null.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.sc.GrayTextAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class BookInfoHandler implements IHandleIndexData {
	
	@Override
	public View HandleIndexData(Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem,
			 Handler callback) {
		if(!(indexItem instanceof LinksInfo)) return null;
		final LinksInfo links =(LinksInfo)indexItem;
		
		long start = System.currentTimeMillis();
		View view = inflater.inflate(R.layout.part_sc_part_bookinfo, null);
		

		
		ImageView img =(ImageView) view.findViewById(R.id.bookinfo_img);
		
		// The flag starts hidden and is shown only when booktype is 2000 or more; booktype
		// defaults to 2. Any exception while reading it is caught, so the card still renders with
		// the flag as last set.
		try {
			ImageView flag =(ImageView) view.findViewById(R.id.bookinfo_flag);
			flag.setVisibility(View.GONE);
			
			HashMap<String, String> para = LeDuUtil.GetPara(links.getTagPlusData(),"&");
			int bookType = LeDuUtil.GetParaValue(para, "booktype", Integer.valueOf(2));
			if(bookType>=2000){
				flag.setVisibility(View.VISIBLE);
				flag.setBackgroundResource(R.mipmap.book_flag_dsf);
			}
		} catch (Exception e) {
		}

		TextView bookname =(TextView) view.findViewById(R.id.bookinfo_bookname);
		
		ListView listview=(ListView) view.findViewById(R.id.listview);
		
		LinearLayout tag1 =(LinearLayout) view.findViewById(R.id.bookinfo_tags);

		// getTagImage, getTagIntro and getTagName are dereferenced directly, so these fields must
		// be non-null on the item.
		if(!links.getTagImage().equalsIgnoreCase("")){
			ImageLoader imageLoader=new ImageLoader(context,true);
            imageLoader.loadImage(links.getTagImage(), img);
		}

		bookname.setText(links.getTagName());
		
		// The links list gets an adapter only when there is at least one link; otherwise the
		// ListView stays empty.
		if(links.getTagLinks() != null && links.getTagLinks().size()>0){
			GrayTextAdapter adapter=new GrayTextAdapter(context,callback);
			adapter.SetLinkList(links.getTagLinks());
			listview.setAdapter(adapter);
		}

		if(!links.getTagIntro().equalsIgnoreCase("")){
			// comma-separated tags, one TextView each
			String[] aaa=links.getTagIntro().split(",");
			
			Integer n = 0;
			Integer[] tags = new Integer[]{
					R.drawable.drawable_btn_tag_4dd0e1,
					R.drawable.drawable_btn_tag_fb6545,
					R.drawable.drawable_btn_tag_ffc107};
			
			for (String tg : aaa){
				final TextView tv= new TextView(context);
				LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(param);
				
				// The three backgrounds are reshuffled for every tag. The first three tags take
				// positions 0, 1 and 2 of their own shuffle, and later tags take position 0. With
				// five tags, the fourth and fifth each get a random colour.
				tags = LeDuUtil.RandomSort(tags);
				
				// Every tag except the first gets a 5dp left margin.
				if (n > 0){
					param.leftMargin = DisplayUtil.dip2px(context, 5);
				}
				
				tv.setText(tg);
				tv.setTextColor(context.getResources().getColor(R.color.white_color));
				
				tv.setTextSize(12);
				tv.setPadding(DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 2), 
						DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 2));
				tv.setGravity(Gravity.CENTER);
				
				Integer iii = tags[0];
				if (n < tags.length){
					iii = tags[n];
				}
				
				tv.setBackgroundResource(iii);
				
				tag1.addView(tv);
				
				n++;
			}
		}
		
		long end = System.currentTimeMillis();

        return view;
	}

	@Override
	public String HandlerName() {
		return "v4.bookinfo";
	}
}
