/*
 * Lays out VIP purchase options in a grid, each showing its price and day count, and styles the
 * last option as the highlighted super tier. A tap builds a "topay" command whose query string
 * carries the price, the book id and the special pay type, and hands it to the CommandHelper given
 * to the constructor. The book id is "0" until setBookid is called.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.ad.AdPayListInfo;
import com.ralbezo.core.booklib.utility.FastClickUtil;

import java.util.List;

public class VipPayListAdapter extends BaseAdapter {
	private Context ctx;
	private CommandHelper helper;
	private LayoutInflater inflater;

	private List<AdPayListInfo> list = null;
	
	public VipPayListAdapter(Context context,CommandHelper commandhelper){
		ctx = context;
		helper = commandhelper;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	public List<AdPayListInfo> getList() {
		return list;
	}

	public void setList(List<AdPayListInfo> list) {
		this.list = list;
	}
	
	/**
	 * Read by the click listener at tap time, so a later setBookid affects every tap after it.
	 */
	private String bookid = "0";
	
	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	@Override
	public int getCount() {
		if(list==null)return 0;
		return list.size();
	}
	
	@Override
	public Object getItem(int i) {
		if(list==null)return null;
		// An index out of range is caught and logged, and null is returned instead of the
		// exception propagating.
		try{
			return list.get(i);
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.griditem_vips, null);
			
			viewHolder = new ViewHolder();
			viewHolder.item_vip_container = (LinearLayout) convertView.findViewById(R.id.item_vip_container);
			viewHolder.item_paymoney = (TextView) convertView.findViewById(R.id.item_paymoney);
			viewHolder.item_vipdays = (TextView) convertView.findViewById(R.id.item_vipdays);
			viewHolder.item_mark = (TextView) convertView.findViewById(R.id.item_mark);
			viewHolder.item_text = (TextView) convertView.findViewById(R.id.item_text);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final AdPayListInfo item = list.get(i);
		if(item != null){
			viewHolder.item_paymoney.setText(item.getPaymoney());
			// The day count gets a VIP-days suffix; for example, 30 shows as "30天VIP".
			viewHolder.item_vipdays.setText(item.getDays()+"天VIP");
			// Only the last position gets the super background, a visible mark and red text. Every
			// other position resets all three, so recycled cells do not keep the highlight. With
			// four options, only index 3 is highlighted.
			if(i == list.size() - 1){
				viewHolder.item_vip_container.setBackgroundResource(R.mipmap.btn_noad_vip_super);
				viewHolder.item_mark.setVisibility(View.VISIBLE);
				viewHolder.item_text.setTextColor(ctx.getResources().getColor(R.color.red_color));
			}else {
				viewHolder.item_vip_container.setBackgroundResource(R.mipmap.btn_noad_vip);
				viewHolder.item_mark.setVisibility(View.GONE);
				viewHolder.item_text.setTextColor(Color.parseColor("#cf930b"));
			}
			
		}
		
		viewHolder.item_vip_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that FastClickUtil reports as a fast double click send no command.
				if(!FastClickUtil.isFastDoubleClick()){
					// Example: price "30", bookid "0" and special pay type "1" give
					// "payscene=selectpaytype&paymoney=30&bookid=0&specialpaytype=1". The values
					// are joined as plain strings with no encoding.
					BookShelfTopRecom bookShelfTopRecom = new BookShelfTopRecom("topay","payscene=selectpaytype&paymoney=" + item.getPaymoney() + "&bookid="+bookid+"&specialpaytype="+item.getSpecialpaytype());
					helper.HandleOp(bookShelfTopRecom);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Per-cell view cache kept in the cell's tag.
	 */
	private class ViewHolder{
		private LinearLayout item_vip_container;//去广告的每个付款选项容器
		
		TextView item_mark;//vip付款选项标记，如超级VIP
		TextView item_paymoney;//支付金额
		TextView item_vipdays;//VIP天数
		TextView item_text;//"去广告"文字描述 默认去广告
	}
}
