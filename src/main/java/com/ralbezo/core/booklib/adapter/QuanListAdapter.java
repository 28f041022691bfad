/*
 * Binds a list of coupon entries (QuanInfo) to list rows, tinting each row with the entry's colour
 * string and marking its status with a flag image. SetQuanList swaps the whole list in, and
 * GetQuanList reads it back. getView reuses row views through a ViewHolder kept in the view's tag.
 * Tapping a row either shows a toast saying why the coupon cannot be opened, or starts
 * QuanInfoActivity with the coupon id passed as a string extra.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.QuanInfoActivity;
import com.ralbezo.core.booklib.entity.QuanInfo;
import com.ralbezo.core.booklib.utility.CustomToAst;

import java.util.ArrayList;
import java.util.List;

public class QuanListAdapter extends BaseAdapter {

	private Context ctx = null;
	private Handler handler = null;
	private LayoutInflater inflater;
	
	/**
	 * Starts empty rather than null, but SetQuanList can still set null, and getCount then reports
	 * zero rows.
	 */
	private List<QuanInfo> quanList = new ArrayList<QuanInfo>();
	
	public QuanListAdapter(Context ctx,Handler handler){
		this.ctx = ctx;
		this.handler = handler;
		
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	/**
	 * Keeps the caller's list reference as is; the list view shows the change only after
	 * notifyDataSetChanged is called.
	 */
	public void SetQuanList(List<QuanInfo> quans){
		this.quanList = quans;
	}
	
	public List<QuanInfo> GetQuanList(){
		return this.quanList;
	}
	
	@Override
	public int getCount() {
		if(quanList==null)return 0;
		return quanList.size();
	}

	@Override
	public Object getItem(int i) {
		return quanList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	
	
	@Override
	public View getView(final int i, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder stored in their tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.listitem_quan, null);
			
			viewHolder = new ViewHolder();
			viewHolder.flag = (ImageView)convertView.findViewById(R.id.quanitem_flag);
			viewHolder.top = (ImageView)convertView.findViewById(R.id.quanitem_top);
			viewHolder.quantype = (TextView)convertView.findViewById(R.id.quanitem_quan_name);
			viewHolder.quanmoney = (TextView)convertView.findViewById(R.id.quanitem_quan_num);
			viewHolder.quanunit = (TextView)convertView.findViewById(R.id.quanitem_quan_unit);
			viewHolder.quaninfoleft = (TextView)convertView.findViewById(R.id.quanitem_info_left);
			viewHolder.quantime = (TextView)convertView.findViewById(R.id.quanitem_info_right);
			viewHolder.quanintro = (TextView)convertView.findViewById(R.id.quanitem_main_mid_text1);
			viewHolder.quancondition = (TextView)convertView.findViewById(R.id.quanitem_main_mid_text2);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if(quanList==null)return null;
		final QuanInfo info = quanList.get(i);
		if(info==null)return null;
		
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
		// one without the leading '#'. The same colour tints the top bar and three of the texts.
		viewHolder.top.setBackgroundColor(Color.parseColor(info.getQuanColor()));
		viewHolder.quantype.setText(info.getQuanType());
		viewHolder.quantype.setTextColor(Color.parseColor(info.getQuanColor()));
		viewHolder.quanmoney.setText(String.valueOf(info.getQuanMoney()));
		viewHolder.quanmoney.setTextColor(Color.parseColor(info.getQuanColor()));
		viewHolder.quanunit.setText(info.getQuanUnit());
		viewHolder.quanunit.setTextColor(Color.parseColor(info.getQuanColor()));
		// Cleared on every bind so a recycled row does not keep text from an earlier entry.
		viewHolder.quaninfoleft.setText("");
		viewHolder.quantime.setText(info.getQuanTime());
		viewHolder.quanintro.setText(info.getQuanIntro());
		viewHolder.quancondition.setText(info.getQuanCondition());
		
		// The flag is hidden first because rows are recycled. Only status 1, 99 and 100 turn it
		// back on, so any other status shows no flag rather than the flag of an earlier row.
		viewHolder.flag.setVisibility(View.GONE);
		// Default toast text for coupons that cannot be opened; only status 99 replaces it with
		// the expiry message.
		String status = "书币券已使用";
		switch (info.getQuanStatus()) {
		case 1://使用
			viewHolder.flag.setBackgroundResource(R.mipmap.quan_used);
			viewHolder.flag.setVisibility(View.VISIBLE);
			break;
		case 99://过期
			viewHolder.flag.setBackgroundResource(R.mipmap.quan_outdate);
			status = "书币券已过期,下次可得抓紧点:)";
			viewHolder.flag.setVisibility(View.VISIBLE);
			break;
		case 100://即将过期
			viewHolder.flag.setBackgroundResource(R.mipmap.quan_neardate);
			viewHolder.flag.setVisibility(View.VISIBLE);
			break;
		}
		// Copied into a final local so the click listener can capture it.
		final String script = status;
		convertView.setOnClickListener(new View.OnClickListener() {
			// Status values 1 to 99 only show a toast: 1 gives the used message, 99 the expiry
			// message, and 2 to 98 the default used text. Status 0, 100 and anything outside 1 to
			// 99 open the detail screen; for example, status 100 (near expiry) starts
			// QuanInfoActivity with quanid set to the id as text.
			@Override
			public void onClick(View v) {
				//查看书币券详情
				if(info.getQuanStatus()>0&&info.getQuanStatus()<100){
					//非正常可用状态的书币券，不可查看
					CustomToAst.ShowToast(ctx, script);
					return;
				}else{
					Intent i = new Intent(ctx,QuanInfoActivity.class);
					i.putExtra("quanid", String.valueOf(info.getQuanID()));
					ctx.startActivity(i);
				}
			}
		});
		
		return convertView;
		
	}
	
	/**
	 * Holds one row's child views so a recycled row can skip the findViewById lookups.
	 */
	public class ViewHolder{
		public TextView quantype; //书币券类型(免费、满减、折扣...)
		public TextView quanmoney;//书币券面额
		public TextView quanunit;//面额单位:'元'or'折'
		public TextView quaninfoleft;//'满30可用'or'折扣3折可用' or '使用期限30天'... 
		public TextView quantime;//有效期
		public TextView quanintro;//书币券名字..
		public TextView quancondition;//书币券描写
		
		private ImageView top,flag;//图标：使用、过期、即将过期...
	}

}
