/*
 * Shows hot search keywords as list items, each on one of eight background drawables. SetKeywords
 * stores the list and, when there are no more keywords than backgrounds, reshuffles the
 * backgrounds with doSort so each keyword gets a different one. getView then picks the background
 * at the position modulo eight. SetKeywords must run before the list is drawn, since the keyword
 * list starts as null.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class BookShelfSearchHotKeywordAdapter extends BaseAdapter {
	private Context ctx=null;
	private Handler handler=null;
	private LayoutInflater inflater=null;
	private List<String> keywords=null;
	
	/**
	 * Row backgrounds; SetKeywords replaces this array with a shuffled copy.
	 */
	private Integer[] backgroundids={R.drawable.listview_hotkeyword_1_selector,
			R.drawable.listview_hotkeyword_2_selector,
			R.drawable.listview_hotkeyword_3_selector,
			R.drawable.listview_hotkeyword_4_selector,
			R.drawable.listview_hotkeyword_5_selector,
			R.drawable.listview_hotkeyword_6_selector,
			R.drawable.listview_hotkeyword_7_selector,
			R.drawable.listview_hotkeyword_8_selector};
	
	public BookShelfSearchHotKeywordAdapter(Context context,Handler handler){
		this.ctx=context;
		this.handler=handler;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	// 随机打乱背景顺序
	private Integer[] doSort(Integer[] original){
		Integer[] newsort=new Integer[original.length];
		// Seeding from the clock gives a different order on each call.
		Random rand=new Random(new Date().getTime());
		
		for (int i=0;i<newsort.length;i++){
			
			// Each slot draws random indices until it finds one not yet taken, then nulls that
			// entry in original. Every background therefore lands in exactly one slot, and the
			// input array ends up emptied.
			while(newsort[i]==null){
				Integer num=rand.nextInt(original.length);
				if (original[num]==null)continue;
				
				newsort[i]=original[num];
				original[num]=null;
			}
		}
		
		return newsort;
	}
	
	public void SetKeywords(List<String> keywords){
		// A null list becomes empty, so getCount returns 0.
		this.keywords=keywords==null?new ArrayList<String>():keywords;
		
		// With more than eight keywords the order stays fixed, and the backgrounds repeat every
		// eight rows.
		if (this.keywords.size()<=this.backgroundids.length)
			this.backgroundids=doSort(this.backgroundids);
	}
	
	@Override
	public int getCount() {
		return this.keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return this.keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		
		if (convertView==null){
			convertView=inflater.inflate(R.layout.listitem_hotkeyword, null);
			holder=new ViewHolder();
			holder.hotkeyword=(LinearLayout)convertView.findViewById(R.id.listview_hotkeyword);
			holder.text=(TextView)convertView.findViewById(R.id.listview_hotkeyword_text);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		String keyword=this.keywords.get(position);
		holder.text.setText(keyword);
		// For example, position 10 with eight backgrounds uses index 2.
		holder.hotkeyword.setBackgroundResource(backgroundids[position%backgroundids.length]);
		return convertView;
	}
	
	
	private class ViewHolder{
		LinearLayout hotkeyword;
		TextView text;
	}

}
