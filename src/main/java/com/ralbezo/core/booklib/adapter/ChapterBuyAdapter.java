/*
 * Fills a grid of chapter purchase options, one cell per price entry. Each cell shows the option
 * name, the struck-through original price, the current price and an optional discount. Prices are
 * suffixed with the unit name set through setGoldname. The cell matching selectedoption gets a
 * yellow border and all others a gray one. The caller sets the list and the selection before the
 * grid is drawn.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.ChapterPriceList;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.List;

public class ChapterBuyAdapter extends BaseAdapter {
	private List<ChapterPriceList> list=null;
	/**
	 * The unit name is appended directly to each price; for example, price "30" with unit "coins"
	 * shows "30coins".
	 */
	private String goldname="";
	/**
	 * Holds the chosen option's one-based index as text; it must hold an integer whenever cells
	 * are drawn.
	 */
	private String selectedoption="";
    private LayoutInflater inflater=null;
	
	private Context ctx=null;
    private Handler handler=null;
    private CommandHelper helper=null;
    private CustumApplication application=null;

	@Override
	public int getCount() {
		// The list must be set through setList before the grid asks for its size.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ChapterBuyAdapter(Context context,Handler handler){
		ctx=context;
		this.handler=handler;
		helper=new CommandHelper(ctx,handler);
		application=(CustumApplication)ctx.getApplicationContext();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<ChapterPriceList> getList() {
		return list;
	}

	public void setList(List<ChapterPriceList> list) {
		this.list = list;
	}

	public String getGoldname() {
		return goldname;
	}

	public void setGoldname(String goldname) {
		this.goldname = goldname;
	}

	public String getSelectedoption() {
		return selectedoption;
	}

	public void setSelectedoption(String selectedoption) {
		this.selectedoption = selectedoption;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		
	   if (convertView==null){
	     convertView=inflater.inflate(R.layout.griditem_chapterbuylist, null);
	     holder=new ViewHolder();
	     holder.batch=(FrameLayout)convertView.findViewById(R.id.batch);
	     holder.batch_text=(TextView)convertView.findViewById(R.id.batch_text);
	     holder.originprice_text=(TextView)convertView.findViewById(R.id.originprice_text);
	     holder.chapterprice_text=(TextView)convertView.findViewById(R.id.chapterprice_text);
	     holder.discount_text=(TextView)convertView.findViewById(R.id.discount_text);
	     convertView.setTag(holder);
	   }else{
	     holder=(ViewHolder)convertView.getTag();
	   }
	   
	   ChapterPriceList item=list.get(position);
	   
	   // selectedoption counts from 1 while positions count from 0, so "3" selects the cell at
	   // position 2.
	   if(position==Integer.parseInt(this.selectedoption)-1){
		   holder.batch.setBackgroundResource(R.drawable.border_yellow_radius);
	   }else{
		   holder.batch.setBackgroundResource(R.drawable.border_gray_radius);
	   }
	   // 价格名称
	   if (StringUtils.isNotNull(item.getPriceName()))
		   holder.batch_text.setText(item.getPriceName());
	   
	   // 原价
	   if (StringUtils.isNotNull(item.getOriginPrice())){
		   holder.originprice_text.setText(item.getOriginPrice()+goldname);
		   // setFlags replaces every paint flag, dropping anti-aliasing, so the next line switches
		   // it back on.
		   holder.originprice_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		   holder.originprice_text.getPaint().setAntiAlias(true);
	   }
	   
	   // 章节价格
	   if (StringUtils.isNotNull(item.getChapterPrice())){
		   holder.chapterprice_text.setText(item.getChapterPrice()+goldname);
	   }
	   
	   // 折扣
	   if (StringUtils.isNotNull(item.getDiscount())){
		   // The discount is shown or hidden on every bind, so a recycled cell never keeps an old
		   // discount.
		   holder.discount_text.setVisibility(View.VISIBLE);
		   holder.discount_text.setText(item.getDiscount());
	   }else{
		   holder.discount_text.setVisibility(View.GONE);
	   }
	   
	   return convertView;
	}
	
	private class ViewHolder{
		FrameLayout batch;
		TextView batch_text;
		TextView originprice_text;
		TextView chapterprice_text;
		TextView discount_text;
	}
	
}
